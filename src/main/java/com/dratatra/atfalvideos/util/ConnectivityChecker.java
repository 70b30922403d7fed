/*
 * Answers questions about the device through App's instance: whether a network is connected, its
 * secure ANDROID_ID and its model name. The login test expects the serial and model to reach the
 * backend.
 */
package com.dratatra.atfalvideos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.dratatra.atfalvideos.App;

public class ConnectivityChecker {

    /** True when the device has a connected network. */
    public static boolean check() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that reads as
        // false.
        return info != null && info.isConnected();
    }

    /** The device's id (ANDROID_ID), or null when the device has none. */
    public static String getSerial() {
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
