/*
 * Stand-in for the record library (dk.telneto.record), which cannot be had here: a small
 * replacement with only the members this project calls. Thrown when a class can't be laid out or data
 * can't be read or written.
 */
package dk.telneto.record;

public class RecordException extends Exception {
    private static final long serialVersionUID = 1L;

    public RecordException(String msg) {
        super(msg);
    }

    public RecordException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
