/*
 * Generic callback that receives an integer id (a queue entry number or a process id) and a value
 * of type T on each call.
 */
package dk.telneto.vms.call.lib;

public interface JobProcessor<T> {
    public void process(int id, T value);
}
