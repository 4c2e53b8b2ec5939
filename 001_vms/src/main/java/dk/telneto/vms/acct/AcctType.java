/*
 * The type word that begins every record and every packet of an accounting file: the type is in
 * bits 0-6 and the subtype in bits 8-11; the version (bits 12-14) and the packet flag (bit 15) are
 * not kept.
 */
package dk.telneto.vms.acct;

/**
 * Record or packet type.
 */
public class AcctType {

    /**
     * Type.
     */
    private int type;

    /**
     * Subtype.
     */
    private int subtype;

    /**
     * Constructor.
     * @param word type word
     */
    public AcctType(int word) {
        type = word & 0x7F;
        subtype = (word >> 8) & 0x0F;
    }

    /**
     * Get type.
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * Get subtype.
     * @return subtype
     */
    public int getSubtype() {
        return subtype;
    }

    @Override
    public String toString() {
        return "type=" + type + " subtype=" + subtype;
    }

}
