/*
 * Holds the base URL and feeds requests into the single Volley RequestQueue owned by App, setting
 * a tag and a retry policy on each request first.
 */
package com.dratatra.atfalvideos.network.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.dratatra.atfalvideos.App;

public class RequestManager {

    static String baseUrl = "https://backend.example/api/";

    private static RequestManager instance;
    private static RequestQueue requestQueue;

    static {
        // Runs once when the class loads, so App.getInstance() must already return the application
        // object by then.
        requestQueue = App.getInstance().getRequestQueue();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) instance = new RequestManager();
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? "APP_REQUESTS" : tag);

        VolleyLog.d("Adding request to queue: %s", request.getUrl());

        // The first timeout is 5000 ms, with up to 2 retries. A backoff of 1 doubles the timeout
        // each time, giving 5000, 10000 and then 20000 ms over at most three attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));

        requestQueue.add(request);
    }

}
