/*
 * Mirrors a native RMS file block as a packed Java record that the record library can serialize
 * byte for byte. Each annotated field occupies the slot given by its n index, with the width its
 * FieldType names, and is laid out with no padding. The bln field is filled from FABLEN, which the
 * static initializer takes from the analyzed struct length. Class initialization finishes before
 * any constructor runs, so every instance carries the full record length. The filename itself
 * stays on the Java side, and only its length goes into the record.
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
 * the $FAB (File Access Block) type RMS defines.
 */
@Struct(alignment=Alignment.PACKED)
public class FAB {
    /**
     * Slot order follows n, not declaration order, so a new field needs the next free n and the
     * matching INT width, or every later offset shifts.
     */
    @StructField(n=0,type=FieldType.INT1)
    private int bid = 3;
    /**
     * FABLEN is the packed size of this whole class, so adding or widening a field changes the
     * value written here automatically.
     */
    @StructField(n=1,type=FieldType.INT1)
    private int bln = FABLEN;
    @StructField(n=2,type=FieldType.INT2)
    private int ifi = 0;
    @StructField(n=3,type=FieldType.INT4)
    private int fop; // fless kan skrives
    @StructField(n=4,type=FieldType.INT4)
    private int sts;
    @StructField(n=5,type=FieldType.INT4)
    private int stv;
    @StructField(n=6,type=FieldType.INT4)
    private int alq; // maalt i blocks
    @StructField(n=7,type=FieldType.INT2)
    private int deq; // maalt i blocks
    @StructField(n=8,type=FieldType.INT1)
    private int fac; // ogsaa flere kan skrives
    @StructField(n=9,type=FieldType.INT1)
    private int shr; // ogsaa flere kan skrives
    @StructField(n=10,type=FieldType.INT4)
    private int ctx;
    @StructField(n=11,type=FieldType.INT1)
    private int rtv;
    @StructField(n=12,type=FieldType.INT1)
    private int org; // valgfri return eller input
    @StructField(n=13,type=FieldType.INT1)
    private int rat; // valgfri return eller input
    @StructField(n=14,type=FieldType.INT1)
    private int rfm; // valgfri return eller input
    @StructField(n=15,type=FieldType.INT4)
    private int jnl;
    @StructField(n=16,type=FieldType.INT4)
    private int xab = 0;
    @StructField(n=17,type=FieldType.INT4)
    private int nam = 0;
    @StructField(n=18,type=FieldType.INT4)
    private int fna = 0;
    @StructField(n=19,type=FieldType.INT4)
    private int dna = 0;
    @StructField(n=20,type=FieldType.INT1)
    private int fns;
    @StructField(n=21,type=FieldType.INT1)
    private int dns;
    @StructField(n=22,type=FieldType.INT2)
    private int mrs;
    @StructField(n=23,type=FieldType.INT4)
    private int mrn;
    @StructField(n=24,type=FieldType.INT2)
    private int bls;
    @StructField(n=25,type=FieldType.INT1)
    private int bks;
    @StructField(n=26,type=FieldType.INT1)
    private int fsz;
    @StructField(n=27,type=FieldType.INT4)
    private int dev;
    @StructField(n=28,type=FieldType.INT4)
    private int sdc;
    @StructField(n=29,type=FieldType.INT2)
    private int gbc;
    @StructField(n=30,type=FieldType.INT1)
    private int acmodes;
    @StructField(n=31,type=FieldType.INT1)
    private int rcf; // kan ikke skrives
    @StructField(n=32,type=FieldType.INT4)
    private int fill;

    /**
     * Transient and unannotated, so it is not part of the packed layout; only its length reaches
     * the record, through fns.
     */
    private transient String filename = null;

    public FAB() {
    }

    /**
     * fns is set from the name's length here; a null filename throws NullPointerException before
     * any other field is set. For example, "A.DAT" gives fns 5.
     */
    public FAB(String filename, int fac, int shr, int fop) {
        this();
        this.filename = filename;
        this.fns = filename.length();
        this.fac = fac;
        this.shr = shr;
        this.fop = fop;
    }

    /**
     * Delegates to the four-argument constructor first, so filename, fns, fac, shr and fop are set
     * before org, rfm and rat.
     */
    public FAB(String filename, int fac, int shr, int fop, int org, int rfm, int rat) {
        this(filename, fac, shr, fop);
        this.org = org;
        this.rfm = rfm;
        this.rat = rat;
    }

    public int getFac() {
        return fac;
    }

    public void setFac(int fac) {
        this.fac = fac;
    }

    public int getFop() {
        return fop;
    }

    public void setFop(int fop) {
        this.fop = fop;
    }

    public int getShr() {
        return shr;
    }

    public void setShr(int shr) {
        this.shr = shr;
    }

    public int getOrg() {
        return org;
    }

    public void setOrg(int org) {
        this.org = org;
    }

    public int getRat() {
        return rat;
    }
    public void setRat(int rat) {
        this.rat = rat;
    }

    public int getRfm() {
        return rfm;
    }

    public void setRfm(int rfm) {
        this.rfm = rfm;
    }

    public int getMrs() {
        return mrs;
    }

    public void setMrs(int mrs) {
        this.mrs = mrs;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
        this.fns = filename.length();
    }

    /**
     * Assigned only in the static block below, which runs at class load, before any instance
     * initializer reads it for bln.
     */
    private static int FABLEN;

    static {
        try {
            FABLEN = StructInfoCache.analyze(FAB.class).getLength();
        } catch(RecordException e) {
            // A failed analysis is rethrown unchecked, so loading the class fails and no FAB can
            // be created.
            throw new RuntimeException("Internal problem: " + e);
        }
    }
}
