/*
 * Shows the user's membership state (new trial, running or expired trial, paid, expiring or
 * expired paid) as an icon, a message and one or two buttons, based on the "membership_status"
 * extra plus the stored "status" and "membershipPeriod" preferences. onCreate picks the icon and
 * string resources, hides or relabels buttons, and sets showReminder, which later decides what the
 * skip button does. The subscribe button opens PurchaseActivity for result 1000. A successful
 * purchase comes back through onActivityResult, which passes RESULT_OK on to whoever started this
 * screen and closes it.
 */
package com.dratatra.atfalvideos.view.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatra.atfalvideos.R;
import com.dratatra.atfalvideos.helpers.AppPreferences;
import com.dratatra.atfalvideos.helpers.EventTracker;
import com.dratatra.atfalvideos.view.utils.DialogHelper;

public class MembershipStatusActivity extends AppCompatActivity {

    private AppPreferences prefs;
    /**
     * True only for the expired-trial, expired-paid and paid-warning cases, where the subscribe
     * button stays visible. It makes the skip button ask whether to show this reminder again
     * instead of just closing.
     */
    private boolean showReminder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trial);


        prefs = AppPreferences.getInstance();

        final ImageView icon = (ImageView) findViewById(R.id.icon);
        final TextView message = (TextView) findViewById(R.id.message);
        final Button subscribeButton = (Button) findViewById(R.id.btn_subscribe);
        final Button skipButton = (Button) findViewById(R.id.btn_skip);

        // Both values come from shared preferences. They are only used by case 1 and by the
        // formatted trial message.
        String status = prefs.getString("status");
        int membershipPeriod = prefs.getInt("membershipPeriod");
        Log.d("MEMBERSHIP", String.valueOf(membershipPeriod));

        // Defaults used when the extra is missing, when status is "Banned", or when a paid
        // membership has more than 7 days left, since those paths never overwrite them.
        int iconId = R.drawable.ic_gift;
        int stringId = R.string.trial_new_message;

        // The extra decides the layout: 0 is a new trial, 1 means look at the stored status and
        // period, and 2 is a new paid membership. Any other value keeps the defaults but still
        // applies them below.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("membership_status")) {
            int membershipStatus = bundle.getInt("membership_status");

            switch (membershipStatus) {
                case 0:  // New Trial
                    iconId = R.drawable.ic_gift;
                    stringId = R.string.trial_new_message;
                    subscribeButton.setVisibility(View.GONE);
                    skipButton.setText(getResources().getString(R.string.ok));
                    skipButton.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                    break;
                case 1://Trial Or Paid or banned
                    // A "Banned" status skips every change in this case, and any status other than
                    // "Trial" is handled as paid.
                    if (!status.equals("Banned"))
                        if (status.equals("Trial")) {
                            // A negative period counts as expired. Zero or more shows the
                            // running-trial text with the day count and leaves only an OK button.
                            if (membershipPeriod < 0) {
                                iconId = R.drawable.ic_sad;
                                stringId = R.string.trial_expired_message;
                                showReminder = true;
                            } else {
                                iconId = R.drawable.ic_outdated;
                                stringId = R.string.trial_normal_message;
                                subscribeButton.setVisibility(View.GONE);
                                skipButton.setText(getResources().getString(R.string.ok));
                                skipButton.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                            }

                        } else { // paid
                            // Paid ranges: period -2 shows the expired text, 0 through 7 (for
                            // example 5) shows the warning. Both relabel subscribe to "renew" and
                            // turn on showReminder.
                            if (membershipPeriod < 0) {
                                iconId = R.drawable.ic_sad;
                                stringId = R.string.paid_expired_message;
                                subscribeButton.setText(getResources().getString(R.string.renew_subscription));
                                showReminder = true;
                            } else if (membershipPeriod <= 7) {
                                iconId = R.drawable.ic_warning;
                                stringId = R.string.paid_warning_message;
                                subscribeButton.setText(getResources().getString(R.string.renew_subscription));
                                showReminder = true;
                            }
                        }
                    break;
                case 2://New Paid
                    iconId = R.drawable.ic_success;
                    stringId = R.string.paid_new_message;
                    subscribeButton.setVisibility(View.GONE);
                    skipButton.setText(getResources().getString(R.string.ok));
                    skipButton.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
                    break;
            }
            // Only the running-trial string takes a format argument. A period of 3 fills its
            // placeholder with "3".
            if (stringId == R.string.trial_normal_message) {
                message.setText(String.format(getResources().getString(stringId), String.valueOf(membershipPeriod)));
            } else {
                message.setText(getResources().getString(stringId));
            }
            icon.setImageResource(iconId);
        }

        // Request code 1000 must match the check in onActivityResult.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("subscribe", "button");

                Intent purchaseIntent = new Intent(MembershipStatusActivity.this, PurchaseActivity.class);
                startActivityForResult(purchaseIntent, 1000);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showReminder is on, each dialog answer stores "skip_sub_reminder" (false to
                // keep reminding, true to stop) before closing. Otherwise the screen just closes.
                if (showReminder) {
                    EventTracker.logEvent("skip", "button");
                    DialogHelper.showConfirmDialog(MembershipStatusActivity.this,
                            getResources().getString(R.string.question_show_it_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventTracker.logEvent("remind_accept", "button");
                                    prefs.putBoolean("skip_sub_reminder", false);
                                    MembershipStatusActivity.this.finish();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventTracker.logEvent("remind_skip", "button");
                                    prefs.putBoolean("skip_sub_reminder", true);
                                    MembershipStatusActivity.this.finish();
                                }
                            });
                } else {
                    EventTracker.logEvent("accept_reward", "button");
                    MembershipStatusActivity.this.finish();
                }
            }
        });
    }

    /**
     * Only a RESULT_OK from the purchase request closes this screen. A cancelled purchase leaves
     * it open so the user can try again or skip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
