/*
 * Hands out increasing int IDs for acctinfo rows by keeping the last issued value and
 * pre-incrementing it on each call. The start can be zero, a given value, or the current highest
 * ID in the database, so a new run carries on after the rows already stored.
 */
package dk.telneto.vms.acct.db;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * ID generator using sequential numbers.
 * Numbers will become larger and larger but unique across the entire database.
 */
public class AcctDbIdGenSeq implements AcctDbIdGen {

    /**
     * ID for acctinfo table.
     */
    private int infoId;

    /**
     * Constructor.
     * ID generator starts with 1.
     */
    public AcctDbIdGenSeq() {
        this(0);
    }

    /**
     * Constructor.
     * ID generator starts with infoId+1 for acctinfo table.
     * @param infoId start ID for acctinfo table
     */
    public AcctDbIdGenSeq(int infoId) {
        this.infoId = infoId;
    }

    /**
     * Constructor.
     * ID generator starts where database says is the next.
     * @param em persistence entity manager
     */
    public AcctDbIdGenSeq(EntityManager em) {
        // The query runs against the base entity, whose table holds the IDs of every subclass row
        // as well.
        Query qi = em.createQuery("SELECT MAX(o.id) FROM AcctDbInfo AS o");
        Number maxeid = (Number)qi.getSingleResult();
        // MAX over an empty table is null, so the counter starts at 0 and the first ID is 1; with
        // a stored maximum of 41, the next ID is 42.
        if(maxeid != null) {
            infoId = maxeid.intValue();
        } else {
            infoId = 0;
        }
    }

    /*
     * ---------------------------------------------------------------------------------
     * Implementation of AcctDbIdGen interface
     * ---------------------------------------------------------------------------------
     */

    /**
     * Get new ID for acctinfo table.
     * @return ID
     */
    public int getInfoId() {
        infoId++;
        return infoId;
    }

}
