/*
 * Exposes the inherited file lookup to JavaScript by turning the List<String> it returns into a
 * NativeArray through Util.convertList.
 */
package dk.telneto.vms.call.script.js;

import dk.telneto.vms.call.script.LIBRTL_Script;

import java.io.UnsupportedEncodingException;

import org.mozilla.javascript.NativeArray;

public class LIBRTL_JS extends LIBRTL_Script {
    public static NativeArray LIB$FIND_FILE_AsStringArray(String filespec) throws UnsupportedEncodingException {
        return Util.convertList(LIB$FIND_FILE(filespec));
    }
}
