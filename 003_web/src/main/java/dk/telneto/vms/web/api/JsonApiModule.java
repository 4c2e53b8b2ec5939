/*
 * API handler under context 'jsonapi' that renders the plugin's result as JSON with Gson, encoded
 * as UTF-8.
 */
package dk.telneto.vms.web.api;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class JsonApiModule extends ApiModule {
    @Override
    public String getContext() {
        return "jsonapi";
    }

    @Override
    public String getMimeType() {
        return "application/json";
    }

    @Override
    protected byte[] serialize(Object o) throws UnsupportedEncodingException {
        Gson gson = new Gson();
        return gson.toJson(o).getBytes("UTF-8");
    }
}
