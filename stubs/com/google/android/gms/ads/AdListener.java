/*
 * Every event method has an empty default body.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's listener of an ad's events. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
