/*
 * Wraps the SYS_Util services so scripts can pass and receive symbolic names instead of numeric
 * codes. Input names such as item codes, break-through types, lock modes, access modes and scan
 * codes are turned into numbers with VMSCodesNames under a fixed prefix. The numeric service then
 * runs, and the Integer keys of any returned item map are converted back to names under the same
 * prefix. Unlike LIBRTL_Script, these methods do not reject an unknown name; it becomes 0 and is
 * passed on as is. The queue query also rewrites two bit-mask items into readable flag strings
 * before the keys are renamed.
 */
package dk.telneto.vms.call.script;

import dk.telneto.record.RecordException;
import dk.telneto.vms.call.lib.SYS_Util;

import static dk.telneto.vms.call.lib.VMSCodes.*;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * OpenVMS script library (SYS) methods that give easy to use interface from scripting languages.
 *
 */
public class SYS_Script extends SYS_Util {
    // user can instanciate if needed 
    
    private static void convertFlag(Result<Map<Integer,Object>> res,int code,int[] numflags,String[] strflags) {
        // Does nothing unless the item was returned. Otherwise the Integer mask under code is
        // replaced in place by a "+"-joined list of the names whose bits are set, in array order.
        // With the first table below, a value of 4098 (2 + 4096) becomes "IDLE+STOPPED", and a
        // value of 0 becomes an empty string.
        if(res.getResult().containsKey(code)) {
            // The cast requires the stored value to be an Integer, which holds only until this
            // method has rewritten the entry to a String.
            int val = (Integer)res.getResult().get(code);
            StringBuilder sb = new StringBuilder("");
            // numflags and strflags are parallel arrays, and each mask bit is paired with the name
            // at the same index.
            for(int i = 0; i < numflags.length; i++) {
                if((val & numflags[i]) != 0) {
                    if(sb.length() > 0) {
                        sb.append("+");
                    }
                    sb.append(strflags[i]);
                }
            }
            res.getResult().put(code,sb.toString());
        }
    }
    
    public static Result<Void> SYS$BRKTHRUW(String msg,String typ) throws RecordException, UnsupportedEncodingException {
        // typ is resolved under BRK$C, and an unknown type name reaches the service as 0.
        return SYS$BRKTHRUW(msg,VMSCodesNames.nameToNumber("BRK$C",typ));
    }
    
    public static Result<Void> SYS$BRKTHRUW(String msg,String typ,String to) throws RecordException, UnsupportedEncodingException {
        return SYS$BRKTHRUW(msg,VMSCodesNames.nameToNumber("BRK$C",typ),to);
    }
    
    public static Result<Void> SYS$CRELNM(int flag,String tblnam,String lognam,String acmode,String[] logval) throws UnsupportedEncodingException  {
        // acmode is an access-mode name resolved under PSL$C, while the flag, names and values
        // pass through unchanged.
        return SYS$CRELNM(flag, tblnam, lognam, VMSCodesNames.nameToNumber("PSL$C", acmode), logval);
    }

    public static Result<Void> SYS$ENQW(int lckid,String mode) throws RecordException {
        // mode is a lock-mode name resolved under LCK$K; the overload below does the same for a
        // resource name and returns an Integer result.
        return SYS$ENQW(lckid,VMSCodesNames.nameToNumber("LCK$K",mode));
    }
    
    public static Result<Integer> SYS$ENQW(String resnam,String mode) throws RecordException, UnsupportedEncodingException {
        return SYS$ENQW(resnam,VMSCodesNames.nameToNumber("LCK$K",mode));
    }

    public static Result<Map<String,Object>> SYS$GETDVIW(String devnam,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("DVI$", itms);
        Result<Map<Integer,Object>> res = SYS$GETDVIW(devnam,numitms);
        // The status is kept as returned, and only the map keys change, from item numbers to the
        // names under the DVI$ prefix.
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("DVI$",res.getResult()));
    }
    
    public static Result<Map<String,Object>> SYS$GETDVIW(String devnam) throws UnsupportedEncodingException, RecordException {
        // With no item list, every code known under DVI$ is requested, so the map holds a named
        // entry for each item the service returns.
        int[] numitms = VMSCodesNames.all("DVI$");
        Result<Map<Integer,Object>> res = SYS$GETDVIW(devnam,numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("DVI$",res.getResult()));
    }

    public static Result<Map<String,Object>> SYS$GETJPIW(int pid,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("JPI$", itms);
        Result<Map<Integer,Object>> res = SYS$GETJPIW(pid,numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("JPI$",res.getResult()));
    }
    
    public static Result<Map<String,Object>> SYS$GETJPIW(int pid) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.all("JPI$");
        Result<Map<Integer,Object>> res = SYS$GETJPIW(pid,numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("JPI$",res.getResult()));
    }
    
    public static Result<Map<String,Object>> SYS$GETQUIW_Entry(int entry,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("QUI$", itms);
        Result<Map<Integer,Object>> res = SYS$GETQUIW_Entry(entry, numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("QUI$",res.getResult()));
    }
    
    public static Result<Map<String,Object>> SYS$GETQUIW_Queue(String queuename,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("QUI$", itms);
        Result<Map<Integer,Object>> res = SYS$GETQUIW_Queue(queuename,numitms);
        // replace queue and job status bit masks with readable flag names
        convertFlag(res, QUI$_QUEUE_STATUS, new int[]{2,1024,4096,65536}, new String[]{"IDLE","STALLED","STOPPED","BUSY"});        
        // Both flag conversions must run before numberToName, because convertFlag finds the items
        // by their numeric keys.
        convertFlag(res, QUI$_JOB_STATUS, new int[]{2,2048,8192}, new String[]{"EXECUTING","PENDING","STALLED"});        
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("QUI$",res.getResult()));
    }

    public static List<Map<String,Object>> SYS$GETQUIW_QueueJobs(String queuename,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("QUI$", itms);
        // Each job's map is converted separately, and the list order is kept as the service
        // returned it.
        List<Map<Integer,Object>> res = SYS$GETQUIW_QueueJobs(queuename,numitms);
        return VMSCodesNames.numberToName("QUI$",res);
    }
    
    public static Result<Map<String,Object>> SYS$GETSYIW(String nodename,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("SYI$", itms);
        Result<Map<Integer,Object>> res = SYS$GETSYIW(nodename,numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("SYI$",res.getResult()));
    }

    public static Result<Map<String,Object>> SYS$GETSYIW(String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("SYI$", itms);
        Result<Map<Integer,Object>> res = SYS$GETSYIW(numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("SYI$",res.getResult()));
    }

    public static Result<Map<String,Object>> SYS$GETUAI(String usrnam,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("UAI$",itms);
        Result<Map<Integer,Object>> res = SYS$GETUAI(usrnam,numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("UAI$",res.getResult()));
    }

    public static Result<Map<String,Object>> SYS$GETUAI(String usrnam) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.all("UAI$");
        Result<Map<Integer,Object>> res = SYS$GETUAI(usrnam, numitms);
        return new Result<>(res.getStatus(),VMSCodesNames.numberToName("UAI$",res.getResult()));
    }
    
    public static List<String> SYS$IDTOASC_AsList(boolean inclneg) throws UnsupportedEncodingException {
        // Only the names are kept, copied into a new list in the returned map's iteration order.
        return new ArrayList<>(SYS$IDTOASC(inclneg).values());
    }

    public static List<Map<String,Object>> SYS$PROCESS_SCAN_and_SYS$GETJPIW_AsList(String code,String value,String[] itms) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.nameToNumber("JPI$", itms);
        // code selects the scan criterion under PSCAN$ and value is passed as given; every map in
        // the returned list is renamed with the JPI$ prefix.
        List<Map<Integer,Object>> res = SYS$PROCESS_SCAN_and_SYS$GETJPIW(VMSCodesNames.nameToNumber("PSCAN$",code),value,numitms);
        return VMSCodesNames.numberToName("JPI$", res);
    }

    public static List<Map<String,Object>> SYS$PROCESS_SCAN_and_SYS$GETJPIW_AsList(String code,String value) throws UnsupportedEncodingException, RecordException {
        int[] numitms = VMSCodesNames.all("JPI$");
        List<Map<Integer,Object>> res = SYS$PROCESS_SCAN_and_SYS$GETJPIW(VMSCodesNames.nameToNumber("PSCAN$",code),value,numitms);
        return VMSCodesNames.numberToName("JPI$", res);
    }
    
    public static Result<String> SYS$TRNLNM(String tblnam,String lognam,String acmode,int index) throws UnsupportedEncodingException {
        // acmode is resolved under PSL$C as in SYS$CRELNM, while index passes through unchanged.
        return SYS$TRNLNM(tblnam, lognam, VMSCodesNames.nameToNumber("PSL$C", acmode), index);
    }
}
