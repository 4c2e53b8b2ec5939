/*
 * Converts between Java values and Rhino JavaScript objects for the script wrappers: string arrays
 * come in, and maps and lists go out. Converted objects override getDefaultValue, so that when
 * JavaScript turns them into a primitive they yield the Java toString text of the source
 * collection, captured at conversion time.
 */
package dk.telneto.vms.call.script.js;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;

public class Util {
    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    public static String[] convertStringArray(NativeArray na) {
        String[] res = new String[na.size()];
        for(int i = 0; i < res.length; i++) {
            res[i] = (String)na.get(i);
        }
        return res;
    }

    private static class MyNativeObject extends NativeObject {
        private static final long serialVersionUID = 1L;
        private String defval;

        public MyNativeObject(String defval) {
            this.defval = defval;
        }

        /**
         * The type hint clz is ignored, so every primitive conversion gets the same stored text.
         */
        public Object getDefaultValue(Class<?> clz) {
            return defval;
        }
    }

    public static <T> NativeObject convertMap(Map<String,T> m) {
        // The default value is fixed now, so properties that JavaScript adds later do not change
        // its string form.
        NativeObject o = new MyNativeObject(m.toString());
        Iterator<Map.Entry<String,T>> it = m.entrySet().iterator();
        while(it.hasNext()) {
           Map.Entry<String,T> ent = it.next();
           // Values are stored as they are, so nested lists or maps stay Java objects and are not
           // converted.
           o.put(ent.getKey(), o, ent.getValue());
        }
        return o;
    }

    public static class MyNativeArray extends NativeArray {
        private static final long serialVersionUID = 1L;
        private String defval;

        public MyNativeArray(Object[] oa, String defval) {
            super(oa);
            this.defval = defval;
        }

        public Object getDefaultValue(Class<?> clz) {
            return defval;
        }
    }

    public static <T> NativeArray convertList(List<T> lst) {
        return new MyNativeArray(lst.toArray(), lst.toString());
    }

    public static <T> NativeArray convertListMap(List<Map<String,T>> lst) {
        Object[] oa = new Object[lst.size()];
        for(int i = 0; i < lst.size(); i++) {
            oa[i] = convertMap(lst.get(i));
        }
        // The array's string form is the original list's toString, not one built from the
        // converted NativeObjects.
        return new MyNativeArray(oa, lst.toString());
    }
}
