/*
 * One record of an OpenVMS accounting file (SYS$MANAGER:ACCOUNTNG.DAT copied in binary), parsed
 * from its bytes. The layout read is the $ACRDEF one; all numbers are little-endian and offsets
 * are from the start of the record or of the packet.
 *
 * Record header, 12 bytes:
 *    0  word  ACR$W_TYPE      record type in bits 0-6, subtype 8-11, version 12-14, packet flag 15
 *    2  word  ACR$W_LENGTH    length of the whole record
 *    4  quad  ACR$Q_SYSTIME   system time, 100 ns units since 17-NOV-1858 00:00 local time
 * Record types include 1 process, 3 image, 5 system init, 7 login failure and 8 print; process
 * subtypes are 1 interactive, 2 subprocess, 3 detached, 4 batch and 5 network.
 *
 * Packets fill the rest of the record, each starting with:
 *    0  word  ACR$W_TYPE      packet type in bits 0-6
 *    2  word  ACR$W_LENGTH    length of the whole packet
 * ID packet, type 1:
 *    4  long  ACR$L_PID           8  long  ACR$L_OWNER        12  long  ACR$L_UIC (member, group)
 *   16  quad  ACR$Q_PRIV         24  byte  ACR$B_PRI
 *   26  word  ACR$W_USERNAME     28  word  ACR$W_ACCOUNT      30  word  ACR$W_NODENAME
 *   32  word  ACR$W_TERMINAL     34  word  ACR$W_JOBNAME
 *   each of the five words is the packet offset of a counted string (length byte, text), 0 if none
 * Resource packet, type 2:
 *    4  quad  ACR$Q_LOGIN        12  long  ACR$L_STATUS       16  long  ACR$L_IMGCNT
 *   20  long  ACR$L_CPUTIME (10 ms)                           24  long  ACR$L_FAULTS
 *   28  long  ACR$L_FAULTIO      32  long  ACR$L_WSPEAK       36  long  ACR$L_PAGEFL
 *   40  long  ACR$L_DIOCNT       44  long  ACR$L_BIOCNT       48  long  ACR$L_VOLUMES
 * Image name packet, type 3:
 *    4  counted string, the image file name
 * Print packet, type 8:
 *    4  long  ACR$L_PRINTSTS      8  quad  ACR$Q_QUETIME      16  quad  ACR$Q_BEGTIME
 *   24  long  ACR$L_SYMCPUTIM (10 ms)                         28  long  ACR$L_PAGECNT
 *   32  long  ACR$L_QIOCNT       36  long  ACR$L_GETCNT
 * Packets of other types are kept as plain AcctPack objects with only their type.
 */
package dk.telneto.vms.acct;

import dk.telneto.record.RecordException;
import dk.telneto.vms.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * VMS accounting record.
 */
public class AcctRec {

    /**
     * Length of the record header.
     */
    static final int HDRLEN = 12;

    /**
     * Start of VMS time.
     */
    private static final LocalDateTime VMS_EPOCH = LocalDateTime.of(1858, 11, 17, 0, 0);

    /**
     * Record type.
     */
    private AcctType type;

    /**
     * VMS system time.
     */
    private Date systime;

    /**
     * Packets in record order.
     */
    private List<AcctPack> packs = new ArrayList<>();

    /**
     * Constructor.
     * @param buf the whole record, as long as its length word says
     * @throws RecordException if a packet does not fit in the record
     */
    AcctRec(byte[] buf) throws RecordException {
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        try {
            type = new AcctType(bb.getShort(0) & 0xFFFF);
            systime = toDate(bb.getLong(4));
            int pos = HDRLEN;
            while(pos < buf.length) {
                int len = bb.getShort(pos + 2) & 0xFFFF;
                if(len < 4 || pos + len > buf.length) {
                    throw new RecordException("Bad packet length " + len + " at offset " + pos);
                }
                // Each packet gets a buffer of its own, so the packet classes use $ACRDEF offsets.
                ByteBuffer p = ByteBuffer.wrap(buf, pos, len).slice().order(ByteOrder.LITTLE_ENDIAN);
                AcctType pt = new AcctType(p.getShort(0) & 0xFFFF);
                switch(pt.getType()) {
                    case 1:
                        packs.add(new AcctPackID(pt, p));
                        break;
                    case 2:
                        packs.add(new AcctPackResource(pt, p));
                        break;
                    case 3:
                        packs.add(new AcctPackImagename(pt, p));
                        break;
                    case 8:
                        packs.add(new AcctPackPrint(pt, p));
                        break;
                    default:
                        packs.add(new AcctPack(pt));
                        break;
                }
                pos += len;
            }
        } catch(IndexOutOfBoundsException ex) {
            throw new RecordException("Record or packet too short", ex);
        }
    }

    /**
     * Convert VMS time to Date. VMS keeps local time, so it is read in the default time zone.
     * @param t VMS time, 100 ns units since 17-NOV-1858 00:00
     * @return date
     */
    static Date toDate(long t) {
        LocalDateTime lt = VMS_EPOCH.plusSeconds(t / 10000000).plusNanos(t % 10000000 * 100);
        return Date.from(lt.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Get record type.
     * @return record type
     */
    public AcctType getType() {
        return type;
    }

    /**
     * Get VMS system time.
     * @return VMS system time
     */
    public Date getSystime() {
        return systime;
    }

    /**
     * Get packets.
     * @return packets in record order
     */
    public List<AcctPack> getPacks() {
        return packs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Record " + type + " time=" + Util.t2s(systime));
        for(AcctPack ap : packs) {
            sb.append(' ').append(ap);
        }
        return sb.toString();
    }

}
