/*
 * Stand-in for Google's Firebase Cloud Messaging client (FirebaseMessaging): the push service can't
 * be reached here and its served client needs AndroidX beside this support-library app. Topic
 * subscriptions are kept in memory for the life of the process.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    /**
     * Topics this app is subscribed to, in the order they were first subscribed.
     */
    final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }
}
