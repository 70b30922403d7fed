/*
 * Keeps process-wide static copies of the last resumed activity, its screen number and whether it
 * is the main screen. A pause resets all three to null, 0 and false.
 */
package com.dratatra.atfalvideos.helpers;

import android.app.Activity;

/**
 * Keeps which screen is in the foreground: set on resume, cleared on pause.
 */
public class ActivityLifecycleTracker {
    private static Activity foregroundActivity;
    private static int foregroundScreen;
    private static boolean isMainScreen;

    public static void onActivityResumed(Activity activity, int screen, boolean mainScreen) {
        foregroundActivity = activity;
        foregroundScreen = screen;
        isMainScreen = mainScreen;
    }

    /**
     * Takes no argument, so it clears whatever the last resume set.
     */
    public static void onActivityPaused() {
        foregroundActivity = null;
        foregroundScreen = 0;
        isMainScreen = false;
    }
}
