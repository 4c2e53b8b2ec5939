/*
 * Stand-in for OpenVMS: the shareable image SECURESHRP, which holds $GETUAI: the items of a user's
 * authorization record, from the system directory's SYSUAF.TXT (Uaf). Owner, default device and
 * default directory are counted strings, as OpenVMS keeps them. The password is the SHA-256 of
 * username and password, upper case, cut to a quadword: the stand-in keeps no OpenVMS hash, salt
 * or algorithm (0).
 */
package openvms;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SECURESHRP {
    private static String counted(String s) {
        return (char) s.length() + s;
    }

    private static Object item(Uaf.User u, int code) throws NoSuchAlgorithmException {
        switch(code) {
            case 4: // UAI$_USERNAME
                return u.username;
            case 6: // UAI$_UIC
                return u.uic;
            case 11: // UAI$_ACCOUNT
                return u.account;
            case 12: // UAI$_OWNER
                return counted(u.owner);
            case 13: // UAI$_DEFDEV
                return counted(u.defdev);
            case 14: // UAI$_DEFDIR
                return counted(u.defdir);
            case 18: // UAI$_PWD
                byte[] h = MessageDigest.getInstance("SHA-256").digest((u.username + u.password).toUpperCase().getBytes(StandardCharsets.ISO_8859_1));
                return u.password == null ? 0L : Mem.quad(h, 0);
            case 20: // UAI$_LOGFAILS
            case 21: // UAI$_SALT
            case 22: // UAI$_ENCRYPT
                return 0;
            case 27: // UAI$_PWD_DATE
                return Uaf.pwdDate();
            case 31: // UAI$_PRIV
                return u.priv;
            case 32: // UAI$_DEF_PRIV
                return u.defpriv;
            case 47: // UAI$_PRI
                return u.quotas[0];
            case 49: // UAI$_MAXJOBS
                return u.quotas[1];
            case 52: // UAI$_PRCCNT
                return u.quotas[2];
            case 60: // UAI$_WSQUOTA
                return u.quotas[3];
            case 62: // UAI$_WSEXTENT
                return u.quotas[4];
            case 63: // UAI$_PGFLQUOTA
                return u.quotas[5];
            default:
                return null;
        }
    }

    public static int SYS$GETUAI(Object[] args) throws NoSuchAlgorithmException {
        Uaf.User u = Uaf.user(Mem.str(args, 2));
        if(u == null) {
            return Status.RMS$_RNF;
        }
        for(Mem.Item it : Mem.items(Mem.mem(args, 3))) {
            Object v = item(u, it.code);
            if(v == null) {
                return Status.SS$_BADPARAM;
            }
            it.put(v);
        }
        return Status.SS$_NORMAL;
    }
}
