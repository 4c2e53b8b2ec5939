/*
 * Base for API handlers. It runs a Plugin named by the request path and serializes the returned
 * object in the subclass's format, under that subclass's MIME type.
 */
package dk.telneto.vms.web.api;

import dk.telneto.vms.web.FunctionModule;
import dk.telneto.vms.web.Result;

import java.io.UnsupportedEncodingException;

public abstract class ApiModule implements FunctionModule {
    public abstract String getContext();

    public abstract String getMimeType();

    protected abstract byte[] serialize(Object o) throws UnsupportedEncodingException;

    @Override
    public Result getResponse(String remurl, String query) {
        try {
            // The path minus its leading slash is a class name, e.g.
            // '/dk.telneto.vms.web.api.EchoPlugin'; a class that is not a Plugin fails the
            // asSubclass cast.
            Plugin p = Class.forName(remurl.substring(1), false, ApiModule.class.getClassLoader()).asSubclass(Plugin.class).newInstance();
            Object o = p.get(query);
            return new Result(true,null,getMimeType(),serialize(o));
        } catch (Exception e) {
            // Any failure, from loading through serializing, becomes a failed Result naming the
            // exception class.
            return new Result(false,e.getClass().getName() + ":" + e.getMessage(),null,null);
        }
    }
}
