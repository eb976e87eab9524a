/*
 * Stand-in for Google's Firebase Cloud Messaging service base class: the push service can't be
 * reached here and its served client needs AndroidX; a push is delivered by handing a
 * RemoteMessage to the app's FireMsgService (onMessageReceived).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
