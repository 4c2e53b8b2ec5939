/*
 * Produces the same record dump and timing report as Test, but pulls records itself from an
 * AcctFile in a loop instead of receiving them through a callback.
 */
package dk.telneto.vms.acct.test;

import dk.telneto.vms.acct.AcctFile;
import dk.telneto.vms.acct.AcctRec;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class Test2 {
    public static void main(String[] args) {
        try {
            int n = 0;

            long t1 = System.currentTimeMillis();

            PrintStream ps = new PrintStream(new FileOutputStream(args[1]));

            AcctFile af = new AcctFile(args[0]);

            // The loop checks more() before each read(), so read() is only called while records
            // remain.
            try {
                while(af.more()) {
                    AcctRec ar = af.read();

                    ps.println(ar);

                    n++;
                }
            } finally {
                af.close();

                ps.close();
            }

            long t2 = System.currentTimeMillis();

            System.out.println(n + " records in " + (t2 - t1) + " milliseconds");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
