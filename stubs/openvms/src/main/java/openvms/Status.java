/*
 * Stand-in for OpenVMS: the condition values the stand-in's routines return, with their message
 * text for $GETMSG. Odd values are success.
 */
package openvms;

import java.util.HashMap;
import java.util.Map;

public final class Status {
    private Status() {
    }

    public static final int SS$_NORMAL = 1;
    public static final int SS$_BADPARAM = 20;
    public static final int SS$_NOLOGNAM = 444;
    public static final int SS$_IVTIME = 388;
    public static final int SS$_NOSUCHDEV = 2312;
    public static final int SS$_NONEXPR = 2280;
    public static final int SS$_NOMOREPROC = 2472;
    public static final int RMS$_NORMAL = 65537;
    public static final int RMS$_EOF = 98938;
    public static final int RMS$_FNF = 98962;
    public static final int RMS$_NMF = 99018;
    public static final int RMS$_DNF = 114762;
    public static final int SS$_ABORT = 44;
    public static final int SS$_MSGNOTFND = 1569;
    public static final int SS$_NOLOGTAB = 8852;
    public static final int LIB$_STRTRU = 1409041;
    public static final int LIB$_INVARG = 1409588;
    public static final int LIB$_NOSUCHSYM = 1409892;
    public static final int LIB$_NOCLI = 1409916;
    public static final int LIB$_INVFILSPE = 1409948;
    public static final int LIB$_NEGTIM = 1410028;
    public static final int LIB$_INVARGORD = 1410036;
    public static final int SS$_NOPRIV = 36;
    public static final int SS$_DEVNOTMBX = 116;
    public static final int SS$_DUPLNAM = 148;
    public static final int SS$_ILLIOFUNC = 244;
    public static final int SS$_IVCHAN = 316;
    public static final int SS$_NOSUCHNODE = 652;
    public static final int SS$_SUPERSEDE = 1585;
    public static final int SS$_DEVALRALLOC = 1601;
    public static final int SS$_DEVNOTALLOC = 2136;
    public static final int SS$_ENDOFFILE = 2160;
    public static final int SS$_INVLOGIN = 8348;
    public static final int SS$_IVLOCKID = 8484;
    public static final int SS$_NOSUCHID = 8684;
    public static final int RMS$_RNF = 98994;
    /** The job controller's (facility JBC, 4) values. */
    public static final int JBC$_NORMAL = 262145;
    public static final int JBC$_NOMOREFILE = 295106;
    public static final int JBC$_NOMOREJOB = 295114;
    public static final int JBC$_NOMOREQUE = 295122;
    public static final int JBC$_NOJOBCTX = 295130;
    public static final int JBC$_NOQUECTX = 295138;
    public static final int JBC$_NOSUCHENT = 295146;
    public static final int JBC$_NOSUCHJOB = 295154;
    public static final int JBC$_NOSUCHQUE = 295162;

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    private static void msg(int code, String text) {
        MESSAGES.put(code, text);
    }

    static {
        msg(SS$_NORMAL, "%SYSTEM-S-NORMAL, normal successful completion");
        msg(SS$_BADPARAM, "%SYSTEM-F-BADPARAM, bad parameter value");
        msg(SS$_NOLOGNAM, "%SYSTEM-F-NOLOGNAM, no logical name match");
        msg(SS$_IVTIME, "%SYSTEM-F-IVTIME, invalid time");
        msg(SS$_NOSUCHDEV, "%SYSTEM-W-NOSUCHDEV, no such device available");
        msg(SS$_NONEXPR, "%SYSTEM-W-NONEXPR, nonexistent process");
        msg(SS$_NOMOREPROC, "%SYSTEM-W-NOMOREPROC, no more processes");
        msg(RMS$_NORMAL, "%RMS-S-NORMAL, normal successful completion");
        msg(RMS$_EOF, "%RMS-E-EOF, end of file detected");
        msg(RMS$_FNF, "%RMS-E-FNF, file not found");
        msg(RMS$_NMF, "%RMS-E-NMF, no more files found");
        msg(RMS$_DNF, "%RMS-E-DNF, directory not found");
        msg(SS$_ABORT, "%SYSTEM-F-ABORT, abort");
        msg(SS$_MSGNOTFND, "%SYSTEM-S-MSGNOTFND, message not in system message file");
        msg(SS$_NOLOGTAB, "%SYSTEM-F-NOLOGTAB, no logical name table matched the specified name");
        msg(LIB$_STRTRU, "%LIB-S-STRTRU, string truncated");
        msg(LIB$_INVARG, "%LIB-F-INVARG, invalid argument(s)");
        msg(LIB$_NOSUCHSYM, "%LIB-F-NOSUCHSYM, no such symbol");
        msg(LIB$_NOCLI, "%LIB-F-NOCLI, no CLI present to perform function");
        msg(LIB$_INVFILSPE, "%LIB-F-INVFILSPE, invalid file specification");
        msg(LIB$_NEGTIM, "%LIB-F-NEGTIM, a negative time was computed");
        msg(LIB$_INVARGORD, "%LIB-F-INVARGORD, invalid argument order");
        msg(SS$_NOPRIV, "%SYSTEM-F-NOPRIV, insufficient privilege or object protection violation");
        msg(SS$_DEVNOTMBX, "%SYSTEM-F-DEVNOTMBX, device is not a mailbox");
        msg(SS$_DUPLNAM, "%SYSTEM-F-DUPLNAM, duplicate name");
        msg(SS$_ILLIOFUNC, "%SYSTEM-F-ILLIOFUNC, illegal I/O function code");
        msg(SS$_IVCHAN, "%SYSTEM-F-IVCHAN, invalid I/O channel");
        msg(SS$_NOSUCHNODE, "%SYSTEM-F-NOSUCHNODE, remote node is unknown");
        msg(SS$_SUPERSEDE, "%SYSTEM-S-SUPERSEDE, logical name superseded");
        msg(SS$_DEVALRALLOC, "%SYSTEM-S-DEVALRALLOC, device already allocated to this job");
        msg(SS$_DEVNOTALLOC, "%SYSTEM-W-DEVNOTALLOC, device not allocated");
        msg(SS$_ENDOFFILE, "%SYSTEM-W-ENDOFFILE, end of file");
        msg(SS$_INVLOGIN, "%SYSTEM-F-INVLOGIN, login information invalid at remote node");
        msg(SS$_IVLOCKID, "%SYSTEM-F-IVLOCKID, invalid lock id");
        msg(SS$_NOSUCHID, "%SYSTEM-F-NOSUCHID, unknown rights identifier");
        msg(RMS$_RNF, "%RMS-E-RNF, record not found");
        msg(JBC$_NORMAL, "%JBC-S-NORMAL, normal successful completion");
        msg(JBC$_NOMOREFILE, "%JBC-E-NOMOREFILE, no more files");
        msg(JBC$_NOMOREJOB, "%JBC-E-NOMOREJOB, no more jobs");
        msg(JBC$_NOMOREQUE, "%JBC-E-NOMOREQUE, no more queues");
        msg(JBC$_NOJOBCTX, "%JBC-E-NOJOBCTX, no job context");
        msg(JBC$_NOQUECTX, "%JBC-E-NOQUECTX, no queue context");
        msg(JBC$_NOSUCHENT, "%JBC-E-NOSUCHENT, no such entry");
        msg(JBC$_NOSUCHJOB, "%JBC-E-NOSUCHJOB, no such job");
        msg(JBC$_NOSUCHQUE, "%JBC-E-NOSUCHQUE, no such queue");
    }

    /** The message text of a condition value, or null when the stand-in doesn't know it. */
    public static String message(int code) {
        // A condition value missing from the table gives null here, whereas the OpenVMS $GETMSG
        // service still returns a text for it (a generic message giving the number) along with the
        // SS$_MSGNOTFND status.
        return MESSAGES.get(code);
    }
}
