/*
 * Tests the LIBRTL wrappers and LIBRTL_Util against the running system; each call must return a
 * success status and a non-empty or positive result. Item codes for GETDVI, GETJPI and GETSYI are
 * the VMSCodes constants. The set-then-get pairs write a value first so that the read has
 * something to return.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.LIBRTL;
import dk.telneto.vms.call.lib.LIBRTL_Util;

import static dk.telneto.vms.call.lib.VMSCodes.*;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestLIBRTL extends BaseTest {
    @Test
    public void testFIND_FILE() {
        try {
            // Needs at least one .com file matching in the default directory; the list comes back
            // without a status, so a fixed 1 is passed.
            List<String> lres = LIBRTL_Util.LIB$FIND_FILE("*.com");
            assertVMSCall("FIND_FILE *.com",1,lres);
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETDVI() {
        try {
            {
                VMSLibrary.Result<String> sres = LIBRTL.LIB$GETDVI_AsString(DVI$_VOLNAM,"SYS$DISK");
                assertVMSCall("GETDVI VOLNAM SYS$DISK",sres.getStatus(),sres.getResult());
            }
            {
                VMSLibrary.Result<Integer> ires = LIBRTL.LIB$GETDVI_AsInt(DVI$_MAXBLOCK,"SYS$DISK");
                assertVMSCall("GETDVI MAXBLOCK SYS$DISK",ires.getStatus(),ires.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETJPI() {
        try {
            int pid; 
            {
                // This lookup uses a pid argument of 0, and the number it returns becomes the pid
                // for the three string lookups below, so it must succeed first.
                VMSLibrary.Result<Integer> ires = LIBRTL.LIB$GETJPI_AsInt(JPI$_PID,0);
                assertVMSCall("GETJPI PID 0",ires.getStatus(),ires.getResult());
                pid = ires.getResult();
            }
            {
                VMSLibrary.Result<String> sres = LIBRTL.LIB$GETJPI_AsString(JPI$_PRCNAM,pid);
                assertVMSCall("GETJPI PRCNAM pid",sres.getStatus(),sres.getResult());
            }
            {
                VMSLibrary.Result<String> sres = LIBRTL.LIB$GETJPI_AsString(JPI$_USERNAME,pid);
                assertVMSCall("GETJPI USERNAME pid",sres.getStatus(),sres.getResult());
            }
            {
                VMSLibrary.Result<String> sres = LIBRTL.LIB$GETJPI_AsString(JPI$_IMAGNAME,pid);
                assertVMSCall("GETJPI IMAGNAME pid",sres.getStatus(),sres.getResult());
            }
            
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETSYI() {
        try {
            {
                VMSLibrary.Result<Integer> ires = LIBRTL.LIB$GETSYI_AsInt(SYI$_CHANNELCNT);
                assertVMSCall("GETSYI CHANNELCNT",ires.getStatus(),ires.getResult());
            }
            {
                VMSLibrary.Result<String> sres = LIBRTL.LIB$GETSYI_AsString(SYI$_NODENAME);
                assertVMSCall("GETSYI NODENAME",sres.getStatus(),sres.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testLOGICAL() {
        try {
            {
                // XNAM is set first so that the following GET_LOGICAL has a value to return.
                VMSLibrary.Result<Void> setres = LIBRTL.LIB$SET_LOGICAL("XNAM","XVAL");
                assertVMSCall("SET LOGICAL",setres.getStatus());
            }
            {
                VMSLibrary.Result<String> getres = LIBRTL.LIB$GET_LOGICAL("XNAM");
                assertVMSCall("GET LOGICAL",getres.getStatus(),getres.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testSYMBOL() {
        try {
            {
                VMSLibrary.Result<Void> setres = LIBRTL.LIB$SET_SYMBOL("XNAM","XVAL");
                assertVMSCall("SET SYMBOL",setres.getStatus());
            }
            {
                VMSLibrary.Result<String> getres = LIBRTL.LIB$GET_SYMBOL("XNAM");
                assertVMSCall("GET SYMBOL",getres.getStatus(),getres.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testFOREIGN() {
        try {
            {
                // The result must be non-empty, so this test passes only when the process has
                // non-empty foreign command text to return.
                VMSLibrary.Result<String> getres = LIBRTL.LIB$GET_FOREIGN();
                assertVMSCall("GET FOREIGN",getres.getStatus(),getres.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testCOMMON() {
        try {
            {
                // PUT_COMMON stores the text and GET_COMMON reads it back, so the get relies on
                // this put running first.
                VMSLibrary.Result<Void> putres = LIBRTL.LIB$PUT_COMMON("BLA BLA");
                assertVMSCall("PUT COMMON",putres.getStatus());
            }
            {
                VMSLibrary.Result<String> getres = LIBRTL.LIB$GET_COMMON();
                assertVMSCall("GET COMMON",getres.getStatus(),getres.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETMSG() {
        try {
            {
                // Looks up the message text for status value 44; only a non-empty text is
                // required.
                VMSLibrary.Result<String> getres = LIBRTL.LIB$SYS_GETMSG(44);
                assertVMSCall("SYS GETMSG",getres.getStatus(),getres.getResult());
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testWAIT() {
        try {
            {
                long t1 = System.currentTimeMillis();
                VMSLibrary.Result<Void> getres = LIBRTL.LIB$WAIT(3.0);
                long t2 = System.currentTimeMillis();
                // The int overload requires a result above zero, so elapsed milliseconds minus
                // 2999 must be at least 1. A wait of 3000 ms passes with 1, while 2999 ms fails
                // with 0, so the three-second wait has to last the full 3000 ms by the wall clock.
                assertVMSCall("WAIT\n",getres.getStatus(),(int)(t2-t1-2999));
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
