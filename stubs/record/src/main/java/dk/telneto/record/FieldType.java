/*
 * Stand-in for the record library (dk.telneto.record), which cannot be had here: a small
 * replacement with only the members this project calls. Binary field types: little-endian integers of
 * one, two and four bytes, and a string behind a length prefix.
 */
package dk.telneto.record;

public enum FieldType {
    INT1(1), INT2(2), INT4(4), VARSTR(0);

    private final int size;

    FieldType(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
