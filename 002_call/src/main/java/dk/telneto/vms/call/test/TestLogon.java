/*
 * Interactive test that is not listed in AllTests. It assigns a terminal channel, prompts for a
 * username and password, and releases the channel. It then requires SYS$ACMW to report success and
 * a true result for those credentials.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.SYS;

import org.junit.Assert;
import org.junit.Test;

public class TestLogon extends BaseTest {
    @Test
    public void testACMW() {
        try {
            SYS.TERMINAL_IO chan = new SYS.TERMINAL_IO();
            // The channel must be assigned before any QIOW call, and it is deassigned before
            // authentication.
            chan.SYS$ASSIGN();
            chan.SYS$QIOW_puts("Enter username: ");
            String un = chan.SYS$QIOW_gets().getResult();
            chan.SYS$QIOW_puts("Enter password: ");
            // read without echo
            String pw = chan.SYS$QIOW_gets(false).getResult();
            chan.SYS$DASSGN();
            VMSLibrary.Result<Boolean> res = SYS.SYS$ACMW(un, pw);
            assertVMSCall("SYS$ACMW", res.getStatus(),res.getResult());
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
