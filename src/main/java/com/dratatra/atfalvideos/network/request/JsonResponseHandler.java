/*
 * Listener that unwraps the server's common reply shape and passes only its data array and
 * optional lastModification timestamp to onDataReceived.
 */
package com.dratatra.atfalvideos.network.request;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler implements Response.Listener<JSONObject> {

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {
                // A reply with success false calls nothing. So does one with no success field, or
                // with data that is not an array; the JSONException from a missing field is only
                // printed.
                if (response.getBoolean("success")) {
                    JSONArray array = response.getJSONArray("data");
                    long lastTimestamp = 0;
                    if (response.has("lastModification")) {
                        lastTimestamp = response.getLong("lastModification");
                    }
                    // An empty array is dropped as well, and lastTimestamp stays 0 when
                    // lastModification is absent.
                    if (array != null && array.length() != 0) {
                        onDataReceived(array, lastTimestamp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(getClass().getSimpleName(), "NULL Response");
        }
    }

    public abstract void onDataReceived(JSONArray jsonArray, long timestamp);
}
