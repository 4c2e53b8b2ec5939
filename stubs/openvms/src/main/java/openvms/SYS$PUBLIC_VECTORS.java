/*
 * Stand-in for OpenVMS: the shareable image SYS$PUBLIC_VECTORS, the system services. Each public
 * static method is the entry point of that name; it takes the argument list (the arguments in
 * OpenVMS's documented order) and returns the condition value. The RMS services come from Rms.
 * - Times are Host's; logical names are Host's tables; the default directory is Host's.
 * - The process is this JVM and the processes SYS$CREPRC records (Procs); item answers come from
 *   Items; users and identifiers from Uaf; queues and jobs from Queues.
 * - Kept in memory: channels (a device name each), mailboxes (their messages), allocated devices,
 *   locks (by lock id), process scans, the $GETQUI context and a pending wake-up.
 * - The terminal TTA0: is standard input and output.
 * A service with an I/O status block completes it before it returns.
 */
package openvms;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;

public class SYS$PUBLIC_VECTORS extends Rms {
    private static final long PRV$M_PRMMBX = 1L << 11;
    private static final long PRV$M_TMPMBX = 1L << 15;

    /** The mailboxes by device name, each with the messages written to it. */
    private static final Map<String, ArrayDeque<byte[]>> MAILBOXES = new HashMap<>();
    private static int nextMailbox = 1;
    /** The channels and the device each is assigned to. */
    private static final Map<Integer, String> CHANNELS = new HashMap<>();
    private static final Set<String> ALLOCATED = new HashSet<>();

    /** The ids of the locks granted: with no other process holding locks, every request is granted. */
    private static final Set<Integer> LOCKS = new HashSet<>();
    private static int nextLock = 1;

    /** The process scans and wildcard $GETJPI walks by context, a negative number. */
    private static final Map<Integer, Iterator<Procs.Proc>> SCANS = new HashMap<>();
    private static int nextScan = -2;

    /** The $GETQUI context: queues of a wildcard search, the queue, its jobs, the job, its files. */
    private static List<Queues.Queue> quiQueues;
    private static int quiQueueNext;
    private static Queues.Queue quiQueue;
    private static List<Queues.Job> quiJobs;
    private static int quiJobNext;
    private static Queues.Job quiJob;
    private static int quiFileNext;

    private static boolean wakePending;
    private static final PushbackInputStream IN = new PushbackInputStream(System.in);

    static synchronized boolean isMailbox(String dev) {
        return MAILBOXES.containsKey(dev);
    }

    /** Writes status and count into the IOSB argument i, if given; returns SS$_NORMAL. */
    private static int iosb(Object[] args, int i, int sts, int count) {
        byte[] b = Mem.mem(args, i);
        if(b != null) {
            Mem.put(b, 0, sts, 2);
            Mem.put(b, 2, count, 2);
        }
        return Status.SS$_NORMAL;
    }

    /** Writes the status longword of the IOSB argument i, if given; returns the status. */
    private static int iosbx(Object[] args, int i, int sts) {
        byte[] b = Mem.mem(args, i);
        if(b != null) {
            Mem.put(b, 0, sts, 4);
        }
        return sts;
    }

    private static List<Mem.Item> items(Object[] args, int i) {
        return Mem.present(args, i) ? Mem.items(Mem.mem(args, i)) : List.of();
    }

    /**
     * Writes the answer to each item of the item list argument 3 and completes the IOSB argument 4;
     * SS$_BADPARAM for a code that has no answer.
     */
    private static int answer(Object[] args, IntFunction<Object> f) {
        for(Mem.Item it : items(args, 3)) {
            Object v = f.apply(it.code);
            if(v == null) {
                return Status.SS$_BADPARAM;
            }
            it.put(v);
        }
        return iosbx(args, 4, Status.SS$_NORMAL);
    }

    /** The process a pid argument or a process name argument names; this one when neither. */
    private static Procs.Proc proc(Object[] args, int pid, int name) {
        return Mem.present(args, name) ? Procs.byName(Mem.str(args, name)) : Procs.get(Mem.val(args, pid));
    }

    /** Checks the user's password: the one function its caller asks, ACME$_FC_AUTHENTICATE_PRINCIPAL. */
    public static int SYS$ACMW(Object[] args) {
        String user = "";
        String pwd = "";
        for(Mem.Item it : items(args, 3)) {
            if(it.code == 8711) { // ACME$_PRINCIPAL_NAME_IN
                user = it.str();
            } else if(it.code == 8708) { // ACME$_PASSWORD_1
                pwd = it.str();
            }
        }
        // Passwords are compared without case, as OpenVMS does for an account without PWDMIX.
        Uaf.User u = Uaf.user(user);
        int sts = u != null && u.password != null && u.password.equalsIgnoreCase(pwd.trim()) ? Status.SS$_NORMAL : Status.SS$_INVLOGIN;
        byte[] sb = Mem.mem(args, 4);
        Mem.put(sb, 0, sts, 4);
        Mem.put(sb, 4, sts, 4);
        return Status.SS$_NORMAL;
    }

    public static synchronized int SYS$ALLOC(Object[] args) {
        String dev = Items.device(Mem.str(args, 0));
        if(dev == null) {
            return Status.SS$_NOSUCHDEV;
        }
        return ALLOCATED.add(dev) ? Status.SS$_NORMAL : Status.SS$_DEVALRALLOC;
    }

    public static synchronized int SYS$DALLOC(Object[] args) {
        String dev = Items.device(Mem.str(args, 0));
        if(dev == null) {
            return Status.SS$_NOSUCHDEV;
        }
        return ALLOCATED.remove(dev) ? Status.SS$_NORMAL : Status.SS$_DEVNOTALLOC;
    }

    public static int SYS$ASCTIM(Object[] args) {
        Mem.putText(args, 1, 0, Host.asctim(Mem.present(args, 2) ? Mem.qval(args, 2) : Host.now()));
        return Status.SS$_NORMAL;
    }

    public static int SYS$BINTIM(Object[] args) {
        Long t = Host.bintim(Mem.str(args, 0));
        if(t == null) {
            return Status.SS$_IVTIME;
        }
        Mem.put(Mem.mem(args, 1), 0, t, 8);
        return Status.SS$_NORMAL;
    }

    public static int SYS$GETTIM(Object[] args) {
        Mem.put(Mem.mem(args, 0), 0, Host.now(), 8);
        return Status.SS$_NORMAL;
    }

    public static int SYS$ASCTOID(Object[] args) {
        Integer id = Uaf.ids().get(Mem.str(args, 0).trim().toUpperCase());
        if(id == null) {
            return Status.SS$_NOSUCHID;
        }
        Mem.putNum(args, 1, id);
        return Status.SS$_NORMAL;
    }

    /** An identifier's name; id -1 walks the identifiers with the context argument. */
    public static int SYS$IDTOASC(Object[] args) {
        List<Map.Entry<String, Integer>> ids = new ArrayList<>(Uaf.ids().entrySet());
        int id = Mem.val(args, 0);
        Map.Entry<String, Integer> found = null;
        if(id == -1) {
            int next = Mem.val(args, 5);
            found = next < ids.size() ? ids.get(next) : null;
            Mem.putNum(args, 5, found == null ? 0 : next + 1);
        } else {
            for(Map.Entry<String, Integer> e : ids) {
                found = found == null && e.getValue() == id ? e : found;
            }
        }
        if(found == null) {
            return Status.SS$_NOSUCHID;
        }
        Mem.putText(args, 2, 1, found.getKey());
        Mem.putNum(args, 3, found.getValue());
        return Status.SS$_NORMAL;
    }

    private static synchronized int channel(Object[] args, String dev) {
        int chan = 16;
        while(CHANNELS.containsKey(chan)) {
            chan += 16;
        }
        CHANNELS.put(chan, dev);
        Mem.put(Mem.mem(args, 1), 0, chan, 2);
        return Status.SS$_NORMAL;
    }

    public static int SYS$ASSIGN(Object[] args) {
        String dev = Items.device(Mem.str(args, 0));
        return dev == null ? Status.SS$_NOSUCHDEV : channel(args, dev);
    }

    public static synchronized int SYS$DASSGN(Object[] args) {
        return CHANNELS.remove(Mem.val(args, 0)) == null ? Status.SS$_IVCHAN : Status.SS$_NORMAL;
    }

    public static synchronized int SYS$CREMBX(Object[] args) {
        boolean perm = Mem.val(args, 0) == 1;
        if((Procs.SELF.priv & (perm ? PRV$M_PRMMBX : PRV$M_TMPMBX)) == 0) {
            return Status.SS$_NOPRIV;
        }
        String dev = "MBA" + nextMailbox++ + ":";
        MAILBOXES.put(dev, new ArrayDeque<>());
        return channel(args, dev);
    }

    public static synchronized int SYS$DELMBX(Object[] args) {
        String dev = CHANNELS.get(Mem.val(args, 0));
        if(dev == null) {
            return Status.SS$_IVCHAN;
        }
        if(MAILBOXES.remove(dev) == null) {
            return Status.SS$_DEVNOTMBX;
        }
        CHANNELS.remove(Mem.val(args, 0));
        return Status.SS$_NORMAL;
    }

    /** Reads a line of the terminal, up to len bytes, without its terminator; null at its end. */
    private static byte[] readLine(int len, boolean noecho) throws IOException {
        if(noecho && System.console() != null) {
            char[] pw = System.console().readPassword();
            return pw == null ? null : new String(pw, 0, Math.min(pw.length, len)).getBytes(StandardCharsets.ISO_8859_1);
        }
        byte[] b = new byte[len];
        int n = 0;
        int c = IN.read();
        if(c < 0) {
            return null;
        }
        while(c >= 0 && c != '\n' && c != '\r') {
            b[n++] = (byte) c;
            c = n < len ? IN.read() : -1;
        }
        return Arrays.copyOf(b, n);
    }

    /**
     * Terminal and mailbox I/O: IO$_WRITEVBLK (0x30) writes P1, P2 bytes long; IO$_READVBLK
     * (0x31) reads up to P2 bytes into P1 (with IO$M_NOECHO, 0x40, without echo); IO$_SENSEMODE
     * with IO$M_TYPEAHDCNT (0x67) gives the count of characters typed ahead and the first one.
     */
    public static int SYS$QIOW(Object[] args) {
        String dev;
        ArrayDeque<byte[]> mbx;
        synchronized(SYS$PUBLIC_VECTORS.class) {
            dev = CHANNELS.get(Mem.val(args, 1));
            mbx = dev == null ? null : MAILBOXES.get(dev);
        }
        int func = Mem.val(args, 2);
        byte[] buf = Mem.mem(args, 6);
        int len = Mem.val(args, 7);
        if(dev == null) {
            return Status.SS$_IVCHAN;
        }
        try {
            if((func & 0x3F) == 0x30 && (mbx != null || dev.equals(Host.TERMINAL))) {
                if(mbx != null) {
                    synchronized(SYS$PUBLIC_VECTORS.class) {
                        mbx.add(Arrays.copyOf(buf, len));
                    }
                } else {
                    System.out.write(buf, 0, len);
                    System.out.flush();
                }
                return iosb(args, 3, Status.SS$_NORMAL, len);
            }
            if((func & 0x3F) == 0x31 && (mbx != null || dev.equals(Host.TERMINAL))) {
                byte[] b;
                synchronized(mbx != null ? SYS$PUBLIC_VECTORS.class : IN) {
                    b = mbx != null ? mbx.poll() : readLine(len, (func & 0x40) != 0);
                }
                if(b == null) {
                    return iosb(args, 3, Status.SS$_ENDOFFILE, 0);
                }
                System.arraycopy(b, 0, buf, 0, Math.min(b.length, len));
                return iosb(args, 3, Status.SS$_NORMAL, Math.min(b.length, len));
            }
            if(func == 0x67 && dev.equals(Host.TERMINAL)) {
                synchronized(IN) {
                    int n = IN.available();
                    int first = n > 0 ? IN.read() : 0;
                    if(n > 0) {
                        IN.unread(first);
                    }
                    Mem.put(buf, 0, n, 2);
                    buf[2] = (byte) first;
                }
                return iosb(args, 3, Status.SS$_NORMAL, 0);
            }
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return Status.SS$_ILLIOFUNC;
    }

    /** Writes the message here when this terminal or its user is among the targets. */
    public static int SYS$BRKTHRUW(Object[] args) {
        String to = Mem.present(args, 2) ? Mem.str(args, 2).trim().toUpperCase() : "";
        boolean here;
        switch(Mem.val(args, 3)) {
            case 1: // BRK$C_DEVICE
                String dev = Items.device(to);
                if(dev == null) {
                    return Status.SS$_NOSUCHDEV;
                }
                here = dev.equals(Host.TERMINAL);
                break;
            case 2: // BRK$C_USERNAME
                here = to.equals(Host.USERNAME);
                break;
            case 3: // BRK$C_ALLUSERS
            case 4: // BRK$C_ALLTERMS
                here = true;
                break;
            default:
                return Status.SS$_BADPARAM;
        }
        if(here) {
            System.out.println(Mem.str(args, 1));
            System.out.flush();
        }
        return iosb(args, 4, Status.SS$_NORMAL, here ? 1 : 0);
    }

    private static String table(String t) {
        t = t.trim().toUpperCase();
        t = t.endsWith("_TABLE") ? t.substring(0, t.length() - 6) : t;
        return t.equals("LNM$DCL_LOGICAL") ? "LNM$FILE_DEV" : t;
    }

    /** Creates a logical name: LNM$_STRING (2) items are its values, LNM$_ATTRIBUTES (3) its attributes. */
    public static int SYS$CRELNM(Object[] args) {
        Map<String, Host.Logical> m = Host.table(table(Mem.str(args, 1)));
        if(m == null) {
            return Status.SS$_NOLOGTAB;
        }
        List<String> values = new ArrayList<>();
        int attr = 0;
        for(Mem.Item it : items(args, 4)) {
            if(it.code == 2) {
                values.add(it.str());
            } else if(it.code == 3) {
                attr = it.lw();
            }
        }
        synchronized(Host.class) {
            return m.put(Mem.str(args, 2).trim().toUpperCase(), new Host.Logical(values, attr)) == null ? Status.SS$_NORMAL : Status.SS$_SUPERSEDE;
        }
    }

    /**
     * Translates a logical name: LNM$_INDEX (1) picks the value the items after it answer for,
     * LNM$_STRING (2), LNM$_ATTRIBUTES (3, with LNM$M_EXISTS when the value exists).
     */
    public static int SYS$TRNLNM(Object[] args) {
        Host.Logical l = Host.findLogical(table(Mem.str(args, 1)), Mem.str(args, 2).trim());
        if(l == null) {
            return Status.SS$_NOLOGNAM;
        }
        int index = 0;
        for(Mem.Item it : items(args, 4)) {
            String v = index >= 0 && index < l.values.size() ? l.values.get(index) : null;
            switch(it.code) {
                case 1:
                    index = it.lw();
                    break;
                case 2:
                    it.put(v == null ? "" : v);
                    break;
                case 3:
                    it.put(l.attr | (v == null ? 0 : 0x400));
                    break;
                default:
                    return Status.SS$_BADPARAM;
            }
        }
        return Status.SS$_NORMAL;
    }

    /**
     * Records a process that runs nothing: its image (the full file name when it exists), no name,
     * and the base priority $CREPRC gives when none is named, 2.
     */
    public static int SYS$CREPRC(Object[] args) {
        String image = Mem.str(args, 1).trim();
        Path p = Host.toPath(image);
        Procs.Proc proc = Procs.create(p != null && Files.isRegularFile(p) ? Host.toVms(p, false) : image.toUpperCase(), 2);
        Mem.putNum(args, 0, proc.pid);
        return Status.SS$_NORMAL;
    }

    /** Exits this JVM with success (0) or failure (1) as the condition value tells. */
    public static int SYS$EXIT(Object[] args) {
        System.exit((Mem.val(args, 0) & 1) == 1 ? 0 : 1);
        return Status.SS$_NORMAL;
    }

    public static int SYS$FORCEX(Object[] args) {
        Procs.Proc p = proc(args, 0, 1);
        if(p == null) {
            return Status.SS$_NONEXPR;
        }
        if(p == Procs.SELF) {
            return SYS$EXIT(new Object[] { Mem.val(args, 2) });
        }
        Procs.remove(p.pid);
        return Status.SS$_NORMAL;
    }

    public static int SYS$HIBER(Object[] args) {
        synchronized(SYS$PUBLIC_VECTORS.class) {
            while(!wakePending) {
                try {
                    SYS$PUBLIC_VECTORS.class.wait();
                } catch(InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return Status.SS$_NORMAL;
                }
            }
            wakePending = false;
        }
        return Status.SS$_NORMAL;
    }

    public static int SYS$WAKE(Object[] args) {
        Procs.Proc p = proc(args, 0, 1);
        if(p == null) {
            return Status.SS$_NONEXPR;
        }
        if(p == Procs.SELF) {
            synchronized(SYS$PUBLIC_VECTORS.class) {
                wakePending = true;
                SYS$PUBLIC_VECTORS.class.notifyAll();
            }
        }
        return Status.SS$_NORMAL;
    }

    public static int SYS$SETPRI(Object[] args) {
        Procs.Proc p = proc(args, 0, 1);
        if(p == null) {
            return Status.SS$_NONEXPR;
        }
        synchronized(Procs.class) {
            p.pri = Mem.val(args, 2);
        }
        return Status.SS$_NORMAL;
    }

    public static int SYS$SETPRN(Object[] args) {
        String name = Mem.str(args, 0).trim();
        synchronized(Procs.class) {
            Procs.Proc p = Procs.byName(name);
            if(p != null && p != Procs.SELF) {
                return Status.SS$_DUPLNAM;
            }
            Procs.SELF.name = name;
        }
        return Status.SS$_NORMAL;
    }

    /** Enables or disables the privileges of the mask; the previous mask goes to the fourth argument. */
    public static int SYS$SETPRV(Object[] args) {
        synchronized(Procs.class) {
            long old = Procs.SELF.priv;
            if(Mem.present(args, 1)) {
                long mask = Mem.qval(args, 1);
                Procs.SELF.priv = Mem.val(args, 0) == 1 ? old | mask : old & ~mask;
            }
            Mem.putNum(args, 3, old);
        }
        return Status.SS$_NORMAL;
    }

    /** The value a $PROCESS_SCAN item code selects on, or null for a code it doesn't know. */
    private static Object scanValue(Procs.Proc p, int code) {
        switch(code) {
            case 1: // PSCAN$_ACCOUNT
                Uaf.User u = Uaf.user(p.user);
                return u == null ? "" : u.account;
            case 6: // PSCAN$_HW_NAME
                return Items.syi(4362);
            case 13: // PSCAN$_NODENAME
                return Items.jpi(p.pid, 809);
            case 16: // PSCAN$_PRCNAM
                return Items.jpi(p.pid, 796);
            case 21: // PSCAN$_TERMINAL
                return Items.jpi(p.pid, 797);
            case 23: // PSCAN$_USERNAME
                return Items.jpi(p.pid, 514);
            default:
                return null;
        }
    }

    /**
     * Selects the processes whose every item matches (PSCAN$M_WILDCARD, 256, for * and %;
     * PSCAN$M_CASE_BLIND, 512) and writes the context that $GETJPI walks them with.
     */
    public static synchronized int SYS$PROCESS_SCAN(Object[] args) {
        List<Procs.Proc> res = new ArrayList<>();
        for(Procs.Proc p : Procs.all()) {
            boolean ok = true;
            for(Mem.Item it : items(args, 1)) {
                Object v = scanValue(p, it.code);
                if(v == null) {
                    return Status.SS$_BADPARAM;
                }
                ok &= Host.wildcard(it.str().trim(), (it.flags & 256) != 0, (it.flags & 512) != 0).matcher(v.toString().trim()).matches();
            }
            if(ok) {
                res.add(p);
            }
        }
        SCANS.put(nextScan, res.iterator());
        Mem.put(Mem.mem(args, 0), 0, nextScan--, 4);
        return Status.SS$_NORMAL;
    }

    /**
     * Answers the items for a process: the one of the pid (0 this one), or with a scan context
     * the next one of the scan (-1 starts a walk of all, its context written back),
     * SS$_NOMOREPROC after the last.
     */
    public static int SYS$GETJPIW(Object[] args) {
        int pid = Mem.val(args, 1);
        Procs.Proc p;
        synchronized(SYS$PUBLIC_VECTORS.class) {
            if(pid == -1 || SCANS.containsKey(pid)) {
                if(pid == -1) {
                    pid = nextScan--;
                    SCANS.put(pid, Procs.all().iterator());
                    Mem.putNum(args, 1, pid);
                }
                if(!SCANS.get(pid).hasNext()) {
                    SCANS.remove(pid);
                    return Status.SS$_NOMOREPROC;
                }
                p = SCANS.get(pid).next();
            } else {
                p = Procs.get(pid);
            }
        }
        if(p == null) {
            return Status.SS$_NONEXPR;
        }
        return answer(args, code -> Items.jpi(p.pid, code));
    }

    public static int SYS$GETSYIW(Object[] args) {
        if(Mem.present(args, 2) && !Mem.str(args, 2).trim().replace(":", "").equalsIgnoreCase(Host.nodeName())) {
            return Status.SS$_NOSUCHNODE;
        }
        return answer(args, Items::syi);
    }

    /** Answers the items for the device of the name. */
    public static int SYS$GETDVIW(Object[] args) {
        String dev = Items.device(Mem.str(args, 2));
        if(dev == null) {
            return Status.SS$_NOSUCHDEV;
        }
        return answer(args, code -> Items.dvi(dev, code));
    }

    /** The message of a condition value, or %NONAME-s-NOMSG and SS$_MSGNOTFND when unknown. */
    public static int SYS$GETMSG(Object[] args) {
        int msgid = Mem.val(args, 0);
        String msg = Status.message(msgid);
        Mem.putText(args, 2, 1, msg != null ? msg : String.format("%%NONAME-%c-NOMSG, Message number %08X", "WSEIF???".charAt(msgid & 7), msgid));
        return msg != null ? Status.SS$_NORMAL : Status.SS$_MSGNOTFND;
    }

    /** Enqueues a lock and grants it, or with LCK$M_CONVERT (2) converts the lock of the LKSB's id. */
    public static synchronized int SYS$ENQW(Object[] args) {
        byte[] lksb = Mem.mem(args, 2);
        if((Mem.val(args, 3) & 2) != 0) {
            if(!LOCKS.contains(Mem.lw(lksb, 4))) {
                return Status.SS$_IVLOCKID;
            }
        } else {
            LOCKS.add(nextLock);
            Mem.put(lksb, 4, nextLock++, 4);
        }
        Mem.put(lksb, 0, Status.SS$_NORMAL, 2);
        return Status.SS$_NORMAL;
    }

    public static synchronized int SYS$DEQ(Object[] args) {
        return LOCKS.remove(Mem.val(args, 0)) ? Status.SS$_NORMAL : Status.SS$_IVLOCKID;
    }

    /** $SETDDIR is reading (into the third argument) and setting (from the first) Host's default directory. */
    public static int SYS$SETDDIR(Object[] args) {
        if(Mem.present(args, 2)) {
            Mem.putText(args, 2, 1, Host.getDefaultDirectory());
        }
        if(Mem.present(args, 0)) {
            String dir = Mem.str(args, 0).trim().toUpperCase();
            Path[] pp = Host.parse(dir);
            Host.setDefaultDirectory(pp == null ? dir : Host.toVms(pp[0], true).substring(Host.DISK.length()));
        }
        return Status.SS$_NORMAL;
    }

    private static void quiCancel() {
        quiQueues = null;
        quiQueue = null;
        quiJobs = null;
        quiJob = null;
    }

    /**
     * Queue information with the process's one context. QUI$_DISPLAY_QUEUE (6) sets the queue
     * QUI$_SEARCH_NAME (77) names, or with QUI$M_SEARCH_WILDCARD (2) in QUI$_SEARCH_FLAGS (76)
     * the next queue its pattern matches; QUI$_DISPLAY_JOB (5) the queue's next job (of all users:
     * its callers give QUI$M_SEARCH_ALL_JOBS); QUI$_DISPLAY_FILE (3) the job's next file;
     * QUI$_DISPLAY_ENTRY (8) the job of QUI$_SEARCH_NUMBER (78), no context kept;
     * QUI$_CANCEL_OPERATION (1) ends the context. The job controller's status goes to the IOSB.
     */
    public static synchronized int SYS$GETQUIW(Object[] args) {
        int flags = 0;
        String name = null;
        int number = 0;
        List<Mem.Item> out = new ArrayList<>();
        for(Mem.Item it : items(args, 3)) {
            if(it.code == 76) {
                flags = it.lw();
            } else if(it.code == 77) {
                name = it.str().trim();
            } else if(it.code == 78) {
                number = it.lw();
            } else {
                out.add(it);
            }
        }
        Queues.Queue q = quiQueue;
        Queues.Job j = null;
        String file = null;
        int sts = Status.JBC$_NORMAL;
        switch(Mem.val(args, 1)) {
            case 1:
                quiCancel();
                break;
            case 6:
                if((flags & 2) == 0) {
                    quiCancel();
                    quiQueue = Queues.queue(name);
                    sts = quiQueue == null ? Status.JBC$_NOSUCHQUE : sts;
                } else {
                    if(quiQueues == null) {
                        quiQueues = new ArrayList<>();
                        for(Queues.Queue qq : Queues.queues()) {
                            if(Host.wildcard(name, true, true).matcher(qq.name).matches()) {
                                quiQueues.add(qq);
                            }
                        }
                        quiQueueNext = 0;
                    }
                    List<Queues.Queue> qs = quiQueues;
                    quiCancel();
                    if(quiQueueNext < qs.size()) {
                        quiQueues = qs;
                        quiQueue = qs.get(quiQueueNext++);
                    } else {
                        sts = qs.isEmpty() ? Status.JBC$_NOSUCHQUE : Status.JBC$_NOMOREQUE;
                    }
                }
                q = quiQueue;
                break;
            case 5:
                if(quiQueue == null) {
                    sts = Status.JBC$_NOQUECTX;
                    break;
                }
                if(quiJobs == null) {
                    quiJobs = Queues.jobs(quiQueue);
                    quiJobNext = 0;
                }
                quiJob = quiJobNext < quiJobs.size() ? quiJobs.get(quiJobNext++) : null;
                quiFileNext = 0;
                sts = quiJob != null ? sts : quiJobs.isEmpty() ? Status.JBC$_NOSUCHJOB : Status.JBC$_NOMOREJOB;
                quiJobs = quiJobs.isEmpty() ? null : quiJobs;
                j = quiJob;
                break;
            case 3:
                j = quiJob;
                if(j == null) {
                    sts = Status.JBC$_NOJOBCTX;
                } else if(quiFileNext < j.files.size()) {
                    file = j.files.get(quiFileNext++);
                } else {
                    sts = Status.JBC$_NOMOREFILE;
                }
                break;
            case 8:
                j = Queues.job(number);
                q = j == null ? null : Queues.queue(j.queue);
                sts = j == null ? Status.JBC$_NOSUCHENT : sts;
                break;
        }
        if((sts & 1) == 1 && q != null) {
            for(Mem.Item it : out) {
                Object v = Queues.item(q, j, file, it.code);
                if(v == null) {
                    return Status.SS$_BADPARAM;
                }
                it.put(v);
            }
        }
        iosbx(args, 4, sts);
        return Status.SS$_NORMAL;
    }

    /**
     * Job controller requests: SJC$_ENTER_FILE (19) submits the file SJC$_FILE_SPECIFICATION (42)
     * to the queue SJC$_QUEUE (134) and gives the entry in SJC$_ENTRY_NUMBER_OUTPUT (31);
     * SJC$_DELETE_JOB (17) deletes entry SJC$_ENTRY_NUMBER (30); SJC$_START_QUEUE (24) and
     * SJC$_STOP_QUEUE (27). The job controller's status goes to the IOSB.
     */
    public static synchronized int SYS$SNDJBCW(Object[] args) {
        Queues.Queue q = null;
        String file = null;
        int entry = 0;
        Mem.Item out = null;
        for(Mem.Item it : items(args, 3)) {
            if(it.code == 134) {
                q = Queues.queue(it.str());
            } else if(it.code == 42) {
                file = it.str().trim();
            } else if(it.code == 30) {
                entry = it.lw();
            } else if(it.code == 31) {
                out = it;
            }
        }
        int func = Mem.val(args, 1);
        int sts;
        if(func == 17) {
            sts = Queues.delete(entry) ? Status.JBC$_NORMAL : Status.JBC$_NOSUCHJOB;
        } else if(q == null) {
            sts = Status.JBC$_NOSUCHQUE;
        } else if(func == 19) {
            Path p = file == null ? null : Host.toPath(file);
            if(p == null || !Files.isRegularFile(p)) {
                sts = Status.RMS$_FNF;
            } else {
                Queues.Job j = Queues.submit(q, Host.toVms(p, false));
                if(out != null) {
                    out.put(j.entry);
                }
                sts = Status.JBC$_NORMAL;
            }
        } else {
            q.stopped = func == 27;
            sts = Status.JBC$_NORMAL;
        }
        iosbx(args, 4, sts);
        return Status.SS$_NORMAL;
    }
}
