/*
 * Wraps routines of the LBRSHR shared library as Java methods, each returning a Result built from
 * the native status. LBR_IDX keeps the control index that LBR$INI_CONTROL obtains, and every later
 * routine passes that same index by reference. The required order is: INI_CONTROL first, then
 * OPEN, then LOOKUP_KEY, GET_RECORD or GET_HELP, and finally CLOSE. Strings go in by descriptor.
 * Output buffers are allocated per call, and their contents are trimmed into Java strings. No
 * method checks the status, so callers must inspect each Result.
 */
package dk.telneto.vms.call.lib;

import dk.telneto.record.RecordException;
import dk.telneto.vms.call.RFA;
import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;

import java.io.UnsupportedEncodingException;

import static dk.telneto.vms.call.VMS.*;

public class LBRRTL extends VMSLibrary {
    /**
     * One instance holds the state for one library session; idx stays null until LBR$INI_CONTROL
     * has run.
     */
    public static class LBR_IDX {
        private LongWord idx;

        /**
         * Replaces idx with a fresh zero LongWord that the routine writes, so calling this again
         * starts a new index and drops the old one.
         */
        public Result<Void> LBR$INI_CONTROL(int access, int typ) {
            idx = new LongWord(0);
            int sts = VMS.call("LBRSHR", "LBR$INI_CONTROL",
                    pass(idx).byReference().writeOnly(),
                    pass(new LongWord(access)).byReference().readOnly(),
                    pass(new LongWord(typ)).byReference().readOnly());
            return new Result<>(sts);
        }

        public Result<Void> LBR$OPEN(String fnm) throws UnsupportedEncodingException {
            int sts = VMS.call("LBRSHR", "LBR$OPEN",
                    pass(idx).byReference().readOnly(),
                    pass(new CharacterString(fnm)).byDescriptor().readOnly());
            return new Result<>(sts);
        }

        /**
         * Holds the block written by the latest LBR$LOOKUP_KEY; each lookup allocates a new one
         * rather than reusing the previous.
         */
        private Block<RFA> rfa;
        
        public Result<Void> LBR$LOOKUP_KEY(String key) throws RecordException, UnsupportedEncodingException {
            rfa = new Block<>(new RFA());
            int sts = VMS.call("LBRSHR", "LBR$LOOKUP_KEY",
                    pass(idx).byReference().readOnly(),
                    pass(new CharacterString(key)).byDescriptor().readOnly(),
                    pass(rfa).byReference().writeOnly());
            return new Result<>(sts);
        }

        public Result<String> LBR$GET_RECORD() throws UnsupportedEncodingException {
            // Allocates a 32767-character output buffer on every call. The returned text is
            // trimmed, so trailing padding in the buffer does not reach the caller.
            CharacterString buf = new CharacterString(32767);
            int sts = VMS.call("LBRSHR", "LBR$GET_RECORD",
                    pass(idx).byReference().readOnly(),
                    pass(buf).byDescriptor().writeOnly());
            return new Result<>(sts, createTrimmedString(buf));
        }

        /**
         * The native argument list grows with the number of topics, so each count from one to five
         * has its own call. The second and fourth arguments are always MISSING, and the help text
         * is collected into Routine r.
         */
        public Result<String> LBR$GET_HELP(String... topics) throws UnsupportedEncodingException {
            Routine r = new Routine(0);
            int sts;
            // Each case passes the topics in array order after the fixed first four arguments; for
            // example, two topics give a six-argument call.
            switch(topics.length) {
                case 1:
                    sts = VMS.call("LBRSHR", "LBR$GET_HELP",
                            pass(idx).byReference().readOnly(),
                            MISSING,
                            pass(r).byReference().readOnly(),
                            MISSING,
                            pass(new CharacterString(topics[0])).byDescriptor().readOnly());
                    break;
                case 2:
                    sts = VMS.call("LBRSHR", "LBR$GET_HELP",
                            pass(idx).byReference().readOnly(),
                            MISSING,
                            pass(r).byReference().readOnly(),
                            MISSING,
                            pass(new CharacterString(topics[0])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[1])).byDescriptor().readOnly());
                    break;
                case 3:
                    sts = VMS.call("LBRSHR", "LBR$GET_HELP",
                            pass(idx).byReference().readOnly(),
                            MISSING,
                            pass(r).byReference().readOnly(),
                            MISSING,
                            pass(new CharacterString(topics[0])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[1])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[2])).byDescriptor().readOnly());
                    break;
                case 4:
                    sts = VMS.call("LBRSHR", "LBR$GET_HELP",
                            pass(idx).byReference().readOnly(),
                            MISSING,
                            pass(r).byReference().readOnly(),
                            MISSING,
                            pass(new CharacterString(topics[0])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[1])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[2])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[3])).byDescriptor().readOnly());
                    break;
                case 5:
                    sts = VMS.call("LBRSHR", "LBR$GET_HELP",
                            pass(idx).byReference().readOnly(),
                            MISSING,
                            pass(r).byReference().readOnly(),
                            MISSING,
                            pass(new CharacterString(topics[0])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[1])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[2])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[3])).byDescriptor().readOnly(),
                            pass(new CharacterString(topics[4])).byDescriptor().readOnly());
                    break;
                default:
                    // For zero or more than five topics, no native call is made, and the fixed
                    // status 276 is returned with an empty string.
                    return new Result<>(276, "");
            }
            // TODO - vil der altid vaere data selvom statuskode er dooflig?
            return new Result<>(sts, VMS.createTrimmedString(r.getData()));
        }

        /**
         * Passes the same idx used by the earlier calls; idx is not cleared afterwards, so a new
         * session must start with LBR$INI_CONTROL again.
         */
        public Result<Void> LBR$CLOSE() {
            int sts = VMS.call("LBRSHR", "LBR$CLOSE",
                    pass(idx).byReference().readOnly());
            return new Result<>(sts);
        }

    }
}
