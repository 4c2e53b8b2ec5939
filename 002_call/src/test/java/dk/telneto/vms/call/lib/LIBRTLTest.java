/*
 * LIBRTL on this machine: a routine writes only where the argument was passed with write access,
 * a file search that matches nothing gives an empty list, and a default directory whose folder names
 * have a dot is found again (its files in name order, a relative directory created under it).
 */
package dk.telneto.vms.call.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.telneto.vms.call.VMS;

import java.io.File;
import java.util.Arrays;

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

    @Test
    public void testDottedDefaultDirectory() throws Exception {
        File dir = new File(tmp.getRoot(), "x.y/my.proj");
        assertTrue(dir.mkdirs());
        for(String f : new String[] { "Zeta.dat", "alpha.dat", "Mid.dat" }) {
            assertTrue(new File(dir, f).createNewFile());
        }
        String vms = "[" + dir.getPath().substring(1).replace(".", "^.").replace('/', '.').toUpperCase() + "]";
        String old = SYS.SYS$SETDDIR().getResult();
        try {
            SYS.SYS$SETDDIR(vms);
            assertEquals(Arrays.asList("DKA0:" + vms + "ALPHA.DAT;1", "DKA0:" + vms + "MID.DAT;1", "DKA0:" + vms + "ZETA.DAT;1"),
                    LIBRTL_Util.LIB$FIND_FILE("*.dat"));
            assertTrue(VMS.isSuccess(LIBRTL.LIB$CREATE_DIR("[.NEW.SUB]").getStatus()));
            assertTrue(new File(dir, "new/sub").isDirectory());
        } finally {
            SYS.SYS$SETDDIR(old);
        }
    }
}
