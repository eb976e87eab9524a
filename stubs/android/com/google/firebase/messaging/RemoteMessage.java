/*
 * Stand-in for Google's Firebase Cloud Messaging message (RemoteMessage): the push service can't be
 * reached here and its served client needs AndroidX; a push is built from its data map (and an
 * optional notification body) and handed to the app's FireMsgService.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A data-only message.
     */
    public RemoteMessage(Map<String, String> data) {
        this(data, null);
    }

    /**
     * A message with a data map and, when notificationBody is not null, a notification block
     * carrying that body.
     */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    /**
     * The sender. A message handed over in this process comes from no push server, so there is
     * none: null.
     */
    public String getFrom() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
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
