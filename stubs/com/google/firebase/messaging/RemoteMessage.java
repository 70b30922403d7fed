package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's push message: its sender, an optional notification body and its data map.
 */
public class RemoteMessage {
    private final String from;
    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String from, String notificationBody, Map<String, String> data) {
        this.from = from;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Returns the map as passed, even null, unlike Firebase, which gives an empty map.
     */
    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
