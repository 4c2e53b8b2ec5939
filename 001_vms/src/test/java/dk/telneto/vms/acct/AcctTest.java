/*
 * The dump through Test and Test2, the date text of Util, and the AcctDbFactory branches for a
 * skipped record type and the process subtypes.
 */
package dk.telneto.vms.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dk.telneto.vms.acct.db.AcctDbFactory;
import dk.telneto.vms.acct.db.AcctDbIdGenSeq;
import dk.telneto.vms.acct.db.AcctDbInfoProcess;
import dk.telneto.vms.acct.test.Test2;
import dk.telneto.vms.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks the accounting reader against AcctSample data. Both dump programs must write the same
 * five lines, and date text must survive a round trip. A login failure record must convert to
 * nothing without using an ID, and each process subtype must convert to its text.
 */
public class AcctTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the first record of the bytes the same way AcctFile does.
     */
    static AcctRec parse(byte[] b) throws Exception {
        return new AcctRecProvider().read(new ByteArrayInputStream(b));
    }

    @Test
    public void testDump() throws Exception {
        File dat = tmp.newFile();
        Files.write(dat.toPath(), AcctSample.sample());
        File out1 = tmp.newFile();
        File out2 = tmp.newFile();
        // The full name is needed because Test already means the JUnit annotation here.
        dk.telneto.vms.acct.test.Test.main(new String[] { dat.getPath(), out1.getPath() });
        Test2.main(new String[] { dat.getPath(), out2.getPath() });
        String s = Files.readString(out1.toPath());
        assertEquals(s, Files.readString(out2.toPath()));
        assertEquals(5, s.split("\n").length);
        assertTrue(s, s.contains("pid=2040011A") && s.contains("username=SMITH"));
        assertTrue(s, s.contains("[Image name=DSA0:[SYS0.SYSCOMMON.][SYSEXE]DIRECTORY.EXE;1]"));
        // The expected text goes through the same conversion as the parser, so it holds in any
        // default time zone.
        assertTrue(s, s.contains("time=" + Util.t2s(AcctRec.toDate(AcctSample.vms(AcctSample.T)))));
    }

    @Test
    public void testDateText() throws Exception {
        // 1700000000000 ms is a whole number of seconds, with no milliseconds part.
        Date d = new Date(1700000000000L);
        assertEquals(d, Util.s2t(Util.t2s(d)));
    }

    @Test
    public void testSkippedType() throws Exception {
        AcctDbIdGenSeq idgen = new AcctDbIdGenSeq();
        assertNull(AcctDbFactory.convert(parse(AcctSample.rec(7, 0, AcctSample.id(1, "JONES"))), idgen));
        // The counter still at 1 means the skipped record took no ID.
        assertEquals(1, idgen.getInfoId());
    }

    @Test
    public void testProcessSubtypes() throws Exception {
        // Indexed by subtype: 0 and 6 lie outside 1 to 5 and expect Unknown.
        String[] texts = { "Unknown", "Interactive", "Subprocess", "Detached", "Batch", "Network", "Unknown" };
        for(int st = 0; st < texts.length; st++) {
            AcctRec ar = parse(AcctSample.rec(1, st, AcctSample.id(1, "SMITH"), AcctSample.resource(1, 2, 3, 4)));
            AcctDbInfoProcess p = (AcctDbInfoProcess)AcctDbFactory.convert(ar, new AcctDbIdGenSeq());
            assertEquals(texts[st], p.getProcType());
        }
    }

}
