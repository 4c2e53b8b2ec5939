/*
 * Makes small accounting files for the tests, in the layout described in AcctRec. main writes
 * the sample shipped in sample/ACCOUNTNG.DAT.
 */
package dk.telneto.vms.acct;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;

/**
 * Builds accounting records byte by byte for the tests. buf opens a little-endian buffer of exact
 * size holding the type and length words. id, resource, image and print each fill one packet in
 * $ACRDEF field order, and rec puts a record header before the packets it is given. Every time
 * comes from T through vms, so a test can compute an expected time the same way.
 */
public class AcctSample {

    public static final LocalDateTime T = LocalDateTime.of(2024, 3, 5, 14, 30, 15);

    static ByteBuffer buf(int len, int type) {
        // Bit 15 of the type word is the packet flag, set in records, clear in packets.
        ByteBuffer bb = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
        return bb.putShort((short)type).putShort((short)len);
    }

    static long vms(LocalDateTime t) {
        // Milliseconds times 10000 gives 100 ns units; anything below a millisecond is lost, and
        // T, in whole seconds, has none.
        return Duration.between(LocalDateTime.of(1858, 11, 17, 0, 0), t).toMillis() * 10000;
    }

    public static byte[] rec(int type, int subtype, byte[]... packs) {
        int len = 12;
        for(byte[] p : packs) {
            len += p.length;
        }
        // Bit 15, the subtype and the type make the type word, so rec(1, 1, ...) writes 0x8101.
        // The length word counts the 12-byte header too, so a 58-byte ID packet and a 52-byte
        // resource packet give 122.
        ByteBuffer bb = buf(len, 0x8000 | subtype << 8 | type).putLong(vms(T));
        for(byte[] p : packs) {
            bb.put(p);
        }
        return bb.array();
    }

    public static byte[] id(int pid, String username) {
        // Username, account, node, terminal and job name follow the 36-byte fixed part.
        String[] s = { username, "DEV", "VMS1", "TNA3:", "" };
        // For SMITH the size is 36 + 5 count bytes + 5 + 12 for DEV, VMS1 and TNA3: = 58. After
        // pid come owner, the UIC with group 0x40 in its high word, the privileges, priority 4 and
        // a pad byte, which reach offset 26.
        ByteBuffer bb = buf(36 + 5 + username.length() + 12, 1).putInt(pid).putInt(0)
                        .putInt(0x00400004).putLong(0x108000L).put((byte)4).put((byte)0);
        int off = 36;
        for(String x : s) {
            bb.putShort((short)off);
            // For SMITH the offsets run 36, 42, 46, 51 and 57; the empty job name is a lone zero
            // count byte.
            off += 1 + x.length();
        }
        for(String x : s) {
            bb.put((byte)x.length()).put(x.getBytes(StandardCharsets.ISO_8859_1));
        }
        return bb.array();
    }

    public static byte[] resource(int cputime, int wspeak, int dio, int bio) {
        // Four head bytes, the login time an hour before T, then ten longwords make 52 bytes.
        return buf(52, 2).putLong(vms(T.minusHours(1))).putInt(1).putInt(3).putInt(cputime)
               .putInt(900).putInt(40).putInt(wspeak).putInt(1500).putInt(dio).putInt(bio)
               .putInt(0).array();
    }

    public static byte[] image(String name) {
        return buf(5 + name.length(), 3).put((byte)name.length())
               .put(name.getBytes(StandardCharsets.ISO_8859_1)).array();
    }

    public static byte[] print(int pages) {
        return buf(40, 8).putInt(1).putLong(vms(T)).putLong(vms(T)).putInt(7).putInt(pages)
               .putInt(20).putInt(30).array();
    }

    /**
     * Process, image, system init and print records, then a login failure record, which
     * AcctDbFactory skips.
     */
    public static byte[] sample() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(rec(1, 1, id(0x2040011A, "SMITH"), resource(1234, 2048, 55, 321)));
        bos.write(rec(3, 0, id(0x2040011A, "SMITH"), resource(56, 1024, 5, 9),
                      image("DSA0:[SYS0.SYSCOMMON.][SYSEXE]DIRECTORY.EXE;1")));
        bos.write(rec(5, 0, id(0x20400101, "SYSTEM")));
        bos.write(rec(8, 0, id(0x2040011A, "SMITH"), print(12)));
        bos.write(rec(7, 0, id(0x20400133, "JONES")));
        return bos.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        try(OutputStream os = new FileOutputStream(args[0])) {
            os.write(sample());
        }
    }

}
