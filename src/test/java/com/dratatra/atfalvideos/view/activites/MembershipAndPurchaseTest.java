/*
 * Drives the membership status screen and the purchase screen under Robolectric and checks what
 * each shows and where each leads. membership() writes the stored status and period before
 * building the screen from an intent extra, because the screen reads them while it is being
 * created. purchaseScreen() registers store prices first for the same reason. The purchase tests
 * pass through runStore(), which builds the store's screen from the intent that the purchase
 * started and hands its result back. PurchaseActivity therefore goes through a full request and
 * result round trip instead of receiving a result made up by hand.
 */
package com.dratatra.atfalvideos.view.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.Store;
import com.dratatra.atfalvideos.App;
import com.dratatra.atfalvideos.R;
import com.dratatra.atfalvideos.helpers.AppPreferences;
import com.dratatra.atfalvideos.network.api.ApiClient;
import com.dratatra.atfalvideos.network.api.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MembershipAndPurchaseTest {

    /**
     * setup() runs the activity through create, start and resume, so the returned screen has
     * already laid out its views from the values written here.
     */
    private MembershipStatusActivity membership(int membershipStatus, String status, int period) {
        AppPreferences.getInstance().putString("status", status);
        // The period is written straight into the app_preferences file, not through
        // AppPreferences. The file name and the key membershipPeriod have to match what the screen
        // reads, or the screen would not see the period.
        App.getInstance().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putInt("membershipPeriod", period).commit();
        Intent intent = new Intent(App.getInstance(), MembershipStatusActivity.class).putExtra("membership_status", membershipStatus);
        return Robolectric.buildActivity(MembershipStatusActivity.class, intent).setup().get();
    }

    @Test
    public void eachMembershipCaseShowsItsIconTextAndButtons() {
        // Each row holds the membership_status extra, the stored status, the period, the expected
        // icon resource, the message, the subscribe label (null when that button must be gone) and
        // the skip label. For example, status 1 with Trial and period -1 gives ic_sad and a
        // Subscribe button, while the same status with period 5 gives ic_outdated and no subscribe
        // button.
        Object[][] cases = {
                {0, "Trial", 10, R.drawable.ic_gift, "Welcome! Enjoy your free trial.", null, "OK"},
                {1, "Trial", -1, R.drawable.ic_sad, "Your free trial has ended.", "Subscribe", "Skip"},
                {1, "Trial", 5, R.drawable.ic_outdated, "Your free trial ends in 5 days.", null, "OK"},
                {1, "Paid", -2, R.drawable.ic_sad, "Your subscription has ended.", "Renew subscription", "Skip"},
                {1, "Paid", 3, R.drawable.ic_warning, "Your subscription ends soon.", "Renew subscription", "Skip"},
                {2, "Paid", 365, R.drawable.ic_success, "Thank you, your subscription is active.", null, "OK"},
        };
        for (Object[] c : cases) {
            // The casts unbox the Object cells, so a row typed wrongly fails with a
            // ClassCastException before any assertion runs.
            MembershipStatusActivity activity = membership((int) c[0], (String) c[1], (int) c[2]);
            ImageView icon = activity.findViewById(R.id.icon);
            assertEquals(c[4], ((TextView) activity.findViewById(R.id.message)).getText().toString());
            // The message is passed as the assertion text so that a wrong icon names its row;
            // getCreatedFromResId gives the resource id the drawable was loaded from.
            assertEquals((String) c[4], c[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            Button subscribe = activity.findViewById(R.id.btn_subscribe);
            // A null label requires GONE, not INVISIBLE.
            assertEquals(c[5] == null ? View.GONE : View.VISIBLE, subscribe.getVisibility());
            if (c[5] != null) assertEquals(c[5], subscribe.getText().toString());
            assertEquals(c[6], ((Button) activity.findViewById(R.id.btn_skip)).getText().toString());
        }
    }

    @Test
    public void subscribeOpensPurchaseAndAPaidResultEndsTheScreen() {
        // This is the ended-trial row, the only Trial case that shows the Subscribe button.
        MembershipStatusActivity activity = membership(1, "Trial", -1);
        activity.findViewById(R.id.btn_subscribe).performClick();
        // getNextStartedActivityForResult takes the intent off the shadow's queue together with
        // the request code the screen used, 1000.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals(1000, purchase.requestCode);
        // receiveResult matches the intent to the pending request and calls onActivityResult. The
        // screen must then finish and pass RESULT_OK on to its own caller.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void skipAsksAboutTheReminderAndStoresTheAnswer() {
        // NEGATIVE runs first and leaves skip_sub_reminder true, so the POSITIVE pass that follows
        // proves that answer writes false and does not just leave the old value in place.
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int button : buttons) {
            MembershipStatusActivity activity = membership(1, "Paid", 3);
            activity.findViewById(R.id.btn_skip).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Show this reminder again?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            // Idling the main looper runs the work posted by the click, so the dialog has been
            // dismissed before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE,
                    AppPreferences.getInstance().getBoolean("skip_sub_reminder", false));
            assertTrue(activity.isFinishing());
        }
        // Status 0 is the new-trial case. Its skip button finishes the screen at once without
        // asking anything.
        MembershipStatusActivity newTrial = membership(0, "Trial", 10);
        // Clearing the shadow's record of the latest dialog keeps the dialog from the loop above
        // from satisfying the null check.
        ShadowAlertDialog.reset();
        newTrial.findViewById(R.id.btn_skip).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(newTrial.isFinishing());
    }

    /**
     * Prices are added before setup because the screen reads them while it is created. The product
     * ids must be the ones the screen asks the store for.
     */
    private PurchaseActivity purchaseScreen() {
        Store.addProduct("one_year_subscription_new", "$20", "USD");
        Store.addProduct("six_months_subscription_new", "$12", "USD");
        return Robolectric.setupActivity(PurchaseActivity.class);
    }

    /** Runs the store's purchase screen that the purchase started, and hands its answer back as Android does. */
    private void runStore(PurchaseActivity activity) {
        // The purchase has to start the store's screen with request code 10001, or this assertion
        // stops the test.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        // The store's screen decides its result and finishes inside onCreate, so its shadow
        // already holds the result code and intent once setup() returns.
        Activity store = Robolectric.buildActivity(Store.PurchaseScreen.class, started.intent).setup().get();
        // The pair is handed back as Android would deliver it. A cancelled store gives a null
        // result intent.
        shadowOf(activity).receiveResult(started.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    @Test
    public void storePricesShowAndTheOffersExcludeEachOther() {
        PurchaseActivity activity = purchaseScreen();
        assertEquals("$20", ((TextView) activity.findViewById(R.id.one_year_price)).getText().toString());
        assertEquals("$12", ((TextView) activity.findViewById(R.id.six_monthes_price)).getText().toString());
        RadioButton oneYear = activity.findViewById(R.id.rb_one_year);
        // The one-year offer starts checked. Checking the six-month button must clear it, so the
        // two offers behave as one radio group.
        assertTrue(oneYear.isChecked());
        ((RadioButton) activity.findViewById(R.id.rb_six_months)).setChecked(true);
        assertFalse(oneYear.isChecked());
    }

    @Test
    public void unpaidPurchaseShowsTheOffersAgain() {
        PurchaseActivity activity = purchaseScreen();
        // Once OK is clicked, the offers are hidden and the progress view is shown until the store
        // answers.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.offers_box).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // Nothing was approved, so the store cancels. The screen must then restore the offers and
        // stay open.
        runStore(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offers_box).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals("", AppPreferences.getInstance().getString("status"));
    }

    @Test
    public void approvedPurchaseIsSentAndStoredAsPaid() throws Exception {
        TestBackend.use();
        TestBackend.Answer login = new TestBackend.Answer();
        ApiClient.getInstance().requestLogin("parent@example.com", login, login);
        // The user_id from the login answer's first data entry is stored so that the purchase's
        // status update names that user.
        AppPreferences.getInstance().putString("user_id", login.await().getJSONArray("data").getJSONObject(0).getString("user_id"));
        // The approval is consumed by the first purchase of this product, so only one purchase in
        // the test is paid.
        Store.approvePurchase("six_months_subscription_new");

        PurchaseActivity activity = purchaseScreen();
        ((RadioButton) activity.findViewById(R.id.rb_six_months)).setChecked(true);
        activity.findViewById(R.id.btn_ok).performClick();
        runStore(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The first EventTracker entry must name the product and the currency that
        // purchaseScreen() gave the store.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").get(0).msg.startsWith("purchase: six_months_subscription_new USD"));
        // The status reaches the preferences only after the backend answers, so the test waits for
        // the condition before asserting on it.
        TestBackend.await(() -> "Paid".equals(AppPreferences.getInstance().getString("status")));
        assertEquals("Paid", AppPreferences.getInstance().getString("status"));
    }

    @Test
    public void otherStoreAnswerShowsAnError() {
        PurchaseActivity activity = purchaseScreen();
        activity.findViewById(R.id.btn_ok).performClick();
        // The store's screen is not run here. The result is built by hand with RESULT_OK and
        // response code 6, so the screen must treat a non-zero code as an error even though the
        // result code is OK.
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra(Store.RESPONSE_CODE, 6));
        assertEquals("Error :6", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offers_box).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unavailableBillingSaysSo() {
        // The flag is set before the screen is created so that the OK click sees billing as
        // unavailable.
        AppPreferences.getInstance().putBoolean("is_google_billing_available", false);
        PurchaseActivity activity = purchaseScreen();
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("Google billing is not available on this device.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With billing unavailable, no store screen is started at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
