/*
 * Stand-in for OpenVMS: the queue manager's queues and jobs, read from the system directory's
 * SYS$SYSTEM:QUEUES.TXT (plain text, lines starting with "!" are comments, fields separated by
 * "|"):
 *   QUEUE | name | BATCH or PRINT | STARTED or STOPPED | job limit | base priority | device
 *   JOB | entry number | queue | job name | username | PENDING, HOLDING or EXECUTING | file,file...
 * A job's files are named as OpenVMS file specifications and kept as their full names. Jobs that
 * SYS$SNDJBCW submits join them in memory, pending: the stand-in runs no job.
 */
package openvms;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Queues {
    private Queues() {
    }

    /** QUI$M_JOB_EXECUTING, QUI$M_JOB_HOLDING and QUI$M_JOB_PENDING. */
    static final int EXECUTING = 2;
    static final int HOLDING = 4;
    static final int PENDING = 2048;

    public static class Queue {
        final String name;
        final boolean batch;
        boolean stopped;
        final int jobLimit;
        final int basePri;
        final String device;

        Queue(String[] f) {
            name = f[1].toUpperCase();
            batch = f[2].equalsIgnoreCase("BATCH");
            stopped = f[3].equalsIgnoreCase("STOPPED");
            jobLimit = Integer.parseInt(f[4]);
            basePri = Integer.parseInt(f[5]);
            device = f[6];
        }
    }

    public static class Job {
        final int entry;
        final String queue;
        final String name;
        final String user;
        final int status;
        final List<String> files = new ArrayList<>();

        Job(int entry, String queue, String name, String user, int status) {
            this.entry = entry;
            this.queue = queue.toUpperCase();
            this.name = name;
            this.user = user;
            this.status = status;
        }
    }

    private static final Map<String, Queue> QUEUES = new LinkedHashMap<>();
    private static final List<Job> JOBS = new ArrayList<>();

    static {
        for(String[] f : Uaf.read("queues.txt")) {
            if(f[0].equals("QUEUE")) {
                QUEUES.put(f[1].toUpperCase(), new Queue(f));
            } else {
                int st = f[5].equals("EXECUTING") ? EXECUTING : f[5].equals("HOLDING") ? HOLDING : PENDING;
                Job j = new Job(Integer.parseInt(f[1]), f[2], f[3], f[4], st);
                for(String spec : f[6].split(",")) {
                    Path p = Host.toPath(spec);
                    j.files.add(p == null ? spec : Host.toVms(p, false));
                }
                JOBS.add(j);
            }
        }
    }

    public static synchronized Queue queue(String name) {
        return name == null ? null : QUEUES.get(name.trim().toUpperCase());
    }

    public static synchronized List<Queue> queues() {
        return new ArrayList<>(QUEUES.values());
    }

    /** The jobs of a queue, all users', in entry order. */
    public static synchronized List<Job> jobs(Queue q) {
        List<Job> res = new ArrayList<>();
        for(Job j : JOBS) {
            if(j.queue.equals(q.name)) {
                res.add(j);
            }
        }
        return res;
    }

    public static synchronized Job job(int entry) {
        for(Job j : JOBS) {
            if(j.entry == entry) {
                return j;
            }
        }
        return null;
    }

    /** Enters a job of one file, named after the file, with the next free entry number. */
    public static synchronized Job submit(Queue q, String file) {
        int entry = 1;
        for(Job j : JOBS) {
            entry = Math.max(entry, j.entry + 1);
        }
        String name = file.substring(file.indexOf(']') + 1);
        Job j = new Job(entry, q.name, name.substring(0, name.indexOf('.')), Host.USERNAME, PENDING);
        j.files.add(file);
        JOBS.add(j);
        return j;
    }

    public static synchronized boolean delete(int entry) {
        return JOBS.remove(job(entry));
    }

    private static int count(Queue q, int status) {
        int n = 0;
        for(Job j : jobs(q)) {
            n += j.status == status ? 1 : 0;
        }
        return n;
    }

    /**
     * The answer to a $GETQUI item code about a queue, a job in it and one of the job's files;
     * null for a code it doesn't know or about an object not given.
     */
    static synchronized Object item(Queue q, Job j, String file, int code) {
        switch(code) {
            case 4: // QUI$_BASE_PRIORITY
                return q.basePri;
            case 13: // QUI$_CPU_LIMIT
            case 82: // QUI$_WSDEFAULT
            case 83: // QUI$_WSEXTENT
            case 84: // QUI$_WSQUOTA
                return 0;
            case 14: // QUI$_DEVICE_NAME
                return q.device;
            case 43: // QUI$_JOB_LIMIT
                return q.jobLimit;
            case 70: // QUI$_QUEUE_NAME
                return q.name;
            case 71: // QUI$_QUEUE_STATUS: QUI$M_QUEUE_STOPPED, _IDLE or _BUSY
                int exec = count(q, EXECUTING);
                return q.stopped ? 4096 : exec == 0 ? 2 : exec >= q.jobLimit ? 65536 : 0;
            case 107: // QUI$_EXECUTING_JOB_COUNT
                return count(q, EXECUTING);
            case 117: // QUI$_PENDING_JOB_COUNT
                return count(q, PENDING);
            default:
                break;
        }
        if(j == null) {
            return null;
        }
        switch(code) {
            case 15: // QUI$_ENTRY_NUMBER
                return j.entry;
            case 44: // QUI$_JOB_NAME
                return j.name;
            case 49: // QUI$_JOB_STATUS
                return j.status;
            case 53: // QUI$_LOG_SPECIFICATION: a batch job's log, as SUBMIT names it by default
                return q.batch ? "SYS$LOGIN:" + j.name + ".LOG" : "";
            case 66: // QUI$_PRIORITY: the default scheduling priority
                return 100;
            case 81: // QUI$_USERNAME
                return j.user;
            case 21: // QUI$_FILE_SPECIFICATION
                return file;
            default:
                return null;
        }
    }
}
