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
    public static final int SS$_ACCVIO = 12;
    public static final int SS$_BADPARAM = 20;
    public static final int SS$_IVLOGNAM = 340;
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
    public static final int LIB$_NORMAL = 1409025;

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    private static void msg(int code, String text) {
        MESSAGES.put(code, text);
    }

    static {
        msg(SS$_NORMAL, "%SYSTEM-S-NORMAL, normal successful completion");
        msg(SS$_ACCVIO, "%SYSTEM-F-ACCVIO, access violation");
        msg(SS$_BADPARAM, "%SYSTEM-F-BADPARAM, bad parameter value");
        msg(SS$_IVLOGNAM, "%SYSTEM-F-IVLOGNAM, invalid logical name");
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
        msg(LIB$_NORMAL, "%LIB-S-NORMAL, normal successful completion");
    }

    /** The message text of a condition value, or null when the stand-in doesn't know it. */
    public static String message(int code) {
        return MESSAGES.get(code);
    }
}
