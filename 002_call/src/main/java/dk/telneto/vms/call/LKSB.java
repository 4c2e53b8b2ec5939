/*
 * The lock status block of $ENQW: status word, reserved word and the lock id.
 */
package dk.telneto.vms.call;

import dk.telneto.record.Alignment;
import dk.telneto.record.FieldType;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;

@Struct(alignment = Alignment.PACKED)
public class LKSB {
    @StructField(n = 0, type = FieldType.INT2) private int status;
    @StructField(n = 1, type = FieldType.INT2) private int reserved;
    @StructField(n = 2, type = FieldType.INT4) private int id;

    public LKSB() {
        this(0, 0);
    }

    public LKSB(int status, int id) {
        this.status = status;
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }
}
