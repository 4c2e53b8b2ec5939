/*
 * Wraps the OpenVMS record management calls (open, create, display, connect, get, put, disconnect,
 * close) so Java code can pass FAB and RAB objects to them. Each call packs its control block, any
 * data buffer and the filename into one VMS.MultiBlock, then calls the routine by reference,
 * read-write, through SYS$PUBLIC_VECTORS. A static initializer measures FAB and RAB once and
 * caches their sizes and field offsets, which the block layouts depend on. RMS_IO keeps one FAB
 * and one RAB between calls and expects the order: create or open, connect, get or put,
 * disconnect, close.
 */
package dk.telneto.vms.call.lib;

import dk.telneto.record.ArrayField;
import dk.telneto.record.FieldType;
import dk.telneto.record.RecordException;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;
import dk.telneto.record.StructInfo;
import dk.telneto.record.StructInfoCache;
import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;

import java.io.UnsupportedEncodingException;

/**
 * Record management services.
 */
public class RMS extends VMSLibrary {
    static {
        // The layout is read from the annotated FAB and RAB classes once, at class load, so every
        // blockPack can compute positions without analysing the structures again.
        try {
            StructInfo fabsi = StructInfoCache.analyze(FAB.class);
            fablen = fabsi.getLength();
            fnaix = fabsi.getOffset("fna");

            StructInfo rabsi = StructInfoCache.analyze(RAB.class);
            rablen = rabsi.getLength();
            ubfix = rabsi.getOffset("ubf");
            rbfix = rabsi.getOffset("rbf");
            fabix = rabsi.getOffset("fab");
        } catch (RecordException ex) {
            // Any analysis failure becomes a RuntimeException, so RMS fails to initialise and
            // every later use of the class fails as well.
            throw new RuntimeException("Internal problem: " + ex);
        }
    }

    /**
     * Holds a string as a 4-byte length prefix followed by its text. Inside RMS this name hides
     * java.lang.StringBuffer.
     */
    @Struct
    public static class StringBuffer {
        @StructField(n = 0, type = FieldType.VARSTR, prefixlength = 4)
        private String buffer;

        public StringBuffer() {
            this("");
        }

        public StringBuffer(String buffer) {
            this.buffer = buffer;
        }

        public String getBuffer() {
            return buffer;
        }
    }

    /**
     * Holds bytes as a 4-byte element count followed by one byte per element; that prefix is the
     * "+ 4" in the RAB layouts below.
     */
    @Struct
    public static class ByteArrayBuffer {
        @ArrayField(countprefix = 4)
        @StructField(n = 0, type = FieldType.INT1)
        private byte[] buffer;

        public ByteArrayBuffer() {
            this(new byte[0]);
        }

        public ByteArrayBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        public byte[] getBuffer() {
            return buffer;
        }
    }

    /**
     * These are set only by the static block. They have no initializers on purpose: Java runs
     * static initializers in source order, so adding "= 0" here would overwrite the values
     * computed above.
     */
    private static int fablen;
    private static int fnaix;
    private static int rablen;
    private static int ubfix;
    private static int rbfix;
    private static int fabix;

    /**
     * Lays out the FAB, then the filename string. The header pairs the FAB's fna offset with
     * fablen + 4, which is where the filename text starts: after the whole FAB and the string's
     * 4-byte length prefix.
     */
    private static VMS.MultiBlock blockPack(FAB fab) throws RecordException {
        return new VMS.MultiBlock(
            new VMS.BlockHeader(
                fnaix
                ,fablen + 4
            )
            ,fab
            ,new StringBuffer(fab.getFilename())
        );
    }

    /**
     * Lays out the RAB, an optional data buffer, then the RAB's FAB and that FAB's filename. The
     * header values come in pairs: the offset of a field, then the block position of the data that
     * field refers to.
     */
    private static VMS.MultiBlock blockPack(RAB rab) throws RecordException {
        // With no buffer the FAB follows the RAB directly at rablen. Its fna field is then at
        // rablen + fnaix, and the filename text is at rablen + fablen + 4.
        if (rab.getUsrbuf() == null && rab.getRecbuf() == null) {
            return new VMS.MultiBlock(
                new VMS.BlockHeader(
                    fabix
                    ,rablen
                    ,rablen + fnaix
                    ,rablen + fablen + 4
                )
                ,rab
                ,rab.getFabblk()
                ,new StringBuffer(rab.getFabblk().getFilename())
            );
        }
        // usrbuf takes precedence when both buffers are set. Its bytes start at rablen + 4, after
        // the count prefix, and the FAB is moved back by usz. For example, with usz = 100 the FAB
        // is at rablen + 104 and the filename text at rablen + 104 + fablen + 4.
        if (rab.getUsrbuf() != null) {
            return new VMS.MultiBlock(
                new VMS.BlockHeader(
                    ubfix
                    ,rablen + 4
                    ,fabix
                    ,rablen + 4 + rab.getUsz()
                    ,rablen + 4 + rab.getUsz() + fnaix
                    ,rablen + 4 + rab.getUsz() + fablen + 4
                )
                ,rab
                ,new ByteArrayBuffer(rab.getUsrbuf())
                ,rab.getFabblk()
                ,new StringBuffer(rab.getFabblk().getFilename())
            );
        } else if (rab.getRecbuf() != null) {
            // Same layout as the usrbuf case, except that ubf is replaced by rbf and the shift is
            // rsz instead of usz.
            return new VMS.MultiBlock(
                new VMS.BlockHeader(
                    rbfix
                    ,rablen + 4
                    ,fabix
                    ,rablen + 4 + rab.getRsz()
                    ,rablen + 4 + rab.getRsz() + fnaix
                    ,rablen + 4 + rab.getRsz() + fablen + 4
                )
                ,rab
                ,new ByteArrayBuffer(rab.getRecbuf())
                ,rab.getFabblk()
                ,new StringBuffer(rab.getFabblk().getFilename())
            );
        } else {
            throw new RuntimeException("Unsupported RAB type");
        }
    }

    /**
     * The returned status is the raw call status. The FAB block is built fresh from the current
     * fab on every call.
     */
    public static Result<Void> SYS$CLOSE(FAB fab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock fabblk = blockPack(fab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$CLOSE"
            ,VMS.pass(fabblk)
                .byReference().readWrite()
        );

        return new Result<>(sts);
    }

    public static Result<Void> SYS$CONNECT(RAB rab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock rabblk = blockPack(rab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$CONNECT"
            ,VMS.pass(rabblk)
                .byReference().readWrite()
        );

        return new Result<>(sts);
    }

    public static Result<Void> SYS$CREATE(FAB fab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock fabblk = blockPack(fab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$CREATE"
            ,VMS.pass(fabblk)
                .byReference().readWrite()
        );

        return new Result<>(sts);
    }

    public static Result<Void> SYS$DISCONNECT(RAB rab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock rabblk = blockPack(rab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$DISCONNECT"
            ,VMS.pass(rabblk)
                .byReference().readWrite()
        );

        return new Result<>(sts);
    }

    public static Result<Void> SYS$DISPLAY(FAB fab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock fabblk = blockPack(fab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$DISPLAY"
            ,VMS.pass(fabblk)
                .byReference().readWrite()
        );

        return new Result<>(sts);
    }

    /**
     * The RAB must already carry a usrbuf, or no receive buffer is packed and block object 1 is
     * the FAB rather than a ByteArrayBuffer.
     */
    public static Result<byte[]> SYS$GET(RAB rab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock rabblk = blockPack(rab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$GET"
            ,VMS.pass(rabblk)
                .byReference().readWrite()
        );

        // Only rab.getRsz() bytes are kept from the buffer at block index 1 (index 0 is the RAB).
        // The rest of the allocated buffer is dropped.
        byte[] res = new byte[rab.getRsz()];
        System.arraycopy(
            rabblk.getObject(1, ByteArrayBuffer.class).getBuffer(),
            0,
            res,
            0,
            res.length
        );

        // This replaces the caller's usrbuf with the shorter copy, so a later get on the same RAB
        // would pack a buffer only as long as the previous record.
        rab.setUsrbuf(res);

        return new Result<>(sts, rab.getUsrbuf());
    }

    public static Result<Void> SYS$PUT(RAB rab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock rabblk = blockPack(rab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$PUT"
            ,VMS.pass(rabblk)
                .byReference().readWrite()
        );

        return new Result<>(sts);
    }

    public static Result<Void> SYS$OPEN(FAB fab) throws UnsupportedEncodingException, RecordException {
        VMS.MultiBlock fabblk = blockPack(fab);

        int sts = VMS.call(
            "SYS$PUBLIC_VECTORS"
            ,"SYS$OPEN"
            ,VMS.pass(fabblk)
                .byReference().readWrite()
        );

        return new Result<>(sts);
    }

    /**
     * Keeps the FAB and RAB between calls. connect needs fab from create or open, and get, put and
     * disconnect need rab from connect; otherwise they are called with null.
     */
    public static class RMS_IO {
        private FAB fab;
        private RAB rab;

        public Result<Void> SYS$CREATE_NewSeqFileForWrite(String fnm) throws UnsupportedEncodingException, RecordException {
            return SYS$CREATE_NewSeqFileForWrite(fnm, 2);
        }

        /**
         * The filename and rfm are passed into the FAB along with fixed constructor values. The
         * one-argument overload passes rfm 2.
         */
        public Result<Void> SYS$CREATE_NewSeqFileForWrite(String fnm, int rfm) throws UnsupportedEncodingException, RecordException {
            fab = new FAB(fnm,
                1, 0, 0,
                0, rfm
                ,2
            );
            return RMS.SYS$CREATE(fab);
        }

        public Result<Void> SYS$OPEN_OldSeqFileForRead(String fnm) throws UnsupportedEncodingException, RecordException {
            fab = new FAB(fnm,
                2, 2, 0
            );
            return RMS.SYS$OPEN(fab);
        }

        public Result<Void> SYS$DISPLAY() throws UnsupportedEncodingException, RecordException {
            return RMS.SYS$DISPLAY(fab);
        }

        /**
         * A new RAB is built over the current fab on each connect, replacing any earlier one.
         */
        public Result<Void> SYS$CONNECT() throws UnsupportedEncodingException, RecordException {
            rab = new RAB(fab);
            return RMS.SYS$CONNECT(rab);
        }

        /**
         * A fresh 32767-byte buffer is set on every get, because the previous get left usrbuf cut
         * down to the last record's length.
         */
        public Result<byte[]> SYS$GET_Bytes() throws UnsupportedEncodingException, RecordException {
            rab.setRac(0);
            rab.setUsrbuf(new byte[32767]);
            return RMS.SYS$GET(rab);
        }

        /**
         * Same as SYS$GET_Bytes, but the record bytes are decoded with VMS.getCharSet(); the
         * status is passed through unchanged.
         */
        public Result<String> SYS$GET_String() throws UnsupportedEncodingException, RecordException {
            rab.setRac(0);
            rab.setUsrbuf(new byte[32767]);
            Result<byte[]> tmp = RMS.SYS$GET(rab);

            return new Result<String>(
                tmp.getStatus(),
                new String(tmp.getResult(), VMS.getCharSet())
            );
        }

        /**
         * Sets recbuf as the record to write. blockPack still prefers a usrbuf if an earlier get
         * left one on this RAB.
         */
        public Result<Void> SYS$PUT_Bytes(byte[] buf) throws UnsupportedEncodingException, RecordException {
            rab.setRac(0);
            rab.setRecbuf(buf);
            return RMS.SYS$PUT(rab);
        }

        /**
         * The string is encoded with VMS.getCharSet() before writing, which keeps it matched with
         * SYS$GET_String's decoding.
         */
        public Result<Void> SYS$PUT_String(String buf) throws UnsupportedEncodingException, RecordException {
            rab.setRac(0);
            rab.setRecbuf(buf.getBytes(VMS.getCharSet()));
            return RMS.SYS$PUT(rab);
        }

        public Result<Void> SYS$DISCONNECT() throws UnsupportedEncodingException, RecordException {
            return RMS.SYS$DISCONNECT(rab);
        }

        public Result<Void> SYS$CLOSE() throws UnsupportedEncodingException, RecordException {
            return RMS.SYS$CLOSE(fab);
        }

        public FAB getFAB() {
            return fab;
        }

        public RAB getRAB() {
            return rab;
        }
    }
}
