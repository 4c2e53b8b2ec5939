/*
 * A packet of an accounting record. Packets of types that have no subclass are kept as this class,
 * with only their type. The subclasses read their fields from a buffer that holds just their packet,
 * so offsets are from the start of the packet as in $ACRDEF.
 */
package dk.telneto.vms.acct;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * VMS accounting record packet.
 */
public class AcctPack {

    /**
     * Packet type.
     */
    private AcctType type;

    /**
     * Constructor.
     * @param type packet type
     */
    public AcctPack(AcctType type) {
        this.type = type;
    }

    /**
     * Get packet type.
     * @return packet type
     */
    public AcctType getType() {
        return type;
    }

    /**
     * Read a counted string: a length byte, then the text. VMS pads some names with blanks, so
     * trailing blanks are dropped.
     * @param p packet
     * @param off offset of the string in the packet, 0 for none
     * @return string
     */
    protected static String ascic(ByteBuffer p, int off) {
        if(off == 0) {
            return "";
        }
        byte[] b = new byte[p.get(off) & 0xFF];
        p.get(off + 1, b);
        return new String(b, StandardCharsets.ISO_8859_1).stripTrailing();
    }

    @Override
    public String toString() {
        return "[Packet " + type + "]";
    }

}
