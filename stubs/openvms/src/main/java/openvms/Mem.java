/*
 * Stand-in for OpenVMS: reading and writing the argument memory a routine gets. An argument list
 * holds null for an omitted argument, an Integer or Long for one passed by value, and the
 * argument's bytes for one passed by reference or by descriptor; the routine writes those bytes
 * in place. A multi-block (an item list is one) starts with a header: a longword count, then that
 * many longwords in pairs, the position of a pointer field and the position of the data it points
 * at, both counted from the end of the header. Numbers are little-endian as on OpenVMS.
 */
package openvms;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Mem {
    private Mem() {
    }

    public static long get(byte[] b, int off, int size) {
        long v = 0;
        for(int i = 0; i < size; i++) {
            v |= (b[off + i] & 0xFFL) << (8 * i);
        }
        return v;
    }

    public static void put(byte[] b, int off, long v, int size) {
        for(int i = 0; i < size; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    public static int word(byte[] b, int off) {
        return (int) get(b, off, 2);
    }

    public static int lw(byte[] b, int off) {
        return (int) get(b, off, 4);
    }

    public static long quad(byte[] b, int off) {
        return get(b, off, 8);
    }

    public static boolean present(Object[] args, int i) {
        return i < args.length && args[i] != null;
    }

    /** Argument i as a longword, whether passed by value or by reference; 0 when omitted. */
    public static int val(Object[] args, int i) {
        if(!present(args, i)) {
            return 0;
        }
        if(args[i] instanceof Number) {
            return ((Number) args[i]).intValue();
        }
        return lw((byte[]) args[i], 0);
    }

    /** Argument i as a quadword passed by reference or by value. */
    public static long qval(Object[] args, int i) {
        if(args[i] instanceof Number) {
            return ((Number) args[i]).longValue();
        }
        return quad((byte[]) args[i], 0);
    }

    /** The memory of argument i, or null when it is omitted. */
    public static byte[] mem(Object[] args, int i) {
        return present(args, i) ? (byte[]) args[i] : null;
    }

    /** The text of a string argument passed by descriptor; null when omitted. */
    public static String str(Object[] args, int i) {
        byte[] b = mem(args, i);
        return b == null ? null : new String(b, StandardCharsets.ISO_8859_1);
    }

    public static String str(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.ISO_8859_1);
    }

    /**
     * Writes s into len bytes at off, cut to fit and padded with blanks as OpenVMS pads a fixed
     * string; returns the number of characters written.
     */
    public static int putStr(byte[] b, int off, int len, String s) {
        byte[] src = s.getBytes(StandardCharsets.ISO_8859_1);
        int n = Math.min(len, src.length);
        System.arraycopy(src, 0, b, off, n);
        Arrays.fill(b, off + n, off + len, (byte) ' ');
        return n;
    }

    /** Writes s into a whole descriptor's buffer; returns the number of characters written. */
    public static int putStr(byte[] b, String s) {
        return putStr(b, 0, b.length, s);
    }

    /** Writes v into the memory of argument i, when given, in as many bytes as it has, up to a quadword. */
    public static void putNum(Object[] args, int i, long v) {
        byte[] b = mem(args, i);
        if(b != null) {
            put(b, 0, v, Math.min(b.length, 8));
        }
    }

    /** Writes s into the string argument i and the number of characters written into argument len. */
    public static void putText(Object[] args, int i, int len, String s) {
        putNum(args, len, putStr(mem(args, i), s));
    }

    /** Where the data of a multi-block starts, after its header. */
    public static int dataStart(byte[] mb) {
        return 4 + 4 * lw(mb, 0);
    }

    /**
     * The position in the multi-block of the data that the pointer field at field (counted from
     * the data start) points at, or -1 when the field points nowhere.
     */
    public static int target(byte[] mb, int field) {
        int n = lw(mb, 0);
        for(int i = 0; i + 1 < n; i += 2) {
            if(lw(mb, 4 + 4 * i) == field) {
                return dataStart(mb) + lw(mb, 8 + 4 * i);
            }
        }
        return -1;
    }

    /** One entry of an item_list_3 and the memory it points at. */
    public static class Item {
        public final int code;
        public final int buflen;
        /** The item-specific flags, where the list holds them in place of a return length address. */
        public final int flags;
        private final byte[] mb;
        private final int buf;
        private final int retlen;

        Item(byte[] mb, int entry) {
            int ds = dataStart(mb);
            this.mb = mb;
            this.buflen = Mem.word(mb, ds + entry);
            this.code = Mem.word(mb, ds + entry + 2);
            this.flags = Mem.lw(mb, ds + entry + 8);
            this.buf = target(mb, entry + 4);
            this.retlen = target(mb, entry + 8);
        }

        public int lw() {
            return Mem.lw(mb, buf);
        }

        public String str() {
            return Mem.str(mb, buf, buflen);
        }

        /**
         * Writes an answer into the item's buffer: a String as text padded with blanks, a Long as
         * a quadword and any other Number as a longword, each cut to the buffer's length; the
         * return length gets the length written.
         */
        public void put(Object v) {
            int len;
            if(v instanceof String) {
                len = putStr(mb, buf, buflen, (String) v);
            } else {
                len = Math.min(buflen, v instanceof Long ? 8 : 4);
                Mem.put(mb, buf, ((Number) v).longValue(), len);
            }
            if(retlen >= 0) {
                Mem.put(mb, retlen, len, 2);
            }
        }
    }

    /** The entries of an item list, up to its terminating zero longword. */
    public static List<Item> items(byte[] mb) {
        List<Item> res = new ArrayList<>();
        int ds = dataStart(mb);
        for(int entry = 0; ds + entry + 4 <= mb.length && lw(mb, ds + entry) != 0; entry += 12) {
            res.add(new Item(mb, entry));
        }
        return res;
    }
}
