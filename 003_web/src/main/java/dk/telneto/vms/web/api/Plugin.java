/*
 * Unit of API work that takes the query string and returns an object for serialization.
 */
package dk.telneto.vms.web.api;

public interface Plugin {
    public Object get(String query);
}
