/*
 * Calls an OpenVMS routine from Java. Each argument is wrapped in a type (LongWord, Word,
 * QuadWord, CharacterString, ByteBuffer, Block, MultiBlock, ItemList32, Routine) and passed by
 * value, by reference or by descriptor with read, write or read-write access. call() marshals each
 * argument into what OpenVMS sees (the value, or the argument's bytes), finds the entry point in
 * the shareable image and calls it, and then copies what the routine wrote back into the objects
 * passed with write access.
 *
 * Layouts are little-endian as on OpenVMS. A MultiBlock is a header (a longword count, then that
 * many longwords) followed by its objects packed one after another; the header lists pairs of
 * positions within the data: a pointer field, then the data it points at. An item list is such a
 * block: the item_list_3 entries, a terminating longword, then each item's buffer and, for an
 * output item, its return length word.
 */
package dk.telneto.vms.call;

import dk.telneto.record.RecordException;
import dk.telneto.record.StructInfoCache;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class VMS {
    /**
     * The package that holds one class per shareable image, each entry point a public static
     * method taking the argument list and returning the condition value.
     */
    private static final String IMAGE_PACKAGE = "openvms";
    private static final String CHARSET = "ISO-8859-1";

    /** RMS$_FNF: the shareable image is not there. */
    private static final int RMS$_FNF = 98962;
    /** LIB$_KEYNOTFOU: the image has no such entry point. */
    private static final int LIB$_KEYNOTFOU = 1409788;

    public static String getCharSet() {
        return CHARSET;
    }

    public static boolean isSuccess(int sts) {
        return (sts & 1) == 1;
    }

    private static void putInt(byte[] b, int off, long v, int size) {
        for(int i = 0; i < size; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    private static long getInt(byte[] b, int off, int size) {
        long v = 0;
        for(int i = 0; i < size; i++) {
            v |= (b[off + i] & 0xFFL) << (8 * i);
        }
        return v;
    }

    /**
     * A Java value as OpenVMS sees it: bytes for passing by reference or by descriptor, and for
     * the number types a value for passing by value.
     */
    public static abstract class TypeWrapper<T> {
        public abstract T getValue();

        protected abstract byte[] toBytes();

        protected abstract void fromBytes(byte[] b);

        protected Object toValue() {
            throw new IllegalArgumentException(getClass().getSimpleName() + " can't be passed by value");
        }

        /** What the routine's argument list holds for this argument. */
        protected Object marshal(Mechanism mech) {
            return mech == Mechanism.VALUE ? toValue() : toBytes();
        }

        /** Takes back what the routine wrote, where the argument was passed with write access. */
        protected void unmarshal(Object arg, boolean write) {
            if(write && arg instanceof byte[]) {
                fromBytes((byte[]) arg);
            }
        }
    }

    public static class LongWord extends TypeWrapper<Integer> {
        private int value;

        public LongWord() {
            this(0);
        }

        public LongWord(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }

        protected byte[] toBytes() {
            byte[] b = new byte[4];
            putInt(b, 0, value, 4);
            return b;
        }

        protected void fromBytes(byte[] b) {
            value = (int) getInt(b, 0, 4);
        }

        protected Object toValue() {
            return value;
        }
    }

    public static class Word extends TypeWrapper<Short> {
        private short value;

        public Word() {
            this((short) 0);
        }

        public Word(short value) {
            this.value = value;
        }

        public Short getValue() {
            return value;
        }

        protected byte[] toBytes() {
            byte[] b = new byte[2];
            putInt(b, 0, value, 2);
            return b;
        }

        protected void fromBytes(byte[] b) {
            value = (short) getInt(b, 0, 2);
        }

        protected Object toValue() {
            return value & 0xFFFF;
        }
    }

    public static class QuadWord extends TypeWrapper<Long> {
        private long value;

        public QuadWord() {
            this(0L);
        }

        public QuadWord(long value) {
            this.value = value;
        }

        public Long getValue() {
            return value;
        }

        protected byte[] toBytes() {
            byte[] b = new byte[8];
            putInt(b, 0, value, 8);
            return b;
        }

        protected void fromBytes(byte[] b) {
            value = getInt(b, 0, 8);
        }

        protected Object toValue() {
            return value;
        }
    }

    /**
     * A fixed-length byte buffer; the routine reads and writes it in place.
     */
    public static class ByteBuffer extends TypeWrapper<byte[]> {
        protected byte[] value;

        public ByteBuffer(int len) {
            this.value = new byte[len];
        }

        public ByteBuffer(String s) throws UnsupportedEncodingException {
            this.value = s.getBytes(CHARSET);
        }

        public byte[] getValue() {
            return value;
        }

        public int getLength() {
            return value.length;
        }

        protected byte[] toBytes() {
            return value.clone();
        }

        protected void fromBytes(byte[] b) {
            System.arraycopy(b, 0, value, 0, value.length);
        }
    }

    /**
     * A fixed-length text buffer, as a string descriptor points at. An output buffer starts as
     * blanks, which a routine pads with as OpenVMS does.
     */
    public static class CharacterString extends ByteBuffer {
        public CharacterString(int len) {
            super(len);
            Arrays.fill(value, (byte) ' ');
        }

        public CharacterString(String s) throws UnsupportedEncodingException {
            super(s);
        }
    }

    /**
     * A struct object of the record library laid out as its bytes. update() reads the bytes back
     * into the object; getObject() makes a new object from them.
     */
    public static class Block<T> extends TypeWrapper<byte[]> {
        private final T obj;
        private byte[] value;

        public Block(T obj) throws RecordException {
            this.obj = obj;
            this.value = StructInfoCache.analyze(obj.getClass()).write(obj);
        }

        public byte[] getValue() {
            return value;
        }

        public int getLength() {
            return value.length;
        }

        public void update() throws RecordException {
            StructInfoCache.analyze(obj.getClass()).read(obj, value, 0);
        }

        public T getObject(Class<T> type) throws RecordException {
            return StructInfoCache.analyze(type).create(type, value, 0);
        }

        protected byte[] toBytes() {
            return value.clone();
        }

        protected void fromBytes(byte[] b) {
            value = b;
            try {
                update();
            } catch(RecordException ex) {
                throw new RuntimeException("Internal problem: " + ex);
            }
        }
    }

    /**
     * The header of a MultiBlock: its values follow their count.
     */
    public static class BlockHeader {
        private final int[] values;

        public BlockHeader(int... values) {
            this.values = values;
        }

        private byte[] toBytes() {
            byte[] b = new byte[4 + 4 * values.length];
            putInt(b, 0, values.length, 4);
            for(int i = 0; i < values.length; i++) {
                putInt(b, 4 + 4 * i, values[i], 4);
            }
            return b;
        }
    }

    /**
     * Several struct objects laid out one after another behind a header that says which field
     * points at which data.
     */
    public static class MultiBlock extends TypeWrapper<byte[]> {
        private Object[] objs = new Object[0];
        private int[] offsets = new int[0];
        private int hdrlen;
        private byte[] value;

        protected MultiBlock() {
        }

        public MultiBlock(BlockHeader hdr, Object... objs) throws RecordException {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            this.objs = objs;
            this.offsets = new int[objs.length];
            for(int i = 0; i < objs.length; i++) {
                offsets[i] = data.size();
                byte[] b = StructInfoCache.analyze(objs[i].getClass()).write(objs[i]);
                data.write(b, 0, b.length);
            }
            setValue(hdr, data.toByteArray());
        }

        protected void setValue(BlockHeader hdr, byte[] data) {
            byte[] h = hdr.toBytes();
            hdrlen = h.length;
            value = new byte[h.length + data.length];
            System.arraycopy(h, 0, value, 0, h.length);
            System.arraycopy(data, 0, value, h.length, data.length);
        }

        public byte[] getValue() {
            return value;
        }

        /** Where the data of the block starts, after the header. */
        protected int getDataStart() {
            return hdrlen;
        }

        /** Reads the bytes back into each object of the block. */
        public void update() throws RecordException {
            for(int i = 0; i < objs.length; i++) {
                StructInfoCache.analyze(objs[i].getClass()).read(objs[i], value, hdrlen + offsets[i]);
            }
        }

        public <T> T getObject(int ix, Class<T> type) throws RecordException {
            return StructInfoCache.analyze(type).create(type, value, hdrlen + offsets[ix]);
        }

        protected byte[] toBytes() {
            return value.clone();
        }

        protected void fromBytes(byte[] b) {
            value = b;
            try {
                update();
            } catch(RecordException ex) {
                throw new RuntimeException("Internal problem: " + ex);
            }
        }
    }

    /**
     * One entry of an item_list_3: buffer length word, item code word, buffer address and return
     * length address. An output item's buffer receives what the service writes.
     */
    public static abstract class Item32 {
        private final int code;
        private final TypeWrapper<?> buf;
        private final boolean output;
        private final int flags;

        protected Item32(int code, TypeWrapper<?> buf, boolean output, int flags) {
            this.code = code;
            this.buf = buf;
            this.output = output;
            this.flags = flags;
        }

        public TypeWrapper<?> getBufadr() {
            return buf;
        }
    }

    public static class Item32LongWordIn extends Item32 {
        public Item32LongWordIn(int code, LongWord value) {
            super(code, value, false, 0);
        }
    }

    public static class Item32LongWordOut extends Item32 {
        public Item32LongWordOut(int code) {
            super(code, new LongWord(), true, 0);
        }

        public LongWord getValue() {
            return (LongWord) getBufadr();
        }
    }

    public static class Item32QuadWordOut extends Item32 {
        public Item32QuadWordOut(int code) {
            super(code, new QuadWord(), true, 0);
        }
    }

    public static class Item32CharacterStringIn extends Item32 {
        public Item32CharacterStringIn(int code, CharacterString value) {
            this(code, value, 0);
        }

        /**
         * flags takes the place of the return length address, as item lists of
         * $PROCESS_SCAN hold item-specific flags there.
         */
        public Item32CharacterStringIn(int code, CharacterString value, int flags) {
            super(code, value, false, flags);
        }
    }

    public static class Item32CharacterStringOut extends Item32 {
        public Item32CharacterStringOut(int code, int len) {
            super(code, new CharacterString(len), true, 0);
        }
    }

    /**
     * An item_list_3 as a MultiBlock: the entries and the terminating longword, then each item's
     * buffer, and for an output item its return length word.
     */
    public static class ItemList32 extends MultiBlock {
        private final Item32[] items;
        private final int[] bufoffs;

        public ItemList32(Item32[] items) {
            this.items = items;
            this.bufoffs = new int[items.length];
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] entries = new byte[12 * items.length + 4];
            data.write(entries, 0, entries.length);
            List<Integer> hdr = new ArrayList<>();
            for(int i = 0; i < items.length; i++) {
                byte[] b = items[i].buf.toBytes();
                putInt(entries, 12 * i, b.length, 2);
                putInt(entries, 12 * i + 2, items[i].code, 2);
                putInt(entries, 12 * i + 8, items[i].flags, 4);
                bufoffs[i] = data.size();
                hdr.add(12 * i + 4);
                hdr.add(data.size());
                data.write(b, 0, b.length);
                if(items[i].output) {
                    hdr.add(12 * i + 8);
                    hdr.add(data.size());
                    data.write(new byte[2], 0, 2);
                }
            }
            byte[] all = data.toByteArray();
            System.arraycopy(entries, 0, all, 0, entries.length);
            setValue(new BlockHeader(hdr.stream().mapToInt(Integer::intValue).toArray()), all);
        }

        /**
         * The list itself is only read, but an output item's buffer is written by the routine
         * whatever the list's access mode, as on OpenVMS.
         */
        protected void unmarshal(Object arg, boolean write) {
            byte[] b = (byte[]) arg;
            for(int i = 0; i < items.length; i++) {
                if(items[i].output) {
                    int start = getDataStart() + bufoffs[i];
                    items[i].buf.fromBytes(Arrays.copyOfRange(b, start, b.length));
                }
            }
        }
    }

    /**
     * A routine the called routine calls back once per line of output (LBR$GET_HELP's output
     * routine); the lines are collected for getData().
     */
    public static class Routine extends TypeWrapper<String> {
        private final StringBuilder data;

        public Routine(int capacity) {
            this.data = new StringBuilder(capacity);
        }

        public String getValue() {
            return data.toString();
        }

        public CharacterString getData() throws UnsupportedEncodingException {
            return new CharacterString(data.toString());
        }

        protected byte[] toBytes() {
            throw new IllegalArgumentException("A routine is passed as a callable");
        }

        protected void fromBytes(byte[] b) {
        }

        protected Object marshal(Mechanism mech) {
            return (Consumer<byte[]>) line -> {
                try {
                    data.append(new String(line, CHARSET)).append('\n');
                } catch(UnsupportedEncodingException ex) {
                    throw new RuntimeException(ex);
                }
            };
        }

        protected void unmarshal(Object arg, boolean write) {
        }
    }

    public enum Mechanism {
        VALUE, REFERENCE, DESCRIPTOR
    }

    /**
     * One argument: the object, how it is passed and whether what the routine writes is taken
     * back. Read-write is the default; the routine always sees the object's value.
     */
    public static class Pass {
        private final TypeWrapper<?> arg;
        private Mechanism mech = Mechanism.REFERENCE;
        private boolean write = true;

        private Pass(TypeWrapper<?> arg) {
            this.arg = arg;
        }

        public Pass byValue() {
            mech = Mechanism.VALUE;
            return this;
        }

        public Pass byReference() {
            mech = Mechanism.REFERENCE;
            return this;
        }

        public Pass byDescriptor() {
            mech = Mechanism.DESCRIPTOR;
            return this;
        }

        public Pass readOnly() {
            write = false;
            return this;
        }

        public Pass writeOnly() {
            write = true;
            return this;
        }

        public Pass readWrite() {
            write = true;
            return this;
        }
    }

    /** An omitted argument. */
    public static final Pass MISSING = new Pass(null);

    public static Pass pass(TypeWrapper<?> arg) {
        return new Pass(arg);
    }

    public static Pass byReference(TypeWrapper<?> arg) {
        return pass(arg).byReference();
    }

    public static Pass byDescriptor(TypeWrapper<?> arg) {
        return pass(arg).byDescriptor();
    }

    public static Pass readOnly(Pass p) {
        return p.readOnly();
    }

    public static Pass writeOnly(Pass p) {
        return p.writeOnly();
    }

    /**
     * Calls entry point entry of shareable image image with the arguments in order and returns
     * its condition value.
     */
    public static int call(String image, String entry, Pass... args) {
        Object[] argv = new Object[args.length];
        for(int i = 0; i < args.length; i++) {
            argv[i] = args[i].arg == null ? null : args[i].arg.marshal(args[i].mech);
        }
        Method m;
        try {
            m = Class.forName(IMAGE_PACKAGE + "." + image).getMethod(entry, Object[].class);
        } catch(ClassNotFoundException ex) {
            return RMS$_FNF;
        } catch(NoSuchMethodException ex) {
            return LIB$_KEYNOTFOU;
        }
        int sts;
        try {
            sts = (Integer) m.invoke(null, (Object) argv);
        } catch(InvocationTargetException ex) {
            throw new RuntimeException(entry + " failed", ex.getCause());
        } catch(IllegalAccessException ex) {
            throw new RuntimeException(entry + " can't be called", ex);
        }
        for(int i = 0; i < args.length; i++) {
            if(args[i].arg != null) {
                args[i].arg.unmarshal(argv[i], args[i].write);
            }
        }
        return sts;
    }

    public static String createString(CharacterString buf, Word len) throws UnsupportedEncodingException {
        return createString(buf, len.getValue() & 0xFFFF);
    }

    public static String createString(ByteBuffer buf, int len) throws UnsupportedEncodingException {
        return new String(buf.getValue(), 0, Math.min(len, buf.getLength()), CHARSET);
    }

    /** The text of the buffer without the blanks and NULs that pad it. */
    public static String createTrimmedString(CharacterString buf) throws UnsupportedEncodingException {
        byte[] b = buf.getValue();
        int len = b.length;
        while(len > 0 && (b[len - 1] & 0xFF) <= ' ') {
            len--;
        }
        return new String(b, 0, len, CHARSET);
    }

    private static int combine(int sts, int blocksts) {
        return isSuccess(sts) ? blocksts : sts;
    }

    /** The call's status where it failed, else the status the routine left in the IOSB. */
    public static int combineStatusIOSB(int sts, Block<IOSB> iosb) throws RecordException {
        return combine(sts, iosb.getObject(IOSB.class).getStatus());
    }

    public static int combineStatusIOSBX(int sts, Block<IOSBX> iosb) throws RecordException {
        return combine(sts, iosb.getObject(IOSBX.class).getStatus());
    }

    public static int combineStatusLKSB(int sts, Block<LKSB> lksb) throws RecordException {
        return combine(sts, lksb.getObject(LKSB.class).getStatus());
    }
}
