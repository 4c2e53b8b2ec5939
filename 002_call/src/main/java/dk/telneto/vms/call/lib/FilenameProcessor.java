/*
 * Single-method callback interface that hands one file name string to an implementer on each call.
 */
package dk.telneto.vms.call.lib;

public interface FilenameProcessor {
    public void process(String filename);
}
