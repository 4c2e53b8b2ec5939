/*
 * Item codes: LIBRTL_Script answers an unknown item name with status 20 and makes no call, and
 * SYS refuses a code it doesn't list before calling.
 */
package dk.telneto.vms.call.script;

import static org.junit.Assert.assertEquals;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.SYS;

import org.junit.Test;

public class ItemCodesTest {
    @Test
    public void testUnknownName() throws Exception {
        // A call for a process that doesn't exist would give SS$_NONEXPR, not 20.
        VMSLibrary.Result<Integer> res = LIBRTL_Script.LIB$GETJPI_AsInt("NOSUCHITEM", Integer.MAX_VALUE);
        assertEquals(20, res.getStatus());
        assertEquals(0, (int) res.getResult());
    }

    @Test(expected = RuntimeException.class)
    public void testUnlistedCode() throws Exception {
        SYS.SYS$GETJPIW(0, new int[] { 1 });
    }
}
