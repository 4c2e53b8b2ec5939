/*
 * Single-method callback that receives an integer id together with its name on each call.
 */
package dk.telneto.vms.call.lib;

public interface IDProcessor {
    public void process(int id, String name);
}
