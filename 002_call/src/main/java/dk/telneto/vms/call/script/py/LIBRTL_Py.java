/*
 * Gives Python scripts aliases for the inherited run-time library calls, using a double underscore
 * where the inherited names use a dollar sign, because Python identifiers cannot contain $. Each
 * static alias forwards its arguments to the LIB$ method of the same name and returns its Result
 * or value unchanged; nothing is converted or cached. The two nested context classes do the same
 * for instance methods, so a script constructs one context and calls its aliases on that object.
 */
package dk.telneto.vms.call.script.py;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.LIBRTL;
import dk.telneto.vms.call.script.LIBRTL_Script;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class LIBRTL_Py extends LIBRTL_Script {
    public static VMSLibrary.Result<Void> LIB__CREATE_DIR(String dirnam) throws UnsupportedEncodingException {
        return LIB$CREATE_DIR(dirnam);
    }

    public static VMSLibrary.Result<Void> LIB__DELETE_FILE(String fnm) throws UnsupportedEncodingException {
        return LIB$DELETE_FILE(fnm);
    }

    public static VMSLibrary.Result<Void> LIB__DELETE_LOGICAL(String lognam) throws UnsupportedEncodingException {
        return LIB$DELETE_LOGICAL(lognam);
    }

    public static VMSLibrary.Result<Void> LIB__DELETE_SYMBOL(String symnam) throws UnsupportedEncodingException {
        return LIB$DELETE_SYMBOL(symnam);
    }

    /**
     * The two flags pass straight through in the same order, ctrlt then ctrly; LIB__ENABLE_CTRL
     * below takes the same pair.
     */
    public static VMSLibrary.Result<Void> LIB__DISABLE_CTRL(boolean ctrlt, boolean ctrly) {
        return LIB$DISABLE_CTRL(ctrlt, ctrly);
    }

    public static VMSLibrary.Result<Void> LIB__DO_COMMAND(String cmd) throws UnsupportedEncodingException {
        return LIB$DO_COMMAND(cmd);
    }

    public static VMSLibrary.Result<Void> LIB__ENABLE_CTRL(boolean ctrlt, boolean ctrly) {
        return LIB$ENABLE_CTRL(ctrlt, ctrly);
    }

    public static VMSLibrary.Result<String> LIB__EXPAND_NODENAME(String nodnam) throws UnsupportedEncodingException {
        return LIB$EXPAND_NODENAME(nodnam);
    }

    /**
     * Subclasses the library's own find-file context so that Python sees underscore names;
     * whatever state the inherited object holds is shared by both aliases called on it.
     */
    public static class FIND_FILE_CTX extends LIBRTL.FIND_FILE_CTX {
        public FIND_FILE_CTX(String filespec) {
            super(filespec);
        }

        /**
         * Takes no argument, unlike the static LIB__FIND_FILE(String) at the end, because it works
         * on the filespec given when this context was constructed.
         */
        public VMSLibrary.Result<String> LIB__FIND_FILE() throws UnsupportedEncodingException {
            return LIB$FIND_FILE();
        }

        public VMSLibrary.Result<Void> LIB__FIND_FILE_END() {
            return LIB$FIND_FILE_END();
        }
    }

    /**
     * Each AsInt and AsString pair forwards to a separate inherited call, so the script picks the
     * result type by choosing the alias; code is passed through untouched.
     */
    public static VMSLibrary.Result<Integer> LIB__GETDVI_AsInt(String code, String devnam) throws UnsupportedEncodingException {
        return LIB$GETDVI_AsInt(code, devnam);
    }

    public static VMSLibrary.Result<String> LIB__GETDVI_AsString(String code, String devnam) throws UnsupportedEncodingException {
        return LIB$GETDVI_AsString(code, devnam);
    }

    public static VMSLibrary.Result<Integer> LIB__GETJPI_AsInt(String code, int pid) throws UnsupportedEncodingException {
        return LIB$GETJPI_AsInt(code, pid);
    }

    public static VMSLibrary.Result<String> LIB__GETJPI_AsString(String code, int pid) throws UnsupportedEncodingException {
        return LIB$GETJPI_AsString(code, pid);
    }

    public static VMSLibrary.Result<Integer> LIB__GETSYI_AsInt(String code) throws UnsupportedEncodingException {
        return LIB$GETSYI_AsInt(code);
    }

    public static VMSLibrary.Result<String> LIB__GETSYI_AsString(String code) throws UnsupportedEncodingException {
        return LIB$GETSYI_AsString(code);
    }

    public static VMSLibrary.Result<String> LIB__GET_COMMON() throws UnsupportedEncodingException {
        return LIB$GET_COMMON();
    }

    public static VMSLibrary.Result<String> LIB__GET_FOREIGN() throws UnsupportedEncodingException {
        return LIB$GET_FOREIGN();
    }

    public static VMSLibrary.Result<String> LIB__GET_LOGICAL(String lognam) throws UnsupportedEncodingException {
        return LIB$GET_LOGICAL(lognam);
    }

    public static VMSLibrary.Result<String> LIB__GET_SYMBOL(String symnam) throws UnsupportedEncodingException {
        return LIB$GET_SYMBOL(symnam);
    }

    public static VMSLibrary.Result<Void> LIB__PAUSE() {
        return LIB$PAUSE();
    }

    public static VMSLibrary.Result<Void> LIB__PUT_COMMON(String value) throws UnsupportedEncodingException {
        return LIB$PUT_COMMON(value);
    }

    /**
     * Two overloads mirror the inherited ones; this one omits tblnam and leaves that choice to the
     * inherited two-argument form.
     */
    public static VMSLibrary.Result<Void> LIB__SET_LOGICAL(String lognam, String value) throws UnsupportedEncodingException {
        return LIB$SET_LOGICAL(lognam, value);
    }

    public static VMSLibrary.Result<Void> LIB__SET_LOGICAL(String lognam, String value, String tblnam) throws UnsupportedEncodingException {
        return LIB$SET_LOGICAL(lognam, value, tblnam);
    }

    public static VMSLibrary.Result<Void> LIB__SET_SYMBOL(String symnam, String value) throws UnsupportedEncodingException {
        return LIB$SET_SYMBOL(symnam, value);
    }

    /**
     * vmstime is a long, as in the inherited signature, and the text is produced by
     * LIB$SYS_ASCTIM.
     */
    public static VMSLibrary.Result<String> LIB__SYS_ASCTIM(long vmstime) throws UnsupportedEncodingException {
        return LIB$SYS_ASCTIM(vmstime);
    }

    public static VMSLibrary.Result<String> LIB__SYS_GETMSG(int msgid) throws UnsupportedEncodingException {
        return LIB$SYS_GETMSG(msgid);
    }

    /**
     * Extends the script-level timer context rather than LIBRTL's, and declares no constructor, so
     * the default one applies.
     */
    public static class TIMER_CTX extends LIBRTL_Script.TIMER_CTX {
        public VMSLibrary.Result<Void> LIB__INIT_TIMER() {
            return LIB$INIT_TIMER();
        }

        /**
         * The code string is forwarded as is, and the statistic comes back as an Integer inside
         * the Result.
         */
        public VMSLibrary.Result<Integer> LIB__STAT_TIMER(String code) {
            return LIB$STAT_TIMER(code);
        }
    }

    public static VMSLibrary.Result<Void> LIB__WAIT(double seconds) {
        return LIB$WAIT(seconds);
    }

    /**
     * Returns the Java List<String> unconverted, unlike LIBRTL_JS, which wraps the result of the
     * same call in a NativeArray.
     */
    public static List<String> LIB__FIND_FILE(String filespec) throws UnsupportedEncodingException {
        return LIB$FIND_FILE(filespec);
    }
}
