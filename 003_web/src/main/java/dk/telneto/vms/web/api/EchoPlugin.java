/*
 * Plugin that wraps the query string it receives in an EchoResponse.
 */
package dk.telneto.vms.web.api;

public class EchoPlugin implements Plugin {
    @Override
    public Object get(String query) {
        return new EchoResponse(query);
    }
}
