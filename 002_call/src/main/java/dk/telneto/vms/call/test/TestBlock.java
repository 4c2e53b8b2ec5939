/*
 * Checks that annotated struct classes are serialized into VMS blocks byte for byte and then read
 * back. One test uses a single Block holding a Block1. The other uses a MultiBlock holding a size
 * header followed by a Block1 and a Block2.
 */
package dk.telneto.vms.call.test;

import dk.telneto.record.FieldType;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;
import dk.telneto.vms.call.VMS;

import org.junit.Assert;
import org.junit.Test;

public class TestBlock {
    @Struct
    public static class Block1 {
        /**
         * n sets the field's position in the layout, and INT4 makes it four bytes, little-endian
         * as the expected bytes show.
         */
        @StructField(n=0,type=FieldType.INT4)
        private int a;
        @StructField(n=1,type=FieldType.INT4)
        private int b;
        public Block1() {
            this(0,0);
        }
        public Block1(int a,int b) {
            this.a = a;
            this.b = b;
        }
        public int getA() {
            return this.a;
        }
        public int getB() {
            return this.b;
        }
    }

    @Struct
    public static class Block2 {
        @StructField(n=0,type=FieldType.INT4)
        private int c;
        public Block2() {
            this(0);
        }
        public Block2(int a) {
            this.c = a;
        }
        public int getC() {
            return this.c;
        }
    }

    @Test
    public void testBlock() {
        try {
            // Block1(1,2) packs as a then b, each as four little-endian bytes: 1,0,0,0 then
            // 2,0,0,0, eight bytes in all.
            byte[] expected = new byte[] {
                // a
                1,0,0,0,
                // b
                2,0,0,0
            };
            VMS.Block<Block1> blk = new VMS.Block<Block1>(new Block1(1,2));
            byte[] b = (byte[])blk.getValue();
            Assert.assertEquals("Length",expected.length,b.length);
            for(int i = 0; i < b.length; i++) {
                Assert.assertEquals("Byte #" + i,expected[i],b[i]);
            }
            // For the round trip, after update() getObject decodes the bytes back into a Block1,
            // which must again hold 1 and 2.
            blk.update();
            Block1 o = blk.getObject(Block1.class);
            Assert.assertEquals("A",1,o.getA());
            Assert.assertEquals("B",2,o.getB());
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testMultiBlock() {
        try {
            // The header writes its count of sizes, 2, then the sizes 4 and 8 as given, twelve
            // bytes. The objects' fields follow packed with no gap, a, b, then c, for 24 bytes in
            // total.
            byte[] expected = new byte[] {
                // size
                2,0,0,0,
                // data1 size
                4,0,0,0,
                // data2 size
                8,0,0,0,
                // a
                1,0,0,0,
                // b
                2,0,0,0,
                // c
                3,0,0,0
            };
            VMS.MultiBlock blk = new VMS.MultiBlock(
                new VMS.BlockHeader(new int[] { 4, 8 }),
                new Object[] {
                    new Block1(1,2),
                    new Block2(3)
                }
            );
            byte[] b = (byte[])blk.getValue();
            Assert.assertEquals("Length",expected.length,b.length);
            for(int i = 0; i < b.length; i++) {
                Assert.assertEquals("Byte #" + i,expected[i],b[i]);
            }
            blk.update();
            // getObject takes the index of the object within the block: 0 for the Block1 and 1 for
            // the Block2.
            Block1 o1 = blk.getObject(0,Block1.class);
            Assert.assertEquals("A",1,o1.getA());
            Assert.assertEquals("B",2,o1.getB());
            Block2 o2 = blk.getObject(1,Block2.class);
            Assert.assertEquals("C",3,o2.getC());
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

}
