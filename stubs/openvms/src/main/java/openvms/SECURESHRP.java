/*
 * Stand-in for OpenVMS: the shareable image SECURESHRP, which holds $GETUAI.
 */
package openvms;

public class SECURESHRP {
}
