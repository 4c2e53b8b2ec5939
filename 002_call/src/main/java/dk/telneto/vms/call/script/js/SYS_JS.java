/*
 * Adapts the inherited system-service calls for Rhino JavaScript callers. Each method converts a
 * NativeArray of item names to String[] with Util.convertStringArray and calls the SYS_Script
 * method of the same base name. Any Map, or List of Maps, that comes back is converted to
 * NativeObject or NativeArray form. Where a VMSLibrary.Result comes back, its status is copied
 * unchanged into a new Result that holds the converted map. No state is kept between calls.
 */
package dk.telneto.vms.call.script.js;

import dk.telneto.record.RecordException;
import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.script.SYS_Script;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;

public class SYS_JS extends SYS_Script {
    /**
     * Only the value list needs converting here; the status Result from SYS$CRELNM is returned as
     * it is.
     */
    public static VMSLibrary.Result<Void> SYS$CRELNM_StringArray(int flag, String tblnam, String lognam, int acmode, NativeArray logval) throws UnsupportedEncodingException {
        return SYS$CRELNM(flag, tblnam, lognam, acmode, Util.convertStringArray(logval));
    }

    public static VMSLibrary.Result<NativeObject> SYS$GETDVIW_StringArray(String devnam, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        // The inherited result must carry a non-null map, since Util.convertMap calls toString on
        // it straight away.
        VMSLibrary.Result<Map<String,Object>> res = SYS$GETDVIW(devnam, Util.convertStringArray(itms));
        return new VMSLibrary.Result<NativeObject>(res.getStatus(), Util.convertMap(res.getResult()));
    }

    public static VMSLibrary.Result<NativeObject> SYS$GETJPIW_StringArray(int pid, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        VMSLibrary.Result<Map<String,Object>> res = SYS$GETJPIW(pid, Util.convertStringArray(itms));
        return new VMSLibrary.Result<NativeObject>(res.getStatus(), Util.convertMap(res.getResult()));
    }

    public static VMSLibrary.Result<NativeObject> SYS$GETQUIW_Entry_StringArray(int entry, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        VMSLibrary.Result<Map<String,Object>> res = SYS$GETQUIW_Entry(entry, Util.convertStringArray(itms));
        return new VMSLibrary.Result<NativeObject>(res.getStatus(), Util.convertMap(res.getResult()));
    }

    public static VMSLibrary.Result<NativeObject> SYS$GETQUIW_Queue_StringArray(String queuename, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        VMSLibrary.Result<Map<String,Object>> res = SYS$GETQUIW_Queue(queuename, Util.convertStringArray(itms));
        return new VMSLibrary.Result<NativeObject>(res.getStatus(), Util.convertMap(res.getResult()));
    }

    /**
     * This variant yields one map per queue job and no status, so the list becomes an array
     * holding one NativeObject per job.
     */
    public static NativeArray SYS$GETQUIW_QueueJobs_StringArray(String queuename, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        List<Map<String,Object>> res = SYS$GETQUIW_QueueJobs(queuename, Util.convertStringArray(itms));
        return Util.convertListMap(res);
    }

    public static VMSLibrary.Result<NativeObject> SYS$GETSYIW_StringArray(String nodename, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        VMSLibrary.Result<Map<String,Object>> res = SYS$GETSYIW(nodename, Util.convertStringArray(itms));
        return new VMSLibrary.Result<NativeObject>(res.getStatus(), Util.convertMap(res.getResult()));
    }
    /**
     * Same conversion as the overload above, for the inherited form that takes no node name.
     */
    public static VMSLibrary.Result<NativeObject> SYS$GETSYIW_StringArray(NativeArray itms) throws UnsupportedEncodingException, RecordException {
        VMSLibrary.Result<Map<String,Object>> res = SYS$GETSYIW(Util.convertStringArray(itms));
        return new VMSLibrary.Result<NativeObject>(res.getStatus(), Util.convertMap(res.getResult()));
    }

    public static VMSLibrary.Result<NativeObject> SYS$GETUAI(String usrnam, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        // The argument here is a String[] rather than a NativeArray, so Java overload resolution
        // picks the inherited SYS$GETUAI instead of recursing into this method.
        VMSLibrary.Result<Map<String,Object>> res = SYS$GETUAI(usrnam, Util.convertStringArray(itms));
        return new VMSLibrary.Result<NativeObject>(res.getStatus(), Util.convertMap(res.getResult()));
    }

    public static NativeArray SYS$IDTOASC_AsArray(boolean inclneg) throws UnsupportedEncodingException {
        // The plain list from SYS$IDTOASC_AsList is wrapped without converting its elements.
        return Util.convertList(SYS$IDTOASC_AsList(inclneg));
    }

    public static NativeArray SYS$PROCESS_SCAN_and_SYS$GETJPIW_StringArray_AsArray(String code, String value, NativeArray itms) throws UnsupportedEncodingException, RecordException {
        // Each map in the scan result becomes a NativeObject inside the returned array; an empty
        // scan gives an empty array.
        List<Map<String,Object>> res = SYS$PROCESS_SCAN_and_SYS$GETJPIW_AsList(code, value, Util.convertStringArray(itms));
        return Util.convertListMap(res);
    }
}
