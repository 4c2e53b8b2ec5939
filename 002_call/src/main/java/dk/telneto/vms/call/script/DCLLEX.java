/*
 * Implements DCL-style lexical functions as static methods. The string helpers run in plain Java,
 * and the system ones call SYS, LIBRTL, LIBRTL_Util or LIBRTL_Script and keep only the result
 * part, discarding the status. Each system-backed method turns an UnsupportedEncodingException
 * into an empty string, or 0 for F$PID. F$GETDVI and F$GETJPI look items up by name, while F$MODE,
 * F$PID, F$PROCESS and F$USER pass fixed JPI$ codes with pid 0.
 */
package dk.telneto.vms.call.script;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.LIBRTL;
import dk.telneto.vms.call.lib.LIBRTL_Util;
import dk.telneto.vms.call.lib.SYS;

import static dk.telneto.vms.call.lib.VMSCodes.*;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * DCL lexical functions. 
 *
 */
public class DCLLEX extends VMSLibrary {
    
    public static String F$DELTA_TIME(String start,String end) {
        try {
            // Both texts become binary times, and LIB$SUB_TIMES receives the end time first, so
            // the delta is end minus start before SYS$ASCTIM formats it.
            long tstart = SYS.SYS$BINTIM(start).getResult();
            long tend   = SYS.SYS$BINTIM(end).getResult();
            long delta = LIBRTL.LIB$SUB_TIMES(tend,tstart).getResult();
            return SYS.SYS$ASCTIM(delta).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$DIRECTORY() {
        try {
            return SYS.SYS$SETDDIR().getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$EDIT(String str,String editlist) {
        String res = str;
        // Blanks are stripped from the list before splitting, so "TRIM, UPCASE" works. Directives
        // run in the order given and unknown ones are skipped. For example, "  a  b ! c" with
        // "COMPRESS,UNCOMMENT,TRIM" becomes " a b ! c", then " a b ", then "a b".
        String[] dirs = editlist.replace(" ","").split(",");
        for(String dir : dirs) {
            String ucdir = dir.toUpperCase();
            if(ucdir.equals("COLLAPSE")) {
                // COLLAPSE removes every space and tab, whereas COMPRESS below folds each run of
                // them into a single space.
                res = res.replaceAll("[ \t]","");
            } else if(ucdir.equals("COMPRESS")) {
                res = res.replaceAll("[ \t]+"," ");
            } else if(ucdir.equals("LOWERCASE")) {
                res = res.toLowerCase();
            } else if(ucdir.equals("TRIM")) {
                res = res.trim();
            } else if(ucdir.equals("UNCOMMENT")) {
                // Everything from the first "!" onward is dropped, and a string without "!" is
                // left as it is.
                int ix = res.indexOf("!");
                if(ix >= 0) {
                    res = res.substring(0,ix);
                }
            } else if(ucdir.equals("UPCASE")) {
                res = res.toUpperCase();
            }
        }
        return res;
    }
    
    public static String F$ELEMENT(int elmno,String delim,String str) {
        // elmno is zero-based, and delim is a regular expression for String.split, which also
        // drops trailing empty elements. An index past the last element throws
        // ArrayIndexOutOfBoundsException.
        return str.split(delim)[elmno];
    }
    
    public static String F$EXTRACT(int start,int len,String str) {
        // len is a count, not an end index, and a range beyond the string throws
        // StringIndexOutOfBoundsException.
        return str.substring(start,start+len);
    }
    
    public static String F$GETDVI(String devnam,String code) {
        try {
            // code is an item name mapped under the DVI$ prefix, and an unknown name yields an
            // empty string.
            return LIBRTL_Script.LIB$GETDVI_AsString(code,devnam).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$GETJPI(int pid,String code) {
        try {
            return LIBRTL_Script.LIB$GETJPI_AsString(code,pid).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static int F$INTEGER(String str) {
        return Integer.parseInt(str);
    }
    
    public static int F$LENGTH(String str) {
        return str.length();
    }
    
    public static int F$LOCATE(String substr,String str) {
        // Returns -1 when substr is absent, as String.indexOf does.
        return str.indexOf(substr);
    }
    
    public static String F$MESSAGE(int msgid) {
        try {
            return LIBRTL.LIB$SYS_GETMSG(msgid).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$MODE() {
        try {
            // JPI item code for the process mode, current process
            return LIBRTL_Util.LIB$GETJPI_AsString(JPI$_MODE,0).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static int F$PID() {
        try {
            // JPI item code for the process id, current process
            return LIBRTL_Util.LIB$GETJPI_AsInt(JPI$_PID,0).getResult();
        } catch(UnsupportedEncodingException ex) {
            return 0;
        }
    }
    
    public static String F$PROCESS() {
        try {
            // JPI item code for the process name, current process
            return LIBRTL_Util.LIB$GETJPI_AsString(JPI$_PRCNAM,0).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$SEARCH(String filespec) {
        try {
            List<String> f = LIBRTL_Util.LIB$FIND_FILE(filespec);
            // Only the first match is returned, or an empty string when nothing matches.
            return f.size() > 0 ? f.get(0) : "";
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$STRING(Object o) {
        return o.toString();
    }

    public static String F$TIME() {
        try {
            return SYS.SYS$ASCTIM().getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$TRNLNM(String lognam) {
        try {
            // With no table given, the lookup uses LNM$DCL_LOGICAL; SYS$TRNLNM takes the table
            // before the logical name.
            return SYS.SYS$TRNLNM("LNM$DCL_LOGICAL",lognam).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$TRNLNM(String lognam,String tblnam) {
        try {
            return SYS.SYS$TRNLNM(tblnam,lognam).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    
    public static String F$TYPE(Object o) {
        // Only Integer and String are recognised, and any other type, or null, gives an empty
        // string.
        if(o instanceof Integer) {
            return "INTEGER";
        } else if(o instanceof String) {
            return "STRING";
        } else {
            return "";
        }
    }
    
    public static String F$USER() {
        try {
            // JPI item code for the user name, current process
            return LIBRTL_Util.LIB$GETJPI_AsString(JPI$_USERNAME,0).getResult();
        } catch(UnsupportedEncodingException ex) {
            return "";
        }
    }
    

}
