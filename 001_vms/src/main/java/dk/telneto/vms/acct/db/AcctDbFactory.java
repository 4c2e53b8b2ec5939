/*
 * Turns a parsed VMS accounting record into the matching JPA entity for the database. convert
 * switches on the record type, picks the packs it needs with the private find helpers, and builds
 * an AcctDbInfo or one of its subclasses, taking a fresh ID from the supplied generator. Each find
 * helper scans the record's packs in order and returns the first one whose type code matches, cast
 * to that pack class. Record types other than 1, 3, 5 and 8 give null, which the caller uses to
 * skip the record.
 */
package dk.telneto.vms.acct.db;

import dk.telneto.vms.acct.AcctPack;
import dk.telneto.vms.acct.AcctPackID;
import dk.telneto.vms.acct.AcctPackImagename;
import dk.telneto.vms.acct.AcctPackPrint;
import dk.telneto.vms.acct.AcctPackResource;
import dk.telneto.vms.acct.AcctRec;

/**
 * Factory for creating database persistable objects from VMS accounting records.
 */
public class AcctDbFactory {

    /**
     * Find ID info pack in VMS accounting record.
     * @param ar VMS accounting record
     * @return ID info pack
     */
    private static AcctPackID findIdPack(AcctRec ar) {
        // Linear scan over the packs: the first match wins, and null comes back when no pack
        // carries the wanted code; the other three helpers follow the same pattern with their own
        // codes.
        for(AcctPack ap : ar.getPacks()) {
            // The cast on the next line relies on every pack with code 0x01 being an AcctPackID
            // instance.
            if(ap.getType().getType() == 0x01) {
                return (AcctPackID)ap;
            }
        }
        return null;
    }

    /**
     * Find process resources pack in VMS accounting record.
     * @param ar VMS accounting record
     * @return Resource pack
     */
    private static AcctPackResource findResourcePack(AcctRec ar) {
        for(AcctPack ap : ar.getPacks()) {
            if(ap.getType().getType() == 0x02) {
                return (AcctPackResource)ap;
            }
        }
        return null;
    }

    /**
     * Find image info pack in VMS accounting record.
     * @param ar VMS accounting record
     * @return Image info pack
     */
    private static AcctPackImagename findImagePack(AcctRec ar) {
        for(AcctPack ap : ar.getPacks()) {
            if(ap.getType().getType() == 0x03) {
                return (AcctPackImagename)ap;
            }
        }
        return null;
    }

    /**
     * Find print info pack in VMS accounting record.
     * @param ar VMS accounting record
     * @return Print info pack
     */
    private static AcctPackPrint findPrintPack(AcctRec ar) {
        for(AcctPack ap : ar.getPacks()) {
            if(ap.getType().getType() == 0x08) {
                return (AcctPackPrint)ap;
            }
        }
        return null;
    }

    /**
     * Convert VMS accounting record to database persistable object.
     * @param ar VMS accounting record
     * @param idgen ID generator
     * @return database persistable object
     */
    public static AcctDbInfo convert(AcctRec ar, AcctDbIdGen idgen) {
        // Only the four record types below are converted, and the ID is drawn from idgen inside
        // each branch, so skipped types never consume an ID.
        switch(ar.getType().getType()) {
            case 1: {
                AcctPackID id = findIdPack(ar);
                AcctPackResource res = findResourcePack(ar);
                String proctyp;
                // The subtype picks the process type label: subtype 4 gives "Batch", for example,
                // and any value outside 1 to 5 gives "Unknown" rather than failing.
                switch(ar.getType().getSubtype()) {
                    case 1:
                        proctyp = "Interactive";
                        break;
                    case 2:
                        proctyp = "Subprocess";
                        break;
                    case 3:
                        proctyp = "Detached";
                        break;
                    case 4:
                        proctyp = "Batch";
                        break;
                    case 5:
                        proctyp = "Network";
                        break;
                    default:
                        proctyp = "Unknown";
                        break;
                }
                // Process rows take login, CPU time, the getWspeak value (stored as memory), and
                // the buffered and direct IO counts from the resource pack; this branch expects
                // both the ID pack and the resource pack to be present.
                return new AcctDbInfoProcess(idgen.getInfoId(),
                                             ar.getSystime(),
                                             id.getUsername(),
                                             id.getPidAsString(),
                                             proctyp,
                                             res.getLogin(),
                                             res.getCputime(),
                                             res.getWspeak(),
                                             res.getBiocnt(),
                                             res.getDiocnt());
            }
            case 3: {
                AcctPackID id = findIdPack(ar);
                AcctPackImagename img = findImagePack(ar);
                return new AcctDbInfoImage(idgen.getInfoId(),
                                           ar.getSystime(),
                                           id.getUsername(),
                                           id.getPidAsString(),
                                           img.getImagename());
            }
            // Type 5 has no subclass table, so only a base row with the type text "System Init" is
            // built, and only the ID pack is read.
            case 5: {
                AcctPackID id = findIdPack(ar);
                return new AcctDbInfo(idgen.getInfoId(),
                                      "System Init",
                                      ar.getSystime(),
                                      id.getUsername(),
                                      id.getPidAsString());
            }
            // Besides the common fields, print rows keep only the page count from the print pack.
            case 8: {
                AcctPackID id = findIdPack(ar);
                AcctPackPrint prt = findPrintPack(ar);
                return new AcctDbInfoPrint(idgen.getInfoId(),
                                           ar.getSystime(),
                                           id.getUsername(),
                                           id.getPidAsString(),
                                           prt.getPagecnt());
            }
            // Null tells the caller there is nothing to persist for this record type.
            default:
                return null;
        }
    }

}
