/*
 * RMS_IO on a file of this machine: records written come back equal and in order, then end of
 * file; a missing file doesn't open; a file named through FAB's setter does.
 */
package dk.telneto.vms.call.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RMSTest {
    private static final int RMS$_EOF = 98938;
    private static final int RMS$_FNF = 98962;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testPutGet() throws Exception {
        String fnm = new File(tmp.getRoot(), "recs.txt").getPath();
        RMS.RMS_IO out = new RMS.RMS_IO();
        // On the write side CONNECT follows CREATE, and DISCONNECT comes before CLOSE; the read
        // side below closes without disconnecting.
        out.SYS$CREATE_NewSeqFileForWrite(fnm);
        out.SYS$CONNECT();
        // The empty string checks that a zero-length record is written and read back as "" rather
        // than skipped.
        for(String s : new String[] { "first", "", "third record" }) {
            out.SYS$PUT_String(s);
        }
        out.SYS$DISCONNECT();
        out.SYS$CLOSE();

        RMS.RMS_IO in = new RMS.RMS_IO();
        in.SYS$OPEN_OldSeqFileForRead(fnm);
        in.SYS$CONNECT();
        List<String> recs = new ArrayList<>();
        VMSLibrary.Result<String> res;
        // res is assigned inside the condition, so after the loop it holds the first failing
        // result, which must be end of file rather than some other error.
        while(VMS.isSuccess((res = in.SYS$GET_String()).getStatus())) {
            recs.add(res.getResult());
        }
        assertEquals(RMS$_EOF, res.getStatus());
        assertEquals(Arrays.asList("first", "", "third record"), recs);
        in.SYS$CLOSE();
    }

    @Test
    public void testOpenMissing() throws Exception {
        String fnm = new File(tmp.getRoot(), "missing.txt").getPath();
        // The status comes straight from the open, with no CONNECT.
        assertEquals(RMS$_FNF, new RMS.RMS_IO().SYS$OPEN_OldSeqFileForRead(fnm).getStatus());
    }

    @Test
    public void testOpenNamedBySetter() throws Exception {
        FAB fab = new FAB();
        // newFile creates the file empty, so the open finds it; the name reaches RMS only through
        // the FAB setter, with RMS.SYS$OPEN called on the bare FAB.
        fab.setFilename(tmp.newFile("named.txt").getPath());
        assertTrue(VMS.isSuccess(RMS.SYS$OPEN(fab).getStatus()));
        assertTrue(VMS.isSuccess(RMS.SYS$CLOSE(fab).getStatus()));
    }
}
