/*
 * Handler chosen by its context string that maps a request path and query to a Result.
 */
package dk.telneto.vms.web;

public interface FunctionModule {
    public String getContext();

    public Result getResponse(String remurl, String query);
}
