/*
 * Dumps every record of the accounting file named by the first argument, one record's toString per
 * line, into the file named by the second argument. It then prints the record count and elapsed
 * milliseconds. Records arrive through a callback driven by Util2.readAll with an AcctRecProvider.
 */
package dk.telneto.vms.acct.test;

import dk.telneto.record.RecordException;
import dk.telneto.record.Util2;
import dk.telneto.vms.acct.AcctRec;
import dk.telneto.vms.acct.AcctRecProvider;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class Test {
    /**
     * Static so the anonymous handler can increment it, since a captured local variable would have
     * to be final.
     */
    private static int n = 0;

    public static void main(String[] args) {
        try {
            long t1 = System.currentTimeMillis();

            // Declared final so the anonymous handler below can capture it.
            final PrintStream ps = new PrintStream(new FileOutputStream(args[1]));

            InputStream is = new FileInputStream(args[0]);
            try {
                Util2.readAll(AcctRec.class, is, new Util2.ObjectHandler<AcctRec>() {
                    public void process(AcctRec o) throws RecordException, IOException {
                        ps.println(o);
                        n++;
                    }
                }, new AcctRecProvider());
            } finally {
                is.close();

                ps.close();
            }

            long t2 = System.currentTimeMillis();

            System.out.println(n + " records in " + (t2 - t1) + " milliseconds");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
