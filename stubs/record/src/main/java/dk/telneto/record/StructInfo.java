/*
 * Stand-in for the record library (dk.telneto.record), which cannot be had here: a small
 * replacement with only the members this project calls. The layout of one struct class: its fields in the
 * order of n, each little-endian with no padding. It writes an object to bytes and reads bytes
 * back into an object; a VARSTR or an array takes its prefix plus its content.
 */
package dk.telneto.record;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StructInfo {
    private final Class<?> clz;
    private final List<Field> fields = new ArrayList<>();
    private final Map<String, Integer> offsets = new LinkedHashMap<>();
    private int length;

    StructInfo(Class<?> clz) throws RecordException {
        this.clz = clz;
        if(clz.getAnnotation(Struct.class) == null) {
            throw new RecordException(clz.getName() + " is not a @Struct");
        }
        for(Field f : clz.getDeclaredFields()) {
            if(f.getAnnotation(StructField.class) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        fields.sort(Comparator.comparingInt(f -> f.getAnnotation(StructField.class).n()));
        for(Field f : fields) {
            offsets.put(f.getName(), length);
            length += fixedSize(f);
        }
    }

    private static int fixedSize(Field f) {
        StructField sf = f.getAnnotation(StructField.class);
        ArrayField af = f.getAnnotation(ArrayField.class);
        if(af != null) {
            return af.countprefix();
        }
        return sf.type() == FieldType.VARSTR ? sf.prefixlength() : sf.type().getSize();
    }

    /** The length of the record with empty strings and arrays. */
    public int getLength() {
        return length;
    }

    public int getOffset(String field) throws RecordException {
        Integer off = offsets.get(field);
        if(off == null) {
            throw new RecordException("No field " + field + " in " + clz.getName());
        }
        return off;
    }

    private static void put(ByteArrayOutputStream bos, long v, int size) {
        for(int i = 0; i < size; i++) {
            bos.write((int) (v >> (8 * i)));
        }
    }

    private static long get(byte[] buf, int off, int size) throws RecordException {
        if(off + size > buf.length) {
            throw new RecordException("Record too short");
        }
        long v = 0;
        for(int i = 0; i < size; i++) {
            v |= (buf[off + i] & 0xFFL) << (8 * i);
        }
        return size == 4 ? (int) v : v;
    }

    public byte[] write(Object o) throws RecordException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for(Field f : fields) {
                StructField sf = f.getAnnotation(StructField.class);
                ArrayField af = f.getAnnotation(ArrayField.class);
                Object v = f.get(o);
                if(af != null) {
                    int n = v == null ? 0 : java.lang.reflect.Array.getLength(v);
                    put(bos, n, af.countprefix());
                    for(int i = 0; i < n; i++) {
                        put(bos, ((Number) java.lang.reflect.Array.get(v, i)).longValue(), sf.type().getSize());
                    }
                } else if(sf.type() == FieldType.VARSTR) {
                    byte[] b = v == null ? new byte[0] : ((String) v).getBytes(StandardCharsets.ISO_8859_1);
                    put(bos, b.length, sf.prefixlength());
                    bos.write(b, 0, b.length);
                } else {
                    put(bos, ((Number) v).longValue(), sf.type().getSize());
                }
            }
        } catch(IllegalAccessException | ClassCastException ex) {
            throw new RecordException("Can't write " + clz.getName(), ex);
        }
        return bos.toByteArray();
    }

    /** Reads the bytes from off into o's fields and returns the number of bytes read. */
    public int read(Object o, byte[] buf, int off) throws RecordException {
        int pos = off;
        try {
            for(Field f : fields) {
                StructField sf = f.getAnnotation(StructField.class);
                ArrayField af = f.getAnnotation(ArrayField.class);
                if(af != null) {
                    int n = (int) get(buf, pos, af.countprefix());
                    pos += af.countprefix();
                    Class<?> ct = f.getType().getComponentType();
                    Object arr = java.lang.reflect.Array.newInstance(ct, n);
                    for(int i = 0; i < n; i++) {
                        java.lang.reflect.Array.set(arr, i, convert(get(buf, pos, sf.type().getSize()), ct));
                        pos += sf.type().getSize();
                    }
                    f.set(o, arr);
                } else if(sf.type() == FieldType.VARSTR) {
                    int n = (int) get(buf, pos, sf.prefixlength());
                    pos += sf.prefixlength();
                    if(pos + n > buf.length) {
                        throw new RecordException("Record too short");
                    }
                    f.set(o, new String(buf, pos, n, StandardCharsets.ISO_8859_1));
                    pos += n;
                } else {
                    f.set(o, convert(get(buf, pos, sf.type().getSize()), f.getType()));
                    pos += sf.type().getSize();
                }
            }
        } catch(IllegalAccessException | IllegalArgumentException ex) {
            throw new RecordException("Can't read " + clz.getName(), ex);
        }
        return pos - off;
    }

    private static Object convert(long v, Class<?> t) {
        if(t == byte.class || t == Byte.class) {
            return (byte) v;
        } else if(t == short.class || t == Short.class) {
            return (short) v;
        } else if(t == long.class || t == Long.class) {
            return v;
        }
        return (int) v;
    }

    /** Makes a new object from the bytes at off; the class needs a no-argument constructor. */
    public <T> T create(Class<T> type, byte[] buf, int off) throws RecordException {
        try {
            java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            T o = c.newInstance();
            read(o, buf, off);
            return o;
        } catch(ReflectiveOperationException ex) {
            throw new RecordException("Can't create " + type.getName(), ex);
        }
    }
}
