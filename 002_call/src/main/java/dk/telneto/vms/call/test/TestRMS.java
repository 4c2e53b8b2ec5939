/*
 * Exercises the RMS_IO file wrapper against real files: each test builds a fresh RMS.RMS_IO, opens
 * or creates a sequential file, does one kind of operation and closes it, handing every returned
 * status to assertVMSCall. The RMS_IO object keeps the open file between calls, so the calls
 * follow the order open or create, connect, record I/O, disconnect, close; DISPLAY needs only the
 * open. Any exception is caught and turned into a JUnit failure, so a thrown error shows as a
 * failed test.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.FAB;
import dk.telneto.vms.call.lib.RMS;

import org.junit.Assert;
import org.junit.Test;

public class TestRMS extends BaseTest {

    @Test
    public void testDISPLAY() {
        try {

            RMS.RMS_IO rms = new RMS.RMS_IO();

            VMSLibrary.Result<Void> res;

            // test.com must exist in the current default directory; both read tests depend on it.
            res = rms.SYS$OPEN_OldSeqFileForRead("test.com");
            assertVMSCall("OPEN",res.getStatus());

            res = rms.SYS$DISPLAY();
            assertVMSCall("DISPLAY",res.getStatus());

            // The FAB is read after DISPLAY so the attributes checked below come from the opened
            // file.
            FAB fab = rms.getFAB();

            // The expected codes carry the L suffix so assertEquals(String,long,long) is the
            // overload chosen.
            Assert.assertEquals("ORG", 0L   , fab.getOrg());
            Assert.assertEquals("RFM", 2L   , fab.getRfm());
            Assert.assertEquals("RAT", 2L   , fab.getRat());

            res = rms.SYS$CLOSE();
            assertVMSCall("CLOSE",res.getStatus());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGET() {
        try {

            RMS.RMS_IO rms = new RMS.RMS_IO();

            VMSLibrary.Result<Void> res;

            res = rms.SYS$OPEN_OldSeqFileForRead("test.com");
            assertVMSCall("OPEN",res.getStatus());

            res = rms.SYS$CONNECT();
            assertVMSCall("CONNECT", res.getStatus());

            // Counts records that came back with a success status.
            int n = 0;
            while(true) {
                VMSLibrary.Result<String> sres = rms.SYS$GET_String();
                // The first non-success status ends the loop, which is how reading stops at end of
                // file; a failure of any other kind also ends it quietly, and the n > 0 check
                // below is the only guard.
                if(!VMS.isSuccess(sres.getStatus())) {
                    break;
                }
                n++;
                assertVMSCall("GET",sres.getStatus(),sres.getResult());
            }
            // An empty test.com fails here, because no GET ever succeeded.
            Assert.assertTrue("GET", n > 0);

            res = rms.SYS$DISCONNECT();
            assertVMSCall("DISCONNECT", res.getStatus());

            res = rms.SYS$CLOSE();
            assertVMSCall("CLOSE",res.getStatus());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testPUT() {
        try {

            RMS.RMS_IO rms = new RMS.RMS_IO();

            VMSLibrary.Result<Void> res;

            // z.z is created in the current default directory.
            res = rms.SYS$CREATE_NewSeqFileForWrite("z.z");
            assertVMSCall("CREATE",res.getStatus());

            res = rms.SYS$CONNECT();
            assertVMSCall("CONNECT", res.getStatus());

            // Records of length 1, 2 and 3 are written in that order.
            res = rms.SYS$PUT_String("A");
            assertVMSCall("PUT",res.getStatus());

            res = rms.SYS$PUT_String("BB");
            assertVMSCall("PUT",res.getStatus());

            res = rms.SYS$PUT_String("CCC");
            assertVMSCall("PUT",res.getStatus());

            // Disconnect comes before close, mirroring connect after create.
            res = rms.SYS$DISCONNECT();
            assertVMSCall("DISCONNECT", res.getStatus());

            res = rms.SYS$CLOSE();
            assertVMSCall("CLOSE",res.getStatus());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
