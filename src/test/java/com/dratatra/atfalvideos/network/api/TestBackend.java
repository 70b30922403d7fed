/*
 * Shares one started BackendServer among tests and points RequestManager.baseUrl at it again on
 * every use call. await and Answer let a test wait for Volley replies, which arrive on the main
 * looper that Robolectric runs only when asked.
 */
package com.dratatra.atfalvideos.network.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in once and points the app's requests at it. */
public class TestBackend {
    private static BackendServer server;

    public static BackendServer use() throws IOException {
        if (server == null) server = BackendServer.start();
        RequestManager.baseUrl = server.url();
        return server;
    }

    /** Runs the main looper, where Volley answers arrive, until done or 10 s have passed. */
    public static void await(BooleanSupplier done) {
        // Past the deadline it returns whether or not done is true, so callers check the outcome
        // themselves.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives Volley's network threads time to finish before the looper is
                // idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A request's answer or error, as its listeners get it. */
    public static class Answer implements Response.Listener<JSONObject>, Response.ErrorListener {
        public JSONObject response;
        public VolleyError error;

        @Override
        public void onResponse(JSONObject response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }

        public JSONObject await() {
            TestBackend.await(() -> response != null || error != null);
            // Null when an error arrived or the time ran out.
            return response;
        }
    }
}
