/*
 * The quadword status block that the $GETxxxW and $SNDJBCW services complete: a status longword
 * and a reserved longword.
 */
package dk.telneto.vms.call;

import dk.telneto.record.Alignment;
import dk.telneto.record.FieldType;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;

@Struct(alignment = Alignment.PACKED)
public class IOSBX {
    @StructField(n = 0, type = FieldType.INT4) private int status;
    @StructField(n = 1, type = FieldType.INT4) private int reserved;

    public int getStatus() {
        return status;
    }
}
