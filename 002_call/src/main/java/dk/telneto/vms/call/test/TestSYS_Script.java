/*
 * Calls the same services through SYS_Script, which takes item names as strings instead of numeric
 * codes and returns maps keyed by those names. The list-returning helper gives no status, so 1 is
 * passed in its place.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.script.SYS_Script;

import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TestSYS_Script extends BaseTest {

    @Test
    public void testGETJPI() {
        try {

            // pid 0 targets the calling process; the map keys are the names requested.
            VMSLibrary.Result<Map<String,Object>> sres = SYS_Script.SYS$GETJPIW(0,new String[] { "PID", "USERNAME", "PRCNAM", "IMAGNAME" });
            assertVMSCall("GETJPIW 0",sres.getStatus(),sres.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testSCANandGETJPI() {
        try {

            List<Map<String,Object>> res;

            // The first two arguments name the scan item and the value to match, here every user
            // name.
            res = SYS_Script.SYS$PROCESS_SCAN_and_SYS$GETJPIW_AsList("USERNAME","*",new String[] { "PID", "USERNAME", "PRCNAM", "IMAGNAME" });
            assertVMSCall("PROCESS_SCAN and GETJPIW USERNAME=*",1,res);

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
