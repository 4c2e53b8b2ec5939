/*
 * OpenVMS symbolic codes as public int constants named PREFIX_NAME, as the OpenVMS definition
 * modules name them ($DVIDEF, $JPIDEF, $SYIDEF, $UAIDEF, $QUIDEF, $BRKDEF, $LCKDEF, $PSLDEF,
 * $PSCANDEF). The item codes are exactly those SYS accepts for its GETDVI, GETJPI, GETSYI,
 * GETUAI and GETQUI wrappers; VMSCodesNames reflects over this class to map names to numbers.
 */
package dk.telneto.vms.call.lib;

/**
 * Every constant is a compile-time int, so other code that uses one has its value compiled in and
 * sees a changed number only when rebuilt, while VMSCodesNames, reading the fields by reflection,
 * sees it at once. Values repeat across groups: 4 is both UAI$_USERNAME and QUI$_BASE_PRIORITY,
 * and 6 is DVI$_DEVTYPE, UAI$_UIC and PSCAN$_HW_NAME. So only the prefix tells which service a
 * number is for, and a map from number back to name over the whole class would collide.
 */
public class VMSCodes {
    // $DVIDEF
    public static final int DVI$_DEVTYPE = 6;
    /**
     * Each group lists its codes in rising value, which makes a repeated number within one group
     * easy to see.
     */
    public static final int DVI$_ERRCNT = 20;
    public static final int DVI$_MAXBLOCK = 26;
    public static final int DVI$_VOLNAM = 34;
    public static final int DVI$_FREEBLOCKS = 42;

    // $JPIDEF
    public static final int JPI$_VIRTPEAK = 512;
    public static final int JPI$_WSPEAK = 513;
    /**
     * The same item name has a different code under each prefix: USERNAME is 514 here, 4 for UAI,
     * 81 for QUI and 23 for PSCAN. Pass the constant of the service being called, since SYS
     * refuses a code it doesn't list, as ItemCodesTest shows with 1 for GETJPIW.
     */
    public static final int JPI$_USERNAME = 514;
    public static final int JPI$_LOGINTIM = 518;
    public static final int JPI$_IMAGNAME = 519;
    public static final int JPI$_PRI = 770;
    public static final int JPI$_UIC = 772;
    public static final int JPI$_STATE = 774;
    public static final int JPI$_GPGCNT = 780;
    public static final int JPI$_PPGCNT = 781;
    /**
     * SYSTest expects SYS_Util.SYS$PROCESS_SCAN_and_SYS$GETJPIW to throw "JPI$_PID not specified"
     * for an item list without this code, so every list given there needs it.
     */
    public static final int JPI$_PID = 793;
    public static final int JPI$_PRCNAM = 796;
    public static final int JPI$_TERMINAL = 797;
    public static final int JPI$_MODE = 802;
    public static final int JPI$_NODENAME = 809;
    public static final int JPI$_KRNLTIM = 848;
    public static final int JPI$_EXECTIM = 849;
    public static final int JPI$_SUPRTIM = 850;
    public static final int JPI$_USERTIM = 851;
    public static final int JPI$_CURPRIV = 1024;
    public static final int JPI$_WSQUOTA = 1026;
    public static final int JPI$_CPUTIM = 1031;
    public static final int JPI$_PAGEFLTS = 1034;
    public static final int JPI$_DIRIO = 1035;
    public static final int JPI$_BUFIO = 1036;
    public static final int JPI$_PGFLQUOTA = 1038;
    public static final int JPI$_WSSIZE = 1041;
    public static final int JPI$_PAGFILCNT = 1044;
    public static final int JPI$_WSEXTENT = 1046;

    // $SYIDEF
    public static final int SYI$_VERSION = 4096;
    public static final int SYI$_SID = 4097;
    public static final int SYI$_GBLSECTIONS = 4102;
    public static final int SYI$_GBLPAGES = 4103;
    public static final int SYI$_PAGFILCNT = 4109;
    public static final int SYI$_SWPFILCNT = 4110;
    public static final int SYI$_CHANNELCNT = 4132;
    public static final int SYI$_MAXBUF = 4175;
    public static final int SYI$_BOOTTIME = 4287;
    public static final int SYI$_CLUSTER_NODES = 4298;
    public static final int SYI$_CLUSTER_VOTES = 4299;
    public static final int SYI$_CLUSTER_QUORUM = 4300;
    public static final int SYI$_NODE_VOTES = 4305;
    public static final int SYI$_NODENAME = 4313;
    public static final int SYI$_ALLOCLASS = 4325;
    public static final int SYI$_HW_NAME = 4362;
    public static final int SYI$_AVAILCPU_CNT = 4381;
    public static final int SYI$_ACTIVECPU_CNT = 4382;
    public static final int SYI$_USED_GBLPAGCNT = 4412;
    public static final int SYI$_USED_GBLSECTCNT = 4414;
    public static final int SYI$_ARCH_NAME = 4454;
    public static final int SYI$_MEMSIZE = 4459;
    public static final int SYI$_SERIAL_NUMBER = 4734;

    // $UAIDEF
    public static final int UAI$_USERNAME = 4;
    public static final int UAI$_UIC = 6;
    public static final int UAI$_ACCOUNT = 11;
    public static final int UAI$_OWNER = 12;
    public static final int UAI$_DEFDEV = 13;
    public static final int UAI$_DEFDIR = 14;
    public static final int UAI$_PWD = 18;
    public static final int UAI$_LOGFAILS = 20;
    public static final int UAI$_SALT = 21;
    public static final int UAI$_ENCRYPT = 22;
    public static final int UAI$_PWD_DATE = 27;
    public static final int UAI$_PRIV = 31;
    public static final int UAI$_DEF_PRIV = 32;
    public static final int UAI$_PRI = 47;
    public static final int UAI$_MAXJOBS = 49;
    public static final int UAI$_PRCCNT = 52;
    public static final int UAI$_WSQUOTA = 60;
    public static final int UAI$_WSEXTENT = 62;
    public static final int UAI$_PGFLQUOTA = 63;

    // $QUIDEF
    public static final int QUI$_BASE_PRIORITY = 4;
    public static final int QUI$_CPU_LIMIT = 13;
    public static final int QUI$_DEVICE_NAME = 14;
    /**
     * SYS_Util.SYS$GETQUIW_QueueJobs is expected to throw "QUI$_ENTRY_NUMBER not specified" when
     * this code is missing. Each job map it returns is keyed by item code, so the entry number is
     * read back with this same constant.
     */
    public static final int QUI$_ENTRY_NUMBER = 15;
    public static final int QUI$_FILE_SPECIFICATION = 21;
    public static final int QUI$_JOB_LIMIT = 43;
    public static final int QUI$_JOB_NAME = 44;
    public static final int QUI$_JOB_STATUS = 49;
    public static final int QUI$_LOG_SPECIFICATION = 53;
    public static final int QUI$_PRIORITY = 66;
    public static final int QUI$_QUEUE_NAME = 70;
    /**
     * SYSTest asks SYS_Script for this item by the bare name QUEUE_STATUS and gets a status name
     * such as IDLE or STOPPED back, not a number.
     */
    public static final int QUI$_QUEUE_STATUS = 71;
    public static final int QUI$_USERNAME = 81;
    public static final int QUI$_WSDEFAULT = 82;
    public static final int QUI$_WSEXTENT = 83;
    public static final int QUI$_WSQUOTA = 84;
    public static final int QUI$_EXECUTING_JOB_COUNT = 107;
    public static final int QUI$_PENDING_JOB_COUNT = 117;

    // $BRKDEF: whom SYS$BRKTHRUW sends to
    public static final int BRK$C_DEVICE = 1;
    public static final int BRK$C_USERNAME = 2;
    public static final int BRK$C_ALLUSERS = 3;
    public static final int BRK$C_ALLTERMS = 4;

    // $LCKDEF: lock modes
    public static final int LCK$K_NLMODE = 0;
    /**
     * SYSTest takes a lock in this mode, then converts it to LCK$K_EXMODE by passing the lock id
     * it got back to SYS$ENQW again.
     */
    public static final int LCK$K_CRMODE = 1;
    public static final int LCK$K_CWMODE = 2;
    public static final int LCK$K_PRMODE = 3;
    public static final int LCK$K_PWMODE = 4;
    public static final int LCK$K_EXMODE = 5;

    // $PSLDEF: access modes
    public static final int PSL$C_KERNEL = 0;
    public static final int PSL$C_EXEC = 1;
    public static final int PSL$C_SUPER = 2;
    /**
     * Passed as the access-mode argument of SYS$TRNLNM in SYSTest, together with an equivalence
     * index.
     */
    public static final int PSL$C_USER = 3;

    // $PSCANDEF: the text items SYS$PROCESS_SCAN can select on
    public static final int PSCAN$_ACCOUNT = 1;
    public static final int PSCAN$_HW_NAME = 6;
    public static final int PSCAN$_NODENAME = 13;
    public static final int PSCAN$_PRCNAM = 16;
    public static final int PSCAN$_TERMINAL = 21;
    /**
     * SYSTest selects on this item with the value "*".
     */
    public static final int PSCAN$_USERNAME = 23;
}
