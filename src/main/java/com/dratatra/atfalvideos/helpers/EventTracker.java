/*
 * Formats an event as "type: name" and a purchase as one line with product, currency, user and
 * time, both at info level. Tests read these lines back from the log by the tag.
 */
package com.dratatra.atfalvideos.helpers;

import android.util.Log;

/**
 * Writes the app's analytics events to the log under the tag "EventTracker".
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void logEvent(String name, String type) {
        Log.i(TAG, type + ": " + name);
    }

    public static void logPurchase(String productId, String currency, String userId, String time) {
        Log.i(TAG, "purchase: " + productId + " " + currency + " user " + userId + " at " + time);
    }
}
