/*
 * Mirrors a native RMS record access block as a packed Java record, the way FAB mirrors the file
 * access block: each annotated field takes the slot its n gives, with the width of its FieldType,
 * at the offsets OpenVMS documents for the RAB (RAB$C_BLN is 68). The FAB it connects to and the
 * user and record buffers stay on the Java side; RMS packs them after the RAB in one block and
 * points fab, ubf and rbf at them.
 */
package dk.telneto.vms.call.lib;

import dk.telneto.record.Alignment;
import dk.telneto.record.FieldType;
import dk.telneto.record.RecordException;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;
import dk.telneto.record.StructInfoCache;

/**
 * This class can be used to interact with
 * the $RAB (Record Access Block) type RMS defines.
 */
@Struct(alignment=Alignment.PACKED)
public class RAB {
    @StructField(n=0,type=FieldType.INT1)
    private int bid = 1;
    @StructField(n=1,type=FieldType.INT1)
    private int bln = RABLEN;
    @StructField(n=2,type=FieldType.INT2)
    private int isi;
    @StructField(n=3,type=FieldType.INT4)
    private int rop;
    @StructField(n=4,type=FieldType.INT4)
    private int sts;
    @StructField(n=5,type=FieldType.INT4)
    private int stv;
    @StructField(n=6,type=FieldType.INT4)
    private int rfa0;
    @StructField(n=7,type=FieldType.INT2)
    private int rfa4;
    @StructField(n=8,type=FieldType.INT2)
    private int fill1;
    @StructField(n=9,type=FieldType.INT4)
    private int ctx;
    @StructField(n=10,type=FieldType.INT2)
    private int fill2;
    @StructField(n=11,type=FieldType.INT1)
    private int rac;
    @StructField(n=12,type=FieldType.INT1)
    private int tmo;
    @StructField(n=13,type=FieldType.INT2)
    private int usz;
    @StructField(n=14,type=FieldType.INT2)
    private int rsz;
    @StructField(n=15,type=FieldType.INT4)
    private int ubf;
    @StructField(n=16,type=FieldType.INT4)
    private int rbf;
    @StructField(n=17,type=FieldType.INT4)
    private int rhb;
    @StructField(n=18,type=FieldType.INT4)
    private int kbf;
    @StructField(n=19,type=FieldType.INT1)
    private int ksz;
    @StructField(n=20,type=FieldType.INT1)
    private int krf;
    @StructField(n=21,type=FieldType.INT1)
    private int mbf;
    @StructField(n=22,type=FieldType.INT1)
    private int mbc;
    @StructField(n=23,type=FieldType.INT4)
    private int bkt;
    @StructField(n=24,type=FieldType.INT4)
    private int fab;
    @StructField(n=25,type=FieldType.INT4)
    private int xab;

    private transient FAB fabblk;
    private transient byte[] usrbuf;
    private transient byte[] recbuf;

    public RAB(FAB fabblk) {
        this.fabblk = fabblk;
    }

    public FAB getFabblk() {
        return fabblk;
    }

    public byte[] getUsrbuf() {
        return usrbuf;
    }

    /**
     * The buffer's length becomes the user buffer size.
     */
    public void setUsrbuf(byte[] usrbuf) {
        this.usrbuf = usrbuf;
        this.usz = usrbuf.length;
    }

    public byte[] getRecbuf() {
        return recbuf;
    }

    /**
     * The buffer's length becomes the record size.
     */
    public void setRecbuf(byte[] recbuf) {
        this.recbuf = recbuf;
        this.rsz = recbuf.length;
    }

    public int getUsz() {
        return usz;
    }

    public int getRsz() {
        return rsz;
    }

    public void setRac(int rac) {
        this.rac = rac;
    }

    private static int RABLEN;

    static {
        try {
            RABLEN = StructInfoCache.analyze(RAB.class).getLength();
        } catch(RecordException e) {
            throw new RuntimeException("Internal problem: " + e);
        }
    }
}
