/*
 * The print packet (type 8): a print job's status, times and counts. CPU time is in 10 ms units.
 */
package dk.telneto.vms.acct;

import dk.telneto.vms.util.Util;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Print packet.
 */
public class AcctPackPrint extends AcctPack {

    // The fields in packet order.
    private int status;
    private Date quetime;
    private Date begtime;
    private int cputime;
    private int pagecnt;
    private int qiocnt;
    private int getcnt;

    /**
     * Constructor.
     * @param type packet type
     * @param p packet
     */
    public AcctPackPrint(AcctType type, ByteBuffer p) {
        super(type);
        status = p.getInt(4);
        quetime = AcctRec.toDate(p.getLong(8));
        begtime = AcctRec.toDate(p.getLong(16));
        cputime = p.getInt(24);
        pagecnt = p.getInt(28);
        qiocnt = p.getInt(32);
        getcnt = p.getInt(36);
    }

    /**
     * Get page count.
     * @return page count
     */
    public int getPagecnt() {
        return pagecnt;
    }

    @Override
    public String toString() {
        return String.format("[Print status=%08X queued=%s started=%s cputime=%d pages=%d qio=%d get=%d]",
                             status, Util.t2s(quetime), Util.t2s(begtime), cputime, pagecnt, qiocnt, getcnt);
    }

}
