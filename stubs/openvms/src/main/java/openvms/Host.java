/*
 * Stand-in for OpenVMS: the state of the system this JVM plays, shared by the stand-in's images.
 * - The system directory (setting openvms.sysdir, a system property, default stubs/openvms/sysdir
 *   under the working directory) holds what a system keeps on disk; SYS$SYSTEM, SYS$HELP,
 *   SYS$LIBRARY and SYS$MANAGER name its folders of those names.
 * - Logical name tables in memory (LNM$PROCESS, LNM$JOB, LNM$GROUP, LNM$SYSTEM), searched in that
 *   order for files and devices.
 * - File specifications: the one disk DKA0: is this machine's root, [A.B] its directories (a
 *   leading dot makes them relative to the default directory; a dot in a folder's name is written
 *   ^.), names match case-insensitively, versions are ignored. A spec with a slash is taken as a
 *   Linux path.
 * - Times: a quadword of 100 ns units since 17-NOV-1858 00:00 in local time; negative is a delta.
 * - This process: the JVM's pid, the user running it, this host's name.
 */
package openvms;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Host {
    private Host() {
    }

    public static final String DISK = "DKA0:";
    public static final String TERMINAL = "TTA0:";

    public static final Path SYSDIR = Paths.get(System.getProperty("openvms.sysdir", "stubs/openvms/sysdir")).toAbsolutePath().normalize();

    /** A logical name's translations and its attributes (LNM$M_...). */
    public static class Logical {
        public final List<String> values;
        public final int attr;

        public Logical(List<String> values, int attr) {
            this.values = values;
            this.attr = attr;
        }
    }

    public static final List<String> TABLES = Arrays.asList("LNM$PROCESS", "LNM$JOB", "LNM$GROUP", "LNM$SYSTEM");
    private static final Map<String, Map<String, Logical>> LOGICALS = new LinkedHashMap<>();

    private static String defdir;

    static {
        for(String t : TABLES) {
            LOGICALS.put(t, new LinkedHashMap<>());
        }
        setLogical("LNM$SYSTEM", "SYS$SYSDEVICE", DISK);
        for(String d : new String[] { "SYS$SYSTEM", "SYS$HELP", "SYS$LIBRARY", "SYS$MANAGER" }) {
            setLogical("LNM$SYSTEM", d, toVms(SYSDIR.resolve(d.toLowerCase()), true));
        }
        setLogical("LNM$JOB", "SYS$LOGIN", toVms(Paths.get(System.getProperty("user.home")), true));
        setLogical("LNM$JOB", "SYS$SCRATCH", toVms(Paths.get(System.getProperty("java.io.tmpdir")), true));
        setLogical("LNM$PROCESS", "SYS$DISK", DISK);
        setLogical("LNM$PROCESS", "TT", TERMINAL);
        for(String d : new String[] { "SYS$INPUT", "SYS$OUTPUT", "SYS$ERROR", "SYS$COMMAND" }) {
            setLogical("LNM$PROCESS", d, TERMINAL);
        }
        String dir = toVms(Paths.get(System.getProperty("user.dir")).toAbsolutePath(), true);
        defdir = dir.substring(DISK.length());
    }

    /** The table of that name; LNM$FILE_DEV and unknown names give null. */
    public static synchronized Map<String, Logical> table(String name) {
        return LOGICALS.get(name.toUpperCase());
    }

    public static synchronized void setLogical(String table, String name, String... values) {
        LOGICALS.get(table).put(name.toUpperCase(), new Logical(new ArrayList<>(Arrays.asList(values)), 0));
    }

    /** Looks a name up in a table, or in every table when the table is LNM$FILE_DEV. */
    public static synchronized Logical findLogical(String table, String name) {
        List<String> tables = table.equalsIgnoreCase("LNM$FILE_DEV") ? TABLES : Collections.singletonList(table.toUpperCase());
        for(String t : tables) {
            Map<String, Logical> m = LOGICALS.get(t);
            if(m != null && m.containsKey(name.toUpperCase())) {
                return m.get(name.toUpperCase());
            }
        }
        return null;
    }

    /** The first translation of a name through LNM$FILE_DEV, or null. */
    public static String translate(String name) {
        Logical l = findLogical("LNM$FILE_DEV", name);
        return l == null || l.values.isEmpty() ? null : l.values.get(0);
    }

    /** The default directory, as [A.B]. */
    public static synchronized String getDefaultDirectory() {
        return defdir;
    }

    public static synchronized void setDefaultDirectory(String dir) {
        defdir = dir;
    }

    private static final Pattern SPEC = Pattern.compile("^(?:([^:\\[\\]<>]+):)?(?:[\\[<]([^\\]>]*)[\\]>])?([^;]*)(?:;.*)?$");

    /**
     * The parts of a file specification with its logical names translated: the disk's Linux
     * directory for the device and directory, and the name; the name is "" for a directory
     * alone. Returns null for a device that isn't a disk.
     */
    public static Path[] parse(String spec) {
        spec = spec.trim();
        if(spec.contains("/")) {
            Path p = Paths.get(spec).toAbsolutePath().normalize();
            return new Path[] { p.getParent(), p.getFileName() };
        }
        for(int i = 0; i < 10; i++) {
            Matcher m = SPEC.matcher(spec);
            if(!m.matches() || m.group(1) == null) {
                break;
            }
            String tr = translate(m.group(1));
            if(tr == null) {
                break;
            }
            String rest = spec.substring(m.group(1).length() + 1);
            // A translation that names a directory takes the place of the spec's own one, or is
            // completed by a relative one.
            if(rest.startsWith("[.") && tr.endsWith("]")) {
                spec = tr.substring(0, tr.length() - 1) + rest.substring(1);
            } else if(tr.endsWith("]") && rest.startsWith("[")) {
                spec = tr.substring(0, tr.indexOf('[')) + rest;
            } else {
                spec = tr + rest;
            }
        }
        Matcher m = SPEC.matcher(spec);
        if(!m.matches()) {
            return null;
        }
        String dev = m.group(1) == null ? DISK : m.group(1).toUpperCase() + ":";
        if(!dev.equals(DISK) && !dev.equals("_" + DISK)) {
            return null;
        }
        String dir = m.group(2);
        String def = getDefaultDirectory();
        def = def.substring(1, def.length() - 1);
        if(dir == null || dir.isEmpty()) {
            dir = def;
        } else if(dir.startsWith(".")) {
            dir = def.isEmpty() ? dir.substring(1) : def + dir;
        } else if(dir.startsWith("-")) {
            dir = def.replaceFirst("(?:^|\\.)(?:\\^.|[^.^])*$", "");
        }
        Path p = Paths.get("/");
        for(String d : dir.split("(?<!\\^)\\.")) {
            if(!d.isEmpty() && !d.equals("000000")) {
                p = find(p, d.replace("^.", "."));
            }
        }
        String name = m.group(3);
        return new Path[] { p, Paths.get(name.isEmpty() ? "" : name) };
    }

    /** The Linux file of a specification, with names matched case-insensitively. */
    public static Path toPath(String spec) {
        Path[] pp = parse(spec);
        if(pp == null) {
            return null;
        }
        String name = pp[1].toString();
        if(name.endsWith(".")) {
            name = name.substring(0, name.length() - 1);
        }
        return name.isEmpty() ? pp[0] : find(pp[0], name);
    }

    /** The entry of dir named name in any case, or name in lower case when none exists. */
    public static Path find(Path dir, String name) {
        if(Files.exists(dir.resolve(name))) {
            return dir.resolve(name);
        }
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            for(Path p : ds) {
                if(p.getFileName().toString().equalsIgnoreCase(name)) {
                    return p;
                }
            }
        } catch(IOException ex) {
            // No such directory: the lower-case name below is where it would be.
        }
        return dir.resolve(name.toLowerCase());
    }

    /** A Linux path as OpenVMS writes it: DKA0:[A.B]NAME.TYP;1, or DKA0:[A.B] for a directory. */
    public static String toVms(Path p, boolean dir) {
        p = p.toAbsolutePath().normalize();
        StringBuilder sb = new StringBuilder(DISK).append('[');
        int n = dir ? p.getNameCount() : p.getNameCount() - 1;
        for(int i = 0; i < n; i++) {
            sb.append(i > 0 ? "." : "").append(p.getName(i).toString().toUpperCase().replace(".", "^."));
        }
        if(n == 0) {
            sb.append("000000");
        }
        sb.append(']');
        if(!dir) {
            String name = p.getFileName().toString().toUpperCase();
            sb.append(name.contains(".") ? name : name + ".").append(";1");
        }
        return sb.toString();
    }

    /**
     * The files a specification names, sorted by name in any case: * and % in the name stand for
     * any characters and for one character.
     */
    public static List<Path> search(String spec) {
        List<Path> res = new ArrayList<>();
        Path[] pp = parse(spec);
        if(pp == null || !Files.isDirectory(pp[0])) {
            return res;
        }
        String name = pp[1].toString();
        if(!name.contains(".")) {
            name = name + ".*";
        }
        Pattern pat = wildcard(name, true, true);
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(pp[0])) {
            for(Path p : ds) {
                String fn = p.getFileName().toString();
                if(!Files.isDirectory(p) && pat.matcher(fn.contains(".") ? fn : fn + ".").matches()) {
                    res.add(p);
                }
            }
        } catch(IOException ex) {
            return res;
        }
        res.sort(Comparator.comparing(p -> p.getFileName().toString().toUpperCase()));
        return res;
    }

    /**
     * A pattern of text, matching in any case with blind; with wild, * and % in it stand for any
     * characters and for one.
     */
    public static Pattern wildcard(String pat, boolean wild, boolean blind) {
        StringBuilder re = new StringBuilder();
        for(char c : pat.toCharArray()) {
            re.append(wild && c == '*' ? ".*" : wild && c == '%' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), blind ? Pattern.CASE_INSENSITIVE : 0);
    }

    /** The system time now. */
    public static long now() {
        return toVmsTime(LocalDateTime.now());
    }

    public static long toVmsTime(LocalDateTime t) {
        java.time.Duration d = java.time.Duration.between(LocalDateTime.of(1858, 11, 17, 0, 0), t);
        return d.getSeconds() * 10000000L + d.getNano() / 100;
    }

    public static LocalDateTime toLocal(long t) {
        return LocalDateTime.of(1858, 11, 17, 0, 0).plusSeconds(t / 10000000L).plusNanos((t % 10000000L) * 100);
    }

    /** A Java time in milliseconds as a system time. */
    public static long fromMillis(long ms) {
        return toVmsTime(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    private static final DateTimeFormatter ASC = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);

    /**
     * The text of a time as $ASCTIM writes it: " 5-JAN-2024 13:04:05.67", or for a delta time
     * "   3 01:02:03.00".
     */
    public static String asctim(long t) {
        if(t < 0) {
            long d = -t;
            long cs = d / 100000 % 100;
            long s = d / 10000000;
            return String.format("%4d %02d:%02d:%02d.%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60, cs);
        }
        LocalDateTime l = toLocal(t);
        String s = ASC.format(l).toUpperCase();
        if(s.startsWith("0")) {
            s = " " + s.substring(1);
        }
        return s + String.format(".%02d", l.getNano() / 10000000);
    }

    private static final Pattern ABS = Pattern.compile("^\\s*(\\d{1,2})-([A-Za-z]{3})-(\\d{4})(?:[\\s:]+(\\d{1,2})(?::(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{1,2}))?)?)?)?\\s*$");
    private static final Pattern DELTA = Pattern.compile("^\\s*(\\d{1,4})(?:\\s+|-)(\\d{1,2})(?::(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{1,2}))?)?)?\\s*$");

    private static int num(String s) {
        return s == null ? 0 : Integer.parseInt(s);
    }

    /** Parses absolute or delta time text as $BINTIM does; null when the text isn't a time. */
    public static Long bintim(String s) {
        Matcher m = ABS.matcher(s);
        if(m.matches()) {
            try {
                LocalDateTime l = LocalDateTime.parse(String.format("%02d-%s-%s 00:00:00", num(m.group(1)),
                        m.group(2).substring(0, 1).toUpperCase() + m.group(2).substring(1).toLowerCase(), m.group(3)), ASC);
                l = l.plusHours(num(m.group(4))).plusMinutes(num(m.group(5))).plusSeconds(num(m.group(6)));
                String cs = m.group(7) == null ? "0" : (m.group(7) + "0").substring(0, 2);
                return toVmsTime(l) + Integer.parseInt(cs) * 100000L;
            } catch(java.time.format.DateTimeParseException ex) {
                return null;
            }
        }
        m = DELTA.matcher(s);
        if(m.matches()) {
            String cs = m.group(5) == null ? "0" : (m.group(5) + "0").substring(0, 2);
            long sec = ((num(m.group(1)) * 24L + num(m.group(2))) * 60 + num(m.group(3))) * 60 + num(m.group(4));
            return -(sec * 10000000L + Integer.parseInt(cs) * 100000L);
        }
        return null;
    }

    /** This process's id, the JVM's. */
    public static final int PID = (int) ProcessHandle.current().pid();
    public static final String USERNAME = System.getProperty("user.name").toUpperCase();
    public static final long LOGINTIME = fromMillis(ManagementFactory.getRuntimeMXBean().getStartTime());

    public static String nodeName() {
        try {
            return InetAddress.getLocalHost().getHostName().toUpperCase();
        } catch(IOException ex) {
            return "LOCALHOST";
        }
    }
}
