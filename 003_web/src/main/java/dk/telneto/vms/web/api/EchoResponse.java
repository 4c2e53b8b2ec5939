package dk.telneto.vms.web.api;

/**
 * What EchoPlugin answers: the query it was given, serialized by the API modules.
 */
public class EchoResponse {
    private String query;

    public EchoResponse(String query) {
        this.query = query;
    }
}
