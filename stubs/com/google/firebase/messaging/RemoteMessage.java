/*
 * Stand-in for Firebase Cloud Messaging's message, which needs Google Play services: a run builds
 * its own from a data map and the body of the notification part, if any.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a message with data only. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
