package dk.telneto.vms.acct.db;

/**
 * ID generator.
 */
public interface AcctDbIdGen {

    /**
     * Get new ID for acctinfo table.
     * @return ID
     */
    public int getInfoId();

}
