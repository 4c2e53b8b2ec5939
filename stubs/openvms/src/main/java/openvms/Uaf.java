/*
 * Stand-in for OpenVMS: the user authorization file and the rights database, read from the system
 * directory's SYS$SYSTEM:SYSUAF.TXT and SYS$SYSTEM:RIGHTSLIST.TXT (plain text, lines starting
 * with "!" are comments, fields separated by "|").
 * - SYSUAF.TXT, one user a line: username | password | UIC [group,member] in octal | account |
 *   owner | default device | default directory | authorized privileges | default privileges |
 *   priority,maxjobs,prccnt,wsquota,wsextent,pgflquota. Privileges are PRV$ names separated by
 *   commas, or ALL. The user running the JVM, when not listed, is DEFAULT's record under its own
 *   name with no password (it can't log in).
 * - RIGHTSLIST.TXT, one identifier a line: name | value, a UIC [group,member] in octal or %X and
 *   hex digits.
 */
package openvms;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Uaf {
    private Uaf() {
    }

    /** The privilege names in bit order, PRV$V_CMKRNL (0) to PRV$V_SECURITY (38). */
    private static final List<String> PRIVS = Arrays.asList(("CMKRNL,CMEXEC,SYSNAM,GRPNAM,ALLSPOOL,DETACH,DIAGNOSE,"
            + "LOG_IO,GROUP,NOACNT,PRMCEB,PRMMBX,PSWAPM,ALTPRI,SETPRV,TMPMBX,WORLD,MOUNT,OPER,EXQUOTA,NETMBX,VOLPRO,"
            + "PHY_IO,BUGCHK,PRMGBL,SYSGBL,PFNMAP,SHMEM,SYSPRV,BYPASS,SYSLCK,SHARE,UPGRADE,DOWNGRADE,GRPPRV,READALL,"
            + "IMPORT,AUDIT,SECURITY").split(","));

    public static class User {
        public final String username;
        /** Null for a user that can't log in. */
        public final String password;
        public final int uic;
        public final String account;
        public final String owner;
        public final String defdev;
        public final String defdir;
        public final long priv;
        public final long defpriv;
        /** Priority, maxjobs, prccnt, wsquota, wsextent, pgflquota. */
        public final int[] quotas;

        User(String[] f, String username, String password) {
            this.username = username;
            this.password = password;
            this.uic = uic(f[2]);
            this.account = f[3];
            this.owner = f[4];
            this.defdev = f[5];
            this.defdir = f[6];
            this.priv = privs(f[7]);
            this.defpriv = privs(f[8]);
            this.quotas = Arrays.stream(f[9].split(",")).mapToInt(Integer::parseInt).toArray();
        }
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();
    /** Identifier names and values in the order of the file. */
    private static final Map<String, Integer> IDS = new LinkedHashMap<>();

    static {
        List<String[]> users = read("sysuaf.txt");
        for(String[] f : users) {
            USERS.put(f[0].toUpperCase(), new User(f, f[0].toUpperCase(), f[1]));
        }
        for(String[] f : users) {
            if(f[0].equalsIgnoreCase("DEFAULT") && !USERS.containsKey(Host.USERNAME)) {
                USERS.put(Host.USERNAME, new User(f, Host.USERNAME, null));
            }
        }
        for(String[] f : read("rightslist.txt")) {
            IDS.put(f[0].toUpperCase(), f[1].startsWith("%X") ? (int) Long.parseLong(f[1].substring(2), 16) : uic(f[1]));
        }
    }

    /** The lines of a file of SYS$SYSTEM split into their fields, comments left out. */
    static List<String[]> read(String name) {
        List<String[]> res = new ArrayList<>();
        try {
            for(String l : Files.readAllLines(Host.SYSDIR.resolve("sys$system").resolve(name), StandardCharsets.ISO_8859_1)) {
                if(!l.isBlank() && !l.startsWith("!")) {
                    res.add(l.split("\\|", -1));
                }
            }
        } catch(IOException ex) {
            // No such file: the system has none of its records.
        }
        return res;
    }

    /** The file's last change, as the time the passwords were set. */
    public static long pwdDate() {
        try {
            return Host.fromMillis(Files.getLastModifiedTime(Host.SYSDIR.resolve("sys$system").resolve("sysuaf.txt")).toMillis());
        } catch(IOException ex) {
            return 0;
        }
    }

    private static int uic(String s) {
        String[] gm = s.replaceAll("[\\[\\]\\s]", "").split(",");
        return Integer.parseInt(gm[0], 8) << 16 | Integer.parseInt(gm[1], 8);
    }

    private static long privs(String s) {
        long mask = 0;
        for(String p : s.split(",")) {
            int bit = PRIVS.indexOf(p.trim().toUpperCase());
            mask |= p.trim().equalsIgnoreCase("ALL") ? (1L << PRIVS.size()) - 1 : bit >= 0 ? 1L << bit : 0;
        }
        return mask;
    }

    /** The user of that name, or null. */
    public static User user(String name) {
        return USERS.get(name.trim().toUpperCase());
    }

    /** The identifiers, name to value, in the order of the rights database. */
    public static Map<String, Integer> ids() {
        return IDS;
    }
}
