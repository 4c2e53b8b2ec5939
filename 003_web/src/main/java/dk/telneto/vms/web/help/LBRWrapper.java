/*
 * Wraps one session: init sets up the index handle and opens a fixed path, get fetches the text
 * for a topic path, and close ends the session, in that order. Each call checks its status with
 * VMS.isSuccess and throws a RuntimeException naming the call that failed.
 */
package dk.telneto.vms.web.help;

import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.LBRRTL;

import java.io.UnsupportedEncodingException;

public class LBRWrapper {
    /**
     * Set only by init, so get or close before init throws NullPointerException.
     */
    private LBRRTL.LBR_IDX hlb;

    public void init() throws UnsupportedEncodingException {
        hlb = new LBRRTL.LBR_IDX();
        VMSLibrary.Result<Void> inires = hlb.LBR$INI_CONTROL(1,3);
        if(!VMS.isSuccess(inires.getStatus())) {
            throw new RuntimeException("Error in call to LBR$INI_CONTROL");
        }
        VMSLibrary.Result<Void> openres = hlb.LBR$OPEN("SYS$HELP:HELPLIB.HLB");
        if(!VMS.isSuccess(openres.getStatus())) {
            throw new RuntimeException("Error in call to LBR$OPEN");
        }
    }

    public String get(String[] topics) throws UnsupportedEncodingException {
        VMSLibrary.Result<String> getres = hlb.LBR$GET_HELP(topics);
        if(!VMS.isSuccess(getres.getStatus())) {
            throw new RuntimeException("Error in call to LBR$GET_HELP");
        }
        return getres.getResult();
    }

    public void close() {
        VMSLibrary.Result<Void> closeres =  hlb.LBR$CLOSE();
        if(!VMS.isSuccess(closeres.getStatus())) {
            throw new RuntimeException("Error in call to LBR$CLOSE");
        }
    }
}
