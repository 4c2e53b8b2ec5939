/*
 * Stand-in for the record library (dk.telneto.record), which cannot be had here: a small
 * replacement with only the members this project calls. Analyses each struct class once.
 */
package dk.telneto.record;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StructInfoCache {
    private static final Map<Class<?>, StructInfo> cache = new ConcurrentHashMap<>();

    public static StructInfo analyze(Class<?> clz) throws RecordException {
        StructInfo si = cache.get(clz);
        if(si == null) {
            si = new StructInfo(clz);
            cache.put(clz, si);
        }
        return si;
    }
}
