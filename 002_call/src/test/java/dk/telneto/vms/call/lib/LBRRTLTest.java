/*
 * The librarian on the system directory's libraries: help one and two levels down with the
 * subtopics listed (for HELP every topic), and a module key the text library lacks.
 */
package dk.telneto.vms.call.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LBRRTLTest {
    private static final String DELIM = "Additional information available:";
    private static final int LBR$_KEYNOTFND = 2527330;

    private static LBRRTL.LBR_IDX open(String fnm, int typ) throws Exception {
        LBRRTL.LBR_IDX lbr = new LBRRTL.LBR_IDX();
        // LBR$INI_CONTROL has to come before LBR$OPEN. The tests pass type 3 with the .HLB help
        // library and 4 with the .TLB text library.
        lbr.LBR$INI_CONTROL(1, typ);
        lbr.LBR$OPEN(fnm);
        return lbr;
    }

    private static List<String> subtopics(String help) {
        // Returns the whitespace-separated words after the first DELIM; for example
        // "...\nAdditional information available:\n\n  /CONFIRM /LOG\n" gives [/CONFIRM, /LOG].
        // Help text without DELIM has no element 1 and throws ArrayIndexOutOfBoundsException.
        return Arrays.asList(help.split(DELIM)[1].trim().split("\\s+"));
    }

    @Test
    public void testGetHelp() throws Exception {
        LBRRTL.LBR_IDX lbr = open("SYS$HELP:HELPLIB.HLB", 3);
        String copy = lbr.LBR$GET_HELP("copy").getResult();
        assertTrue(copy, copy.startsWith("  Creates a new file"));
        assertEquals(Arrays.asList("/CONFIRM", "/LOG"), subtopics(copy));
        // The key is abbreviated and case differs from the first lookup (lowercase "copy"); both
        // still match, and a leaf subtopic's text carries no DELIM.
        String log = lbr.LBR$GET_HELP("COPY", "/LO").getResult();
        assertTrue(log, log.startsWith("  /LOG\n  /NOLOG (default)\n") && !log.contains(DELIM));
        // The HELP topic's subtopics include HELP itself.
        assertEquals(Arrays.asList("HELP", "COPY", "DIRECTORY", "SHOW", "TYPE"),
                subtopics(lbr.LBR$GET_HELP("HELP").getResult()));
        lbr.LBR$CLOSE();
    }

    @Test
    public void testUnknownKey() throws Exception {
        LBRRTL.LBR_IDX lbr = open("SYS$LIBRARY:SYS$STARLET_C.TLB", 4);
        assertEquals(LBR$_KEYNOTFND, lbr.LBR$LOOKUP_KEY("NO$SUCH_MODULE").getStatus());
        lbr.LBR$CLOSE();
    }
}
