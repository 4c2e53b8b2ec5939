/*
 * Shared assertion helpers for the VMS call tests. Each overload first requires the returned
 * status to count as success. It then checks that the result is non-empty or positive for its
 * type, and prints both status and result when debugging is on.
 */
package dk.telneto.vms.call.test;

import dk.telneto.vms.call.VMS;

import java.util.List;
import java.util.Map;

import org.junit.Assert;

public class BaseTest {
    /**
     * Read once per test instance; any value of the test.debug system property, even an empty one,
     * turns on printing.
     */
    private boolean debug = System.getProperty("test.debug") != null;

    /**
     * Status-only check for calls that return nothing, such as a Result<Void>.
     */
    public void assertVMSCall(String descrip,int sts) {
        if(debug) System.out.printf("sts = %d\n",sts);
        Assert.assertTrue(descrip + " status",VMS.isSuccess(sts));
    }

    /**
     * An Integer result unboxes to this overload, since int is the most specific match, and a null
     * Integer throws before this method runs. Zero and negative values fail.
     */
    public void assertVMSCall(String descrip,int sts,int ival) {
        if(debug) System.out.printf("sts = %d\n",sts);
        Assert.assertTrue(descrip + " status",VMS.isSuccess(sts));
        if(debug) System.out.printf("res = %d\n",ival);
        Assert.assertTrue(descrip + " result > 0",ival > 0);
    }

    public void assertVMSCall(String descrip,int sts,long lval) {
        if(debug) System.out.printf("sts = %d\n",sts);
        Assert.assertTrue(descrip + " status",VMS.isSuccess(sts));
        if(debug) System.out.printf("res = %d\n",lval);
        Assert.assertTrue(descrip + " result > 0",lval > 0L);
    }

    /**
     * A null string throws NullPointerException at the length check instead of failing the
     * assertion.
     */
    public void assertVMSCall(String descrip,int sts,String sval) {
        if(debug) System.out.printf("sts = %d\n",sts);
        Assert.assertTrue(descrip + " status",VMS.isSuccess(sts));
        if(debug) System.out.printf("res = %s\n",sval);
        Assert.assertTrue(descrip + " result length > 0",sval.length() > 0);
    }

    public void assertVMSCall(String descrip,int sts,boolean bval) {
        if(debug) System.out.printf("sts = %d\n",sts);
        Assert.assertTrue(descrip + " status",VMS.isSuccess(sts));
        if(debug) System.out.printf("res = %b\n",bval);
        Assert.assertTrue(descrip + " result",bval);
    }

    public void assertVMSCall(String descrip,int sts,List<?> lval) {
        if(debug) System.out.printf("sts = %d\n",sts);
        Assert.assertTrue(descrip + " status",VMS.isSuccess(sts));
        if(debug) System.out.printf("res = %s\n",lval.toString());
        Assert.assertTrue(descrip + " result number elements > 0",lval.size() > 0);
    }

    public void assertVMSCall(String descrip,int sts,Map<?,?> mval) {
        if(debug) System.out.printf("sts = %d\n",sts);
        Assert.assertTrue(descrip + " status",VMS.isSuccess(sts));
        if(debug) System.out.printf("res = %s\n",mval.toString());
        Assert.assertTrue(descrip + " result number entries > 0",mval.size() > 0);
    }

}
