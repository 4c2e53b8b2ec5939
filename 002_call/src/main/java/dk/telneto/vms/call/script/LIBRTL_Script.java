/*
 * Adds name-based overloads of the GETDVI, GETJPI and GETSYI helpers. Each one looks the item name
 * up in VMSCodesNames under its own prefix and, if it is found, delegates to the inherited numeric
 * overload. A name that is not found maps to 0, and the method then returns a Result with status
 * 20 and a zero or empty value without calling the numeric overload. The nested timer class
 * likewise accepts text statistic codes.
 */
package dk.telneto.vms.call.script;

import dk.telneto.vms.call.lib.LIBRTL;
import dk.telneto.vms.call.lib.LIBRTL_Util;

import java.io.UnsupportedEncodingException;

/**
 * OpenVMS script library (LIBRTL) methods that give easy to use interface from scripting languages.
 *
 */
public class LIBRTL_Script extends LIBRTL_Util {
    // user can instanciate if needed
    
    public static Result<Integer> LIB$GETDVI_AsInt(String code,String devnam) throws UnsupportedEncodingException {
        // nameToNumber returns 0 for any unknown or misspelled name, so this test is what
        // separates a real code from a miss.
        int numcode = VMSCodesNames.nameToNumber("DVI$",code);
        if(numcode > 0) {
            return LIB$GETDVI_AsInt(numcode,devnam);
        } else {
            return new Result<>(20,0);
        }
    }
    
    public static Result<String> LIB$GETDVI_AsString(String code,String devnam) throws UnsupportedEncodingException {
        int numcode = VMSCodesNames.nameToNumber("DVI$",code);
        if(numcode > 0) {
            return LIB$GETDVI_AsString(numcode,devnam);
        } else {
            return new Result<>(20,"");
        }
    }
    
    public static Result<Integer> LIB$GETJPI_AsInt(String code,int pid) throws UnsupportedEncodingException {
        int numcode = VMSCodesNames.nameToNumber("JPI$",code);
        if(numcode > 0) {
            return LIB$GETJPI_AsInt(numcode,pid);
        } else {
            return new Result<>(20,0);
        }
    }
    
    public static Result<String> LIB$GETJPI_AsString(String code,int pid) throws UnsupportedEncodingException {
        int numcode = VMSCodesNames.nameToNumber("JPI$",code);
        if(numcode > 0) {
            return LIB$GETJPI_AsString(numcode,pid);
        } else {
            return new Result<>(20,"");
        }
    }
    
    public static Result<Integer> LIB$GETSYI_AsInt(String code) throws UnsupportedEncodingException {
        int numcode = VMSCodesNames.nameToNumber("SYI$",code);
        if(numcode > 0) {
            return LIB$GETSYI_AsInt(numcode);
        } else {
            return new Result<>(20,0);
        }
    }
    
    public static Result<String> LIB$GETSYI_AsString(String code) throws UnsupportedEncodingException {
        int numcode = VMSCodesNames.nameToNumber("SYI$",code);
        if(numcode > 0) {
            return LIB$GETSYI_AsString(numcode);
        } else {
            return new Result<>(20,"");
        }
    }
    
    /**
     * Timer.
     */
    public static class TIMER_CTX extends LIBRTL.TIMER_CTX {
        public Result<Void> LIB$INIT_TIMER() {
            return super.LIB$INIT_TIMER();
        }
        /**
         * Text codes map to 1 through 5 in the order TIM, CPUTIM, BIO, DIO, PF. Matching is
         * case-sensitive, and any other text becomes 0, which is still passed on rather than
         * rejected here.
         */
        public Result<Integer> LIB$STAT_TIMER(String code) {
            int realcode;
            if(code.equals("TIM")) {
                realcode = 1;
            } else if(code.equals("CPUTIM")) {
                realcode = 2;
            } else if(code.equals("BIO")) {
                realcode = 3;
            } else if(code.equals("DIO")) {
                realcode = 4;
            } else if(code.equals("PF")) {
                realcode = 5;
            } else {
                realcode = 0;
            }
            return LIB$STAT_TIMER(realcode);
        }
    }
}
