/*
 * The resource packet (type 2): what a process or image used. CPU time is in 10 ms units.
 */
package dk.telneto.vms.acct;

import dk.telneto.vms.util.Util;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Resource packet.
 */
public class AcctPackResource extends AcctPack {

    // The fields in packet order.
    private Date login;
    private int status;
    private int imgcnt;
    private int cputime;
    private int faults;
    private int faultio;
    private int wspeak;
    private int pagefl;
    private int diocnt;
    private int biocnt;
    private int volumes;

    /**
     * Constructor.
     * @param type packet type
     * @param p packet
     */
    public AcctPackResource(AcctType type, ByteBuffer p) {
        super(type);
        login = AcctRec.toDate(p.getLong(4));
        status = p.getInt(12);
        imgcnt = p.getInt(16);
        cputime = p.getInt(20);
        faults = p.getInt(24);
        faultio = p.getInt(28);
        wspeak = p.getInt(32);
        pagefl = p.getInt(36);
        diocnt = p.getInt(40);
        biocnt = p.getInt(44);
        volumes = p.getInt(48);
    }

    /**
     * Get login time.
     * @return login time
     */
    public Date getLogin() {
        return login;
    }

    /**
     * Get CPU time.
     * @return CPU time in 10 ms units
     */
    public int getCputime() {
        return cputime;
    }

    /**
     * Get working set peak.
     * @return working set peak
     */
    public int getWspeak() {
        return wspeak;
    }

    /**
     * Get buffered IO count.
     * @return buffered IO count
     */
    public int getBiocnt() {
        return biocnt;
    }

    /**
     * Get direct IO count.
     * @return direct IO count
     */
    public int getDiocnt() {
        return diocnt;
    }

    @Override
    public String toString() {
        return String.format("[Resource login=%s status=%08X images=%d cputime=%d faults=%d faultio=%d wspeak=%d pagefile=%d dio=%d bio=%d volumes=%d]",
                             Util.t2s(login), status, imgcnt, cputime, faults, faultio, wspeak, pagefl, diocnt, biocnt, volumes);
    }

}
