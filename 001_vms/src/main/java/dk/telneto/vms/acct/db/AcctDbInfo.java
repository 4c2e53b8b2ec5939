/*
 * Maps the fields that every accounting entry shares onto the acctinfo table with JPA. The JOINED
 * strategy stores these columns once in acctinfo, while each subclass keeps its own columns in a
 * separate table linked by the same key. Because @Id sits on a getter, the provider reads and
 * writes state through the getter and setter pairs, and it needs the no-argument constructor to
 * build instances when loading.
 */
package dk.telneto.vms.acct.db;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * Basic database persistable object for VMS accounting record.
 */
@Entity
@Table(name = "acctinfo")
@Inheritance(strategy = InheritanceType.JOINED)
public class AcctDbInfo {

    /**
     * Info ID.
     */
    private int id;

    /**
     * Info type.
     */
    private String type;

    /**
     * VMS system time.
     */
    private Date sysTime;

    /**
     * VMS username.
     */
    private String username;

    /**
     * VMS pid.
     */
    private String pid;

    /**
     * Constructor
     */
    public AcctDbInfo() {
        // The defaults are an ID of 0, empty strings and the current time; a loaded entity then
        // receives its real values through the setters.
        this(0, "", new Date(), "", "");
    }

    /**
     * Constructor
     * @param id record ID
     * @param type info type
     * @param sysTime VMS system time
     * @param username VMS username
     * @param pid VMS pid
     */
    public AcctDbInfo(int id, String type, Date sysTime, String username, String pid) {
        this.id = id;
        // The type text tells entry kinds apart in the base table: subclasses fix it to "Image",
        // "Print" or "Process", and the factory uses "System Init" for plain rows. It is an
        // ordinary column, not a JPA discriminator.
        this.type = type;
        this.sysTime = sysTime;
        this.username = username;
        this.pid = pid;
    }

    /**
     * Get ID.
     * @return ID
     */
    @Id
    @Column(name = "aiid")
    public int getId() {
        return id;
    }

    /**
     * Set ID.
     * @param id ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get type.
     * @return type
     */
    @Column(name = "aitype")
    public String getType() {
        return type;
    }

    /**
     * Set type.
     * @param type new type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get VMS system time.
     * @return VMS system time
     */
    @Column(name = "aisystime")
    public Date getSysTime() {
        return sysTime;
    }

    /**
     * Set VMS system time.
     * @param sysTime new VMS system time
     */
    public void setSysTime(Date sysTime) {
        this.sysTime = sysTime;
    }

    /**
     * Get VMS username.
     * @return VMS username
     */
    @Column(name = "aiusername")
    public String getUsername() {
        return username;
    }

    /**
     * Set VMS username.
     * @param username new VMS username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get VMS pid.
     * @return VMS pid
     */
    @Column(name = "aipid")
    public String getPid() {
        return pid;
    }

    /**
     * Set VMS pid.
     * @param pid new VMS pid
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

}
