/*
 * Reads every record of a VMS accounting file and stores the convertible ones through JPA. The
 * first argument names the accounting file and the second names the persistence unit. Records that
 * the factory maps to null are skipped, and the number of entries stored is printed at the end.
 */
package dk.telneto.vms.acct.tools;

import dk.telneto.record.RecordException;
import dk.telneto.vms.acct.AcctFile;
import dk.telneto.vms.acct.AcctRec;
import dk.telneto.vms.acct.db.AcctDbFactory;
import dk.telneto.vms.acct.db.AcctDbIdGen;
import dk.telneto.vms.acct.db.AcctDbIdGenSeq;
import dk.telneto.vms.acct.db.AcctDbInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Accounting file to database converter.
 */
public class ToDb {

    /**
     * Main method.
     * @param args arguments
     * @throws IOException in case of IO errors
     * @throws RecordException in case of accounting file reader errors
     * @throws ParseException in case of parse errors
     */
    public static void main(String[] args) throws IOException, RecordException, ParseException {
        try {
            if (args.length >= 2) {
                AcctFile af = new AcctFile(args[0]);

                //turn off logging by Hibernate
                Logger.getLogger("org.hibernate").setLevel(Level.OFF);
                // Hibernate logging is turned off before the factory is created, so its start-up
                // output is suppressed as well.
                EntityManagerFactory emf = Persistence.createEntityManagerFactory(args[1]);
                EntityManager em = emf.createEntityManager();

                // Seeding the generator from the same entity manager makes new IDs continue after
                // the highest one already stored, so a run can add to an existing database.
                AcctDbIdGen idgen = new AcctDbIdGenSeq(em);

                int n = 0;
                try {
                    while (af.more()) {
                        AcctRec ar = af.read();
                        AcctDbInfo adi = AcctDbFactory.convert(ar, idgen);
                        if(adi != null) {
                            // Each entry gets its own transaction, so entries committed before a later
                            // failure stay in the database.
                            em.getTransaction().begin();
                            em.persist(adi);
                            em.getTransaction().commit();
                            n++;
                        }
                    }
                    System.out.printf("%d Account info inserted\n", n);
                } finally {
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                    em.close();
                    emf.close();

                    af.close();
                }
            } else {
                System.out.println("Usage: java -cp vmsacct.jar:... dk.telneto.vms.acct.tools.ToDb <account-file> <persistence-unit-name>");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

}
