/*
 * Exposes OpenVMS system services as static Java methods that return a Result, which holds a
 * status and, for most methods, a converted value. Each method wraps its Java arguments in
 * LongWord, Word, QuadWord, CharacterString, item lists or Block-wrapped structs, and passes them
 * to call() by position together with the image and entry point names. After the call it reads the
 * output buffers back. Where the service writes an IOSB, IOSBX or LKSB, that block's status is
 * combined with the call status. The nested classes PID_CTX, ID_CTX, QUI_CTX and TERMINAL_IO keep
 * state between calls (a scan context, an identifier context, a queue context, a terminal
 * channel), so their methods must be called in order: set up the context first, then query or do
 * I/O, then release it.
 */
package dk.telneto.vms.call.lib;

import dk.telneto.record.Alignment;
import dk.telneto.record.FieldType;
import dk.telneto.record.RecordException;
import dk.telneto.record.Struct;
import dk.telneto.record.StructField;
import dk.telneto.vms.call.IOSB;
import dk.telneto.vms.call.IOSBX;
import dk.telneto.vms.call.LKSB;
import dk.telneto.vms.call.VMS;
import dk.telneto.vms.call.VMSLibrary;

import static dk.telneto.vms.call.VMS.*;
import static dk.telneto.vms.call.lib.VMSCodes.*;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method is static and creates its buffers fresh on each call, so the outer class
 * holds no state; only the nested context classes carry anything from one call to the next.
 */
@SuppressWarnings("unused")
public class SYS extends VMSLibrary {

    /**
     * Packed status block filled by SYS$ACMW: four consecutive 32-bit integers (16 bytes, no
     * padding), laid out in the order given by each field's n value.
     */
    @Struct(alignment=Alignment.PACKED)
    public static class ACMESB {
        /**
         * First longword of the block; SYS$ACMW tests only this field with VMS.isSuccess to build
         * its Boolean result.
         */
        @StructField(n = 0,type = FieldType.INT4) private int status;
        @StructField(n = 1,type = FieldType.INT4) private int status2;
        @StructField(n = 2, type = FieldType.INT4) private int acmeId;
        @StructField(n = 3,type = FieldType.INT4) private int acmeStatus;

        /**
         * The all-zero instance exists so a Block can wrap a correctly sized buffer before the
         * service writes into it.
         */
        public ACMESB() {
            this(0,0,0,0);
        }

        public ACMESB(int status, int status2, int acmeId, int acmeStatus) {
            this.status = status;
            this.status2 = status2;
            this.acmeId = acmeId;
            this.acmeStatus = acmeStatus;
        }

        public int getStatus() {
            return status;
        }

        public int getStatus2() {
            return status2;
        }

        public int getAcmeId() {
            return acmeId;
        }

        public int getAcmeStatus() {
            return acmeStatus;
        }
    }

    /**
     * Unboxes each element in order into a new int[] so the List overloads can reuse the array
     * versions; a null element throws NullPointerException during unboxing, and an empty list
     * gives a zero-length array.
     */
    protected static int[] list2array(List<Integer> lst) {
        int[] res = new int[lst.size()];
        for(int i = 0; i< lst.size(); i++) {
            res[i] = lst.get(i);
        }
        return res;
    }

    /**
     * Builds a three-item input list (one longword and the user name and password as strings),
     * lets the service write the ACMESB, and returns the call status together with a flag taken
     * only from the ACMESB status. Callers must check both, because the Boolean says nothing about
     * whether the call itself was accepted.
     */
    public static Result<Boolean> SYS$ACMW(String usrnam,String pwd) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[3];
        itmarr[0] = new Item32LongWordIn(514,new LongWord(1));
        itmarr[1] = new Item32CharacterStringIn(8711,new CharacterString(usrnam));
        itmarr[2] = new Item32CharacterStringIn(8708,new CharacterString(pwd));
        ItemList32 itmlst = new ItemList32(itmarr);
        // Wrapping the empty ACMESB in a Block provides the byte buffer the service writes into;
        // the struct is rebuilt from those bytes by getObject only after the call returns.
        Block<ACMESB> sb = new Block<>(new ACMESB());
        // The arguments are positional, so each MISSING keeps the later arguments in their slots;
        // the item list is passed by reference as read-only input and the status block as
        // write-only output.
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ACMW",
                MISSING,
                pass(new LongWord(1)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(sb).byReference().writeOnly(),
                MISSING,
                MISSING
                );
        // getObject decodes the bytes written into sb, so it must run after call; the Boolean is
        // true exactly when the ACMESB status field is a success code.
        return new Result<>(sts,VMS.isSuccess(sb.getObject(ACMESB.class).getStatus()));
    }

    /**
     * Passes the name by descriptor and receives the identifier in a LongWord by reference; the
     * value returned is whatever the service left in that LongWord, 0 if it wrote nothing.
     */
    public static Result<Integer> SYS$ASCTOID(String name) throws UnsupportedEncodingException {
        LongWord id = new LongWord();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ASCTOID",
                pass(new CharacterString(name)).byDescriptor().readOnly(),
                pass(id).byReference().writeOnly(),
                MISSING
                );
        return new Result<>(sts,id.getValue());
    }

    /**
     * The time argument is left out here, so the service formats its own current time; the
     * 32-character buffer receives the text and retlen its real length.
     */
    public static Result<String> SYS$ASCTIM() throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(32);
        Word retlen = new Word();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ASCTIM",
                pass(retlen).byReference().writeOnly(),
                pass(buf).byDescriptor().writeOnly(),
                MISSING,
                MISSING
                );
        // createString trims the fixed 32-character buffer to the retlen count, so trailing unused
        // buffer space is dropped from the result.
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * t is a 64-bit binary time passed by reference as a QuadWord, such as the value returned by
     * SYS$GETTIM or SYS$BINTIM, which allows a round trip between text and binary time.
     */
    public static Result<String> SYS$ASCTIM(long t) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(32);
        Word retlen = new Word();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ASCTIM",
                pass(retlen).byReference().writeOnly(),
                pass(buf).byDescriptor().writeOnly(),
                pass(new QuadWord(t)).byReference().readOnly(),
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * Only the device name is supplied; all four later optional arguments are left out, and only
     * the status is returned.
     */
    public static Result<Void> SYS$ALLOC(String devnam) throws UnsupportedEncodingException {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ALLOC",
                pass(new CharacterString(devnam)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The returned Word channel is the object that SYS$DASSGN, SYS$DELMBX and SYS$QIOW later take
     * by value. It is returned even when sts reports failure, so check the status before using it.
     */
    public static Result<Word> SYS$ASSIGN(String devnam) throws UnsupportedEncodingException {
        Word chan = new Word();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ASSIGN",
                pass(new CharacterString(devnam)).byDescriptor().readOnly(),
                pass(chan).byReference().writeOnly(),
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,chan);
    }

    /**
     * Parses the time text into a QuadWord written by reference. If the call fails, the returned
     * value is the QuadWord's initial value.
     */
    public static Result<Long> SYS$BINTIM(String timstr) throws UnsupportedEncodingException {
        QuadWord tim = new QuadWord();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$BINTIM",
                pass(new CharacterString(timstr)).byDescriptor().readOnly(),
                pass(tim).byReference().writeOnly()
        );
        return new Result<>(sts,tim.getValue());
    }

    /**
     * Sends msg with the broadcast type typ passed by value, leaving the target argument out. The
     * result status combines the call status with the IOSB the service completes, so a failure
     * reported only in the IOSB still surfaces.
     */
    public static Result<Void> SYS$BRKTHRUW(String msg, int typ) throws RecordException,UnsupportedEncodingException {
        Block<IOSB> iosb = new Block<>(new IOSB());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$BRKTHRUW",
                MISSING,
                pass(new CharacterString(msg)).byDescriptor().readOnly(),
                MISSING,
                pass(new LongWord(typ)).byValue().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(combineStatusIOSB(sts,iosb));
    }

    /**
     * Same as the two-argument form, except that the target string fills the third position, which
     * the other overload leaves empty.
     */
    public static Result<Void> SYS$BRKTHRUW(String msg, int typ, String to) throws RecordException,UnsupportedEncodingException {
        Block<IOSB> iosb = new Block<>(new IOSB());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$BRKTHRUW",
                MISSING,
                pass(new CharacterString(msg)).byDescriptor().readOnly(),
                pass(new CharacterString(to)).byDescriptor().readOnly(),
                pass(new LongWord(typ)).byValue().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(combineStatusIOSB(sts,iosb));
    }

    /**
     * The item list holds one optional flag item followed by one item per value. Its size is 1 +
     * logval.length when flag is nonzero, otherwise logval.length. For example, flag=0 with two
     * values gives items [0] and [1]; flag=5 with two values gives the flag at [0] and the values
     * at [1] and [2]. A null logval throws NullPointerException before any call.
     */
    public static Result<Void> SYS$CRELNM(int flag, String tblnam, String lognam, int acmode, String[] logval) throws UnsupportedEncodingException {
        Item32[] itmarr = new Item32[(flag != 0 ? 1 : 0) + logval.length];
        if (flag != 0) {
            itmarr[0] = new Item32LongWordIn(3, new LongWord(flag));
        }
        for(int i = 0; i < logval.length; i++) {
            // The same conditional offset used to size the array shifts the value items past the
            // flag item when that item is present, so no slot is left empty.
            itmarr[(flag != 0 ? 1 : 0) + i] = new Item32CharacterStringIn(2, new CharacterString(logval[i]));
        }
        ItemList32 itmlst = new ItemList32(itmarr);
        int sts = call("SYS$PUBLIC_VECTORS","SYS$CRELNM",
                MISSING,
                pass(new CharacterString(tblnam)).byDescriptor().readOnly(),
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                pass(new LongWord(acmode)).byReference().readOnly(),
                pass(itmlst).byReference().readOnly()
                );
        return new Result<>(sts);
    }

    /**
     * Converts the list to an array of the same size and delegates, so its behaviour is identical
     * to the array overload.
     */
    public static Result<Void> SYS$CRELNM(int flag, String tblnam, String lognam, int acmode, List<String> logval) throws UnsupportedEncodingException {
        return SYS$CRELNM(flag,tblnam,lognam,acmode,logval.toArray(new String[logval.size()]));
    }

    /**
     * Convenience form: flag 0 (so no flag item is sent), access mode PSL$C_USER and a single
     * value.
     */
    public static Result<Void> SYS$CRELNM(String tblnam,String lognam,String logval) throws UnsupportedEncodingException {
        return SYS$CRELNM(0,tblnam,lognam,PSL$C_USER,new String[] { logval });
    }

    /**
     * perm becomes 1 or 0 as a by-value longword and maxmsg is passed by value; the channel Word
     * written by the service is returned for SYS$DELMBX or QIO use.
     */
    public static Result<Word> SYS$CREMBX(boolean perm,int maxmsg) {
        Word chan = new Word();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$CREMBX",
                pass(new LongWord(perm ? 1 : 0)).byValue().readOnly(),
                pass(chan).byReference().writeOnly(),
                pass(new LongWord(maxmsg)).byValue().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,chan);
    }

    /**
     * Only the PID output and the image name are given; all thirteen later positions stay empty,
     * and the new process id is read back from the LongWord.
     */
    public static Result<Integer> SYS$CREPRC(String image) throws UnsupportedEncodingException {
        LongWord pid = new LongWord();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$CREPRC",
                pass(pid).byReference().writeOnly(),
                pass(new CharacterString(image)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,pid.getValue());
    }

    /**
     * input and output take the third and fourth positions as descriptors; the rest matches the
     * single-argument form.
     */
    public static Result<Integer> SYS$CREPRC(String image,String input,String output) throws UnsupportedEncodingException {
        LongWord pid = new LongWord();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$CREPRC",
                pass(pid).byReference().writeOnly(),
                pass(new CharacterString(image)).byDescriptor().readOnly(),
                pass(new CharacterString(input)).byDescriptor().readOnly(),
                pass(new CharacterString(output)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,pid.getValue());
    }

    /**
     * error takes the fifth position, extending the three-string form by one argument.
     */
    public static Result<Integer> SYS$CREPRC(String image,String input,String output,String error) throws UnsupportedEncodingException {
        LongWord pid = new LongWord();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$CREPRC",
                pass(pid).byReference().writeOnly(),
                pass(new CharacterString(image)).byDescriptor().readOnly(),
                pass(new CharacterString(input)).byDescriptor().readOnly(),
                pass(new CharacterString(output)).byDescriptor().readOnly(),
                pass(new CharacterString(error)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,pid.getValue());
    }

    /**
     * The device name goes by descriptor and the second optional argument is left out; only the
     * status is returned.
     */
    public static Result<Void> SYS$DALLOC(String devnam) throws UnsupportedEncodingException {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$DALLOC",
                pass(new CharacterString(devnam)).byDescriptor().readOnly(),
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The channel Word is passed by value, so the Word from SYS$ASSIGN or SYS$CREMBX can be handed
     * in unchanged.
     */
    public static Result<Void> SYS$DASSGN(Word chan) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$DASSGN",
                pass(chan).byValue().readOnly()
                );
        return new Result<>(sts);
    }

    /**
     * Takes the mailbox channel by value, like SYS$DASSGN; only the status comes back.
     */
    public static Result<Void> SYS$DELMBX(Word chan) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$DELMBX",
                pass(chan).byValue().readOnly()
                );
        return new Result<>(sts);
    }

    /**
     * The lock id from SYS$ENQW is passed by value and the other three arguments are left out.
     */
    public static Result<Void> SYS$DEQ(int lckid) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$DEQ",
                pass(new LongWord(lckid)).byValue().readOnly(),
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * The LKSB is built with lckid and passed read-write, so the existing lock id reaches the
     * service while the service can still write status back. A flags longword of 2 goes in the
     * fourth position and no resource name is given.
     */
    public static Result<Void> SYS$ENQW(int lckid, int mode) throws RecordException {
        Block<LKSB> lksb = new Block<>(new LKSB(0,lckid));
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ENQW",
                MISSING,
                pass(new LongWord(mode)).byValue().readOnly(),
                pass(lksb).byReference().readWrite(),
                pass(new LongWord(2)).byValue().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        // combineStatusLKSB folds the completion status the service wrote into the LKSB together
        // with sts, so a lock request that fails after being queued is still reported.
        return new Result<>(combineStatusLKSB(sts,lksb));
    }

    /**
     * Enqueue waiting.
     * @param resnam Resource name
     * @param mode Enqueue mode
     * @return Lock id
     * @throws RecordException
     * @throws UnsupportedEncodingException
     */
    public static Result<Integer> SYS$ENQW(String resnam, int mode) throws RecordException,UnsupportedEncodingException {
        // Starts from an empty LKSB; the service writes the new lock id into it, and that id is
        // read back after the call.
        Block<LKSB> lksb = new Block<>(new LKSB());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$ENQW",
                MISSING,
                pass(new LongWord(mode)).byValue().readOnly(),
                pass(lksb).byReference().readWrite(),
                MISSING,
                pass(new CharacterString(resnam)).byDescriptor().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        // The id decoded from the LKSB is the value that SYS$DEQ or the lckid overload of SYS$ENQW
        // take later.
        return new Result<>(combineStatusLKSB(sts,lksb),lksb.getObject(LKSB.class).getId());
    }

    /**
     * The exit code is passed by value; only the status is returned.
     */
    public static Result<Void> SYS$EXIT(int code) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$EXIT",
                pass(new LongWord(code)).byValue().readOnly()
        );
        return new Result<>(sts);
    }

    /**
     * The PID LongWord is passed by reference as read-write, but it is a temporary, so anything
     * the service writes into it is not returned to the caller. The exit code goes by value in the
     * third position.
     */
    public static Result<Void> SYS$FORCEX(int pid, int code) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$FORCEX",
                pass(new LongWord(pid)).byReference().readWrite(),
                MISSING,
                pass(new LongWord(code)).byValue().readOnly()
                );
        return new Result<>(sts);
    }

    /**
     * Works in two passes that must list the same codes under the same buffer type. The first pass
     * builds one output item per requested code, and any code outside the table throws
     * RuntimeException before the service is called. For example, {DVI$_DEVTYPE,DVI$_VOLNAM}
     * yields a longword item and a 1024-character string item, and the map returned is
     * {DVI$_DEVTYPE -> Integer, DVI$_VOLNAM -> trimmed String}. If a code is repeated, the map
     * keeps the last value read.
     */
    public static Result<Map<Integer,Object>> SYS$GETDVIW(String devnam, int[] itms) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length];
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case DVI$_DEVTYPE:
                case DVI$_ERRCNT:
                case DVI$_MAXBLOCK:
                case DVI$_FREEBLOCKS:
                    itmarr[i] = new Item32LongWordOut(itms[i]);
                    break;
                case DVI$_VOLNAM:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    break;

                default:
                    throw new RuntimeException("Unsupported GETJPI code: " + itms[i]);
            }
        }
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETDVIW",
                MISSING,
                MISSING,
                pass(new CharacterString(devnam)).byDescriptor().readOnly(),
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        // The second pass reads each item's buffer back by array index; its default branch is
        // reached only by a code the first pass already rejected.
        Map<Integer,Object> res = new HashMap<>();
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case DVI$_DEVTYPE:
                case DVI$_ERRCNT:
                case DVI$_MAXBLOCK:
                case DVI$_FREEBLOCKS:
                    LongWord lw = (LongWord)itmarr[i].getBufadr();
                    res.put(itms[i],lw.getValue());
                    break;
                case DVI$_VOLNAM:
                    CharacterString cs = (CharacterString)itmarr[i].getBufadr();
                    res.put(itms[i],createTrimmedString(cs));
                    break;

                default:
                    throw new RuntimeException("Unsupported GETDVI code: " + itms[i]);
            }
        }
        // The map is returned even when the combined call and IOSBX status is a failure, in which
        // case its values may be the buffers' initial contents.
        return new Result<>(combineStatusIOSBX(sts,iosb),res);
    }

    /**
     * Unboxes the list with list2array and delegates to the array form.
     */
    public static Result<Map<Integer,Object>> SYS$GETDVIW(String devnam, List<Integer> itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETDVIW(devnam,list2array(itms));
    }

    /**
     * Takes the PID as a LongWord object passed read-write, so PID_CTX can hand in its own context
     * LongWord and keep whatever the service writes back for the next call. Quadword items come
     * back as Long, longword items as Integer and string items as trimmed Strings, and an unlisted
     * code throws before the call.
     */
    private static Result<Map<Integer,Object>> SYS$GETJPIW(LongWord pid, int[] itms) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length];
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case JPI$_VIRTPEAK:
                case JPI$_LOGINTIM:
                case JPI$_KRNLTIM:
                case JPI$_EXECTIM:
                case JPI$_SUPRTIM:
                case JPI$_USERTIM:
                case JPI$_CURPRIV:
                case JPI$_CPUTIM:
                    itmarr[i] = new Item32QuadWordOut(itms[i]);
                    break;
                case JPI$_WSPEAK:
                case JPI$_PRI:
                case JPI$_UIC:
                case JPI$_STATE:
                case JPI$_GPGCNT:
                case JPI$_PPGCNT:
                case JPI$_PID:
                case JPI$_MODE:
                case JPI$_WSQUOTA:
                case JPI$_PAGEFLTS:
                case JPI$_DIRIO:
                case JPI$_BUFIO:
                case JPI$_PGFLQUOTA:
                case JPI$_WSSIZE:
                case JPI$_PAGFILCNT:
                case JPI$_WSEXTENT:
                    itmarr[i] = new Item32LongWordOut(itms[i]);
                    break;
                case JPI$_USERNAME:
                case JPI$_IMAGNAME:
                case JPI$_PRCNAM:
                case JPI$_TERMINAL:
                case JPI$_NODENAME:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    break;

                default:
                    throw new RuntimeException("Unsupported GETJPI code: " + itms[i]);
            }
        }
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        // The second argument is the PID object itself, by reference and read-write; the public
        // overloads pass a new LongWord each time, so only PID_CTX sees any updated value.
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETJPIW",
                MISSING,
                pass(pid).byReference().readWrite(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
                );
        Map<Integer, Object> res = new HashMap<>();
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case JPI$_VIRTPEAK:
                case JPI$_LOGINTIM:
                case JPI$_KRNLTIM:
                case JPI$_EXECTIM:
                case JPI$_SUPRTIM:
                case JPI$_USERTIM:
                case JPI$_CURPRIV:
                case JPI$_CPUTIM:
                    QuadWord qw = (QuadWord)itmarr[i].getBufadr();
                    res.put(itms[i],qw.getValue());
                    break;
                case JPI$_WSPEAK:
                case JPI$_PRI:
                case JPI$_UIC:
                case JPI$_STATE:
                case JPI$_GPGCNT:
                case JPI$_PPGCNT:
                case JPI$_PID:
                case JPI$_MODE:
                case JPI$_WSQUOTA:
                case JPI$_PAGEFLTS:
                case JPI$_DIRIO:
                case JPI$_BUFIO:
                case JPI$_PGFLQUOTA:
                case JPI$_WSSIZE:
                case JPI$_PAGFILCNT:
                case JPI$_WSEXTENT:
                    LongWord lw = (LongWord)itmarr[i].getBufadr();
                    res.put(itms[i],lw.getValue());
                    break;
                case JPI$_USERNAME:
                case JPI$_IMAGNAME:
                case JPI$_PRCNAM:
                case JPI$_TERMINAL:
                case JPI$_NODENAME:
                    CharacterString cs = (CharacterString)itmarr[i].getBufadr();
                    res.put(itms[i],createTrimmedString(cs));
                    break;

                default:
                    throw new RuntimeException("Unsupported GETJPI code: " + itms[i]);
            }
        }
        return new Result<>(combineStatusIOSBX(sts,iosb),res);
    }

    /**
     * Wraps the int in a new LongWord; any value the service writes back to it is discarded.
     */
    public static Result<Map<Integer,Object>> SYS$GETJPIW(int pid, int[] itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETJPIW(new LongWord(pid),itms);
    }

    public static Result<Map<Integer,Object>> SYS$GETJPIW(int pid, List<Integer> itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETJPIW(new LongWord(pid),list2array(itms));
    }

    /**
     * Holds the process scan context across calls. Call SYS$PROCESS_SCAN first to fill ctx, then
     * call SYS$GETJPIW repeatedly with the same ctx object so that each call reports on the next
     * matching process. Before any scan, ctx is a zero LongWord.
     */
    public static class PID_CTX {
        private LongWord ctx = new LongWord();

        public Result<Void> SYS$PROCESS_SCAN(int code,String value) throws UnsupportedEncodingException {
            // Runs the static scan and replaces ctx with a new LongWord holding the returned
            // context, so a new scan starts fresh rather than continuing the earlier one.
            Result<Integer> res = SYS.SYS$PROCESS_SCAN(code,value);
            ctx = new LongWord(res.getResult());
            return new Result<>(res.getStatus());
        }

        public Result<Map<Integer, Object>> SYS$GETJPIW(int[] itms) throws UnsupportedEncodingException,RecordException {
            // Passes the field itself, not a copy, so the value the service writes back stays in
            // ctx for the following call.
            return SYS.SYS$GETJPIW(ctx,itms);
        }

        public Result<Map<Integer, Object>> SYS$GETJPIW(List<Integer> itms) throws UnsupportedEncodingException,RecordException {
            return SYS.SYS$GETJPIW(ctx,list2array(itms));
        }
    }

    /**
     * The message text goes into a 255-character buffer and is cut to retlen; the two trailing
     * optional arguments are left out.
     */
    public static Result<String> SYS$GETMSG(int msgid) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(255);
        Word retlen = new Word();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETMSG",
                pass(new LongWord(msgid)).byValue().readOnly(),
                pass(retlen).byReference().writeOnly(),
                pass(buf).byDescriptor().writeOnly(),
                MISSING,
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * Sends only a function code Word of 1 and an IOSBX, with no item list; QUI_CTX exposes it to
     * end a queue context that SYS$GETQUIW_Queue opened.
     */
    private static Result<Void> SYS$GETQUIW_Cancel() throws RecordException {
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETQUIW",
                MISSING,
                pass(new Word((short)1)).byValue().readOnly(),
                MISSING,
                MISSING,
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
                );
        return new Result<>(combineStatusIOSBX(sts,iosb));
    }

    /**
     * Builds an array sized itms.length + 1 (+1 more when jobctx). Requested outputs take indices
     * 0..n-1, the queue name item takes n, and the longword 76 = 2 item takes n+1. For example,
     * {QUI$_CPU_LIMIT,QUI$_DEVICE_NAME} with jobctx true gives four items: a longword output, a
     * 1024-character output, the queue name and the 76 item.
     */
    private static Result<Map<Integer,Object>> SYS$GETQUIW_Queue(String queuename, int[] itms, boolean jobctx) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length+1 + (jobctx ? 1 : 0)];
        for(int i = 0; i < itms.length; i++) {
            switch (itms[i]) {
                case QUI$_CPU_LIMIT:
                case QUI$_JOB_LIMIT:
                case QUI$_QUEUE_STATUS:
                case QUI$_WSDEFAULT:
                case QUI$_WSEXTENT:
                case QUI$_WSQUOTA:
                case QUI$_EXECUTING_JOB_COUNT:
                case QUI$_PENDING_JOB_COUNT:
                itmarr[i] = new Item32LongWordOut(itms[i]);
                break;
                case QUI$_DEVICE_NAME:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQUI code: " + itms[i]);
            }
        }
        // The input items are appended after the outputs, so the read-back loop can scan indices
        // 0..itms.length-1 without meeting them.
        itmarr[itms.length] = new Item32CharacterStringIn(77,new CharacterString(queuename));
        if (jobctx) {
            itmarr[itms.length+1] = new Item32LongWordIn(76, new LongWord(2));
        }
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        // Function code 6 is passed as a by-value Word; the Job, File and Entry variants use 5, 3
        // and 8.
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETQUIW",
                MISSING,
                pass(new Word((short)6)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
                );
        Map<Integer, Object> res = new HashMap<>();
        // Only the first itms.length entries are read back, which skips the appended input items.
        for(int i = 0; i < itms.length; i++) {
            switch (itms[i]) {
                case QUI$_CPU_LIMIT:
                case QUI$_JOB_LIMIT:
                case QUI$_QUEUE_STATUS:
                case QUI$_WSDEFAULT:
                case QUI$_WSEXTENT:
                case QUI$_WSQUOTA:
                case QUI$_EXECUTING_JOB_COUNT:
                case QUI$_PENDING_JOB_COUNT:
                    LongWord lw = (LongWord)itmarr[i].getBufadr();
                    res.put(itms[i],lw.getValue());
                    break;
                case QUI$_DEVICE_NAME:
                    CharacterString cs = (CharacterString)itmarr[i].getBufadr();
                    res.put(itms[i],createTrimmedString(cs));
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQI code: " + itms[i]);
            }
        }
        return new Result<>(combineStatusIOSBX(sts,iosb),res);
    }

    /**
     * Asks for job information with an appended longword 76 = 1 input and function code 5. QUI_CTX
     * calls it after SYS$GETQUIW_Queue with jobctx true, so it works within the queue context
     * opened there.
     */
    private static Result<Map<Integer,Object>> SYS$GETQUIW_Job(int[] itms) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length+1];
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case QUI$_BASE_PRIORITY:
                case QUI$_ENTRY_NUMBER:
                case QUI$_JOB_STATUS:
                case QUI$_PRIORITY:
                    itmarr[i] = new Item32LongWordOut(itms[i]);
                    break;
                case QUI$_JOB_NAME:
                case QUI$_LOG_SPECIFICATION:
                case QUI$_QUEUE_NAME:
                case QUI$_USERNAME:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQUI code: " + itms[i]);
            }
        }
        // Occupies the extra slot reserved by the +1 in the array size; the read-back loop stops
        // before it.
        itmarr[itms.length] = new Item32LongWordIn(76,new LongWord(1));
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETQUIW",
                MISSING,
                pass(new Word((short)5)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
        );
        Map<Integer, Object> res = new HashMap<>();
        for(int i = 0; i < itms.length; i++) {
            switch (itms[i]) {
                case QUI$_BASE_PRIORITY:
                case QUI$_ENTRY_NUMBER:
                case QUI$_JOB_STATUS:
                case QUI$_PRIORITY:
                    LongWord lw = (LongWord)itmarr[i].getBufadr();
                    res.put(itms[i],lw.getValue());
                    break;
                case QUI$_JOB_NAME:
                case QUI$_LOG_SPECIFICATION:
                case QUI$_QUEUE_NAME:
                case QUI$_USERNAME:
                    CharacterString cs = (CharacterString)itmarr[i].getBufadr();
                    res.put(itms[i],createTrimmedString(cs));
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQI code: " + itms[i]);
            }
        }
        return new Result<>(combineStatusIOSBX(sts,iosb),res);
    }

    /**
     * Accepts only QUI$_FILE_SPECIFICATION, as a 1024-character output, and adds no input item,
     * so it depends entirely on the job context set by the earlier queue and job calls. Both loops
     * advance their index only inside the case, so any other code throws before the index moves.
     */
    private static Result<Map<Integer,Object>> SYS$GETQUIW_File(int[] itms) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length];
        int i = 0;
        while(i<itms.length) {
            switch(itms[i]) {

                case QUI$_FILE_SPECIFICATION:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    i++;
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQUI code: " + itms[i]);
            }
        }
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        // Function code 3, with the same argument layout as the other SYS$GETQUIW variants.
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETQUIW",
                MISSING,
                pass(new Word((short)3)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
        );
        Map<Integer, Object> res = new HashMap<>();
        int j = 0;
        while(j<itms.length) {
            switch (itms[j]) {
                case QUI$_FILE_SPECIFICATION:
                    CharacterString cs = (CharacterString) itmarr[j].getBufadr();
                    res.put(itms[j], createTrimmedString(cs));
                    j++;
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQI code: " + itms[j]);
            }
        }
        return new Result<>(combineStatusIOSBX(sts,iosb),res);
    }

    /**
     * Looks up a queue entry by number: the entry is appended as a longword 78 input item after
     * the output items, and function code 8 is used. It accepts the same output codes as the Job
     * variant.
     */
    public static Result<Map<Integer,Object>> SYS$GETQUIW_Entry(int entry, int[] itms) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length+1];
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case QUI$_BASE_PRIORITY:
                case QUI$_ENTRY_NUMBER:
                case QUI$_JOB_STATUS:
                case QUI$_PRIORITY:
                    itmarr[i] = new Item32LongWordOut(itms[i]);
                    break;
                case QUI$_JOB_NAME:
                case QUI$_LOG_SPECIFICATION:
                case QUI$_QUEUE_NAME:
                case QUI$_USERNAME:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQUI code: " + itms[i]);
            }
        }
        // Fills the final slot reserved by itms.length+1; reading back stops at itms.length, so
        // this input is never decoded.
        itmarr[itms.length] = new Item32LongWordIn(78,new LongWord(entry));
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETQUIW",
                MISSING,
                pass(new Word((short)8)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
        );
        Map<Integer, Object> res = new HashMap<>();
        for(int i = 0; i < itms.length; i++) {
            switch (itms[i]) {
                case QUI$_BASE_PRIORITY:
                case QUI$_ENTRY_NUMBER:
                case QUI$_JOB_STATUS:
                case QUI$_PRIORITY:
                    LongWord lw = (LongWord)itmarr[i].getBufadr();
                    res.put(itms[i],lw.getValue());
                    break;
                case QUI$_JOB_NAME:
                case QUI$_LOG_SPECIFICATION:
                case QUI$_QUEUE_NAME:
                case QUI$_USERNAME:
                    CharacterString cs = (CharacterString)itmarr[i].getBufadr();
                    res.put(itms[i],createTrimmedString(cs));
                    break;

                default:
                    throw new RuntimeException("Unsupported GETQI code: " + itms[i]);
            }
        }
        return new Result<>(combineStatusIOSBX(sts,iosb),res);
    }

    public static Result<Map<Integer,Object>> SYS$GETQUIW_Entry(int entry, List<Integer> itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETQUIW_Entry(entry,list2array(itms));
    }

    /**
     * Public form without job context: the flag item is not appended, and the array has exactly
     * itms.length + 1 items.
     */
    public static Result<Map<Integer,Object>> SYS$GETQUIW_Queue(String queuename, int[] itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETQUIW_Queue(queuename,itms,false);
    }

    public static Result<Map<Integer,Object>> SYS$GETQUIW_Queue(String queuename, List<Integer> itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETQUIW_Queue(queuename,list2array(itms),false);
    }

    /**
     * Has no fields; the state lives in the service's queue context. Call SYS$GETQUIW_Queue to
     * open it, then SYS$GETQUIW_Job and SYS$GETQUIW_File as needed, then SYS$GETQUIW_Cancel to
     * close it.
     */
    public static class QUI_CTX {
        public Result<Void> SYS$GETQUIW_Queue(String queuename) throws UnsupportedEncodingException,RecordException {
            // Requests no output items, so the item list holds only the queue name and the job
            // context flag; the empty map is discarded and only the status is kept.
            Result<Map<Integer, Object>> res = SYS.SYS$GETQUIW_Queue(queuename,new int[0],true);
            return new Result<>(res.getStatus());
        }

        public Result<Map<Integer,Object>> SYS$GETQUIW_Job(int[] itms) throws UnsupportedEncodingException,RecordException {
            return SYS.SYS$GETQUIW_Job(itms);
        }

        public Result<Map<Integer,Object>> SYS$GETQUIW_File(int[] itms) throws UnsupportedEncodingException,RecordException {
            return SYS.SYS$GETQUIW_File(itms);
        }

        public Result<Map<Integer,Object>> SYS$GETQUIW_File(List<Integer> itms) throws UnsupportedEncodingException,RecordException {
            return SYS.SYS$GETQUIW_File(list2array(itms));
        }

        public Result<Void> SYS$GETQUIW_Cancel() throws RecordException {
            return SYS.SYS$GETQUIW_Cancel();
        }
    }

    /**
     * Same two-pass pattern as the other info wrappers, with string, longword and one quadword
     * code. A null nodename leaves the node argument out through the conditional in the argument
     * list, while a non-null one is passed by descriptor.
     */
    public static Result<Map<Integer,Object>> SYS$GETSYIW(String nodename, int[] itms) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length];
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case SYI$_VERSION:
                case SYI$_NODENAME:
                case SYI$_HW_NAME:
                case SYI$_ARCH_NAME:
                case SYI$_SERIAL_NUMBER:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    break;
                case SYI$_SID:
                case SYI$_GBLSECTIONS:
                case SYI$_GBLPAGES:
                case SYI$_PAGFILCNT:
                case SYI$_SWPFILCNT:
                case SYI$_CHANNELCNT:
                case SYI$_MAXBUF:
                case SYI$_CLUSTER_NODES:
                case SYI$_CLUSTER_VOTES:
                case SYI$_CLUSTER_QUORUM:
                case SYI$_NODE_VOTES:
                case SYI$_ALLOCLASS:
                case SYI$_AVAILCPU_CNT:
                case SYI$_ACTIVECPU_CNT:
                case SYI$_USED_GBLPAGCNT:
                case SYI$_USED_GBLSECTCNT:
                case SYI$_MEMSIZE:
                    itmarr[i] = new Item32LongWordOut(itms[i]);
                    break;
                case SYI$_BOOTTIME:
                    itmarr[i] = new Item32QuadWordOut(itms[i]);
                    break;

                default:
                    throw new RuntimeException("Unsupported GETSYI code: " + itms[i]);
            }
        }
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        // The conditional must sit inside the argument list so that the item list and IOSBX stay
        // in the fourth and fifth positions whether or not a node name is given.
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETSYIW",
                MISSING,
                MISSING,
                nodename != null ? pass(new CharacterString(nodename)).byDescriptor().readOnly() : MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
        );
        Map<Integer, Object> res = new HashMap<>();
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case SYI$_VERSION:
                case SYI$_NODENAME:
                case SYI$_HW_NAME:
                case SYI$_ARCH_NAME:
                case SYI$_SERIAL_NUMBER:
                    CharacterString cs = (CharacterString)itmarr[i].getBufadr();
                    res.put(itms[i],createTrimmedString(cs));
                    break;
                case SYI$_SID:
                case SYI$_GBLSECTIONS:
                case SYI$_GBLPAGES:
                case SYI$_PAGFILCNT:
                case SYI$_SWPFILCNT:
                case SYI$_CHANNELCNT:
                case SYI$_MAXBUF:
                case SYI$_CLUSTER_NODES:
                case SYI$_CLUSTER_VOTES:
                case SYI$_CLUSTER_QUORUM:
                case SYI$_NODE_VOTES:
                case SYI$_ALLOCLASS:
                case SYI$_AVAILCPU_CNT:
                case SYI$_ACTIVECPU_CNT:
                case SYI$_USED_GBLPAGCNT:
                case SYI$_USED_GBLSECTCNT:
                case SYI$_MEMSIZE:
                    LongWord lw = (LongWord)itmarr[i].getBufadr();
                    res.put(itms[i],lw.getValue());
                    break;
                case SYI$_BOOTTIME:
                    QuadWord qw = (QuadWord)itmarr[i].getBufadr();
                    res.put(itms[i],qw.getValue());
                    break;

                default:
                    throw new RuntimeException("Unsupported GETSYI code: " + itms[i]);
            }
        }
        return new Result<>(combineStatusIOSBX(sts,iosb),res);
    }

    public static Result<Map<Integer,Object>> SYS$GETSYIW(String nodename, List<Integer> itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETSYIW(nodename,list2array(itms));
    }

    /**
     * Passes null as the node name, so the node argument is left out.
     */
    public static Result<Map<Integer,Object>> SYS$GETSYIW(int[] itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETSYIW(null,itms);
    }

    /**
     * With a null String and a List argument, overload resolution picks SYS$GETSYIW(String, List),
     * which unboxes the list and reaches the array form.
     */
    public static Result<Map<Integer,Object>> SYS$GETSYIW(List<Integer> itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETSYIW(null,itms);
    }

    /**
     * The current time is written into a QuadWord by reference and returned as a Long, the same
     * 64-bit form SYS$ASCTIM(long) accepts.
     */
    public static Result<Long> SYS$GETTIM() {
        QuadWord tim = new QuadWord();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$GETTIM",
                pass(tim).byReference().writeOnly(),
                MISSING
        );
        return new Result<>(sts,tim.getValue());
    }

    /**
     * Unlike the other wrappers, this one calls into the SECURESHRP image and passes no IOSB, so
     * the returned status is sts alone. String, longword and quadword codes are split into three
     * buffer types, and an unlisted code throws before the call.
     */
    public static Result<Map<Integer,Object>> SYS$GETUAI(String usrnam,int[] itms) throws UnsupportedEncodingException,RecordException {
        Item32[] itmarr = new Item32[itms.length];
        for(int i = 0; i < itms.length; i++) {
            switch(itms[i]) {

                case UAI$_USERNAME:
                case UAI$_ACCOUNT:
                case UAI$_OWNER:
                case UAI$_DEFDEV:
                case UAI$_DEFDIR:
                    itmarr[i] = new Item32CharacterStringOut(itms[i], 1024);
                    break;
                case UAI$_UIC:
                case UAI$_LOGFAILS:
                case UAI$_SALT:
                case UAI$_ENCRYPT:
                case UAI$_PRI:
                case UAI$_MAXJOBS:
                case UAI$_PRCCNT:
                case UAI$_WSQUOTA:
                case UAI$_WSEXTENT:
                case UAI$_PGFLQUOTA:
                    itmarr[i] = new Item32LongWordOut(itms[i]);
                    break;
                case UAI$_PWD:
                case UAI$_PWD_DATE:
                case UAI$_PRIV:
                case UAI$_DEF_PRIV:
                    itmarr[i] = new Item32QuadWordOut(itms[i]);
                    break;

                default:
                    throw new RuntimeException("Unsupported GETJPI code: " + itms[i]);
            }
        }
        ItemList32 itmlst = new ItemList32(itmarr);
        int sts = call("SECURESHRP","SYS$GETUAI",
                MISSING,
                MISSING,
                pass(new CharacterString(usrnam)).byDescriptor().readOnly(),
                pass(itmlst).byReference().readOnly(),
                MISSING,
                MISSING,
                MISSING
        );
        Map<Integer, Object> res = new HashMap<>();
        for(int i = 0; i < itms.length; i++) {
            switch (itms[i]) {
                case UAI$_USERNAME:
                case UAI$_ACCOUNT:
                case UAI$_OWNER:
                case UAI$_DEFDEV:
                case UAI$_DEFDIR:
                    CharacterString cs = (CharacterString)itmarr[i].getBufadr();
                    res.put(itms[i],createTrimmedString(cs));
                    break;
                case UAI$_UIC:
                case UAI$_LOGFAILS:
                case UAI$_SALT:
                case UAI$_ENCRYPT:
                case UAI$_PRI:
                case UAI$_MAXJOBS:
                case UAI$_PRCCNT:
                case UAI$_WSQUOTA:
                case UAI$_WSEXTENT:
                case UAI$_PGFLQUOTA:
                    LongWord lw = (LongWord)itmarr[i].getBufadr();
                    res.put(itms[i],lw.getValue());
                    break;
                case UAI$_PWD:
                case UAI$_PWD_DATE:
                case UAI$_PRIV:
                case UAI$_DEF_PRIV:
                    QuadWord qw = (QuadWord)itmarr[i].getBufadr();
                    res.put(itms[i],qw.getValue());
                    break;

                default:
                    throw new RuntimeException("Unsupported GETUAI code: " + itms[i]);
            }
        }
        // sts is returned unchanged because there is no completion block to combine it with.
        return new Result<>(sts,res);
    }

    public static Result<Map<Integer,Object>> SYS$GETUAI(String usrnam, List<Integer> itms) throws UnsupportedEncodingException,RecordException {
        return SYS$GETUAI(usrnam,list2array(itms));
    }

    /**
     * Takes no arguments at all; only the status is returned.
     */
    public static Result<Void> SYS$HIBER() {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$HIBER"
        );
        return new Result<>(sts);
    }

    /**
     * Takes the identifier by value and returns its name, cut to retlen from a 255-character
     * buffer. The remaining three optional arguments are left out.
     */
    public static Result<String> SYS$IDTOASC(int id) throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(255);
        Word retlen = new Word();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$IDTOASC",
                pass(new LongWord(id)).byValue().readOnly(),
                pass(retlen).byReference().writeOnly(),
                pass(buf).byDescriptor().writeOnly(),
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * Holds an identifier context LongWord that persists between calls. Each call to SYS$IDTOASC
     * passes -1 as the identifier with ctx read-write, gets back one identifier value and its
     * name, and leaves the updated context in ctx for the next call. Keep calling until the status
     * is no longer a success.
     */
    public static class ID_CTX {
        private LongWord ctx = new LongWord();

        public Result<Pair<Integer,String>> SYS$IDTOASC() throws UnsupportedEncodingException {
            CharacterString buf = new CharacterString(255);
            Word retlen = new Word();
            LongWord resid = new LongWord();
            int sts = call("SYS$PUBLIC_VECTORS","SYS$IDTOASC",
                    pass(new LongWord(-1)).byValue().readOnly(),
                    pass(retlen).byReference().writeOnly(),
                    pass(buf).byDescriptor().writeOnly(),
                    pass(resid).byReference().writeOnly(),
                    MISSING,
                    pass(ctx).byReference().readWrite()
            );
            String res = createString(buf,retlen);
            // Pairs the identifier written into resid with its name; the Pair holds the id first
            // and the name second.
            return new Result<>(sts,new Pair<>(resid.getValue(),res));
        }
    }

    /**
     * Sends one string input item whose extra value is 256 when value contains '*' and 0
     * otherwise. For example, "SMI*" sends 256 and "SMITH" sends 0. cntx starts at 0, is passed
     * read-write, and its final value is returned as the context that PID_CTX stores.
     */
    public static Result<Integer> SYS$PROCESS_SCAN(int code,String value) throws UnsupportedEncodingException {
        LongWord cntx = new LongWord();
        ItemList32 itmlst = new ItemList32(new Item32[] {
                new Item32CharacterStringIn(code,new CharacterString(value),value.contains("*") ? 256 : 0)
        });
        int sts = call("SYS$PUBLIC_VECTORS","SYS$PROCESS_SCAN",
                pass(cntx).byReference().readWrite(),
                pass(itmlst).byReference().readOnly()
                );
        return new Result<>(sts,cntx.getValue());
    }

    /**
     * Generic synchronous QIO. The channel and function code go by value, the caller-supplied IOSB
     * goes by reference, and the buffer and its length go in the seventh and eighth positions. The
     * caller owns the iosb, so it can read fields such as the transfer count afterwards, as
     * SYS$QIOW_gets does.
     */
    public static Result<Void> SYS$QIOW(Word chan, int func, Block<IOSB> iosb, TypeWrapper<byte[]> buffer, TypeWrapper<Integer> bufferLength) throws RecordException,UnsupportedEncodingException {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$QIOW",
                MISSING,
                pass(chan).byValue().readOnly(),
                pass(new LongWord(func)).byValue().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING,
                pass(buffer).byReference().readWrite(),
                pass(bufferLength).byValue().readOnly(),
                MISSING,
                MISSING,
                MISSING,
                MISSING
                );
        return new Result<>(combineStatusIOSB(sts,iosb));
    }

    /**
     * The new directory argument is left out, so the service only reports the current default
     * directory: retlen and a 1024-character buffer receive it, and createString cuts it to
     * retlen.
     */
    public static Result<String> SYS$SETDDIR() throws UnsupportedEncodingException {
        CharacterString buf = new CharacterString(1024);
        Word retlen = new Word();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SETDDIR",
                MISSING,
                pass(retlen).byReference().writeOnly(),
                pass(buf).byDescriptor().readWrite()
                );
        return new Result<>(sts,createString(buf,retlen));
    }

    /**
     * Passes the new directory in the first position and nothing else; no old value is returned.
     */
    public static Result<Void> SYS$SETDDIR(String newdir) throws UnsupportedEncodingException {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SETDDIR",
                pass(new CharacterString(newdir)).byDescriptor().readOnly(),
                MISSING,
                MISSING
                );
        return new Result<>(sts);
    }

    /**
     * Leaves both process arguments out and passes the priority by value in the third position.
     */
    public static Result<Void> SYS$SETPRI(int pri) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SETPRI",
                MISSING,
                MISSING,
                pass(new LongWord(pri)).byValue().readOnly(),
                MISSING,
                MISSING,
                MISSING
        );
        return new Result<>(sts);
    }

    /**
     * The PID goes by reference as a temporary read-write LongWord; anything the service writes
     * back into it is dropped.
     */
    public static Result<Void> SYS$SETPRI(int pid,int pri) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SETPRI",
                pass(new LongWord(pid)).byReference().readWrite(),
                MISSING,
                pass(new LongWord(pri)).byValue().readOnly(),
                MISSING,
                MISSING,
                MISSING
        );
        return new Result<>(sts);
    }

    /**
     * Takes only the process name by descriptor and returns only the status.
     */
    public static Result<Void> SYS$SETPRN(String prcnam) throws UnsupportedEncodingException {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SETPRN",
                pass(new CharacterString(prcnam)).byDescriptor().readOnly()
        );
        return new Result<>(sts);
    }

    /**
     * Supplies only the fourth argument, so the service only reports the current privilege mask
     * into the QuadWord, which is returned as a Long.
     */
    public static Result<Long> SYS$SETPRV() {
        QuadWord privmask = new QuadWord();
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SETPRV",
                MISSING,
                MISSING,
                MISSING,
                pass(privmask).byReference().writeOnly()
        );
        return new Result<>(sts,privmask.getValue());
    }

    /**
     * enable and perm become 1 or 0 as by-value longwords, and the 64-bit mask goes by reference
     * as a QuadWord; the fourth (output) position is left empty.
     */
    public static Result<Void> SYS$SETPRV(boolean enable, long privmask, boolean perm) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SETPRV",
                pass(new LongWord(enable?1:0)).byValue().readOnly(),
                pass(new QuadWord(privmask)).byReference().readOnly(),
                pass(new LongWord(perm?1:0)).byValue().readOnly(),
                MISSING
        );
        return new Result<>(sts);
    }

    /**
     * Sends the queue name (134) and file name (42) as inputs plus one longword output (31), using
     * function code 19. The Integer returned is the value the service wrote into the 31 item, read
     * back after the call.
     */
    private static Result<Integer> SYS$SNDJBCW_SubmitPrint(String queuename,String filename) throws RecordException,UnsupportedEncodingException {
        Item32[] itmarr = new Item32[3];
        itmarr[0] = new Item32CharacterStringIn(134,new CharacterString(queuename));
        itmarr[1] = new Item32CharacterStringIn(42,new CharacterString(filename));
        itmarr[2] = new Item32LongWordOut(31);
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SNDJBCW",
                MISSING,
                pass(new LongWord(19)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
        );
        // The first getValue returns the item's LongWord buffer and the second its int; the value
        // is read even when the combined status reports failure.
        return new Result<>(combineStatusIOSBX(sts,iosb),((Item32LongWordOut)itmarr[2]).getValue().getValue());
    }

    /**
     * Shared helper for operations that need only a queue name; the function code comes from the
     * caller, 24 from SYS$SNDJBCW_QueueStart and 27 from SYS$SNDJBCW_QueueStop.
     */
    private static Result<Void> SYS$SNDJBCW_QueueOperation(int code,String queuename) throws RecordException,UnsupportedEncodingException {
        Item32[] itmarr = new Item32[1];
        itmarr[0] = new Item32CharacterStringIn(134,new CharacterString(queuename));
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SNDJBCW",
                MISSING,
                pass(new LongWord(code)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
        );
        return new Result<>(combineStatusIOSBX(sts,iosb));
    }

    /**
     * Sends exactly the same request as SYS$SNDJBCW_Print, since both delegate to the same helper
     * with the same arguments.
     */
    public static Result<Integer> SYS$SNDJBCW_Submit(String queuename,String filename) throws RecordException,UnsupportedEncodingException {
        return SYS$SNDJBCW_SubmitPrint(queuename,filename);
    }

    /**
     * Identical to SYS$SNDJBCW_Submit.
     */
    public static Result<Integer> SYS$SNDJBCW_Print(String queuename,String filename) throws RecordException,UnsupportedEncodingException {
        return SYS$SNDJBCW_SubmitPrint(queuename,filename);
    }

    /**
     * The entry number goes in as a longword 30 item with function code 17; no output item is
     * requested, so only the combined status comes back.
     */
    public static Result<Void> SYS$SNDJBCW_Delete(int entry) throws RecordException {
        Item32[] itmarr = new Item32[1];
        itmarr[0] = new Item32LongWordIn(30,new LongWord(entry));
        ItemList32 itmlst = new ItemList32(itmarr);
        Block<IOSBX> iosb = new Block<>(new IOSBX());
        int sts = call("SYS$PUBLIC_VECTORS","SYS$SNDJBCW",
                MISSING,
                pass(new LongWord(17)).byValue().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly(),
                pass(iosb).byReference().writeOnly(),
                MISSING,
                MISSING
        );
        return new Result<>(combineStatusIOSBX(sts,iosb));
    }

    public static Result<Void> SYS$SNDJBCW_QueueStart(String queuename) throws UnsupportedEncodingException,RecordException {
        return SYS$SNDJBCW_QueueOperation(24,queuename);
    }

    public static Result<Void> SYS$SNDJBCW_QueueStop(String queuename) throws UnsupportedEncodingException,RecordException {
        return SYS$SNDJBCW_QueueOperation(27,queuename);
    }

    /**
     * Owns one terminal channel. Call SYS$ASSIGN first: chan is null until then and is stored
     * whatever status the assignment returned, so check that status. All QIO helpers then reuse
     * chan, and SYS$DASSGN releases it.
     */
    public static class TERMINAL_IO {

        /**
         * Packed 8-byte buffer for the typeahead query: a 2-byte character count, a 1-byte first
         * character, then 1 and 4 bytes of filler that exist only to make up the size.
         */
        @Struct(alignment = Alignment.PACKED)
        public static class CharBufTypAhd {
            @StructField(n=0,type=FieldType.INT2) private int noChar;
            @StructField(n=1,type=FieldType.INT1) private int firstChar;
            @StructField(n=2,type=FieldType.INT1) private int fill1;
            @StructField(n=3,type=FieldType.INT4) private int fill2;

            public int getNoChar() {
                return noChar;
            }

            public int getFirstChar() {
                return firstChar;
            }
        }

        /**
         * Set only by SYS$ASSIGN; each QIO helper and SYS$DASSGN read it.
         */
        private Word chan;

        /**
         * Uses "TT:" as the device name.
         */
        public Result<Void> SYS$ASSIGN() throws UnsupportedEncodingException {
            return SYS$ASSIGN("TT:");
        }

        public Result<Void> SYS$ASSIGN(String devnam) throws UnsupportedEncodingException {
            Result<Word> res = SYS.SYS$ASSIGN(devnam);
            // Stores the Word even when the status is a failure, so a later QIO would run on
            // whatever value the Word holds.
            chan = res.getResult();
            return new Result<>(res.getStatus());
        }

        public Result<Void> SYS$QIOW_puts(String s) throws RecordException,UnsupportedEncodingException {
            Block<IOSB> iosb = new Block<>(new IOSB());
            // Writes the string with function code 0x30; the length sent is s.length(). The IOSB
            // is created here, so the transfer count is not returned.
            return SYS.SYS$QIOW(chan,0x30,iosb,new ByteBuffer(s),new LongWord(s.length()));
        }

        public Result<String> SYS$QIOW_gets() throws RecordException,UnsupportedEncodingException {
            return SYS$QIOW_gets(true);
        }

        /**
         * Reads up to 4096 bytes with function code 0x31, OR-ed with 64 when echo is false
         * (0x31|64 = 0x71). The text is cut to the byte count from the IOSB, so only the bytes
         * actually read appear in the string.
         */
        public Result<String> SYS$QIOW_gets(boolean echo) throws RecordException, UnsupportedEncodingException {
            Block<IOSB> iosb = new Block<>(new IOSB());
            ByteBuffer buf = new ByteBuffer(4096);
            Result<Void> res = SYS.SYS$QIOW(chan,0x31|(echo ? 0 : 64),iosb,buf,new LongWord(buf.getLength()));
            // The IOSB count must be read after the QIO completes; before that the block still
            // holds zeros and the string would be empty.
            return new Result<>(res.getStatus(),createString(buf,iosb.getObject(IOSB.class).getCount()));
        }

        public Result<Character> SYS$QIOW_getch() throws RecordException,UnsupportedEncodingException {
            Block<IOSB> iosb = new Block<>(new IOSB());
            ByteBuffer buf = new ByteBuffer(1);
            // Function code 0x271 with a one-byte buffer; the single byte read is returned as a
            // char.
            Result<Void> res = SYS.SYS$QIOW(chan,0x271,iosb,buf,new LongWord(buf.getLength()));
            return new Result<>(res.getStatus(),(char)buf.getValue()[0]);
        }

        public Result<Boolean> SYS$QIOW_kbhit() throws RecordException,UnsupportedEncodingException {
            Block<IOSB> iosb = new Block<>(new IOSB());
            Block<CharBufTypAhd> cb = new Block<>(new CharBufTypAhd());
            // Function code 0x67 fills the 8-byte CharBufTypAhd, and the buffer length passed is
            // that block's own size. The result is true only when the typeahead count is greater
            // than zero; no input is consumed.
            Result<Void> res = SYS.SYS$QIOW(chan,0x67,iosb,cb,new LongWord(cb.getLength()));
            return new Result<>(res.getStatus(),cb.getObject(CharBufTypAhd.class).getNoChar() > 0);
        }

        public Result<Void> SYS$DASSGN() {
            // Passes the stored channel by value; after this, chan still holds the old Word until
            // SYS$ASSIGN runs again.
            return SYS.SYS$DASSGN(chan);
        }
    }

    /**
     * Requests one string output item (code 2, 256 characters) for the name in the given table,
     * with access mode left out, and returns the trimmed translation.
     */
    public static Result<String> SYS$TRNLNM(String tblnam,String lognam) throws UnsupportedEncodingException {
        Item32[] itmarr = new Item32[1];
        itmarr[0] = new Item32CharacterStringOut(2, 256);
        ItemList32 itmlst = new ItemList32(itmarr);
        int sts = call("SYS$PUBLIC_VECTORS","SYS$TRNLNM",
                MISSING,
                pass(new CharacterString(tblnam)).byDescriptor().readOnly(),
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly()
        );
        return new Result<>(sts, VMS.createTrimmedString((CharacterString)itmarr[0].getBufadr()));
    }

    /**
     * Adds a longword output item (code 3) after the string item and returns the pair
     * (translation, attribute value), read from item 0 and item 1 respectively.
     */
    public static Result<Pair<String,Integer>> SYS$TRNLNM_Attr(String tblnam,String lognam) throws UnsupportedEncodingException {
        Item32[] itmarr = new Item32[2];
        itmarr[0] = new Item32CharacterStringOut(2, 256);
        itmarr[1] = new Item32LongWordOut(3);
        ItemList32 itmlst = new ItemList32(itmarr);
        int sts = call("SYS$PUBLIC_VECTORS","SYS$TRNLNM",
                MISSING,
                pass(new CharacterString(tblnam)).byDescriptor().readOnly(),
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                MISSING,
                pass(itmlst).byReference().readOnly()
        );
        String trans = VMS.createTrimmedString((CharacterString)itmarr[0].getBufadr());
        Integer attr = ((LongWord)itmarr[1].getBufadr()).getValue();
        return new Result<>(sts, new Pair<>(trans,attr));
    }

    /**
     * Puts the index input item (code 1) first and the string output second, so the translation is
     * read from item 1, not item 0. acmode goes by reference.
     */
    public static Result<String> SYS$TRNLNM(String tblnam,String lognam,int acmode,int index) throws UnsupportedEncodingException {
        Item32[] itmarr = new Item32[2];
        itmarr[0] = new Item32LongWordIn(1, new LongWord(index));
        itmarr[1] = new Item32CharacterStringOut(2, 256);
        ItemList32 itmlst = new ItemList32(itmarr);
        int sts = call("SYS$PUBLIC_VECTORS","SYS$TRNLNM",
                MISSING,
                pass(new CharacterString(tblnam)).byDescriptor().readOnly(),
                pass(new CharacterString(lognam)).byDescriptor().readOnly(),
                pass(new LongWord(acmode)).byReference().readOnly(),
                pass(itmlst).byReference().readOnly()
        );
        return new Result<>(sts,VMS.createTrimmedString((CharacterString)itmarr[1].getBufadr()));
    }

    /**
     * Both arguments are left out, so the call names no other process.
     */
    public static Result<Void> SYS$WAKE() {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$WAKE",
                MISSING,
                MISSING
        );
        return new Result<>(sts);
    }

    /**
     * The PID goes by reference as a temporary read-write LongWord; anything written back to it is
     * not returned.
     */
    public static Result<Void> SYS$WAKE(int pid) {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$WAKE",
                pass(new LongWord(pid)).byReference().readWrite(),
                MISSING
        );
        return new Result<>(sts);
    }

    /**
     * The process name takes the second position and the PID position stays empty.
     */
    public static Result<Void> SYS$WAKE(String prcnam) throws UnsupportedEncodingException {
        int sts = call("SYS$PUBLIC_VECTORS","SYS$WAKE",
                MISSING,
                pass(new CharacterString(prcnam)).byDescriptor().readOnly()
        );
        return new Result<>(sts);
    }

}
