/*
 * Feeds JsonResponseHandler seven replies and records each onDataReceived call as array@timestamp.
 */
package com.dratatra.atfalvideos.network.request;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest {

    @Test
    public void dataArrivesOnlyOnSuccessWithData() throws Exception {
        final List<String> received = new ArrayList<>();
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onDataReceived(JSONArray jsonArray, long timestamp) {
                received.add(jsonArray + "@" + timestamp);
            }
        };
        handler.onResponse(new JSONObject("{\"success\":true,\"data\":[1],\"lastModification\":42}"));
        handler.onResponse(new JSONObject("{\"success\":true,\"data\":[2]}"));
        handler.onResponse(new JSONObject("{\"success\":true,\"data\":[]}"));
        handler.onResponse(new JSONObject("{\"success\":false,\"data\":[3]}"));
        handler.onResponse(new JSONObject("{\"data\":[4]}"));
        handler.onResponse(new JSONObject("{\"success\":true}"));
        handler.onResponse(null);
        // Only the first two reach the handler, each with success true and a non-empty data array;
        // a missing lastModification gives 0. Empty data, false or missing success, missing data
        // and a null reply are all dropped without throwing.
        assertEquals(Arrays.asList("[1]@42", "[2]@0"), received);
    }
}
