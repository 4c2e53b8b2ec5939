/*
 * Stand-in for OpenVMS: the RMS services of SYS$PUBLIC_VECTORS ($OPEN, $CREATE, $CONNECT, $GET,
 * $PUT, $DISCONNECT, $CLOSE, $DISPLAY) on real files of this machine.
 * - Each service gets its FAB or RAB as a multi-block: the block first, then what its pointer
 *   fields point at (a FAB's file name; a RAB's user and record buffers and its FAB), read and
 *   written at the offsets OpenVMS documents. The file name is FAB$L_FNA, FAB$B_FNS long, and
 *   names a Linux file through Host.toPath.
 * - Files are sequential text files: a record is a line, as a file of variable-length records with
 *   carriage-return attributes. $CREATE makes a new file to write; $OPEN reads one (FAB$V_GET, the
 *   default access) or appends to it (FAB$V_PUT).
 * - An open file is kept under its internal file identifier (FAB$W_IFI), a connected record
 *   stream under its internal stream identifier (RAB$W_ISI). Each service leaves its status in
 *   FAB$L_STS or RAB$L_STS.
 */
package openvms;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class Rms {
    private static final int FAB$W_IFI = 2;
    private static final int FAB$L_STS = 8;
    private static final int FAB$B_FAC = 22;
    private static final int FAB$B_ORG = 29;
    private static final int FAB$B_RAT = 30;
    private static final int FAB$B_RFM = 31;
    private static final int FAB$L_FNA = 44;
    private static final int FAB$B_FNS = 52;
    private static final int FAB$W_MRS = 54;

    private static final int RAB$W_ISI = 2;
    private static final int RAB$L_STS = 8;
    private static final int RAB$W_USZ = 32;
    private static final int RAB$W_RSZ = 34;
    private static final int RAB$L_UBF = 36;
    private static final int RAB$L_RBF = 40;
    private static final int RAB$L_FAB = 60;

    private static final int FAB$M_PUT = 1;
    private static final int FAB$M_GET = 2;
    private static final int FAB$C_SEQ = 0;
    private static final int FAB$C_VAR = 2;
    private static final int FAB$M_CR = 2;

    private static final int RMS$_FAC = 99604;
    private static final int RMS$_IFI = 99684;
    private static final int RMS$_ISI = 99716;

    /** An open file: read line by line, or written to, as its access allows. */
    private static class OpenFile {
        BufferedReader in;
        OutputStream out;
    }

    private static final Map<Integer, OpenFile> FILES = new HashMap<>();
    private static final Map<Integer, OpenFile> STREAMS = new HashMap<>();
    private static int nextId = 1;

    /** Writes the status into the STS field at sts and returns it. */
    private static int done(byte[] b, int sts, int status) {
        Mem.put(b, sts, status, 4);
        return status;
    }

    /** The Linux file the FAB at fab in the block names. */
    private static Path file(byte[] b, int fab) {
        int fna = Mem.target(b, fab - Mem.dataStart(b) + FAB$L_FNA);
        return Host.toPath(Mem.str(b, fna, b[fab + FAB$B_FNS] & 0xFF));
    }

    /** Gives the file its identifier in the FAB and writes the file's attributes there. */
    private static int opened(byte[] b, int fab, OpenFile of) {
        FILES.put(nextId, of);
        Mem.put(b, fab + FAB$W_IFI, nextId++, 2);
        return done(b, fab + FAB$L_STS, Status.RMS$_NORMAL);
    }

    /** What $OPEN and $DISPLAY tell of a file here: sequential, variable-length lines, no maximum. */
    private static void attributes(byte[] b, int fab) {
        b[fab + FAB$B_ORG] = FAB$C_SEQ;
        b[fab + FAB$B_RFM] = FAB$C_VAR;
        b[fab + FAB$B_RAT] = FAB$M_CR;
        Mem.put(b, fab + FAB$W_MRS, 0, 2);
    }

    public static synchronized int SYS$OPEN(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int fab = Mem.dataStart(b);
        Path p = file(b, fab);
        if(p == null || !Files.isDirectory(p.getParent())) {
            return done(b, fab + FAB$L_STS, Status.RMS$_DNF);
        }
        if(!Files.isRegularFile(p)) {
            return done(b, fab + FAB$L_STS, Status.RMS$_FNF);
        }
        int fac = b[fab + FAB$B_FAC] == 0 ? FAB$M_GET : b[fab + FAB$B_FAC];
        OpenFile of = new OpenFile();
        try {
            if((fac & FAB$M_GET) != 0) {
                of.in = Files.newBufferedReader(p, StandardCharsets.ISO_8859_1);
            }
            if((fac & FAB$M_PUT) != 0) {
                of.out = new BufferedOutputStream(Files.newOutputStream(p, StandardOpenOption.APPEND));
            }
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
        attributes(b, fab);
        return opened(b, fab, of);
    }

    public static synchronized int SYS$CREATE(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int fab = Mem.dataStart(b);
        Path p = file(b, fab);
        if(p == null || !Files.isDirectory(p.getParent())) {
            return done(b, fab + FAB$L_STS, Status.RMS$_DNF);
        }
        OpenFile of = new OpenFile();
        try {
            of.out = new BufferedOutputStream(Files.newOutputStream(p));
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return opened(b, fab, of);
    }

    public static synchronized int SYS$DISPLAY(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int fab = Mem.dataStart(b);
        if(!FILES.containsKey(Mem.word(b, fab + FAB$W_IFI))) {
            return done(b, fab + FAB$L_STS, RMS$_IFI);
        }
        attributes(b, fab);
        return done(b, fab + FAB$L_STS, Status.RMS$_NORMAL);
    }

    public static synchronized int SYS$CLOSE(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int fab = Mem.dataStart(b);
        OpenFile of = FILES.remove(Mem.word(b, fab + FAB$W_IFI));
        if(of == null) {
            return done(b, fab + FAB$L_STS, RMS$_IFI);
        }
        // Closing disconnects the file's streams.
        STREAMS.values().removeIf(s -> s == of);
        try {
            if(of.in != null) {
                of.in.close();
            }
            if(of.out != null) {
                of.out.close();
            }
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
        Mem.put(b, fab + FAB$W_IFI, 0, 2);
        return done(b, fab + FAB$L_STS, Status.RMS$_NORMAL);
    }

    public static synchronized int SYS$CONNECT(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int rab = Mem.dataStart(b);
        OpenFile of = FILES.get(Mem.word(b, Mem.target(b, RAB$L_FAB) + FAB$W_IFI));
        if(of == null) {
            return done(b, rab + RAB$L_STS, RMS$_IFI);
        }
        STREAMS.put(nextId, of);
        Mem.put(b, rab + RAB$W_ISI, nextId++, 2);
        return done(b, rab + RAB$L_STS, Status.RMS$_NORMAL);
    }

    public static synchronized int SYS$DISCONNECT(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int rab = Mem.dataStart(b);
        if(STREAMS.remove(Mem.word(b, rab + RAB$W_ISI)) == null) {
            return done(b, rab + RAB$L_STS, RMS$_ISI);
        }
        Mem.put(b, rab + RAB$W_ISI, 0, 2);
        return done(b, rab + RAB$L_STS, Status.RMS$_NORMAL);
    }

    /** Reads the next line into the user buffer (RAB$L_UBF, RAB$W_USZ long); RAB$W_RSZ its length. */
    public static synchronized int SYS$GET(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int rab = Mem.dataStart(b);
        OpenFile of = STREAMS.get(Mem.word(b, rab + RAB$W_ISI));
        if(of == null) {
            return done(b, rab + RAB$L_STS, RMS$_ISI);
        }
        if(of.in == null) {
            return done(b, rab + RAB$L_STS, RMS$_FAC);
        }
        String line;
        try {
            line = of.in.readLine();
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
        if(line == null) {
            Mem.put(b, rab + RAB$W_RSZ, 0, 2);
            return done(b, rab + RAB$L_STS, Status.RMS$_EOF);
        }
        byte[] rec = line.getBytes(StandardCharsets.ISO_8859_1);
        int n = Math.min(rec.length, Mem.word(b, rab + RAB$W_USZ));
        System.arraycopy(rec, 0, b, Mem.target(b, RAB$L_UBF), n);
        Mem.put(b, rab + RAB$W_RSZ, n, 2);
        return done(b, rab + RAB$L_STS, Status.RMS$_NORMAL);
    }

    /** Writes the record buffer (RAB$L_RBF, RAB$W_RSZ long) as the next line. */
    public static synchronized int SYS$PUT(Object[] args) {
        byte[] b = Mem.mem(args, 0);
        int rab = Mem.dataStart(b);
        OpenFile of = STREAMS.get(Mem.word(b, rab + RAB$W_ISI));
        if(of == null) {
            return done(b, rab + RAB$L_STS, RMS$_ISI);
        }
        if(of.out == null) {
            return done(b, rab + RAB$L_STS, RMS$_FAC);
        }
        try {
            of.out.write(b, Mem.target(b, RAB$L_RBF), Mem.word(b, rab + RAB$W_RSZ));
            of.out.write('\n');
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return done(b, rab + RAB$L_STS, Status.RMS$_NORMAL);
    }
}
