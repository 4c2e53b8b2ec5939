/*
 * Calls LIB$GET_LOGICAL on SYS$DISK in five ways and checks each time that the call succeeds and
 * yields a non-empty name. Four calls go through the generic VMS.call with argument wrappers,
 * built in traditional or fluent style and with default or explicit access modes. The fifth goes
 * through the LIBRTL wrapper.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;
import dk.telneto.vms.call.lib.LIBRTL;

import org.junit.Assert;
import org.junit.Test;

public class TestBasic extends BaseTest {
    @Test
    public void testDefaultAccessTraditionalStyle() {
        // Assertion failures are AssertionError, not Exception, so this catch only turns
        // unexpected exceptions into failures and leaves assertion messages intact.
        try {
            // Arguments follow the routine's order: the logical name by descriptor, an output
            // buffer of 255 characters by descriptor, and a word that receives the returned length
            // by reference.
            VMS.CharacterString buf = new VMS.CharacterString(255);
            VMS.Word retlen = new VMS.Word();
            int sts = VMS.call("LIBRTL","LIB$GET_LOGICAL",new VMS.Pass[] {
                VMS.byDescriptor(new VMS.CharacterString("SYS$DISK")),
                VMS.byDescriptor(buf),
                VMS.byReference(retlen)
            });
            // The string is built only after the call, because the call fills in both buf and
            // retlen.
            String res = VMS.createString(buf,retlen);
            assertVMSCall("GET_LOGICAL SYS$DISK default access traditional style",sts,res);
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testExplicitAccessTraditionalStyle() {
        try {
            VMS.CharacterString buf = new VMS.CharacterString(255);
            VMS.Word retlen = new VMS.Word();
            // Same call with each argument's direction stated: the name is input only, while the
            // buffer and the length are output only.
            int sts = VMS.call("LIBRTL","LIB$GET_LOGICAL",new VMS.Pass[] {
                VMS.readOnly(VMS.byDescriptor(new VMS.CharacterString("SYS$DISK"))),
                VMS.writeOnly(VMS.byDescriptor(buf)),
                VMS.writeOnly(VMS.byReference(retlen))
            });
            String res = VMS.createString(buf,retlen);
            assertVMSCall("GET_LOGICAL SYS$DISK explicit access traditional style",sts,res);
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testDefaultAccessFluentStyle() {
        try {
            VMS.CharacterString buf = new VMS.CharacterString(255);
            VMS.Word retlen = new VMS.Word();
            // In the fluent form, pass() wraps the value and the chained method chooses the
            // passing mechanism, which gives the same arguments as the traditional calls above.
            int sts = VMS.call("LIBRTL","LIB$GET_LOGICAL",new VMS.Pass[] {
                VMS.pass(new VMS.CharacterString("SYS$DISK")).byDescriptor(),
                VMS.pass(buf).byDescriptor(),
                VMS.pass(retlen).byReference()
            });
            String res = VMS.createString(buf,retlen);
            assertVMSCall("GET_LOGICAL SYS$DISK default access fluent style",sts,res);
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testExplicitAccessFluentStyle() {
        try {
            VMS.CharacterString buf = new VMS.CharacterString(255);
            VMS.Word retlen = new VMS.Word();
            int sts = VMS.call("LIBRTL","LIB$GET_LOGICAL",new VMS.Pass[] {
                VMS.pass(new VMS.CharacterString("SYS$DISK")).byDescriptor().readOnly(),
                VMS.pass(buf).byDescriptor().writeOnly(),
                VMS.pass(retlen).byReference().writeOnly()
            });
            String res = VMS.createString(buf,retlen);
            assertVMSCall("GET_LOGICAL SYS$DISK explicit access fluent style",sts,res);
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testLibrary() {
        try {
            // The wrapper hides the buffer and length handling and returns the status and the
            // string together.
            VMSLibrary.Result<String> res = LIBRTL.LIB$GET_LOGICAL("SYS$DISK");
            assertVMSCall("GET_LOGICAL SYS$DISK library",res.getStatus(),res.getResult());
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
