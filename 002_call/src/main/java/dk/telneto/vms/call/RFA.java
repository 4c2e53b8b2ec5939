/*
 * A record's file address as the librarian gives it: a block longword and an offset word.
 */
package dk.telneto.vms.call;

import dk.telneto.record.Alignment;
import dk.telneto.record.FieldType;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;

@Struct(alignment = Alignment.PACKED)
public class RFA {
    @StructField(n = 0, type = FieldType.INT4) private int block;
    @StructField(n = 1, type = FieldType.INT2) private int offset;
}
