/*
 * Reads accounting records one at a time from a stream: the length word of the record header
 * tells how many bytes belong to the record, and AcctRec parses them. AcctFile reads through this
 * class as well, so both ways of reading a file give the same records.
 */
package dk.telneto.vms.acct;

import dk.telneto.record.RecordException;
import dk.telneto.record.Util2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Provider of VMS accounting records for Util2.readAll.
 */
public class AcctRecProvider implements Util2.ObjectProvider<AcctRec> {

    /**
     * Read next record.
     * @param is stream positioned at a record
     * @return record, or null at end of stream
     * @throws RecordException if the record is truncated or malformed
     * @throws IOException in case of IO errors
     */
    public AcctRec read(InputStream is) throws RecordException, IOException {
        byte[] hdr = new byte[4];
        int n = is.readNBytes(hdr, 0, hdr.length);
        if(n == 0) {
            return null;
        }
        int len = (hdr[2] & 0xFF) | (hdr[3] & 0xFF) << 8;
        if(n < hdr.length || len < AcctRec.HDRLEN) {
            throw new RecordException("Bad record header");
        }
        byte[] buf = Arrays.copyOf(hdr, len);
        if(is.readNBytes(buf, hdr.length, len - hdr.length) < len - hdr.length) {
            throw new RecordException("Truncated record");
        }
        return new AcctRec(buf);
    }

}
