/*
 * Builds two lookup tables once, when the class loads, from the public int constants of VMSCodes,
 * and uses them to translate between item names and numeric codes. Each constant name is split at
 * its first underscore into a prefix and a short name, so a field named X$_Y is filed under prefix
 * X$ as Y. Both tables are keyed first by that prefix, and all other methods only read them.
 */
package dk.telneto.vms.call.script;

import dk.telneto.vms.call.lib.VMSCodes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Mapper between class VMSCodes field numeric values and name values
 */
public class VMSCodesNames {
    /**
     * Maps prefix to short name to value; the reverse table below maps prefix to value to short
     * name.
     */
    private static Map<String,Map<String,Integer>> nam2num = new HashMap<>();
    private static Map<String,Map<Integer,String>> num2nam = new HashMap<>();
    
    static {
        try {
            for(Field f : VMSCodes.class.getFields()) {
                String name = f.getName();
                if(name.contains("$") && f.getType().equals(Integer.TYPE)) { // take only int values with $ in name as these are the codes
                    int ixu = name.indexOf('_');
                    // Names with no underscore, or with one at the very start, are ignored.
                    if(ixu > 0) {
                        int value = f.getInt(null);
                        String prefix = name.substring(0,ixu);
                        String rest = name.substring(ixu+1);
                        if(!nam2num.containsKey(prefix)) {
                            nam2num.put(prefix,new HashMap<String,Integer>());
                        }
                        nam2num.get(prefix).put(rest,value);
                        if(!num2nam.containsKey(prefix)) {
                            num2nam.put(prefix,new HashMap<Integer,String>());
                        }
                        // If two constants under one prefix share a value, the reverse table keeps
                        // whichever field getFields listed last, while the forward table keeps
                        // both names.
                        num2nam.get(prefix).put(value,rest);
                    }
                }
            }
        } catch (SecurityException e) {
            // A reflection failure is only printed, so the tables keep whatever was filled before
            // it.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    public static String numberToName(String prefix,int number) {
        // An unknown prefix throws NullPointerException, and an unknown number gives null.
        return num2nam.get(prefix).get(number);
    }
    
    public static String[] numberToName(String prefix,int[] number) {
        String[] res = new String[number.length];
        for(int i = 0; i < res.length; i++) {
            res[i] = num2nam.get(prefix).get(number[i]);
        }
        return res;
    }
    
    public static int nameToNumber(String prefix,String name) {
        // 0 doubles as the not-found value for an unknown prefix or name, which LIBRTL_Script
        // tests for.
        if(nam2num.containsKey(prefix) && nam2num.get(prefix).containsKey(name)) {
            return nam2num.get(prefix).get(name);
        } else {
            return 0;
        }
    }
    
    public static int[] nameToNumber(String prefix,String[] name) {
        int[] res = new int[name.length];
        for(int i = 0; i < res.length; i++) {
            res[i] = nameToNumber(prefix,name[i]);
        }
        return res;
    }

    public static int[] all(String prefix) {
        // Returns every value under the prefix in HashMap order, and an unknown prefix throws
        // NullPointerException.
        int[] res = new int[nam2num.get(prefix).size()];
        int ix = 0;
        for(int num : nam2num.get(prefix).values()) {
            res[ix] = num;
            ix++;
        }
        return res;
    }
    
    public static <T> Map<String,T> numberToName(String prefix,Map<Integer,T> map) {
        Map<String,T> res = new HashMap<>();
        Iterator<Map.Entry<Integer,T>> it = map.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<Integer,T> ent = it.next();
            // A key with no name under the prefix is stored under a null key.
            res.put(num2nam.get(prefix).get(ent.getKey()),ent.getValue());
        }
        return res;
    }
    
    public static <T> List<Map<String,T>> numberToName(String prefix,List<Map<Integer,T>> lst) {
        List<Map<String,T>> res = new ArrayList<>();
        for(Map<Integer,T> m : lst) {
            res.add(numberToName(prefix,m));
        }
        return res;
    }
}
