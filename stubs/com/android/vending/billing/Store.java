package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing, which cannot be had here. It offers no products and
 * answers every purchase unpaid; only a test's own call gives it products or approves a purchase.
 */
public final class Store {
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    private static final Map<String, String> prices = new HashMap<>();
    private static final Set<String> approved = new HashSet<>();
    private static String currency;

    /** A test's call: the store offers the product at this price. */
    public static void addProduct(String productId, String price, String currencyCode) {
        prices.put(productId, price);
        currency = currencyCode;
    }

    /** A test's call: the next purchase of the product is paid. */
    public static void approvePurchase(String productId) {
        approved.add(productId);
    }

    public static String getPrice(String productId) {
        return prices.get(productId);
    }

    public static String getCurrency() {
        return currency;
    }

    public static Intent getBuyIntent(Context context, String productId) {
        return new Intent(context, PurchaseScreen.class).putExtra(PRODUCT_ID, productId);
    }

    /** The store's purchase screen: it closes at once, paid when approved, else cancelled. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (approved.remove(getIntent().getStringExtra(PRODUCT_ID))) {
                // A paid answer carries only RESPONSE_CODE 0. Google Play's billing v3 result also
                // holds INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
                setResult(RESULT_OK, new Intent().putExtra(RESPONSE_CODE, 0));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
