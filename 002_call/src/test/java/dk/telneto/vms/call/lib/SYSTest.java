/*
 * SYS on this machine: the conditions OpenVMS gives for a logical name that isn't there, an index
 * past its last value, an unknown lock id and a time that can't be parsed; the SYS_Util loops,
 * their refusal of item lists without the item they key on; SYS_Script's queue status names.
 */
package dk.telneto.vms.call.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static dk.telneto.vms.call.lib.VMSCodes.*;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.script.SYS_Script;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SYSTest {
    @Test
    public void testTrnlnm() throws Exception {
        assertEquals(444, SYS.SYS$TRNLNM("LNM$PROCESS", "SYSTEST_NONE").getStatus()); // SS$_NOLOGNAM
        SYS.SYS$CRELNM("LNM$PROCESS", "SYSTEST_X", "A");
        // SYSTEST_X has one equivalence, at index 0, so index 1 is past its end. The call still
        // returns status 1 with an empty result, so the status alone doesn't show that the index
        // ran out.
        VMSLibrary.Result<String> res = SYS.SYS$TRNLNM("LNM$PROCESS", "SYSTEST_X", PSL$C_USER, 1);
        assertEquals(1, res.getStatus());
        assertEquals("", res.getResult());
    }

    @Test
    public void testLockConversion() throws Exception {
        // getResult of the first SYS$ENQW is the lock id. Giving that id back to SYS$ENQW converts
        // the existing lock instead of taking a new one.
        int id = SYS.SYS$ENQW("SYSTEST", LCK$K_CRMODE).getResult();
        assertEquals(1, SYS.SYS$ENQW(id, LCK$K_EXMODE).getStatus());
        // After one dequeue the id is gone, so both a second dequeue and a conversion on it fail
        // with the same status.
        assertEquals(1, SYS.SYS$DEQ(id).getStatus());
        assertEquals(8484, SYS.SYS$DEQ(id).getStatus()); // SS$_IVLOCKID
        assertEquals(8484, SYS.SYS$ENQW(id, LCK$K_CRMODE).getStatus());
    }

    @Test
    public void testBintim() throws Exception {
        assertEquals(388, SYS.SYS$BINTIM("NOT A TIME").getStatus()); // SS$_IVTIME
    }

    @Test
    public void testUtilRefusals() throws Exception {
        try {
            // The list lacks the entry number, so the call must throw before giving any jobs.
            SYS_Util.SYS$GETQUIW_QueueJobs("SYS$BATCH", new int[] { QUI$_JOB_NAME });
            fail();
        } catch(RuntimeException ex) {
            assertEquals("QUI$_ENTRY_NUMBER not specified", ex.getMessage());
        }
        try {
            SYS_Util.SYS$PROCESS_SCAN_and_SYS$GETJPIW(PSCAN$_USERNAME, "*", new int[] { JPI$_USERNAME });
            fail();
        } catch(RuntimeException ex) {
            assertEquals("JPI$_PID not specified", ex.getMessage());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void testQueueJobs() throws Exception {
        // The submit returns the new entry number. The finally block deletes that job so the queue
        // is left as found even when an assertion fails.
        int entry = SYS.SYS$SNDJBCW_Submit("SYS$BATCH", "ZZ.COM").getResult();
        try {
            List<Map<Integer, Object>> jobs = SYS_Util.SYS$GETQUIW_QueueJobs("SYS$BATCH", new int[] { QUI$_ENTRY_NUMBER, QUI$_JOB_NAME });
            // Two jobs are expected: a DAILY job already in SYS$BATCH, then the one just
            // submitted, in the order the queue gives them.
            assertEquals(2, jobs.size());
            assertEquals("DAILY", jobs.get(0).get(QUI$_JOB_NAME));
            // Key -1 is no item code; it holds the job's list of file specifications.
            assertTrue(((List<String>) jobs.get(0).get(-1)).get(0).endsWith("]DAILY.COM;1"));
            assertEquals(entry, jobs.get(1).get(QUI$_ENTRY_NUMBER));
            assertEquals(1, ((List<String>) jobs.get(1).get(-1)).size());
            assertTrue(((List<String>) jobs.get(1).get(-1)).get(0).endsWith("]ZZ.COM;1"));
        } finally {
            SYS.SYS$SNDJBCW_Delete(entry);
        }
    }

    @Test
    public void testQueueStatusNames() throws Exception {
        String[] itms = { "QUEUE_STATUS" };
        assertEquals("IDLE", SYS_Script.SYS$GETQUIW_Queue("SYS$PRINT", itms).getResult().get("QUEUE_STATUS"));
        // The queue is stopped here and restarted in finally, so later runs find it IDLE again.
        SYS.SYS$SNDJBCW_QueueStop("SYS$PRINT");
        try {
            assertEquals("STOPPED", SYS_Script.SYS$GETQUIW_Queue("SYS$PRINT", itms).getResult().get("QUEUE_STATUS"));
        } finally {
            SYS.SYS$SNDJBCW_QueueStart("SYS$PRINT");
        }
    }
}
