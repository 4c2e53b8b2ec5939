/*
 * Adds helpers over the LIBRTL routines that collect what a sequence of calls returns.
 */
package dk.telneto.vms.call.lib;

import dk.telneto.vms.call.VMS;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LIBRTL_Util extends LIBRTL {
    /**
     * Every file the specification matches, in the order LIB$FIND_FILE gives them; an empty list
     * when nothing matches. The first failing status (no more files, or none found) ends the
     * loop without being reported.
     */
    public static List<String> LIB$FIND_FILE(String filespec) throws UnsupportedEncodingException {
        List<String> res = new ArrayList<>();
        FIND_FILE_CTX ctx = new FIND_FILE_CTX(filespec);
        while(true) {
            Result<String> f = ctx.LIB$FIND_FILE();
            if(!VMS.isSuccess(f.getStatus())) {
                break;
            }
            res.add(f.getResult());
        }
        ctx.LIB$FIND_FILE_END();
        return res;
    }
}
