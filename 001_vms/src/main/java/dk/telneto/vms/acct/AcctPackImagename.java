/*
 * The image name packet (type 3): the file name of the image, as a counted string.
 */
package dk.telneto.vms.acct;

import java.nio.ByteBuffer;

/**
 * Image name packet.
 */
public class AcctPackImagename extends AcctPack {

    /**
     * Image filename.
     */
    private String imagename;

    /**
     * Constructor.
     * @param type packet type
     * @param p packet
     */
    public AcctPackImagename(AcctType type, ByteBuffer p) {
        super(type);
        imagename = ascic(p, 4);
    }

    /**
     * Get image filename.
     * @return image filename
     */
    public String getImagename() {
        return imagename;
    }

    @Override
    public String toString() {
        return "[Image name=" + imagename + "]";
    }

}
