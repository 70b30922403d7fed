/*
 * Reads one string from a named private SharedPreferences file through App's static instance, so
 * it works only after App.onCreate has run.
 */
package com.dratatra.atfalvideos.billingutils;

import android.content.Context;

import com.dratatra.atfalvideos.App;

/**
 * Reads values the app keeps in its private stores, such as the backend's auth token.
 */
public class AuthTokenStore {
    public static final String PREFS_NAME = "auth";
    public static final String TOKEN_KEY = "token";

    /** The stored value, or null when none is stored. */
    public static String getStoredValue(String prefsName, String key) {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }
}
