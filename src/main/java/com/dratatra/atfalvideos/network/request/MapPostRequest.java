/*
 * POST request whose body is the given map. Volley form-encodes it from getParams and sends it
 * with the headers set in BaseJsonRequest.
 */
package com.dratatra.atfalvideos.network.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

public class MapPostRequest extends BaseJsonRequest {
    private Map<String, String> params;
    private String logTag = this.getClass().getName();

    public MapPostRequest(String url, Map<String, String> params,
                          Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, responseListener, errorListener);
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        // Volley reads this when building the body; a null or empty map sends no body at all.
        return params;
    }

}
