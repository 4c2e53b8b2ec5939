/*
 * Groups the test classes into one JUnit suite that runs them in the listed order; TestLogon is
 * not part of it.
 */
package dk.telneto.vms.call.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ TestBlock.class, TestBasic.class, TestLIBRTL.class, TestSYS.class, TestRMS.class, TestLBRRTL.class, TestLIBRTL_Script.class, TestSYS_Script.class, TestDCLLEX.class })
public class AllTests {
}
