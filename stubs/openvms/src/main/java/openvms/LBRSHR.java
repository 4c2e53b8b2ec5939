/*
 * Stand-in for OpenVMS: the shareable image LBRSHR, the librarian's LBR$ routines on the text and
 * help libraries of the system directory.
 * A library here is a plain text file read whole by LBR$OPEN; lines before its first module are
 * a comment.
 * - A text library (any type but help): a line "*MODULE name" starts the module name, whose records
 *   are the lines after it up to the next such line.
 * - A help library (type LBR$C_TYP_HLP, 3) is in the HELP source format: a line "1 TOPIC" starts
 *   the module TOPIC and is its first record; within it "2 SUBTOPIC" starts a subtopic, "3 ..." a
 *   subtopic of that, and so on. These header lines begin in column 1 with the level; every other
 *   line is text of the topic above it and is indented.
 * Keys match in any case; LBR$GET_HELP also takes a topic by its first letters. A library index
 * is the number LBR$INI_CONTROL gives; the libraries are kept in a table under it.
 */
package openvms;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LBRSHR {
    private static final int LBR$C_TYP_HLP = 3;

    private static final int LBR$_ILLCTL = 2527250;
    private static final int LBR$_KEYNOTFND = 2527330;
    private static final int LBR$_LKPNOTDON = 2527346;

    private static final Pattern MODULE = Pattern.compile("^\\*MODULE\\s+(\\S+)");
    private static final Pattern TOPIC = Pattern.compile("^(\\d)\\s+(\\S+)");

    /** A library: its type, its lines and modules, and the next record of the module looked up. */
    private static class Library {
        final int type;
        List<String> lines;
        Map<String, int[]> modules;
        int next = -1;
        int end;

        Library(int type) {
            this.type = type;
        }
    }

    private static final Map<Integer, Library> LIBRARIES = new HashMap<>();
    private static int nextIndex = 1;

    /**
     * The entries of a level between lines from and to, each name with its header line and the
     * line after its last.
     */
    private static Map<String, int[]> entries(Library lib, int from, int to, int level) {
        Map<String, int[]> res = new LinkedHashMap<>();
        int[] cur = null;
        for(int i = from; i < to; i++) {
            Matcher m = (lib.type == LBR$C_TYP_HLP ? TOPIC : MODULE).matcher(lib.lines.get(i));
            if(m.find() && (lib.type != LBR$C_TYP_HLP || Integer.parseInt(m.group(1)) == level)) {
                if(cur != null) {
                    cur[1] = i;
                }
                cur = new int[] { i, to };
                res.put(m.group(m.groupCount()), cur);
            }
        }
        return res;
    }

    /** The entry named key in any case, or with abbrev else the first one key abbreviates. */
    private static int[] find(Map<String, int[]> entries, String key, boolean abbrev) {
        int[] res = null;
        for(Map.Entry<String, int[]> e : entries.entrySet()) {
            if(e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
            if(abbrev && res == null && e.getKey().toUpperCase().startsWith(key.toUpperCase())) {
                res = e.getValue();
            }
        }
        return res;
    }

    private static void put(Consumer<byte[]> routine, String line) {
        routine.accept(line.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Writes a new library index into the first argument; the third is the library type. */
    public static synchronized int LBR$INI_CONTROL(Object[] args) {
        LIBRARIES.put(nextIndex, new Library(Mem.val(args, 2)));
        Mem.put(Mem.mem(args, 0), 0, nextIndex++, 4);
        return Status.SS$_NORMAL;
    }

    public static synchronized int LBR$OPEN(Object[] args) {
        Library lib = LIBRARIES.get(Mem.val(args, 0));
        if(lib == null) {
            return LBR$_ILLCTL;
        }
        Path p = Host.toPath(Mem.str(args, 1).trim());
        if(p == null || !Files.isRegularFile(p)) {
            return Status.RMS$_FNF;
        }
        try {
            lib.lines = Files.readAllLines(p, StandardCharsets.ISO_8859_1);
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
        lib.modules = entries(lib, 0, lib.lines.size(), 1);
        return Status.SS$_NORMAL;
    }

    /**
     * Finds the module of the key and makes its records the ones LBR$GET_RECORD reads; the third
     * argument gets the module's file address (block from 1, and byte offset in it).
     */
    public static synchronized int LBR$LOOKUP_KEY(Object[] args) {
        Library lib = LIBRARIES.get(Mem.val(args, 0));
        if(lib == null) {
            return LBR$_ILLCTL;
        }
        int[] m = find(lib.modules, Mem.str(args, 1).trim(), false);
        if(m == null) {
            lib.next = -1;
            return LBR$_KEYNOTFND;
        }
        int pos = 0;
        for(int i = 0; i < m[0]; i++) {
            pos += lib.lines.get(i).length() + 1;
        }
        Mem.put(Mem.mem(args, 2), 0, pos / 512 + 1, 4);
        Mem.put(Mem.mem(args, 2), 4, pos % 512, 2);
        lib.next = lib.type == LBR$C_TYP_HLP ? m[0] : m[0] + 1;
        lib.end = m[1];
        return Status.SS$_NORMAL;
    }

    public static synchronized int LBR$GET_RECORD(Object[] args) {
        Library lib = LIBRARIES.get(Mem.val(args, 0));
        if(lib == null) {
            return LBR$_ILLCTL;
        }
        if(lib.next < 0) {
            return LBR$_LKPNOTDON;
        }
        if(lib.next >= lib.end) {
            return Status.RMS$_EOF;
        }
        Mem.putStr(Mem.mem(args, 1), lib.lines.get(lib.next++));
        return Status.SS$_NORMAL;
    }

    /**
     * Arguments: index, line width, output routine, data, then the keys: a topic and the
     * subtopics down from it. The routine gets the text of the topic, then a blank line,
     * "Additional information available:" and the names of its subtopics; for the key HELP the
     * names of all topics.
     */
    @SuppressWarnings("unchecked")
    public static synchronized int LBR$GET_HELP(Object[] args) {
        Library lib = LIBRARIES.get(Mem.val(args, 0));
        if(lib == null) {
            return LBR$_ILLCTL;
        }
        Consumer<byte[]> routine = (Consumer<byte[]>) args[2];
        Map<String, int[]> subs = lib.modules;
        int from = 0;
        int to = 0;
        int n = 0;
        for(; Mem.present(args, 4 + n); n++) {
            int[] t = find(subs, Mem.str(args, 4 + n).trim(), true);
            if(t == null) {
                return LBR$_KEYNOTFND;
            }
            subs = entries(lib, t[0] + 1, t[1], n + 2);
            from = t[0] + 1;
            to = subs.isEmpty() ? t[1] : subs.values().iterator().next()[0];
        }
        if(n == 1 && Mem.str(args, 4).trim().equalsIgnoreCase("HELP")) {
            subs = lib.modules;
        }
        for(int i = from; i < to; i++) {
            put(routine, lib.lines.get(i));
        }
        if(!subs.isEmpty()) {
            put(routine, "");
            put(routine, "Additional information available:");
            put(routine, "");
            // The names in columns 16 wide, as HELP shows them.
            StringBuilder sb = new StringBuilder(" ");
            for(String name : subs.keySet()) {
                if(sb.length() + name.length() > 80) {
                    put(routine, sb.toString());
                    sb = new StringBuilder(" ");
                }
                sb.append(String.format(" %-15s", name));
            }
            put(routine, sb.toString());
        }
        return Status.SS$_NORMAL;
    }

    public static synchronized int LBR$CLOSE(Object[] args) {
        return LIBRARIES.remove(Mem.val(args, 0)) == null ? LBR$_ILLCTL : Status.SS$_NORMAL;
    }
}
