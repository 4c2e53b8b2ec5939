/*
 * Builds easier helpers on top of the SYS services: broadcasts addressed by terminal or user,
 * loops over queue jobs, rights identifiers and scanned processes, and list-returning versions of
 * those loops. Each loop repeats a context call (QUI_CTX, ID_CTX, PID_CTX) until it returns a
 * non-success status, and hands each result to a callback. The collecting overloads pass an
 * anonymous callback that appends each result to a list. List<Integer> overloads convert their
 * items with list2array and delegate to the int[] versions.
 */
package dk.telneto.vms.call.lib;

import dk.telneto.record.RecordException;
import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;

import static dk.telneto.vms.call.lib.VMSCodes.*;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility methods for VMS system services.
 */
public class SYS_Util extends SYS {
    /**
     * A linear scan that checks a required item code is present before a context is opened; an
     * empty array returns false.
     */
    private static boolean contains(int[] array, int value) {
        for(int i = 0; i < array.length; i++) {
            if(array[i] == value) return true;
        }
        return false;
    }

    /**
     * Send broadcast message to either one terminal or all terminals.
     *
     * @param msg Message text.
     * @param terminal Terminal name. * for all.
     * @return Status.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static VMSLibrary.Result<Void> SYS$BRKTHRUW_terminal(String msg, String terminal) throws UnsupportedEncodingException, RecordException {
        // "*" is matched exactly, so it selects BRK$C_ALLTERMS with no target; any other string,
        // including an empty one, is passed as a terminal name with BRK$C_DEVICE.
        if(terminal.equals("*")) {
            return SYS$BRKTHRUW(msg, BRK$C_ALLTERMS);
        } else {
            return SYS$BRKTHRUW(msg, BRK$C_DEVICE, terminal);
        }
    }

    /**
     * Send broadcast message to either one user or all users.
     *
     * @param msg Message text.
     * @param user Username. * for all.
     * @return Status.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static VMSLibrary.Result<Void> SYS$BRKTHRUW_user(String msg, String user) throws UnsupportedEncodingException, RecordException {
        // Same as the terminal version, but "*" exactly selects BRK$C_ALLUSERS, and any other
        // string is sent as a username with BRK$C_USERNAME.
        if(user.equals("*")) {
            return SYS$BRKTHRUW(msg, BRK$C_ALLUSERS);
        } else {
            return SYS$BRKTHRUW(msg, BRK$C_USERNAME, user);
        }
    }

    /**
     * Process all jobs in a queue with specified item codes.<br/>
     * Please note that not all items are supported for job context and some are not supported for file context. The caller must know this.
     *
     * @param queuename Queue name.
     * @param itms Item codes.
     * @param proc Process.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static void SYS$GETQUIW_QueueJobs(String queuename, int[] itms, final JobProcessor<Map<Integer,Object>> proc) throws UnsupportedEncodingException, RecordException {
        // QUI$_ENTRY_NUMBER must be requested because its value is the entry number given to proc;
        // without it the cast below would have nothing to unbox.
        if(!contains(itms, QUI$_ENTRY_NUMBER)) {
            throw new RuntimeException("QUI$_ENTRY_NUMBER not specified");
        }
        QUI_CTX ctx = new QUI_CTX();
        ctx.SYS$GETQUIW_Queue(queuename);
        // The first job call with a non-success status ends the loop. Errors and the normal end of
        // jobs look the same, and no status is returned to the caller.
        try {
            while(true) {
                VMSLibrary.Result<Map<Integer,Object>> job = ctx.SYS$GETQUIW_Job(itms);
                if(!VMS.isSuccess(job.getStatus())) {
                    break;
                }
                List<String> filelist = new ArrayList<String>();
                // For each job the file context is read until it fails, and the
                // QUI$_FILE_SPECIFICATION of each file is collected as a string.
                while(true) {
                    VMSLibrary.Result<Map<Integer,Object>> file = ctx.SYS$GETQUIW_File(new int[] { QUI$_FILE_SPECIFICATION });
                    if(!VMS.isSuccess(file.getStatus())) {
                        break;
                    }
                    filelist.add((String)file.getResult().get(QUI$_FILE_SPECIFICATION));
                }
                // file list of the job is stored under key -1
                job.getResult().put(-1, filelist);
                // The map passed to proc is the job's item map plus the file list added under -1, so
                // item codes must not use -1.
                proc.process((Integer)job.getResult().get(QUI$_ENTRY_NUMBER), job.getResult());
            }
        } finally {
            // Cancel runs however the job loop ends, also when proc or a job or file call throws.
            ctx.SYS$GETQUIW_Cancel();
        }
    }

    /**
     * Process all jobs in a queue with specified item codes.<br/>
     * Please note that not all items are supported for job context and some are not supported for file context. The caller must know this.
     *
     * @param queuename Queue name.
     * @param itms Item codes.
     * @param proc Process.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static void SYS$GETQUIW_QueueJobs(String queuename, List<Integer> itms, final JobProcessor<Map<Integer,Object>> proc) throws UnsupportedEncodingException, RecordException {
        SYS$GETQUIW_QueueJobs(queuename, list2array(itms), proc);
    }

    /**
     * Get jobs in a queue with specified item codes.<br/>
     * Please note that not all items are supported for job context and some are not supported for file context. The caller must know this.
     *
     * @param queuename Queue name.
     * @param itms Item codes.
     * @return List of job.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static List<Map<Integer,Object>> SYS$GETQUIW_QueueJobs(String queuename, int[] itms) throws UnsupportedEncodingException, RecordException {
        // Fills the list in the order jobs are returned; the entry number is ignored because it is
        // already in each map under QUI$_ENTRY_NUMBER.
        final List<Map<Integer,Object>> res = new ArrayList<Map<Integer,Object>>();
        SYS$GETQUIW_QueueJobs(queuename, itms, new JobProcessor<Map<Integer,Object>>() {
            public void process(int entry, Map<Integer,Object> o) {
                res.add(o);
            }
        });
        return res;
    }

    /**
     * Get jobs in a queue with specified item codes.<br/>
     * Please note that not all items are supported for job context and some are not supported for file context. The caller must know this.
     *
     * @param queuename Queue name.
     * @param itms Item codes.
     * @return List of job.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static List<Map<Integer,Object>> SYS$GETQUIW_QueueJobs(String queuename, List<Integer> itms) throws UnsupportedEncodingException, RecordException {
        return SYS$GETQUIW_QueueJobs(queuename, list2array(itms));
    }

    /**
     * Incrementally process identifier in identifier list.
     *
     * @param proc Process.
     * @throws UnsupportedEncodingException exception.
     */
    public static void SYS$IDTOASC(IDProcessor proc) throws UnsupportedEncodingException {
        ID_CTX ctx = new ID_CTX();

        // Each call moves the context on to the next identifier; the first non-success status ends
        // the loop.
        while(true) {
            VMSLibrary.Result<VMSLibrary.Pair<Integer,String>> ident = ctx.SYS$IDTOASC();
            if(!VMS.isSuccess(ident.getStatus())) {
                break;
            }
            proc.process(ident.getResult().getItem1(), ident.getResult().getItem2());
        }
    }

    /**
     * Get map of identifiers. Key in map is id and value in map is id name.
     *
     * @param inclneg Include negative or not.
     * @return Map of identifiers.
     * @throws UnsupportedEncodingException exception.
     */
    public static Map<Integer,String> SYS$IDTOASC(final boolean inclneg) throws UnsupportedEncodingException {
        // Identifiers found more than once keep the last name, since HashMap.put replaces the
        // earlier value.
        final Map<Integer,String> res = new HashMap<Integer,String>();

        SYS$IDTOASC(new IDProcessor() {
            public void process(int id, String idname) {
                // With inclneg false only ids above zero are kept, so zero and negative ids are
                // both left out. For example, id 0 and id -5 are skipped, while id 7 is kept.
                if(inclneg || id > 0) {
                    res.put(id, idname);
                }
            }
        });

        return res;
    }

    /**
     * Process all processes for a process scan with specified item codes.<br/>
     * Please note that not all items are supported for process scan. The caller must know this.
     *
     * @param code Process category.
     * @param value Value to check for.
     * @param itms Item codes.
     * @param proc Process.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static void SYS$PROCESS_SCAN_and_SYS$GETJPIW(int code, String value, int[] itms, final JobProcessor<Map<Integer,Object>> proc) throws UnsupportedEncodingException, RecordException {
        // JPI$_PID is required because its value is unboxed as the pid passed to proc.
        if(!contains(itms, JPI$_PID)) {
            throw new RuntimeException("JPI$_PID not specified");
        }
        PID_CTX ctx = new PID_CTX();
        ctx.SYS$PROCESS_SCAN(code, value);

        // The process scan is set up once above, and each SYS$GETJPIW moves on to the next
        // process; any non-success status ends the loop without reporting it.
        while(true) {
            VMSLibrary.Result<Map<Integer,Object>> jpi = ctx.SYS$GETJPIW(itms);
            if(!VMS.isSuccess(jpi.getStatus())) {
                break;
            }
            proc.process((Integer)jpi.getResult().get(JPI$_PID), jpi.getResult());
        }

    }

    /**
     * Process all processes for a process scan with specified item codes.<br/>
     * Please note that not all items are supported for process scan. The caller must know this.
     *
     * @param code Process category.
     * @param value Value to check for.
     * @param itms Item codes.
     * @param proc Process.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static void SYS$PROCESS_SCAN_and_SYS$GETJPIW(int code, String value, List<Integer> itms, final JobProcessor<Map<Integer,Object>> proc) throws UnsupportedEncodingException, RecordException {
        SYS$PROCESS_SCAN_and_SYS$GETJPIW(code, value, list2array(itms), proc);
    }

    /**
     * Get all processes for a process scan with specified item codes.<br/>
     * Please note that not all items are supported for process scan. The caller must know this.
     *
     * @param code Process category.
     * @param value Value to check for.
     * @param itms Item codes.
     * @return List of process.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static List<Map<Integer,Object>> SYS$PROCESS_SCAN_and_SYS$GETJPIW(int code, String value, int[] itms) throws UnsupportedEncodingException, RecordException {
        // Collects each process's item map in scan order and ignores the pid argument, which is
        // also in the map under JPI$_PID.
        final List<Map<Integer,Object>> res = new ArrayList<Map<Integer,Object>>();
        SYS$PROCESS_SCAN_and_SYS$GETJPIW(code, value, itms, new JobProcessor<Map<Integer,Object>>() {
            public void process(int pid, Map<Integer,Object> o) {
                res.add(o);
            }
        });
        return res;
    }

    /**
     * Get all processes for a process scan with specified item codes.<br/>
     * Please note that not all items are supported for process scan. The caller must know this.
     *
     * @param code Process category.
     * @param value Value to check for.
     * @param itms Item codes.
     * @return List of process.
     * @throws UnsupportedEncodingException exception.
     * @throws RecordException exception.
     */
    public static List<Map<Integer,Object>> SYS$PROCESS_SCAN_and_SYS$GETJPIW(int code, String value, List<Integer> itms) throws UnsupportedEncodingException, RecordException {
        return SYS$PROCESS_SCAN_and_SYS$GETJPIW(code, value, list2array(itms));
    }

}
