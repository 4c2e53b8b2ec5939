/*
 * LIBRTL on this machine: a routine writes only where the argument was passed with write access,
 * and a file search that matches nothing gives an empty list.
 */
package dk.telneto.vms.call.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.telneto.vms.call.VMS;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LIBRTLTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** LIB$GET_LOGICAL of LIBRTLTEST_X into buf, passed as given; returns the length written. */
    private int getLogical(VMS.Pass buf) throws Exception {
        VMS.Word retlen = new VMS.Word();
        VMS.call("LIBRTL", "LIB$GET_LOGICAL",
                VMS.pass(new VMS.CharacterString("LIBRTLTEST_X")).byDescriptor().readOnly(),
                buf,
                VMS.pass(retlen).byReference().writeOnly());
        return retlen.getValue();
    }

    @Test
    public void testAccessModes() throws Exception {
        assertEquals(1, LIBRTL.LIB$SET_LOGICAL("LIBRTLTEST_X", "VAL").getStatus());
        VMS.CharacterString ro = new VMS.CharacterString(8);
        VMS.CharacterString wo = new VMS.CharacterString(8);
        assertEquals(3, getLogical(VMS.pass(ro).byDescriptor().readOnly()));
        assertEquals(3, getLogical(VMS.pass(wo).byDescriptor().writeOnly()));
        assertEquals("        ", VMS.createString(ro, 8));
        assertEquals("VAL     ", VMS.createString(wo, 8));
    }

    @Test
    public void testFindFileNoMatch() throws Exception {
        assertTrue(LIBRTL_Util.LIB$FIND_FILE(new File(tmp.getRoot(), "none*.xyz").getPath()).isEmpty());
    }
}
