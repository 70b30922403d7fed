/*
 * Turns incoming Firebase Cloud Messaging data messages into notifications that open something
 * when tapped. onMessageReceived logs any notification payload; for a data payload, it builds a
 * JSONObject and hands it to handlePayload. handlePayload reads a fixed set of fields under data
 * and maps the type string to one of the TYPE_ codes. It then builds the Intent for that code and
 * shows it through NotificationHelper, with an image when one is given. Any parsing or building
 * failure is logged and the message is dropped without a notification.
 */
package com.dratatra.atfalvideos.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dratatra.atfalvideos.util.NotificationHelper;
import com.dratatra.atfalvideos.view.activites.MessageActivity;
import com.dratatra.atfalvideos.view.activites.NavigationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Internal codes for the type string; only their being distinct matters, and -1 marks an
     * unknown type.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SHOW_MESSAGE_WITH_REPLY = 1;
    private static final int TYPE_SHOW_MESSAGE = 2;
    private static final int TYPE_OPEN_SERIES = 3;
    private static final int TYPE_OPEN_LINK = 4;
    private static final int TYPE_OPEN_STORE = 5;

    private final String logTag = this.getClass().getSimpleName();
    /**
     * A new helper is made for each notification shown.
     */
    private NotificationHelper notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(logTag, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null) {
            return;
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(logTag, "Notification Body: "
                    + remoteMessage.getNotification().getBody());
            logNotificationBody(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(logTag, "Data Payload: "
                    + remoteMessage.getData().toString());

            try {
                // org.json parses the text of the data map's toString, and handlePayload then
                // expects a data object inside it. Any failure stops here with a log line.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handlePayload(json);
            } catch (Exception e) {
                Log.e(logTag, "Exception: " + e.getMessage());
            }

        }
    }

    private void logNotificationBody(String bodyText) {
    }

    private void handlePayload(JSONObject jsonObject) {

        try {
            // Every field read here is required. A missing title, message, is_background, image,
            // timestamp, type or payload throws JSONException, and no notification is shown.
            // is_background is read and logged but does not change the outcome.
            JSONObject data = jsonObject.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            String type = data.getString("type");
            JSONObject payload = data.getJSONObject("payload");

            Log.e(logTag, "title: " + title);
            Log.e(logTag, "message: " + message);
            Log.e(logTag, "isBackground: " + isBackground);
            Log.e(logTag, "payload: " + payload.toString());
            Log.e(logTag, "imageUrl: " + imageUrl);
            Log.e(logTag, "timestamp: " + timestamp);
            Log.e(logTag, "type: " + type);

            Intent resultIntent = null;

            // Starts as TYPE_NORMAL, but every branch below sets it. An unrecognised type such as
            // "promo" ends as -1, builds no Intent and shows nothing.
            int flag = TYPE_NORMAL;
            switch (type) {
                case "normal":
                    flag = TYPE_NORMAL;
                    break;
                case "show_message":
                    flag = TYPE_SHOW_MESSAGE;
                    break;
                case "show_message_with_reply":
                    flag = TYPE_SHOW_MESSAGE_WITH_REPLY;
                    break;
                case "open_link":
                    flag = TYPE_OPEN_LINK;
                    break;
                case "open_store":
                    flag = TYPE_OPEN_STORE;
                    break;
                case "open_series":
                    flag = TYPE_OPEN_SERIES;
                    break;
                default:
                    flag = -1;
                    break;
            }

            switch (flag) {
                case TYPE_NORMAL:
                    // CLEAR_TOP with SINGLE_TOP brings an existing NavigationActivity to the front
                    // instead of stacking a new one; the message and series cases use the same
                    // flags.
                    resultIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                case TYPE_SHOW_MESSAGE_WITH_REPLY:
                    resultIntent = new Intent(getApplicationContext(), MessageActivity.class);
                    resultIntent.putExtra("message",
                            payload.getString("message"));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                case TYPE_SHOW_MESSAGE:
                    resultIntent = new Intent(getApplicationContext(), MessageActivity.class);
                    resultIntent.putExtra("message",
                            payload.getString("message"));
                    // show_message differs from show_message_with_reply only by this extra. Both
                    // read payload.message, which must be present.
                    resultIntent.putExtra("noreply", true);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                case TYPE_OPEN_SERIES:
                    resultIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                    resultIntent.putExtra("grouptype",
                            payload.getString("grouptype"));
                    resultIntent.putExtra("groupitem",
                            payload.getString("groupitem"));
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                case TYPE_OPEN_LINK:
                    String url = payload.getString("link");
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    resultIntent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
                    break;
                case TYPE_OPEN_STORE:
                    String packageName = payload.getString("package");
                    // The market: URI opens the store app. When no installed activity resolves it,
                    // the web URL for the same package is used instead.
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    if (resultIntent.resolveActivity(getPackageManager()) == null) {
                        resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    }
                    break;
                default:
                    break;
            }

            if (resultIntent != null) {
                // Request code 0 is shared by every notification from this service. With
                // FLAG_CANCEL_CURRENT, a new PendingIntent whose Intent matches an earlier one
                // cancels the earlier one, so the newest extras are always the ones delivered.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                notificationHelper = new NotificationHelper(getApplicationContext());
                // The image field itself is required, so a sender asks for a plain notification
                // with an empty image string; any other value is passed on as the image URL.
                if (TextUtils.isEmpty(imageUrl)) {
                    notificationHelper.showNotification(title, message, timestamp, resultPendingIntent);
                } else {
                    notificationHelper.showNotificationWithImage(title, message, timestamp, resultPendingIntent, imageUrl);
                }
            }

        } catch (JSONException e) {
            Log.e(logTag, "Json Exception: "
                    + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "Exception: "
                    + e.getMessage());
        }
    }
}
