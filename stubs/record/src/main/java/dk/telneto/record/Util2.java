/*
 * Stand-in for the record library (dk.telneto.record), which cannot be had here: a small
 * replacement with only the members this project calls. Reads a stream of records one after another and
 * hands each to a handler.
 */
package dk.telneto.record;

import java.io.IOException;
import java.io.InputStream;

public class Util2 {
    /** Receives each object read. */
    public interface ObjectHandler<T> {
        public void process(T o) throws RecordException, IOException;
    }

    /** Reads the next object of a stream, or returns null at its end. */
    public interface ObjectProvider<T> {
        public T read(InputStream is) throws RecordException, IOException;
    }

    public static <T> void readAll(Class<T> type, InputStream is, ObjectHandler<T> handler, ObjectProvider<? extends T> provider) throws RecordException, IOException {
        T o;
        while((o = provider.read(is)) != null) {
            handler.process(o);
        }
    }
}
