/*
 * Generic callback that receives an integer jpiCode and a value of type T on each call.
 */
package dk.telneto.vms.call.lib;

public interface JobProcessor<T> {
    public void process(int jpiCode, T value);
}
