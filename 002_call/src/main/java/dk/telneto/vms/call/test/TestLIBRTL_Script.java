/*
 * Repeats the GETJPI lookups through LIBRTL_Script, which names items by strings such as PID and
 * PRCNAM instead of numeric codes. The pid obtained with an argument of 0 feeds the process-name
 * lookup.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.script.LIBRTL_Script;

import org.junit.Assert;
import org.junit.Test;

public class TestLIBRTL_Script extends BaseTest {
    @Test
    public void testGETJPI() {
        try {
            int pid;
            {
                VMSLibrary.Result<Integer> ires = LIBRTL_Script.LIB$GETJPI_AsInt("PID",0);
                assertVMSCall("GETJPI PID 0",ires.getStatus(),ires.getResult());
                pid = ires.getResult();
            }
            {
                VMSLibrary.Result<String> sres = LIBRTL_Script.LIB$GETJPI_AsString("PRCNAM", pid);
                assertVMSCall("GETJPI PRCNAM 0",sres.getStatus(),sres.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
