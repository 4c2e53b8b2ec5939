/*
 * Stand-in for OpenVMS: the RMS services of SYS$PUBLIC_VECTORS ($OPEN, $CREATE, $CONNECT, $GET,
 * $PUT, $DISCONNECT, $CLOSE, $DISPLAY) on real files of this machine.
 */
package openvms;

public class Rms {
}
