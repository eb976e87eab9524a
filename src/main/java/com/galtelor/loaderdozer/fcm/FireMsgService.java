/*
 * Turns each incoming Firebase Cloud Messaging message into one system notification.
 * onMessageReceived copies known keys from the message's data map into instance fields, then calls
 * sendNotification. sendNotification reads notiType and payLoad from those fields to choose where
 * a tap leads: a "chat" type opens ChatActivity with the sender taken from the payload, and any
 * other type opens HomeActivity. Both paths post under the same notification id and channel, so a
 * newer message replaces the one still showing.
 */
package com.galtelor.loaderdozer.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galtelor.firebasechatlib.activities.ChatActivity;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.utils.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class implementation of firebase messaging main service
 */

public class FireMsgService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * These fields live on the service instance, so a message that lacks a key keeps the value
     * read from an earlier message on the same instance. notiType alone is set back to an empty
     * string for each message, so a message without it opens the home screen and the check in
     * sendNotification never meets null.
     */
    private String notiType = "",notiDesc,publicUrl,imageUrl,sound,timeStamp;
    /**
     * Starts as an empty object. A chat message that never carried a "payload" key therefore
     * reaches sendNotification without an "id", and the first getString there throws.
     */
    private JSONObject payLoad = new JSONObject();
    private String senderId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPref.init(this);
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Both start empty. Only the body is shown, because sendNotification places
        // notificationBody as the text and uses a fixed string as the title.
        String notificationTitle = "", notificationBody = "";
        notiType = "";
        if (remoteMessage.getData().size() > 0) {
            // Wrapping the data map in a JSONObject lets has() guard each read, so a key absent
            // from this message never throws.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());

            try {
                if(jsonObject.has("title"))
                    notificationTitle = jsonObject.getString("title");
                if(jsonObject.has("body"))
                    notificationBody = jsonObject.getString("body");
                if(jsonObject.has("notiType"))
                    notiType = jsonObject.getString("notiType");
                if(jsonObject.has("notiDesc"))
                    notiDesc = jsonObject.getString("notiDesc");
                if(jsonObject.has("publicUrl"))
                    publicUrl = jsonObject.getString("publicUrl");
                if(jsonObject.has("imageUrl"))
                    imageUrl = jsonObject.getString("imageUrl");
                if(jsonObject.has("sound"))
                    sound = jsonObject.getString("sound");
                if(jsonObject.has("payload")) {
                    // The "payload" value is itself JSON text and is parsed into its own object
                    // here. If it is not valid JSON, the exception skips the remaining reads, so
                    // senderId and timeStamp keep their earlier values for this message.
                    payLoad = new JSONObject(jsonObject.getString("payload"));
                }
                if(jsonObject.has("senderId")) {
                    senderId = jsonObject.getString("senderId");
                }
                if(jsonObject.has("timeStamp")) {
                    timeStamp = jsonObject.getString("timeStamp");
                }
            } catch (JSONException e) {
                // Fields read before the failing key keep this message's values, and the
                // notification is still posted below.
                e.printStackTrace();
            }
        }

        // When the message also has a notification part, its body replaces any body from the data
        // map. The title is read again from the data map, which yields null if that map lacks
        // "title".
        if (remoteMessage.getNotification() != null) {
            notificationTitle = (remoteMessage.getData()).get("title");
            notificationBody = remoteMessage.getNotification().getBody();
        }

        sendNotification(notificationTitle, notificationBody);

    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }


    /**
     * Builds and posts the notification. The two branches differ only in the activity opened, the
     * extras passed to it and the PendingIntent flags. Everything built after the intent is the
     * same in both, and the shown title is the fixed string set on the builder.
     */
    private void sendNotification(String notificationTitle, String notificationBody) {
        if(notiType.equalsIgnoreCase("chat")){
            Intent intent = new Intent(this, ChatActivity.class);
            Bundle bundle = new Bundle();
            try {
                Log.e("json obj is",
                        ">>>>>>>>>.." + payLoad.toString());
                // Each getString throws if its key is missing, which jumps past putExtras. A
                // payload without "id", "image" or "senderName" therefore opens ChatActivity with
                // no extras at all.
                bundle.putString("SELECTED_USER_ID", payLoad.getString("id"));
                bundle.putString("SELECTED_USER_PROFPIC", payLoad.getString("image"));
                bundle.putString("SELECTED_USER_USERNAME",payLoad.getString("senderName"));
                intent.putExtras(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If ChatActivity is already in the task, the activities above it are finished, so the
            // tap lands on that instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
            // FLAG_UPDATE_CURRENT puts this message's sender into a still pending earlier one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The launcher icon is decoded here for the wearable background and decoded again for
            // the large icon.
            Bitmap logo = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().setBackground(logo);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Loaders&Dozers")
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .extend(wearableExtender)
                    .setSound(defaultSoundUri)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification needs a channel. Channel "11223" is therefore
            // created on every call; Android keeps one channel per id, and its description is set
            // to this message's body.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "11223";
                String channelName = "Loaders&Dozers";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(
                        channelId, channelName, importance);
                mChannel.setDescription(notificationBody);
                notificationManager.createNotificationChannel(mChannel);
                notificationBuilder.setChannelId(channelId);
            }
            // Id 0 is shared with the home branch, so any new notification from this service
            // replaces the one still shown.
            notificationManager.notify(0,notificationBuilder.build());
        }else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This intent names HomeActivity, so its pending intent is distinct from the chat one
            // even though both use request code 0. With FLAG_ONE_SHOT alone, a still pending match
            // is reused as it is.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap logo = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().setBackground(logo);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Loaders&Dozers")
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .extend(wearableExtender)
                    .setSound(defaultSoundUri)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "11223";
                String channelName = "Loaders&Dozers";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(
                        channelId, channelName, importance);
                mChannel.setDescription(notificationBody);
                notificationManager.createNotificationChannel(mChannel);
                notificationBuilder.setChannelId(channelId);
            }
            notificationManager.notify(0,notificationBuilder.build());
        }
    }
}
