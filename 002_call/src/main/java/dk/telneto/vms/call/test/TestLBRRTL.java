/*
 * Drives the librarian routines through one LBR_IDX object that keeps the library state between
 * calls. Each test must therefore run INI_CONTROL, OPEN, the read calls and CLOSE in that order.
 * One test reads the text records of a module from a text library, and the other fetches help text
 * from a help library.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.LBRRTL;

import org.junit.Assert;
import org.junit.Test;

public class TestLBRRTL extends BaseTest {
    @Test
    public void testGET_RECORD() {
        try {
            LBRRTL.LBR_IDX lbridx = new LBRRTL.LBR_IDX();
            {
                VMSLibrary.Result<Void> vres = lbridx.LBR$INI_CONTROL(1, 4);
                assertVMSCall("LBR$INI_CONTROL",vres.getStatus());
            }
            {
                VMSLibrary.Result<Void> vres = lbridx.LBR$OPEN("SYS$LIBRARY:SYS$STARLET_C.TLB");
                assertVMSCall("LBR$OPEN",vres.getStatus());
            }
            {
                // Positions the library on the module named by this key; GET_RECORD then reads its
                // records one at a time.
                VMSLibrary.Result<Void> vres = lbridx.LBR$LOOKUP_KEY("LBR$ROUTINES");
                assertVMSCall("LBR$LOOKUP_KEY",vres.getStatus());
            }
            {
                // The first three reads must each succeed and give a non-empty record, so the
                // module needs at least three non-empty records.
                VMSLibrary.Result<String> sres = lbridx.LBR$GET_RECORD();
                assertVMSCall("LBR$GET_RECORD",sres.getStatus(),sres.getResult());
            }
            {
                VMSLibrary.Result<String> sres = lbridx.LBR$GET_RECORD();
                assertVMSCall("LBR$GET_RECORD",sres.getStatus(),sres.getResult());
            }
            {
                VMSLibrary.Result<String> sres = lbridx.LBR$GET_RECORD();
                assertVMSCall("LBR$GET_RECORD",sres.getStatus(),sres.getResult());
            }
            {
                int n = 0;
                // Drains the rest of the module: the first non-success status ends the loop and is
                // not treated as an error, and n counts only the successful reads.
                while(true) {
                    VMSLibrary.Result<String> sres = lbridx.LBR$GET_RECORD();
                    if(!VMS.isSuccess(sres.getStatus())) {
                        break;
                    }
                    n++;
                }
                if(System.getProperty("test.debug") != null) System.out.printf("+%d more records\n",n);
            }
            {
                VMSLibrary.Result<Void> vres = lbridx.LBR$CLOSE();
                assertVMSCall("LBR$CLOSE",vres.getStatus());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGET_HELP() {
        try {
            LBRRTL.LBR_IDX lbridx = new LBRRTL.LBR_IDX();
            {
                VMSLibrary.Result<Void> vres = lbridx.LBR$INI_CONTROL(1, 3);
                assertVMSCall("LBR$INI_CONTROL",vres.getStatus());
            }
            {
                VMSLibrary.Result<Void> vres = lbridx.LBR$OPEN("SYS$HELP:HELPLIB.HLB");
                assertVMSCall("LBR$OPEN",vres.getStatus());
            }
            {
                // The key array forms a topic path, here COPY and its /LOG qualifier, and the
                // result must be non-empty help text.
                VMSLibrary.Result<String> sres = lbridx.LBR$GET_HELP(new String[] { "COPY", "/LOG" });
                assertVMSCall("LBR$GET_HELP",sres.getStatus(),sres.getResult());
            }
            {
                VMSLibrary.Result<Void> vres = lbridx.LBR$CLOSE();
                assertVMSCall("LBR$CLOSE",vres.getStatus());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
