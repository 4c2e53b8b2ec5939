/*
 * Stand-in for OpenVMS: the shareable image LBRSHR, the librarian's LBR$ routines on the text and
 * help libraries of the system directory.
 */
package openvms;

public class LBRSHR {
}
