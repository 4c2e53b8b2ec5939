/*
 * Runs the suite AllTests, which lives with the main sources, under Maven's tests.
 */
package dk.telneto.vms.call;

import dk.telneto.vms.call.test.AllTests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ AllTests.class })
public class AllTestsSuiteTest {
}
