/*
 * Holds a process entry: the common fields go in acctinfo, and process type, login time, CPU time,
 * memory, and buffered and direct IO counts go in acctinfoprocess, whose aiid column joins to the
 * base row. The factory fills it from the ID and resource packs of a type 1 record, and the full
 * constructor always sets the type text to "Process". Each getter carries the column mapping, so
 * the provider reads and writes every value through its getter and setter pair.
 */
package dk.telneto.vms.acct.db;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * Process info
 */
@Entity
@Table(name = "acctinfoprocess")
@PrimaryKeyJoinColumn(name = "aiid")
public class AcctDbInfoProcess extends AcctDbInfo {

    /**
     * Process type.
     */
    private String procType;

    /**
     * Login time.
     */
    private Date loginTime;

    /**
     * CPU time.
     */
    private int cpuTime;

    /**
     * Memory usage.
     */
    private int memory;

    /**
     * Buffered IO count.
     */
    private int bio;

    /**
     * Direct IO count.
     */
    private int dio;

    /**
     * Constructor
     */
    public AcctDbInfoProcess() {
        // The defaults mirror the base constructor: empty text, the current time and zero counts,
        // all replaced by the setters when the provider loads a row.
        super();
        procType = "";
        loginTime = new Date();
        cpuTime = 0;
        memory = 0;
        bio = 0;
        dio = 0;
    }

    /**
     * Constructor
     * @param id record ID
     * @param sysTime VMS system time
     * @param username VMS username
     * @param pid VMS pid
     * @param procType process type
     * @param loginTime login time
     * @param cpuTime CPU time
     * @param memory memory consumption
     * @param bio buffered IO count
     * @param dio direct IO count
     */
    public AcctDbInfoProcess(int id, Date sysTime, String username, String pid, String procType, Date loginTime, int cpuTime, int memory, int bio, int dio) {
        // After pid the argument order is type, login, CPU, memory, buffered IO and direct IO. The
        // factory passes getLogin, getCputime, getWspeak, getBiocnt and getDiocnt in that order,
        // so swapping two of the int parameters would silently store values in the wrong columns.
        super(id, "Process", sysTime, username, pid);

        // When built by the factory this holds one of "Interactive", "Subprocess", "Detached",
        // "Batch", "Network" or "Unknown".
        this.procType = procType;
        this.loginTime = loginTime;
        this.cpuTime = cpuTime;
        this.memory = memory;
        this.bio = bio;
        this.dio = dio;
    }

    /**
     * Get process type.
     * @return procType process type
     */
    @Column(name = "aipproctype")
    public String getProcType() {
        return procType;
    }

    /**
     * Set process type.
     * @param procType new process type
     */
    public void setProcType(String procType) {
        this.procType = procType;
    }

    /**
     * Get login time.
     * @return login time
     */
    @Column(name = "aiplogintime")
    public Date getLoginTime() {
        return loginTime;
    }

    /**
     * Set login time.
     * @param loginTime new login time
     */
    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Get CPU time
     * @return CPU time
     */
    @Column(name = "aipcputime")
    public int getCpuTime() {
        return cpuTime;
    }

    /**
     * Set CPU time
     * @param cpuTime new CPU time
     */
    public void setCpuTime(int cpuTime) {
        this.cpuTime = cpuTime;
    }

    /**
     * Get memory consumption.
     * @return memory consumption
     */
    @Column(name = "aipmemory")
    public int getMemory() {
        return memory;
    }

    /**
     * Set memory consumption.
     * @param memory new memory consumption
     */
    public void setMemory(int memory) {
        this.memory = memory;
    }

    /**
     * Buffered IO count.
     * @return buffered IO count
     */
    @Column(name = "aipbio")
    public int getBio() {
        return bio;
    }

    /**
     * Set buffered IO count.
     * @param bio new buffered IO count
     */
    public void setBio(int bio) {
        this.bio = bio;
    }

    /**
     * Get direct IO count.
     * @return direct IO count
     */
    @Column(name = "aipdio")
    public int getDio() {
        return dio;
    }

    /**
     * Set direct IO count.
     * @param dio new direct IO count
     */
    public void setDio(int dio) {
        this.dio = dio;
    }

}
