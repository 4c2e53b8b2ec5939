/*
 * Holds an image entry: the common fields go in acctinfo and the image filename goes in
 * acctinfoimage, whose aiid column joins to the base row. The full constructor always sets the
 * type text to "Image".
 */
package dk.telneto.vms.acct.db;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * Image info.
 */
@Entity
@Table(name = "acctinfoimage")
@PrimaryKeyJoinColumn(name = "aiid")
public class AcctDbInfoImage extends AcctDbInfo {

    /**
     * Image filename.
     */
    private String imageName;

    /**
     * Constructor
     */
    public AcctDbInfoImage() {
        super();
        // Starts as an empty string rather than null, so a default instance has a usable value
        // before the provider fills it.
        imageName = "";
    }

    /**
     * Constructor
     * @param id record ID
     * @param sysTime VMS system time
     * @param username VMS username
     * @param pid VMS pid
     * @param imageName image filename
     */
    public AcctDbInfoImage(int id, Date sysTime, String username, String pid, String imageName) {
        super(id, "Image", sysTime, username, pid);
        this.imageName = imageName;
    }

    /**
     * Get image filename.
     * @return image filename
     */
    @Column(name = "aiiimagename")
    public String getImageName() {
        return imageName;
    }

    /**
     * Set image filename.
     * @param imageName new image filename
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

}
