/*
 * Drives the push services as the messaging host would and checks the results through Robolectric
 * shadows. deliver feeds a data message to MyFirebaseMessagingService and returns the notification
 * it posted, and tapTarget checks its common fields and unwraps the intent behind its tap action.
 * The tests cover each message type, bad messages, image fetching, token refresh and the
 * MessageActivity screen a message opens. Each test reads shadow state, so a notification or log
 * line left over would change what get(0) returns.
 */
package com.dratatra.atfalvideos.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratatra.atfalvideos.App;
import com.dratatra.atfalvideos.R;
import com.dratatra.atfalvideos.helpers.AppPreferences;
import com.dratatra.atfalvideos.network.api.TestBackend;
import com.dratatra.atfalvideos.view.activites.MessageActivity;
import com.dratatra.atfalvideos.view.activites.NavigationActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final NotificationManager notifications =
            (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a data message as the push host does; answers the notification it posted, or null. */
    private Notification deliver(String type, String image, String payload) {
        // Clears earlier posts so that the first notification in the shadow list belongs to this
        // message.
        notifications.cancelAll();
        // The payload goes in as raw JSON without quotes, so a caller can pass an object or a bare
        // JSON string; the whole message travels under the single data key.
        String data = "{\"title\":\"Hello\",\"message\":\"New videos\",\"is_background\":false,\"image\":\"" + image
                + "\",\"timestamp\":\"2026-12-01 10:00:00\",\"type\":\"" + type + "\",\"payload\":" + payload + "}";
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", null, Collections.singletonMap("data", data)));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // No notification means the service rejected the message.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private Intent tapTarget(String type, String payload) throws Exception {
        // An empty image string yields no picture, so the plain path is taken.
        Notification notification = deliver(type, "", payload);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New videos", notification.extras.getString(Notification.EXTRA_TEXT));
        // Parsed in the default time zone, the same way the helper turns the message timestamp
        // into the notification time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 10:00:00").getTime(), notification.when);
        assertEquals("messages", notification.getChannelId());
        // getSavedIntent unwraps the Intent the PendingIntent was made from.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageTypeOpensItsTarget() throws Exception {
        // A normal message opens NavigationActivity; show_message adds noreply true, while
        // show_message_with_reply leaves it out.
        assertEquals(NavigationActivity.class.getName(), tapTarget("normal", "{}").getComponent().getClassName());
        Intent message = tapTarget("show_message", "{\"message\":\"Hi\"}");
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("Hi", message.getStringExtra("message"));
        assertTrue(message.getBooleanExtra("noreply", false));
        Intent reply = tapTarget("show_message_with_reply", "{\"message\":\"Hi\"}");
        assertEquals(MessageActivity.class.getName(), reply.getComponent().getClassName());
        assertFalse(reply.hasExtra("noreply"));
        // open_series passes its payload fields through as extras.
        Intent series = tapTarget("open_series", "{\"grouptype\":\"series\",\"groupitem\":\"Stories\"}");
        assertEquals(NavigationActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("Stories", series.getStringExtra("groupitem"));
        assertEquals("http://example.com/a", tapTarget("open_link", "{\"link\":\"example.com/a\"}").getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.example", tapTarget("open_store", "{\"package\":\"com.example\"}").getDataString());
    }

    @Test
    public void badMessagesPostNothing() {
        // Rejected in turn: an unknown type, show_message with no message, and a payload that is a
        // JSON string rather than an object.
        assertNull(deliver("unknown", "", "{}"));
        assertNull(deliver("show_message", "", "{}"));
        assertNull(deliver("normal", "", "\"no payload object\""));
    }

    @Test
    public void imageMessageGivesPictureNotification() throws Exception {
        // Reads a real PNG from the app's resources so that BitmapFactory can decode it.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_gift.png"));
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gift.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gift.png";
            // A decodable image gives the big-picture template.
            assertEquals(Notification.BigPictureStyle.class.getName(),
                    deliver("normal", url, "{}").extras.getString(Notification.EXTRA_TEMPLATE));
        } finally {
            server.stop(0);
        }
        // Nothing listens on port 1, so the fetch fails with an IOException and the helper falls
        // back to the big-text template.
        assertEquals(Notification.BigTextStyle.class.getName(),
                deliver("normal", "http://127.0.0.1:1/gone.png", "{}").extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void refreshedTokenIsStoredAndSentOnlyWithASerial() throws Exception {
        BackendServer backend = TestBackend.use();
        final String token = FirebaseInstanceId.getInstance().getToken();
        // With no ANDROID_ID the refresh still stores the token locally.
        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Robolectric.setupService(MyFirebaseInstanceIdService.class).onTokenRefresh();
        assertEquals(token, AppPreferences.getInstance().getString("firebase_token"));

        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "serial-9");
        // With a serial set, the token reaches the backend under that serial; the wait polls
        // because the send is asynchronous.
        Robolectric.setupService(MyFirebaseInstanceIdService.class).onTokenRefresh();
        TestBackend.await(() -> token.equals(backend.getFirebaseToken("serial-9")));
        assertEquals(token, backend.getFirebaseToken("serial-9"));
        // Checks that the earlier refresh did not send the token under the text "null".
        assertNull(backend.getFirebaseToken("null"));
    }

    @Test
    public void messageWithReplyOffersAnEmailToTheApp() {
        Intent intent = new Intent(App.getInstance(), MessageActivity.class).putExtra("message", "Hello there");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals("Hello there", ((TextView) activity.findViewById(R.id.txt_input)).getText().toString());
        // The reply button starts a chooser around a mailto intent addressed to the support
        // mailbox.
        activity.findViewById(R.id.btn_reply).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getScheme());
        assertEquals("support@dratatra.com", email.getData().getSchemeSpecificPart());
        // EventTracker.logEvent writes "type: name", so this line is type button, name
        // message_reply.
        assertEquals("button: message_reply", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
    }

    @Test
    public void noReplyMessageHasOneOkButton() {
        Intent intent = new Intent(App.getInstance(), MessageActivity.class).putExtra("message", "Hi").putExtra("noreply", true);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // A noreply message hides the reply button and leaves one OK button, which closes the
        // screen and logs message_ok.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_reply).getVisibility());
        Button ok = activity.findViewById(R.id.btn_cancel);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("button: message_ok", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
    }
}
