/*
 * The I/O status block that $QIOW and $BRKTHRUW complete: status word, transfer count word and a
 * device-dependent longword.
 */
package dk.telneto.vms.call;

import dk.telneto.record.Alignment;
import dk.telneto.record.FieldType;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;

@Struct(alignment = Alignment.PACKED)
public class IOSB {
    @StructField(n = 0, type = FieldType.INT2) private int status;
    @StructField(n = 1, type = FieldType.INT2) private int count;
    @StructField(n = 2, type = FieldType.INT4) private int devdep;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }
}
