/*
 * Stand-in for OpenVMS: the shareable image LIBRTL, the run-time library's LIB$ routines.
 */
package openvms;

public class LIBRTL {
}
