/*
 * Common base for the app's requests that expect a JSON object back. Volley calls getHeaders to
 * add the form Content-Type and any stored auth token. It calls parseNetworkResponse off the main
 * thread to decode the body into a JSONObject, then deliverResponse to pass that object to the
 * listener. parseNetworkError only logs a failure and passes it on to the error listener.
 */
package com.dratatra.atfalvideos.network.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dratatra.atfalvideos.billingutils.AuthTokenStore;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonRequest extends Request {
    private Response.Listener<JSONObject> listener;
    private String logTag = this.getClass().getName();

    @Override
    protected  void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse returns successes only when they wrap a
        // JSONObject.
        notifyListener((JSONObject) response);
    }

    public BaseJsonRequest(int method, String url, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an immutable empty map, so a fresh HashMap is needed before
        // anything can be put into it.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("charset", "utf-8");
        // The token is read each time getHeaders is called, so a token stored after the request
        // was built is still sent. When none is stored, the Authentication header is left out.
        String token = AuthTokenStore.getStoredValue(AuthTokenStore.PREFS_NAME, AuthTokenStore.TOKEN_KEY);
        if (token != null) {
            headers.put("Authentication", token);
        }
        Log.v("Stored Token ", token != null ? "present" : "null");
        return headers;
    }

    protected void notifyListener(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            Map<String, String> responseHeaders = response.headers;
            Log.v(logTag, responseHeaders.toString());
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(responseHeaders));
            Log.v(logTag, jsonString);
            // A body that is not a JSON object, such as a bare array, throws JSONException and
            // becomes a ParseError for the error listener.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        Log.e(logTag, volleyError.toString());
        super.parseNetworkError(volleyError);
        return volleyError;
    }
}
