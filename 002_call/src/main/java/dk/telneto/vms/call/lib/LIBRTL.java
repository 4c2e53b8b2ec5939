/*
 * Exposes OpenVMS run-time library (LIB$) routines as static Java methods that return a Result,
 * which holds the condition value and, for most methods, a converted value. Each method wraps its
 * Java arguments in LongWord, Word, QuadWord or CharacterString and passes them to call() by
 * position, with MISSING for the optional arguments it leaves out, together with the image name
 * LIBRTL and the entry point name. Output buffers are read back after the call. The nested classes
 * FIND_FILE_CTX and TIMER_CTX keep the routine's context between calls.
 */
package dk.telneto.vms.call.lib;

import dk.telneto.vms.call.VMSLibrary;

import static dk.telneto.vms.call.VMS.*;

import java.io.UnsupportedEncodingException;

/**
 * Every public method is static and creates its buffers fresh on each call; only the nested
 * context classes carry anything from one call to the next.
 */
public class LIBRTL extends VMSLibrary {
    /** LIB$M_CLI_CTRLT and LIB$M_CLI_CTRLY: the bits of CTRL/T and CTRL/Y in a control mask. */
    private static final int LIB$M_CLI_CTRLT = 0x00100000;
    private static final int LIB$M_CLI_CTRLY = 0x02000000;
    /** LIB$K_IEEE_T: the float-type of an IEEE double, as LIB$WAIT takes it. */
    private static final int LIB$K_IEEE_T = 5;

    private static int ctrlMask(boolean ctrlt, boolean ctrly) {
        return (ctrlt ? LIB$M_CLI_CTRLT : 0) | (ctrly ? LIB$M_CLI_CTRLY : 0);
    }

    /**
     * Only the directory specification is given; owner, protection, versions, volume and item
     * list are left out.
     */
    public static Result<Void> LIB$CREATE_DIR(String dirnam) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$CREATE_DIR",
                pass(new CharacterString(dirnam)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The file specification may hold wildcards; the nine later optional arguments are left out.
     */
    public static Result<Void> LIB$DELETE_FILE(String fnm) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$DELETE_FILE",
                pass(new CharacterString(fnm)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The table is left out, so the name is deleted from the process table.
     */
    public static Result<Void> LIB$DELETE_LOGICAL(String lognam) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$DELETE_LOGICAL",
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The table indicator is left out, so the local symbol is deleted.
     */
    public static Result<Void> LIB$DELETE_SYMBOL(String symnam) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$DELETE_SYMBOL",
                pass(new CharacterString(symnam)).byDescriptor().readOnly(),
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The two flags become the CTRL/T and CTRL/Y bits of the mask; the old mask is not asked for.
     */
    public static Result<Void> LIB$DISABLE_CTRL(boolean ctrlt, boolean ctrly) {
        int sts = call("LIBRTL","LIB$DISABLE_CTRL",
                pass(new LongWord(ctrlMask(ctrlt, ctrly))).byReference().readOnly(),
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * On success the routine does not return: the image ends and the command runs. The status
     * comes back only when the command could not be run.
     */
    public static Result<Void> LIB$DO_COMMAND(String cmd) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$DO_COMMAND",
                pass(new CharacterString(cmd)).byDescriptor().readOnly()
                );
        return new Result<>(sts);
    }

    public static Result<Void> LIB$ENABLE_CTRL(boolean ctrlt, boolean ctrly) {
        int sts = call("LIBRTL","LIB$ENABLE_CTRL",
                pass(new LongWord(ctrlMask(ctrlt, ctrly))).byReference().readOnly(),
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The full name goes into a 1024-character buffer and is cut to the returned length.
     */
    public static Result<String> LIB$EXPAND_NODENAME(String nodnam) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(1024);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$EXPAND_NODENAME",
                pass(new CharacterString(nodnam)).byDescriptor().readOnly(),
                pass(buf).byDescriptor().writeOnly(),
                pass(retlen).byReference().writeOnly()
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * Holds the file search context across calls. Each LIB$FIND_FILE gives the next file the
     * specification matches, until the status is RMS$_NMF (no more files) or, when nothing
     * matched, RMS$_FNF; LIB$FIND_FILE_END then releases the context.
     */
    public static class FIND_FILE_CTX {
        private final String filespec;
        private LongWord ctx = new LongWord();

        public FIND_FILE_CTX(String filespec) {
            this.filespec = filespec;
        }

        public Result<String> LIB$FIND_FILE() throws UnsupportedEncodingException {
            CharacterString buf = new CharacterString(255);
            // The context is passed read-write, so the value the routine writes at the first call
            // stays in ctx for the following ones.
            int sts = call("LIBRTL","LIB$FIND_FILE",
                    pass(new CharacterString(filespec)).byDescriptor().readOnly(),
                    pass(buf).byDescriptor().writeOnly(),
                    pass(ctx).byReference().readWrite(),
                    MISSING,
                    MISSING,
                    MISSING,
                    MISSING
                    );
            return new Result<>(sts,createTrimmedString(buf));
        }

        public Result<Void> LIB$FIND_FILE_END() {
            int sts = call("LIBRTL","LIB$FIND_FILE_END",
                    pass(ctx).byReference().readOnly()
                    );
            return new Result<>(sts);
        }
    }

    /**
     * The device is named, the channel left out, and the value comes back as a longword.
     */
    public static Result<Integer> LIB$GETDVI_AsInt(int code, String devnam) throws UnsupportedEncodingException {
        LongWord val = new LongWord();
        int sts = call("LIBRTL","LIB$GETDVI",
                pass(new LongWord(code)).byReference().readOnly(),
                MISSING,
                pass(new CharacterString(devnam)).byDescriptor().readOnly(),
                pass(val).byReference().writeOnly(),
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,val.getValue());
    }

    /**
     * Same call with the value asked for as text, which the routine formats.
     */
    public static Result<String> LIB$GETDVI_AsString(int code, String devnam) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(1024);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$GETDVI",
                pass(new LongWord(code)).byReference().readOnly(),
                MISSING,
                pass(new CharacterString(devnam)).byDescriptor().readOnly(),
                MISSING,
                pass(buf).byDescriptor().writeOnly(),
                pass(retlen).byReference().writeOnly(),
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * pid 0 is the calling process. The process id is passed read-write as the routine may
     * return it, but it is a temporary, so that value is not kept.
     */
    public static Result<Integer> LIB$GETJPI_AsInt(int code, int pid) throws UnsupportedEncodingException {
        LongWord val = new LongWord();
        int sts = call("LIBRTL","LIB$GETJPI",
                pass(new LongWord(code)).byReference().readOnly(),
                pass(new LongWord(pid)).byReference().readWrite(),
                MISSING,
                pass(val).byReference().writeOnly(),
                MISSING,
                MISSING
                );
        return new Result<>(sts,val.getValue());
    }

    public static Result<String> LIB$GETJPI_AsString(int code, int pid) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(1024);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$GETJPI",
                pass(new LongWord(code)).byReference().readOnly(),
                pass(new LongWord(pid)).byReference().readWrite(),
                MISSING,
                MISSING,
                pass(buf).byDescriptor().writeOnly(),
                pass(retlen).byReference().writeOnly()
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * The local node is asked: cluster system id and node name are left out.
     */
    public static Result<Integer> LIB$GETSYI_AsInt(int code) throws UnsupportedEncodingException {
        LongWord val = new LongWord();
        int sts = call("LIBRTL","LIB$GETSYI",
                pass(new LongWord(code)).byReference().readOnly(),
                pass(val).byReference().writeOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,val.getValue());
    }

    public static Result<String> LIB$GETSYI_AsString(int code) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(1024);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$GETSYI",
                pass(new LongWord(code)).byReference().readOnly(),
                MISSING,
                pass(buf).byDescriptor().writeOnly(),
                pass(retlen).byReference().writeOnly(),
                MISSING,
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * The common area holds at most 252 characters.
     */
    public static Result<String> LIB$GET_COMMON() throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(252);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$GET_COMMON",
                pass(buf).byDescriptor().writeOnly(),
                pass(retlen).byReference().writeOnly()
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * No prompt is given, so the routine only returns the command line's text after the verb.
     */
    public static Result<String> LIB$GET_FOREIGN() throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(1024);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$GET_FOREIGN",
                pass(buf).byDescriptor().writeOnly(),
                MISSING,
                pass(retlen).byReference().writeOnly(),
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * The table is left out, so the name is looked up in LNM$FILE_DEV.
     */
    public static Result<String> LIB$GET_LOGICAL(String lognam) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(255);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$GET_LOGICAL",
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                pass(buf).byDescriptor().writeOnly(),
                pass(retlen).byReference().writeOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * The table indicator is left out, so local symbols are searched before global ones.
     */
    public static Result<String> LIB$GET_SYMBOL(String symnam) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(1024);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$GET_SYMBOL",
                pass(new CharacterString(symnam)).byDescriptor().readOnly(),
                pass(buf).byDescriptor().writeOnly(),
                pass(retlen).byReference().writeOnly(),
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    public static Result<Void> LIB$PAUSE() {
        int sts = call("LIBRTL","LIB$PAUSE");
        return new Result<>(sts);
    }

    public static Result<Void> LIB$PUT_COMMON(String value) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$PUT_COMMON",
                pass(new CharacterString(value)).byDescriptor().readOnly(),
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The table is left out, so the name goes into the process table.
     */
    public static Result<Void> LIB$SET_LOGICAL(String lognam, String value) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$SET_LOGICAL",
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                pass(new CharacterString(value)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts);
    }

    public static Result<Void> LIB$SET_LOGICAL(String lognam, String value, String tblnam) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$SET_LOGICAL",
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                pass(new CharacterString(value)).byDescriptor().readOnly(),
                pass(new CharacterString(tblnam)).byDescriptor().readOnly(),
                MISSING,
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The table indicator is left out, so a local symbol is set.
     */
    public static Result<Void> LIB$SET_SYMBOL(String symnam, String value) throws UnsupportedEncodingException {
        int sts = call("LIBRTL","LIB$SET_SYMBOL",
                pass(new CharacterString(symnam)).byDescriptor().readOnly(),
                pass(new CharacterString(value)).byDescriptor().readOnly(),
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * Subtracts time2 from time1 (binary times, absolute or delta) and returns the difference.
     */
    public static Result<Long> LIB$SUB_TIMES(long time1, long time2) {
        QuadWord res = new QuadWord();
        int sts = call("LIBRTL","LIB$SUB_TIMES",
                pass(new QuadWord(time1)).byReference().readOnly(),
                pass(new QuadWord(time2)).byReference().readOnly(),
                pass(res).byReference().writeOnly()
                );
        return new Result<>(sts,res.getValue());
    }

    /**
     * vmstime is a binary time as SYS$GETTIM gives it; the text is cut to the returned length.
     */
    public static Result<String> LIB$SYS_ASCTIM(long vmstime) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(32);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$SYS_ASCTIM",
                pass(retlen).byReference().writeOnly(),
                pass(buf).byDescriptor().writeOnly(),
                pass(new QuadWord(vmstime)).byReference().readOnly(),
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * Unlike SYS$GETMSG, the message id goes by reference.
     */
    public static Result<String> LIB$SYS_GETMSG(int msgid) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(255);
        Word retlen = new Word();
        int sts = call("LIBRTL","LIB$SYS_GETMSG",
                pass(new LongWord(msgid)).byReference().readOnly(),
                pass(retlen).byReference().writeOnly(),
                pass(buf).byDescriptor().writeOnly(),
                MISSING,
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * Holds the timer handle across calls: LIB$INIT_TIMER fills it and LIB$STAT_TIMER reports
     * what was used since. Codes 1 to 5 are elapsed time and CPU time (both in 10 ms units),
     * buffered I/O, direct I/O and page faults.
     */
    public static class TIMER_CTX {
        private LongWord handle = new LongWord();

        public Result<Void> LIB$INIT_TIMER() {
            int sts = call("LIBRTL","LIB$INIT_TIMER",
                    pass(handle).byReference().readWrite()
                    );
            return new Result<>(sts);
        }

        public Result<Integer> LIB$STAT_TIMER(int code) {
            // The elapsed time comes back as a quadword delta time in 100 ns units, the other
            // statistics as longwords.
            TypeWrapper<?> val = code == 1 ? new QuadWord() : new LongWord();
            int sts = call("LIBRTL","LIB$STAT_TIMER",
                    pass(new LongWord(code)).byReference().readOnly(),
                    pass(val).byReference().writeOnly(),
                    pass(handle).byReference().readOnly()
                    );
            int res = code == 1 ? (int)(-((QuadWord)val).getValue() / 100000) : ((LongWord)val).getValue();
            return new Result<>(sts,res);
        }
    }

    /**
     * The seconds go by reference as an IEEE double, which the float-type argument names.
     */
    public static Result<Void> LIB$WAIT(double seconds) {
        int sts = call("LIBRTL","LIB$WAIT",
                pass(new QuadWord(Double.doubleToLongBits(seconds))).byReference().readOnly(),
                MISSING,
                pass(new LongWord(LIB$K_IEEE_T)).byReference().readOnly()
                );
        return new Result<>(sts);
    }
}
