/*
 * Stand-in for OpenVMS: the answers to the item codes of $GETJPI, $GETSYI and $GETDVI (and
 * LIB$GETJPI, LIB$GETSYI, LIB$GETDVI), from this JVM and this host.
 * - Processes are those of Procs; this JVM's CPU time (10 ms ticks), page faults, I/O counts and
 *   memory (512-byte pagelets) come from Linux's /proc/self. A created process runs nothing: its
 *   counts are 0.
 * - The system is this host: its name, kernel version, processor, memory (8 KB pages), boot time.
 * - Devices are the disk DKA0: (the file store of the default directory, in 512-byte blocks), the
 *   terminal TTA0: and the mailboxes SYS$CREMBX creates; a name is translated through the logical
 *   name tables to one of them.
 * An item with no meaning here is 0 or empty. Each method gives an Integer, Long or String, or
 * null for a code it doesn't know, or a process or device that doesn't exist.
 */
package openvms;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public final class Items {
    private Items() {
    }

    /** The lines of a Linux file, or none when it can't be read. */
    private static List<String> lines(String file) {
        try {
            return Files.readAllLines(Paths.get(file), StandardCharsets.ISO_8859_1);
        } catch(IOException ex) {
            return List.of();
        }
    }

    /** A field of /proc/self/status in kB, 0 when absent. */
    private static long status(String key) {
        for(String l : lines("/proc/self/status")) {
            if(l.startsWith(key + ":")) {
                return Long.parseLong(l.replaceAll("\\D", ""));
            }
        }
        return 0;
    }

    /** Fields of /proc/self/stat, counted from 1 as proc(5) does. */
    private static long stat(int field) {
        String[] f = lines("/proc/self/stat").get(0).replaceAll("^.*\\) ", "").split(" ");
        return Long.parseLong(f[field - 3]);
    }

    /** A count of /proc/self/io, 0 when absent. */
    private static long io(String key) {
        for(String l : lines("/proc/self/io")) {
            if(l.startsWith(key + ":")) {
                return Long.parseLong(l.substring(key.length() + 1).trim());
            }
        }
        return 0;
    }

    public static Object jpi(int pid, int code) {
        Procs.Proc p = Procs.get(pid);
        if(p == null) {
            return null;
        }
        boolean self = p == Procs.SELF;
        Uaf.User u = Uaf.user(p.user);
        int[] q = u == null ? new int[6] : u.quotas;
        switch(code) {
            case 512: // JPI$_VIRTPEAK
                return self ? status("VmPeak") * 2 : 0L;
            case 513: // JPI$_WSPEAK
                return self ? (int) status("VmHWM") * 2 : 0;
            case 514: // JPI$_USERNAME
                return p.user;
            case 518: // JPI$_LOGINTIM
                return p.login;
            case 519: // JPI$_IMAGNAME
                return p.image;
            case 770: // JPI$_PRI
                return p.pri;
            case 772: // JPI$_UIC
                return p.uic;
            case 774: // JPI$_STATE: SCH$C_CUR for this one, SCH$C_HIB for one that runs nothing
                return self ? 14 : 7;
            case 780: // JPI$_GPGCNT
                return self ? (int) (status("RssFile") + status("RssShmem")) * 2 : 0;
            case 781: // JPI$_PPGCNT
                return self ? (int) status("RssAnon") * 2 : 0;
            case 793: // JPI$_PID
                return p.pid;
            case 796: // JPI$_PRCNAM
                return p.name;
            case 797: // JPI$_TERMINAL
                return self ? Host.TERMINAL : "";
            case 802: // JPI$_MODE: JPI$K_INTERACTIVE with a terminal, JPI$K_BATCH without, JPI$K_OTHER detached
                return self ? System.console() != null ? 3 : 2 : 0;
            case 809: // JPI$_NODENAME
                return Host.nodeName();
            case 848: // JPI$_KRNLTIM
                return self ? stat(15) : 0L;
            case 849: // JPI$_EXECTIM
            case 850: // JPI$_SUPRTIM
                return 0L;
            case 851: // JPI$_USERTIM
                return self ? stat(14) : 0L;
            case 1024: // JPI$_CURPRIV
                return p.priv;
            case 1026: // JPI$_WSQUOTA
                return q[3];
            case 1031: // JPI$_CPUTIM
                return self ? stat(14) + stat(15) : 0L;
            case 1034: // JPI$_PAGEFLTS
                return self ? (int) (stat(10) + stat(12)) : 0;
            case 1035: // JPI$_DIRIO: the blocks read and written on disk
                return self ? (int) ((io("read_bytes") + io("write_bytes")) / 512) : 0;
            case 1036: // JPI$_BUFIO: the read and write calls
                return self ? (int) (io("syscr") + io("syscw")) : 0;
            case 1038: // JPI$_PGFLQUOTA
                return q[5];
            case 1041: // JPI$_WSSIZE
                return self ? (int) status("VmRSS") * 2 : 0;
            case 1044: // JPI$_PAGFILCNT: what the paging file quota leaves
                return q[5] - (self ? (int) status("VmSwap") * 2 : 0);
            case 1046: // JPI$_WSEXTENT
                return q[4];
            default:
                return null;
        }
    }

    public static Object syi(int code) {
        com.sun.management.UnixOperatingSystemMXBean os = (com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        switch(code) {
            case 4096: // SYI$_VERSION
                return System.getProperty("os.version");
            case 4109: // SYI$_PAGFILCNT: the swap areas
                return Math.max(lines("/proc/swaps").size() - 1, 0);
            case 4132: // SYI$_CHANNELCNT
                return (int) os.getMaxFileDescriptorCount();
            case 4287: // SYI$_BOOTTIME
                for(String l : lines("/proc/stat")) {
                    if(l.startsWith("btime ")) {
                        return Host.fromMillis(Long.parseLong(l.substring(6).trim()) * 1000);
                    }
                }
                return 0L;
            case 4313: // SYI$_NODENAME
                return Host.nodeName();
            case 4362: // SYI$_HW_NAME
                for(String l : lines("/proc/cpuinfo")) {
                    if(l.startsWith("model name")) {
                        return l.substring(l.indexOf(':') + 1).trim();
                    }
                }
                return System.getProperty("os.arch");
            case 4381: // SYI$_AVAILCPU_CNT
            case 4382: // SYI$_ACTIVECPU_CNT
                return Runtime.getRuntime().availableProcessors();
            case 4454: // SYI$_ARCH_NAME
                return System.getProperty("os.arch");
            case 4459: // SYI$_MEMSIZE
                return (int) (os.getTotalMemorySize() / 8192);
            case 4734: // SYI$_SERIAL_NUMBER
                return String.join("", lines("/sys/class/dmi/id/product_serial")).trim();
            case 4097: // SYI$_SID
            case 4102: // SYI$_GBLSECTIONS
            case 4103: // SYI$_GBLPAGES
            case 4110: // SYI$_SWPFILCNT
            case 4175: // SYI$_MAXBUF
            case 4298: // SYI$_CLUSTER_NODES
            case 4299: // SYI$_CLUSTER_VOTES
            case 4300: // SYI$_CLUSTER_QUORUM
            case 4305: // SYI$_NODE_VOTES
            case 4325: // SYI$_ALLOCLASS
            case 4412: // SYI$_USED_GBLPAGCNT
            case 4414: // SYI$_USED_GBLSECTCNT
                return 0;
            default:
                return null;
        }
    }

    /**
     * The device a name stands for, translated through the logical name tables ("SYS$DISK",
     * "TT:", a mailbox's logical name): "DKA0:", "TTA0:" or a mailbox "MBAn:"; null when it is
     * none of them.
     */
    public static String device(String name) {
        String d = name.trim().toUpperCase();
        for(int i = 0; i < 10; i++) {
            d = d.startsWith("_") ? d.substring(1) : d;
            String dev = d.contains(":") ? d.substring(0, d.indexOf(':')) : d;
            String tr = Host.translate(dev);
            d = tr == null ? dev + ":" : tr.toUpperCase();
            if(tr == null) {
                break;
            }
        }
        return d.equals(Host.DISK) || d.equals(Host.TERMINAL) || SYS$PUBLIC_VECTORS.isMailbox(d) ? d : null;
    }

    public static Object dvi(String devnam, int code) {
        String dev = device(devnam);
        if(dev == null) {
            return null;
        }
        boolean disk = dev.equals(Host.DISK);
        FileStore fs;
        try {
            fs = disk ? Files.getFileStore(Host.toPath(Host.DISK + Host.getDefaultDirectory())) : null;
            switch(code) {
                case 6: // DVI$_DEVTYPE: DT$_VT100 for the terminal, DT$_MBX for a mailbox
                    return disk ? 0 : dev.equals(Host.TERMINAL) ? 96 : 1;
                case 20: // DVI$_ERRCNT
                    return 0;
                case 26: // DVI$_MAXBLOCK
                    return disk ? (int) Math.min(fs.getTotalSpace() / 512, 0xFFFFFFFFL) : 0;
                case 34: // DVI$_VOLNAM
                    return disk ? fs.name() : "";
                case 42: // DVI$_FREEBLOCKS
                    return disk ? (int) Math.min(fs.getUsableSpace() / 512, 0xFFFFFFFFL) : 0;
                default:
                    return null;
            }
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
