/*
 * An accounting file read record by record: more() reads ahead one record through an
 * AcctRecProvider, and read() hands that record out.
 */
package dk.telneto.vms.acct;

import dk.telneto.record.RecordException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * VMS accounting file.
 */
public class AcctFile {

    /**
     * The open file.
     */
    private InputStream is;

    /**
     * Record reader.
     */
    private AcctRecProvider provider = new AcctRecProvider();

    /**
     * Record read ahead by more(), or null.
     */
    private AcctRec next;

    /**
     * Constructor.
     * @param fnm accounting file name
     * @throws IOException if the file can't be opened
     */
    public AcctFile(String fnm) throws IOException {
        is = new BufferedInputStream(new FileInputStream(fnm));
    }

    /**
     * Tell whether records remain.
     * @return true if read() will return a record
     * @throws RecordException if the next record is malformed
     * @throws IOException in case of IO errors
     */
    public boolean more() throws RecordException, IOException {
        if(next == null) {
            next = provider.read(is);
        }
        return next != null;
    }

    /**
     * Read next record.
     * @return record, or null at end of file
     * @throws RecordException if the record is malformed
     * @throws IOException in case of IO errors
     */
    public AcctRec read() throws RecordException, IOException {
        more();
        AcctRec ar = next;
        next = null;
        return ar;
    }

    /**
     * Close file.
     * @throws IOException in case of IO errors
     */
    public void close() throws IOException {
        is.close();
    }

}
