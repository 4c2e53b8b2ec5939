/*
 * Compiles a JasperReports template, fills it from a JDBC connection and writes the result as a
 * PDF file. The six arguments are driver class, connection URL, user, password, template path and
 * output file; with fewer arguments, usage is printed instead.
 */
package dk.telneto.vms.util;

import java.sql.Connection;
import java.sql.DriverManager;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Generate a JasperReports report.
 */
public class RepGen {

    /**
     * Main method.
     * @param args standard arguments
     */
    public static void main(String[] args) {
        try {
            if(args.length >= 6) {
                // Loading the driver class by name registers it with DriverManager.
                Class.forName(args[0]);
                Connection con = DriverManager.getConnection(args[1], args[2], args[3]);

                try {
                    JasperReport rep = JasperCompileManager.compileReport(args[4]);

                    // With null parameters the report uses only its own defaults, and its query runs
                    // on con.
                    JasperPrint prt = JasperFillManager.fillReport(rep, null, con);
                    JasperExportManager.exportReportToPdfFile(prt, args[5]);
                } finally {
                    con.close();
                }
            } else {
                System.out.printf("Usage: java -cp ... %s <driver-class> <connection-url> <connection-username> <connection-password> <report-template> <output-pdf>\n", RepGen.class.getName());
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

}
