/*
 * Builds and posts notifications for a given Context. The constructor registers the channel, and
 * both show methods go through builder, which sets title, text, time, tap intent and auto-cancel,
 * and then through post. The image variant fetches the picture over the network on the calling
 * thread. It falls back to the plain big-text form whenever that yields no bitmap.
 */
package com.dratatra.atfalvideos.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dratatra.atfalvideos.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Posts the app's notifications on its own channel. The timestamp is "yyyy-MM-dd HH:mm:ss"; one
 * that does not parse gives the current time.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "messages";
    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 (O); on earlier versions the notification posts without
        // one and the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void showNotification(String title, String message, String timestamp, PendingIntent intent) {
        post(builder(title, message, timestamp, intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)));
    }

    /** A picture notification, or a plain one when the image cannot be fetched or decoded. */
    public void showNotificationWithImage(String title, String message, String timestamp,
                                          PendingIntent intent, String imageUrl) {
        Bitmap bitmap = null;
        // An empty or malformed URL throws MalformedURLException, which is an IOException, so it
        // also ends in the plain fallback.
        try (InputStream in = new URL(imageUrl).openStream()) {
            // decodeStream returns null for data that is not an image, and that also leads to the
            // fallback below.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            showNotification(title, message, timestamp, intent);
            return;
        }
        // The same bitmap serves as the large icon and the expanded picture, with the message as
        // its summary.
        post(builder(title, message, timestamp, intent).setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message)));
    }

    private NotificationCompat.Builder builder(String title, String message, String timestamp, PendingIntent intent) {
        long when;
        try {
            // Parsed in the device's default time zone; text whose start cannot be read as this
            // pattern raises ParseException.
            when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime();
        } catch (ParseException e) {
            when = System.currentTimeMillis();
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(when)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(intent);
    }

    private void post(NotificationCompat.Builder builder) {
        // The id is the low 32 bits of nanoTime, so successive posts normally get distinct ids and
        // show side by side instead of replacing each other.
        manager.notify((int) System.nanoTime(), builder.build());
    }
}
