/*
 * Wraps one private SharedPreferences file behind a lazily made singleton. Each call looks the
 * file up again through App's instance rather than holding it, so App.onCreate must have run
 * first.
 */
package com.dratatra.atfalvideos.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratatra.atfalvideos.App;

/**
 * The app's stored settings, read from App's current context on each call.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static AppPreferences instance;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) instance = new AppPreferences();
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a read straight after already sees the new
        // value from memory.
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return prefs().getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
