/*
 * Offers two subscription plans, one year or six months, with prices read from BillingManager, and
 * starts the billing flow for the chosen one. A response code of 0 logs the purchase, reports the
 * user as "Paid" to the server through ApiClient, and finishes with RESULT_OK, which
 * MembershipStatusActivity acts on. Other codes bring the offers back. The billing result from the
 * store arrives through onActivityResult and goes to BillingManager before anything else.
 */
package com.dratatra.atfalvideos.view.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dratatra.atfalvideos.R;
import com.dratatra.atfalvideos.helpers.AppPreferences;
import com.dratatra.atfalvideos.helpers.BillingManager;
import com.dratatra.atfalvideos.helpers.EventTracker;
import com.dratatra.atfalvideos.helpers.ViewStyler;
import com.dratatra.atfalvideos.network.api.ApiClient;
import com.dratatra.atfalvideos.network.utils.NetworkErrors;
import com.dratatra.atfalvideos.view.utils.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends ToolbarActivity {

    private BillingManager billing;
    private AppPreferences prefs;

    private ViewGroup offersBox;
    private ProgressBar progressBar;
    /**
     * Only the price labels are kept as fields. Their text is filled once from BillingManager's
     * static values.
     */
    private TextView oneYearPrice, sixMonthsPrice;

    private final String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        ViewStyler.getInstance().applyStyle(getWindow().getDecorView(), ViewStyler.StyleType.GDOM);

        billing = BillingManager.getInstance();
        prefs = AppPreferences.getInstance();

        progressBar = (ProgressBar) findViewById(R.id.progress);
        offersBox = (ViewGroup) findViewById(R.id.offers_box);
        oneYearPrice = (TextView) findViewById(R.id.one_year_price);
        sixMonthsPrice = (TextView) findViewById(R.id.six_monthes_price);
        final RadioButton oneYearButton = (RadioButton) findViewById(R.id.rb_one_year);
        final RadioButton sixMonthsButton = (RadioButton) findViewById(R.id.rb_six_months);
        // Both listeners set the other button to the opposite state, so the pair always has
        // exactly one checked. The echo back to the first button changes nothing because it is
        // already in that state.
        oneYearButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sixMonthsButton.setChecked(!b);
            }
        });
        sixMonthsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                oneYearButton.setChecked(!b);
            }
        });
        // One year is the default choice. Checking it also unchecks six months through the
        // listener above.
        oneYearButton.setChecked(true);

        oneYearPrice.setText(BillingManager.oneYearPrice);
        sixMonthsPrice.setText(BillingManager.sixMonthsPrice);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productId;
                if (sixMonthsButton.isChecked())
                    productId = "six_months_subscription_new";
                else
                    productId = "one_year_subscription_new";
                final String finalProductId = productId;
                // The billing-availability flag defaults to true when it has never been stored.
                if (prefs.getBoolean("is_google_billing_available", true)) {
                    billing.purchase(PurchaseActivity.this, productId, 10001,
                            new BillingManager.PurchaseListener() {
                                @Override
                                public void onPurchaseFinished(int responseCode) {
                                    // 0 is treated as a completed payment. The screen finishes
                                    // right after sending the status update, so the server
                                    // response may arrive after this activity is gone.
                                    if(responseCode == 0) {
                                        Log.d(tag,"Payment done");
                                        EventTracker.logPurchase(
                                                finalProductId,
                                                BillingManager.currency,
                                                prefs.getString("user_id"),
                                                String.valueOf(System.currentTimeMillis()));
                                        System.out.println(prefs.getString("user_id"));
                                        ApiClient.getInstance().updateUserStatus(prefs.getString("user_id"),
                                                "Paid",
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        try {
                                                            // The local status becomes "Paid" only when the
                                                            // server answers with success true. A failed request
                                                            // or a missing field leaves the stored status
                                                            // unchanged.
                                                            if(response.getBoolean("success")) {
                                                                prefs.putString("status","Paid");
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                System.out.println(NetworkErrors.getErrorMessage(error, PurchaseActivity.this));
                                            }
                                        });
                                        PurchaseActivity.this.setResult(RESULT_OK);
                                        PurchaseActivity.this.finish();
                                    } else if (responseCode == -1005) {
                                        offersBox.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        DialogHelper.showMessage(PurchaseActivity.this, "Error :" + responseCode);
                                        offersBox.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });

                    // The offers are hidden and the spinner shown while the purchase is pending.
                    // Only the non-zero result branches undo this.
                    offersBox.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    DialogHelper.showMessage(PurchaseActivity.this,
                            getResources().getString(R.string.google_billing_unavailable));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // BillingManager gets the result first. The superclass sees it only when
        // handleActivityResult returns true.
        if (billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
