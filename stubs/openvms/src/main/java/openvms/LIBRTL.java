/*
 * Stand-in for OpenVMS: the shareable image LIBRTL, the run-time library's LIB$ routines, each
 * doing the plain thing on this machine.
 * - Logical names are Host's tables; the local symbols, the common area, file searches and timers
 *   are kept in memory for the life of the process.
 * - Files are found, created and deleted on disk through Host's file specifications.
 * - Times are OpenVMS times (Host); LIB$SYS_ASCTIM and LIB$SYS_GETMSG are $ASCTIM and $GETMSG.
 * - Process, system and device information is what Items answers for this JVM and host, given as
 *   text the way LIB$GETJPI, LIB$GETSYI and LIB$GETDVI write it.
 * - The foreign command line is the JVM's command line after its main class (or jar); the command
 *   level that LIB$DO_COMMAND and LIB$PAUSE go back to is this machine's shell and terminal.
 */
package openvms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LIBRTL {
    private static final int SS$_CREATED = 1561;
    private static final int JPI$_LOGINTIM = 518;
    private static final int JPI$_PID = 793;
    private static final int JPI$_MODE = 802;
    private static final int JPI$_CPUTIM = 1031;
    private static final int JPI$_PAGEFLTS = 1034;
    private static final int JPI$_DIRIO = 1035;
    private static final int JPI$_BUFIO = 1036;
    private static final int SYI$_BOOTTIME = 4287;
    private static final String[] JPI_MODES = { "OTHER", "NETWORK", "BATCH", "INTERACTIVE" };

    /** The local symbols: the callers name no table, so LIB$K_CLI_LOCAL_SYM is the one used. */
    private static final Map<String, String> SYMBOLS = new HashMap<>();
    private static String common = "";

    /** A file search: the files found and the next one to give. */
    private static class Search {
        final List<Path> files;
        int next;

        Search(List<Path> files) {
            this.files = files;
        }
    }

    private static final Map<Integer, Search> SEARCHES = new HashMap<>();

    /** A timer: elapsed time (ns) and CPU time, buffered I/O, direct I/O and page faults. */
    private static final Map<Integer, long[]> TIMERS = new HashMap<>();
    private static int nextContext = 1;

    /** A value of Items as LIB$GETJPI, LIB$GETSYI and LIB$GETDVI give it as text. */
    private static String text(Object v, int code, boolean jpi) {
        if(jpi && code == JPI$_MODE) {
            return JPI_MODES[((Number) v).intValue()];
        } else if(jpi && code == JPI$_PID) {
            return String.format("%08X", ((Number) v).intValue());
        } else if(code == (jpi ? JPI$_LOGINTIM : SYI$_BOOTTIME)) {
            return Host.asctim(((Number) v).longValue());
        }
        return v.toString().trim();
    }

    /**
     * Writes an item's value as a number into argument val or as text into arguments str and len,
     * whichever was given.
     */
    private static int answer(Object[] args, Object v, int code, boolean jpi, int val, int str, int len) {
        if(v == null) {
            return Status.SS$_BADPARAM;
        }
        if(Mem.present(args, val)) {
            if(!(v instanceof Number)) {
                return Status.LIB$_INVARG;
            }
            Mem.putNum(args, val, ((Number) v).longValue());
        }
        if(Mem.present(args, str)) {
            Mem.putText(args, str, len, text(v, code, jpi));
        }
        return Status.SS$_NORMAL;
    }

    public static int LIB$CREATE_DIR(Object[] args) {
        Path p = Host.toPath(Mem.str(args, 0));
        if(p == null) {
            return Status.LIB$_INVFILSPE;
        }
        if(Files.isDirectory(p)) {
            return Status.SS$_NORMAL;
        }
        try {
            Files.createDirectories(p);
        } catch(IOException ex) {
            return Status.SS$_NOPRIV;
        }
        return SS$_CREATED;
    }

    public static int LIB$DELETE_FILE(Object[] args) {
        List<Path> files = Host.search(Mem.str(args, 0));
        if(files.isEmpty()) {
            return Status.RMS$_FNF;
        }
        for(Path p : files) {
            try {
                Files.delete(p);
            } catch(IOException ex) {
                return Status.SS$_NOPRIV;
            }
        }
        return Status.SS$_NORMAL;
    }

    /** The name is deleted from LNM$PROCESS: the callers name no table. */
    public static int LIB$DELETE_LOGICAL(Object[] args) {
        Map<String, Host.Logical> t = Host.table("LNM$PROCESS");
        synchronized(Host.class) {
            return t.remove(Mem.str(args, 0).trim().toUpperCase()) == null ? Status.SS$_NOLOGNAM : Status.SS$_NORMAL;
        }
    }

    public static synchronized int LIB$DELETE_SYMBOL(Object[] args) {
        return SYMBOLS.remove(Mem.str(args, 0).trim().toUpperCase()) == null ? Status.LIB$_NOSUCHSYM : Status.SS$_NORMAL;
    }

    /**
     * CTRL/T and CTRL/Y are the terminal's, this process's standard input, which the stand-in
     * doesn't handle: there is no mask to change, and the callers ask for no old one.
     */
    public static int LIB$DISABLE_CTRL(Object[] args) {
        return Status.SS$_NORMAL;
    }

    public static int LIB$ENABLE_CTRL(Object[] args) {
        return Status.SS$_NORMAL;
    }

    /** Ends the image and runs the command in the shell; returns only when it can't be run. */
    public static int LIB$DO_COMMAND(Object[] args) {
        try {
            Process p = new ProcessBuilder("sh", "-c", Mem.str(args, 0).trim()).inheritIO().start();
            System.exit(p.waitFor());
        } catch(IOException ex) {
            return Status.LIB$_NOCLI;
        } catch(InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return Status.LIB$_NOCLI;
    }

    /** The full name of a node as this host's resolver gives it. */
    public static int LIB$EXPAND_NODENAME(Object[] args) {
        try {
            String full = InetAddress.getByName(Mem.str(args, 0).trim()).getCanonicalHostName();
            Mem.putText(args, 1, 2, full.toUpperCase());
            return Status.SS$_NORMAL;
        } catch(IOException ex) {
            return Status.SS$_NOSUCHNODE;
        }
    }

    /**
     * The first call with a zero context searches the files and stores the search under a new
     * context; each call gives the next file.
     */
    public static synchronized int LIB$FIND_FILE(Object[] args) {
        byte[] ctx = Mem.mem(args, 2);
        Search s = SEARCHES.get(Mem.lw(ctx, 0));
        if(s == null) {
            s = new Search(Host.search(Mem.str(args, 0).trim()));
            SEARCHES.put(nextContext, s);
            Mem.put(ctx, 0, nextContext++, 4);
        }
        if(s.next >= s.files.size()) {
            return s.files.isEmpty() ? Status.RMS$_FNF : Status.RMS$_NMF;
        }
        Mem.putStr(Mem.mem(args, 1), Host.toVms(s.files.get(s.next++), false));
        return Status.RMS$_NORMAL;
    }

    public static synchronized int LIB$FIND_FILE_END(Object[] args) {
        SEARCHES.remove(Mem.val(args, 0));
        return Status.SS$_NORMAL;
    }

    public static int LIB$GETDVI(Object[] args) {
        int code = Mem.val(args, 0);
        String devnam = Mem.str(args, 2).trim();
        if(Items.device(devnam) == null) {
            return Status.SS$_NOSUCHDEV;
        }
        return answer(args, Items.dvi(devnam, code), code, false, 3, 4, 5);
    }

    public static int LIB$GETJPI(Object[] args) {
        int code = Mem.val(args, 0);
        int pid = Mem.val(args, 1);
        if(Procs.get(pid) == null) {
            return Status.SS$_NONEXPR;
        }
        return answer(args, Items.jpi(pid, code), code, true, 3, 4, 5);
    }

    public static int LIB$GETSYI(Object[] args) {
        int code = Mem.val(args, 0);
        return answer(args, Items.syi(code), code, false, 1, 2, 3);
    }

    public static synchronized int LIB$GET_COMMON(Object[] args) {
        Mem.putText(args, 0, 1, common);
        return Status.SS$_NORMAL;
    }

    /** The JVM's command line after its main class or jar. */
    public static int LIB$GET_FOREIGN(Object[] args) {
        String cmd = System.getProperty("sun.java.command", "").trim();
        int ix = cmd.indexOf(' ');
        Mem.putText(args, 0, 2, ix < 0 ? "" : cmd.substring(ix + 1).trim());
        return Status.SS$_NORMAL;
    }

    /** The first translation in LNM$FILE_DEV: the callers name no table and no index. */
    public static int LIB$GET_LOGICAL(Object[] args) {
        String v = Host.translate(Mem.str(args, 0).trim());
        if(v == null) {
            return Status.SS$_NOLOGNAM;
        }
        Mem.putText(args, 1, 2, v);
        return Status.SS$_NORMAL;
    }

    public static synchronized int LIB$GET_SYMBOL(Object[] args) {
        String v = SYMBOLS.get(Mem.str(args, 0).trim().toUpperCase());
        if(v == null) {
            return Status.LIB$_NOSUCHSYM;
        }
        Mem.putText(args, 1, 2, v);
        return Status.SS$_NORMAL;
    }

    /** Waits for a line (CONTINUE) on the terminal, this process's standard input. */
    public static int LIB$PAUSE(Object[] args) {
        try {
            new BufferedReader(new InputStreamReader(System.in)).readLine();
        } catch(IOException ex) {
            // The terminal is gone: there is nothing to wait for.
        }
        return Status.SS$_NORMAL;
    }

    /** The common area holds at most 252 characters; the rest is cut off. */
    public static synchronized int LIB$PUT_COMMON(Object[] args) {
        String s = Mem.str(args, 0);
        common = s.length() > 252 ? s.substring(0, 252) : s;
        return s.length() > 252 ? Status.LIB$_STRTRU : Status.SS$_NORMAL;
    }

    /** The table is LNM$PROCESS when none is given. */
    public static int LIB$SET_LOGICAL(Object[] args) {
        String table = Mem.present(args, 2) ? Mem.str(args, 2).trim().toUpperCase() : "LNM$PROCESS";
        if(Host.table(table) == null) {
            return Status.SS$_NOLOGTAB;
        }
        Host.setLogical(table, Mem.str(args, 0).trim(), Mem.str(args, 1).trim());
        return Status.SS$_NORMAL;
    }

    public static synchronized int LIB$SET_SYMBOL(Object[] args) {
        SYMBOLS.put(Mem.str(args, 0).trim().toUpperCase(), Mem.str(args, 1));
        return Status.SS$_NORMAL;
    }

    /**
     * time1 - time2: two absolute times give a delta, an absolute time less a delta gives an
     * absolute time, two deltas a delta; a delta less an absolute time is refused.
     */
    public static int LIB$SUB_TIMES(Object[] args) {
        long t1 = Mem.qval(args, 0);
        long t2 = Mem.qval(args, 1);
        long res;
        if(t1 >= 0 && t2 >= 0) {
            res = -(t1 - t2);
        } else if(t1 >= 0) {
            res = t1 + t2;
        } else if(t2 < 0) {
            res = t1 - t2;
        } else {
            return Status.LIB$_INVARGORD;
        }
        if((t1 >= 0) == (t2 >= 0) ? res > 0 : res < 0) {
            return Status.LIB$_NEGTIM;
        }
        Mem.put(Mem.mem(args, 2), 0, res, 8);
        return Status.SS$_NORMAL;
    }

    /** $ASCTIM, whose arguments stand in the same places. */
    public static int LIB$SYS_ASCTIM(Object[] args) {
        return SYS$PUBLIC_VECTORS.SYS$ASCTIM(args);
    }

    /** $GETMSG, whose arguments stand in the same places; the message id comes by reference. */
    public static int LIB$SYS_GETMSG(Object[] args) {
        return SYS$PUBLIC_VECTORS.SYS$GETMSG(args);
    }

    /** The process's statistics now: CPU time, buffered I/O, direct I/O, page faults. */
    private static long[] stats() {
        long[] res = new long[5];
        res[0] = System.nanoTime();
        int[] codes = { JPI$_CPUTIM, JPI$_BUFIO, JPI$_DIRIO, JPI$_PAGEFLTS };
        for(int i = 0; i < codes.length; i++) {
            res[i + 1] = ((Number) Items.jpi(0, codes[i])).longValue();
        }
        return res;
    }

    /** A zero handle gets a new timer; another handle's timer starts again. */
    public static synchronized int LIB$INIT_TIMER(Object[] args) {
        int h = Mem.val(args, 0);
        if(h == 0) {
            h = nextContext++;
            Mem.put(Mem.mem(args, 0), 0, h, 4);
        }
        TIMERS.put(h, stats());
        return Status.SS$_NORMAL;
    }

    /**
     * Code 1 is the elapsed time as a delta time, 2 the CPU time in 10 ms units, 3 to 5 the
     * buffered I/O, direct I/O and page faults since LIB$INIT_TIMER.
     */
    public static synchronized int LIB$STAT_TIMER(Object[] args) {
        int code = Mem.val(args, 0);
        long[] start = TIMERS.get(Mem.val(args, 2));
        if(start == null || code < 1 || code > 5) {
            return Status.LIB$_INVARG;
        }
        long[] now = stats();
        byte[] b = Mem.mem(args, 1);
        if(code == 1) {
            Mem.put(b, 0, -(now[0] - start[0]) / 100, 8);
        } else {
            Mem.put(b, 0, now[code - 1] - start[code - 1], 4);
        }
        return Status.SS$_NORMAL;
    }

    /** Waits the seconds given as an IEEE double, the float type (LIB$K_IEEE_T) its caller names. */
    public static int LIB$WAIT(Object[] args) {
        double secs = Double.longBitsToDouble(Mem.qval(args, 0));
        long end = System.currentTimeMillis() + Math.round(secs * 1000);
        try {
            for(long now = System.currentTimeMillis(); now < end; now = System.currentTimeMillis()) {
                Thread.sleep(end - now);
            }
        } catch(InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return Status.SS$_NORMAL;
    }
}
