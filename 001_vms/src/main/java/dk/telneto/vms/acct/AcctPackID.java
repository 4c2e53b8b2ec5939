/*
 * The ID packet (type 1): who the record is about. The five names are counted strings found
 * through word offsets in the fixed part of the packet.
 */
package dk.telneto.vms.acct;

import java.nio.ByteBuffer;

/**
 * ID packet.
 */
public class AcctPackID extends AcctPack {

    // The fields in packet order.
    private int pid;
    private int owner;
    private int uic;
    private long priv;
    private int pri;
    private String username;
    private String account;
    private String nodename;
    private String terminal;
    private String jobname;

    /**
     * Constructor.
     * @param type packet type
     * @param p packet
     */
    public AcctPackID(AcctType type, ByteBuffer p) {
        super(type);
        pid = p.getInt(4);
        owner = p.getInt(8);
        uic = p.getInt(12);
        priv = p.getLong(16);
        pri = p.get(24) & 0xFF;
        username = ascic(p, p.getShort(26) & 0xFFFF);
        account = ascic(p, p.getShort(28) & 0xFFFF);
        nodename = ascic(p, p.getShort(30) & 0xFFFF);
        terminal = ascic(p, p.getShort(32) & 0xFFFF);
        jobname = ascic(p, p.getShort(34) & 0xFFFF);
    }

    /**
     * Get username.
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Get pid as VMS shows it.
     * @return pid as 8 hex digits
     */
    public String getPidAsString() {
        return String.format("%08X", pid);
    }

    @Override
    public String toString() {
        // The UIC is shown as VMS does, [group,member] in octal; group is the high word.
        return String.format("[ID pid=%08X owner=%08X uic=[%o,%o] priv=%016X pri=%d username=%s account=%s node=%s terminal=%s jobname=%s]",
                             pid, owner, uic >>> 16, uic & 0xFFFF, priv, pri, username, account, nodename, terminal, jobname);
    }

}
