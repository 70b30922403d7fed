/*
 * Keeps the single Application object in a static field once onCreate runs, so helpers with no
 * Context can reach it. It also builds one shared Volley request queue the first time one is asked
 * for.
 */
package com.dratatra.atfalvideos;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application {
    private static App instance;
    private RequestQueue requestQueue;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
