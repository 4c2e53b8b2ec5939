/*
 * Exercises the DCL lexical-function equivalents in DCLLEX. The time, process-information and
 * string functions are only checked for non-empty or positive results, while F$EDIT is checked
 * against exact expected strings.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.script.DCLLEX;

import org.junit.Assert;
import org.junit.Test;

public class TestDCLLEX extends BaseTest {
    @Test
    public void testTime() {
        try {
            String t1 = DCLLEX.F$TIME();
            // These functions return plain values, so a fixed status of 1 is passed and the check
            // rests on the value alone.
            assertVMSCall("F$TIME()",1,t1);
            String t2 = DCLLEX.F$TIME();
            assertVMSCall("F$TIME()",1,t2);
            // Takes the two times read just above, so the delta spans two back-to-back calls and
            // may be very small, yet it must still be a non-empty string.
            String dt = DCLLEX.F$DELTA_TIME(t1, t2);
            assertVMSCall("F$DELTA_TIME()",1,dt);
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testGetInfo() {
        try {
            {
                String dir = DCLLEX.F$DIRECTORY();
                assertVMSCall("F$DIRECTORY()",1,dir);
            }
            {
                String mode = DCLLEX.F$MODE();
                assertVMSCall("F$MODE()",1,mode);
            }
            {
                String prcnam = DCLLEX.F$PROCESS();
                assertVMSCall("F$PROCESS()",1,prcnam);
            }
            {
                String usrnam = DCLLEX.F$USER();
                assertVMSCall("F$USER()",1,usrnam);
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testString() {
        try {
            String s = "ABC";
            {
                int slen = DCLLEX.F$LENGTH(s);
                assertVMSCall("F$LENGTH()",1,slen);
            }
            {
                // The arguments are start, length, then the string; only a non-empty result is
                // required.
                String mid = DCLLEX.F$EXTRACT(2,1,s);
                assertVMSCall("F$EXTRACT()",1,mid);
            }
            {
                // The int overload requires a result above zero, so a returned position of 0 would
                // fail this check.
                int bpos = DCLLEX.F$LOCATE("B",s);
                assertVMSCall("F$LOCATE()",1,bpos);
            }
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }

    @Test
    public void testEdit() {
        try {
            String s = " This is  a test !!!";
            Assert.assertEquals("F$EDIT COLLAPSE","Thisisatest!!!",DCLLEX.F$EDIT(s,"COLLAPSE"));
            Assert.assertEquals("F$EDIT COMPRESS"," This is a test !!!",DCLLEX.F$EDIT(s,"COMPRESS"));
            Assert.assertEquals("F$EDIT LOWERCASE"," this is  a test !!!",DCLLEX.F$EDIT(s,"LOWERCASE"));
            Assert.assertEquals("F$EDIT TRIM","This is  a test !!!",DCLLEX.F$EDIT(s,"TRIM"));
            Assert.assertEquals("F$EDIT UNCOMMENT"," This is  a test ",DCLLEX.F$EDIT(s,"UNCOMMENT"));
            Assert.assertEquals("F$EDIT UPCASE"," THIS IS  A TEST !!!",DCLLEX.F$EDIT(s,"UPCASE"));
            // The expected value keeps the space that stood before the !!! comment: with the
            // options combined, the trailing space left behind by UNCOMMENT is not trimmed.
            Assert.assertEquals("F$EDIT TRIM,COMPRESS,UPCASE,UNCOMMENT","THIS IS A TEST ",DCLLEX.F$EDIT(s,"TRIM,COMPRESS,UPCASE,UNCOMMENT"));
        } catch(Exception ex) {
            Assert.fail("Unexpected exception: " + ex);
        }
    }
}
