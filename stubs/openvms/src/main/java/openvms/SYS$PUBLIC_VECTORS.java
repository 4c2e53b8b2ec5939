/*
 * Stand-in for OpenVMS: the shareable image SYS$PUBLIC_VECTORS, the system services. Each public
 * static method is the entry point of that name; it takes the argument list and returns the
 * condition value. The RMS services come from Rms.
 */
package openvms;

public class SYS$PUBLIC_VECTORS extends Rms {
}
