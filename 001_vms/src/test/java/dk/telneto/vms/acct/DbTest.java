/*
 * ToDb storing the sample twice in a temporary H2 database, then RepGen listing it as a PDF.
 */
package dk.telneto.vms.acct;

import static org.junit.Assert.assertEquals;

import dk.telneto.vms.acct.tools.ToDb;
import dk.telneto.vms.util.RepGen;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes the sample to a file and stores it in a temporary H2 database by running ToDb twice. It
 * then checks row counts with plain JDBC and renders a PDF report from the same database with
 * RepGen.
 */
public class DbTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static String url;

    @BeforeClass
    public static void toDb() throws Exception {
        File dat = tmp.newFile();
        Files.write(dat.toPath(), AcctSample.sample());
        // A file database in the temporary folder, so both ToDb runs and the tests see the same
        // data.
        url = "jdbc:h2:" + tmp.getRoot() + "/acctdb";
        // Overrides the URL of the persistence unit; Hibernate reads system properties once.
        System.setProperty("hibernate.connection.url", url);
        ToDb.main(new String[] { dat.getPath(), "acct" });
        ToDb.main(new String[] { dat.getPath(), "acct" });
    }

    /**
     * Returns the first column of the first row; the connection is closed after each query.
     */
    static int count(String sql) throws Exception {
        try(Connection con = DriverManager.getConnection(url, "sa", "")) {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void testToDb() throws Exception {
        // Two runs of four records each (the login failure is skipped), IDs 1 to 8.
        assertEquals(8, count("SELECT COUNT(*) FROM acctinfo"));
        // The highest ID being 8 shows the second run carried on from the first instead of
        // starting over.
        assertEquals(8, count("SELECT MAX(aiid) FROM acctinfo"));
        // These are the numbers the first sample record's resource packet holds, found twice, once
        // per run.
        assertEquals(2, count("SELECT COUNT(*) FROM acctinfoprocess WHERE aipproctype = 'Interactive' AND aipcputime = 1234 AND aipmemory = 2048 AND aipbio = 321 AND aipdio = 55"));
        assertEquals(2, count("SELECT COUNT(*) FROM acctinfoimage WHERE aiiimagename LIKE '%DIRECTORY.EXE;1'"));
        assertEquals(2, count("SELECT COUNT(*) FROM acctinfoprint WHERE aippagecount = 12"));
        // The pid text is the eight hex digits of 0x20400101.
        assertEquals(2, count("SELECT COUNT(*) FROM acctinfo WHERE aitype = 'System Init' AND aiusername = 'SYSTEM' AND aipid = '20400101'"));
    }

    @Test
    public void testRepGen() throws Exception {
        File pdf = new File(tmp.getRoot(), "acctinfo.pdf");
        RepGen.main(new String[] { "org.h2.Driver", url, "sa", "", "reports/acctinfo.jrxml", pdf.getPath() });
        // A PDF file begins with the four bytes %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
    }

}
