/*
 * Calls the SYS system-service wrappers and SYS_Util helpers, one service per test, passing the
 * VMSCodes item codes and getting back a status with a result that goes to assertVMSCall. Several
 * tests chain calls so one result feeds the next: a GETJPIW value feeds IDTOASC, GETTIM feeds
 * ASCTIM which feeds BINTIM, ENQW yields a lock id for the later calls, CREMBX yields the Word
 * passed to DELMBX and a job submit yields the entry number to delete. Privilege tests enable a
 * bit, act, then disable it so the process ends as it began. SYS_Util helpers return bare
 * collections, so their tests pass 1 as the status.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.SYS;
import dk.telneto.vms.call.lib.SYS_Util;

import static dk.telneto.vms.call.lib.VMSCodes.*;

import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TestSYS extends BaseTest {

    @Test
    public void testPROCESS_SCAN() {
        try {

            VMSLibrary.Result<Integer> res;

            // PSCAN$_USERNAME and "*" are passed through as the scan criterion; only the status is checked and
            // the returned Integer is not used.
            res = SYS.SYS$PROCESS_SCAN(PSCAN$_USERNAME,"*");
            assertVMSCall("PROCESS_SCAN USERNAME=*",res.getStatus());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETJPIW() {
        try {

            VMSLibrary.Result<Map<Integer,Object>> res;

            // Per $GETJPI, pid 0 selects the calling process; the result map is keyed by the same
            // item codes that were requested.
            res = SYS.SYS$GETJPIW(0,new int[] { JPI$_PID, JPI$_USERNAME, JPI$_PRCNAM, JPI$_CPUTIM });
            assertVMSCall("GETJPIW pid=0",res.getStatus(),res.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testPROCESS_SCAN_GETJPIW() {
        try {

            List<Map<Integer, Object>> res;

            // Combines the scan with a GETJPIW per matched process, giving one map per process.
            res = SYS_Util.SYS$PROCESS_SCAN_and_SYS$GETJPIW(PSCAN$_USERNAME, "*", new int[] { JPI$_PID, JPI$_USERNAME, JPI$_PRCNAM, JPI$_CPUTIM });
            // The helper returns no status, so 1 is passed as the status and the list is handed on
            // as the result.
            assertVMSCall("PROCESS_SCAN USERNAME=* GETJPIW res=%s\n",1,res);

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETDVIW() {
        try {

            VMSLibrary.Result<Map<Integer,Object>> res;

            res = SYS.SYS$GETDVIW("SYS$DISK",new int[] { DVI$_VOLNAM, DVI$_MAXBLOCK, DVI$_FREEBLOCKS });
            assertVMSCall("GETDVIW devnam=SYS$DISK",res.getStatus(),res.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETUAI() {
        try {

            VMSLibrary.Result<Map<Integer,Object>> res;

            // The status depends on an account named TESTUSER existing on the system.
            res = SYS.SYS$GETUAI("TESTUSER",new int[] { UAI$_OWNER, UAI$_DEFDEV, UAI$_DEFDIR, UAI$_UIC });
            assertVMSCall("GETUAI usrnam=TESTUSER",res.getStatus(),res.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testIDTOASC_ASCTOID() {
        try {

            VMSLibrary.Result<String> res;

            // The value under JPI$_UIC must be an Integer: another type throws ClassCastException
            // at the cast, and a missing key gives null, which throws NullPointerException on
            // unboxing; both end in the catch below as a failure.
            VMSLibrary.Result<Map<Integer,Object>> pres = SYS.SYS$GETJPIW(0,new int[] { JPI$_UIC });
            Map<Integer,Object> pout = pres.getResult();
            int id = (Integer)pout.get(JPI$_UIC);

            res = SYS.SYS$IDTOASC(id);
            assertVMSCall("IDTOASC ID=me",res.getStatus(),res.getResult());

            // Returns a map from identifier value to name; true is passed through unchanged.
            Map<Integer,String> res2 = SYS_Util.SYS$IDTOASC(true);
            assertVMSCall("IDTOASC ID=*\n",1,res2);

            // Reverse of the lookup above, from name to identifier value.
            VMSLibrary.Result<Integer> res3 = SYS.SYS$ASCTOID("SYSTEM");
            assertVMSCall("ASCTOID name=SYSTEM",res3.getStatus(),res3.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testASCTIM() {
        try {

            VMSLibrary.Result<String> res;

            res = SYS.SYS$ASCTIM();
            assertVMSCall("ASCTIM",res.getStatus(),res.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETTIM() {
        try {

            VMSLibrary.Result<Long> res;

            res = SYS.SYS$GETTIM();
            assertVMSCall("GETTIM",res.getStatus(),res.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETTIM_ASCTIM_BINTIM() {
        try {

            VMSLibrary.Result<Long> lres;
            VMSLibrary.Result<String> sres;

            lres = SYS.SYS$GETTIM();
            assertVMSCall("GETTIM",lres.getStatus(),lres.getResult());

            // Formats the binary time just read, and BINTIM parses that text back; only the
            // statuses are checked, lres2 is never compared with lres.
            sres = SYS.SYS$ASCTIM(lres.getResult());
            assertVMSCall("ASCTIM",sres.getStatus(),sres.getResult());

            VMSLibrary.Result<Long> lres2 = SYS.SYS$BINTIM(sres.getResult());
            assertVMSCall("BINTIM",lres2.getStatus(),lres2.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testSETPRV() {
        try {

            VMSLibrary.Result<Long> lres;
            VMSLibrary.Result<Void> vres;

            // The no-argument form returns the current privilege mask as a long.
            lres = SYS.SYS$SETPRV();
            // The masked value passed on is either 0 or 0x8000; the next line turns the 0x10000000
            // bit into 1 when clear and 0 when set, so it expects that bit to start cleared.
            assertVMSCall("SETPRV",lres.getStatus(),lres.getResult() & 0x8000L);
            assertVMSCall("SETPRV",lres.getStatus(),(lres.getResult() & 0x10000000L) == 0L ? 1 : 0);

            // 268435456 is 0x10000000, the bit tested above; true enables it and the trailing
            // false is passed through.
            vres = SYS.SYS$SETPRV(true,268435456L,false);
            assertVMSCall("SETPRV",vres.getStatus());

            lres = SYS.SYS$SETPRV();
            // Re-reading the mask should now show the bit set, so the masked value passed is
            // 0x10000000.
            assertVMSCall("SETPRV",lres.getStatus(),lres.getResult() & 0x10000000L);

            // Disables the same bit again so the process ends with the mask it started with.
            vres = SYS.SYS$SETPRV(false,268435456L,false);
            assertVMSCall("SETPRV",vres.getStatus());

            lres = SYS.SYS$SETPRV();
            assertVMSCall("SETPRV",lres.getStatus(),(lres.getResult() & 0x10000000L) == 0L ? 1 : 0);

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testENQW_DEQ() {
        try {

            VMSLibrary.Result<Integer> ires;
            VMSLibrary.Result<Void> vres;

            // Locks resource "Test"; the modes LCK$K_CRMODE here and LCK$K_EXMODE below are passed
            // through unchanged, and the result is the lock id.
            ires = SYS.SYS$ENQW("Test",LCK$K_CRMODE);
            assertVMSCall("ENQW",ires.getStatus(),ires.getResult());

            // Reuses the lock id from the first call instead of naming the resource again.
            vres = SYS.SYS$ENQW(ires.getResult(),LCK$K_EXMODE);
            assertVMSCall("ENQ",vres.getStatus());

            // Releases by the same id, after the call above has used it.
            vres = SYS.SYS$DEQ(ires.getResult());
            assertVMSCall("DEQ",vres.getStatus());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testCREMBX_DELMBX() {
        try {

            VMSLibrary.Result<VMS.Word> wres;
            VMSLibrary.Result<Void> vres;

            wres = SYS.SYS$CREMBX(false,1000);
            // The Word from CREMBX is passed whole to DELMBX below, not just its int value.
            assertVMSCall("CREMBX temp",wres.getStatus(),wres.getResult().getValue());

            vres = SYS.SYS$DELMBX(wres.getResult());
            assertVMSCall("DELMBX temp",vres.getStatus());

            // The 2048 (0x800) bit is enabled only around the second CREMBX, whose true argument
            // the label calls perm, and disabled again right after its DELMBX.
            vres = SYS.SYS$SETPRV(true,2048L,false);
            assertVMSCall("SETPRV enable",vres.getStatus());

            wres = SYS.SYS$CREMBX(true,1000);
            assertVMSCall("CREMBX perm",wres.getStatus(),wres.getResult().getValue());

            vres = SYS.SYS$DELMBX(wres.getResult());
            assertVMSCall("DELMBX perm",vres.getStatus());

            vres = SYS.SYS$SETPRV(false,2048L,false);
            assertVMSCall("SETPRV disable",vres.getStatus());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETMSG() {
        try {

            VMSLibrary.Result<String> sres;

            // 44 is a status code whose message text is looked up.
            sres = SYS.SYS$GETMSG(44);
            assertVMSCall("GETMSG",sres.getStatus(),sres.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testCREPRC() {
        try {

            VMSLibrary.Result<Integer> ires;

            // The new process id is returned; the process is neither waited for nor stopped here.
            ires = SYS.SYS$CREPRC("SYS$SYSTEM:LOGINOUT.EXE","Z.COM","Z.OUT");
            assertVMSCall("CREPRC",ires.getStatus(),ires.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETQUIW() {
        try {

            VMSLibrary.Result<Map<Integer,Object>> res;

            res = SYS.SYS$GETQUIW_Queue("SYS$BATCH",new int[] { QUI$_QUEUE_STATUS, QUI$_EXECUTING_JOB_COUNT });
            assertVMSCall("GETQUIW queue=SYS$BATCH",res.getStatus(),res.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETQUIW_Wildcard() {
        try {

            List<Map<Integer,Object>> res;

            // Wildcard helper that returns one map per job in the queue.
            res = SYS_Util.SYS$GETQUIW_QueueJobs("SYS$BATCH",new int[] { QUI$_ENTRY_NUMBER, QUI$_USERNAME, QUI$_LOG_SPECIFICATION });
            assertVMSCall("GETQUIW wildcard queue=SYS$BATCH",1,res);

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testSNDJBCW_Job() {
        try {

            VMSLibrary.Result<Integer> ires;
            VMSLibrary.Result<Void> vres;

            // ZZ.COM must be reachable for the submit; the returned entry number is deleted right
            // after so the queue is left as it was.
            ires = SYS.SYS$SNDJBCW_Submit("SYS$BATCH","ZZ.COM");
            assertVMSCall("SNDJBCW submit",ires.getStatus(),ires.getResult());

            vres = SYS.SYS$SNDJBCW_Delete(ires.getResult());
            assertVMSCall("SNDJBCW delete",vres.getStatus());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testCRELNM_TRNLNM() {
        try {

            VMSLibrary.Result<Void> vres;
            VMSLibrary.Result<String> sres;
            VMSLibrary.Result<VMSLibrary.Pair<String,Integer>> pres;

            // Creates ZLOGICAL in the process table with two values, "A" and "BB"; 0 and
            // PSL$C_USER are passed through unchanged.
            vres = SYS.SYS$CRELNM(0,"LNM$PROCESS","ZLOGICAL",PSL$C_USER,new String[] { "A","BB" });
            assertVMSCall("CRELNM",vres.getStatus());

            // The last argument picks the translation index; 0 and 1 cover both values given to
            // CRELNM.
            sres = SYS.SYS$TRNLNM("LNM$PROCESS","ZLOGICAL",PSL$C_USER,0);
            assertVMSCall("TRNLNM 0",sres.getStatus(),sres.getResult());

            sres = SYS.SYS$TRNLNM("LNM$PROCESS","ZLOGICAL",PSL$C_USER,1);
            assertVMSCall("TRNLNM 1",sres.getStatus(),sres.getResult());

            // The three-argument form sets ZLOGICAL to the single value "XXX".
            vres = SYS.SYS$CRELNM("LNM$PROCESS","ZLOGICAL","XXX");
            assertVMSCall("CRELNM 3",vres.getStatus());
            // Returns the translation and its attributes together as a pair: item1 the string,
            // item2 the integer.
            pres = SYS.SYS$TRNLNM_Attr("LNM$PROCESS","ZLOGICAL");
            assertVMSCall("TRNLNM trans",pres.getStatus(),pres.getResult().getItem1());
            assertVMSCall("TRNLNM attr",pres.getStatus(),pres.getResult().getItem2());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGETSYIW() {
        try {

            VMSLibrary.Result<Map<Integer,Object>> res;

            res = SYS.SYS$GETSYIW(new int[] { SYI$_NODENAME, SYI$_ARCH_NAME, SYI$_AVAILCPU_CNT });
            assertVMSCall("GETSYIW",res.getStatus(),res.getResult());

        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

}
