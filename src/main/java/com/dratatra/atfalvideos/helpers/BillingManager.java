/*
 * Keeps one shared instance, and re-reads the static price and currency fields from Store on every
 * getInstance call, so they are current only after the instance has been taken. purchase remembers
 * one listener and request code at a time and handleActivityResult uses them up, so only one
 * purchase is pending at once.
 */
package com.dratatra.atfalvideos.helpers;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.Store;

/**
 * Buys the app's subscriptions through the store. Each time it is taken it asks the store for the
 * two subscriptions' prices. A purchase runs as the store's purchase screen, started for a result;
 * the screen's answer comes back through handleActivityResult.
 */
public class BillingManager {
    public static final int RESPONSE_PAID = 0;
    public static final int USER_CANCELLED = -1005;

    public static String oneYearPrice;
    public static String sixMonthsPrice;
    public static String currency;

    private static BillingManager instance;
    private PurchaseListener listener;
    private int requestCode;

    public interface PurchaseListener {
        void onPurchaseFinished(int responseCode);
    }

    public static synchronized BillingManager getInstance() {
        if (instance == null) instance = new BillingManager();
        oneYearPrice = Store.getPrice("one_year_subscription_new");
        sixMonthsPrice = Store.getPrice("six_months_subscription_new");
        currency = Store.getCurrency();
        return instance;
    }

    public void purchase(Activity activity, String productId, int requestCode, PurchaseListener listener) {
        // A second purchase before the first result replaces both values, and a result that then
        // arrives goes to the newer listener only if its code matches.
        this.listener = listener;
        this.requestCode = requestCode;
        activity.startActivityForResult(Store.getBuyIntent(activity, productId), requestCode);
    }

    /**
     * Hands the store's answer to the purchase's listener: 0 when paid, -1005 when the user
     * cancelled, else the store's code. False when the result is not a purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != this.requestCode) {
            return false;
        }
        // Any result other than RESULT_OK with data, for example RESULT_CANCELED or a null Intent,
        // is reported as USER_CANCELLED.
        int responseCode = USER_CANCELLED;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // With RESULT_OK the store's own code is used, and an answer that lacks it counts as
            // paid.
            responseCode = data.getIntExtra(Store.RESPONSE_CODE, RESPONSE_PAID);
        }
        // The field is cleared before the call, so a repeated result returns false, and a listener
        // that starts a new purchase keeps its new listener.
        PurchaseListener purchaseListener = listener;
        listener = null;
        purchaseListener.onPurchaseFinished(responseCode);
        return true;
    }
}
