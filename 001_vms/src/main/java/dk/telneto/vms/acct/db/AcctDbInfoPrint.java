/*
 * Holds a print entry: the common fields go in acctinfo and the page count goes in acctinfoprint,
 * keyed by an aiid column that joins to the base row. The full constructor always sets the type
 * text to "Print".
 */
package dk.telneto.vms.acct.db;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * Print info.
 */
@Entity
@Table(name = "acctinfoprint")
@PrimaryKeyJoinColumn(name = "aiid")
public class AcctDbInfoPrint extends AcctDbInfo {

    /**
     * Page count.
     */
    private int pageCount;

    /**
     * Constructor
     */
    public AcctDbInfoPrint() {
        super();
        pageCount = 0;
    }

    /**
     * Constructor
     * @param id record ID
     * @param sysTime VMS system time
     * @param username VMS username
     * @param pid VMS pid
     * @param pageCount page count
     */
    public AcctDbInfoPrint(int id, Date sysTime, String username, String pid, int pageCount) {
        // The type text is fixed here, so callers pass only the shared fields and the page count,
        // which the factory takes from the print pack.
        super(id, "Print", sysTime, username, pid);
        this.pageCount = pageCount;
    }

    /**
     * Get page count.
     * @return page count
     */
    @Column(name = "aippagecount")
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Set page count.
     * @param pageCount new page count
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

}
