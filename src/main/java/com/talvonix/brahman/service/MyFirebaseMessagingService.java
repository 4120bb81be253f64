/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications. onMessageReceived
 * plays the default notification sound first. For data-only messages it then parses the JSON
 * payload and picks a builder method by its "type" field. Each builder method sets the activity
 * that opens on tap and posts to channel "my_channel_01", creating that channel first on Android O
 * and later. All of them use notification id 0, so a newer notification replaces the one already
 * shown. Messages that carry a notification block are only logged, and for chat messages
 * applicationInForeground decides whether an "abts" broadcast goes out before the notification.
 */
package com.talvonix.brahman.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvonix.brahman.SplashActivity;
import com.talvonix.brahman.activity.authentication.ActivityRequestResult;
import com.talvonix.brahman.activity.authentication.Chat;
import com.talvonix.brahman.activity.authentication.HelpDetails;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.galvolio.brahman.R;

import java.util.List;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";

    boolean isMessage = false;

    /**
     * Runs for each delivered message. Because the sound plays before any parsing, even a message
     * that fails to parse, or one that only carries a notification block, is still audible.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        playNotificationSound(this);

        Log.e("noti", "" + remoteMessage.getData());

        // When a notification block is present the data map is never examined; only the body is
        // logged, and anything thrown while logging is swallowed.
        if (remoteMessage.getNotification() != null) {

            try {
                Log.e("Notificastion:", remoteMessage.getNotification().getBody());
            } catch (Exception ex) {
                // ignored
            }
        } else if (remoteMessage.getData().size() > 0) {
            Log.e("Data Payload:", remoteMessage.getData().toString());
            try {
                // the JSON is the data value that holds an object, whatever its key, e.g.
                // {k={"type":"chat"}} gives {"type":"chat"}; other keys are ignored
                String payload = "";
                // The isEmpty check means the first value that looks like an object wins even
                // though the loop keeps going, so when several values start with a brace, map
                // iteration order decides which one is used.
                for (String value : remoteMessage.getData().values()) {
                    if (payload.isEmpty() && value.trim().startsWith("{")) {
                        payload = value;
                    }
                }
                Log.e("Stru",payload);

                // A missing or malformed JSON lands in the catch below, and the message produces no
                // notification.
                JSONObject jsonObject = new JSONObject(payload);

                // Types are compared with equalsIgnoreCase, so "Help" also matches. optString
                // returns an empty string for a missing key, so a payload without "type" falls
                // through to the final else and opens the app. A help payload passes its
                // notification text plus four more fields on to HelpDetails.
                if (jsonObject.optString("type").equalsIgnoreCase("help")){
                    helpNotification(
                            jsonObject.optString("notification"),
                            jsonObject.optString("mobile_number"),
                            jsonObject.optString("latitude"),
                            jsonObject.optString("longitude"),
                            jsonObject.optString("parent_contact_number"
                            ));
                } else if (jsonObject.optString("type").equalsIgnoreCase("document")) {
                    // Both "document" and "user_delete" lead to ActivityRequestResult, with the
                    // text shown as the title only.
                    documentReject(jsonObject.optString("notification"));
                } else if (jsonObject.optString("type").equalsIgnoreCase("user_delete")) {
                    documentReject(jsonObject.optString("notification"));
                } else if (jsonObject.optString("type").equalsIgnoreCase("by_admin")) {
                    // The "by_admin", "new_user", "user_dob", "user_comment" and "register" types
                    // all open SplashActivity, exactly as an unrecognised type does.
                    openApp(jsonObject.optString("notification"));
                } else if (jsonObject.optString("type").equalsIgnoreCase("new_user")) {
                    openApp(jsonObject.optString("notification"));
                } else if (jsonObject.optString("type").equalsIgnoreCase("user_dob")) {
                    openApp(jsonObject.optString("notification"));
                } else if (jsonObject.optString("type").equalsIgnoreCase("user_comment")) {
                    openApp(jsonObject.optString("notification"));
                }else if (jsonObject.optString("type").equalsIgnoreCase("register")) {
                    openApp(jsonObject.optString("notification"));
                }else if (jsonObject.optString("type").equalsIgnoreCase("chat")) {
                    // In the foreground an extra broadcast with action "abts" is sent first, for
                    // any receiver registered for that action; the chat notification is posted in
                    // both cases.
                    if (applicationInForeground()) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("abts");
                            sendBroadcast(intent);
                            Log.e("TEs", "TEs");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        chatNotification(
                                jsonObject.optString("notification"),
                                jsonObject.optString("to_token"),
                                jsonObject.optString("from_token"));
                    }else {
                        chatNotification(
                                jsonObject.optString("notification"),
                                jsonObject.optString("to_token"),
                                jsonObject.optString("from_token"));
                    }
                } else {
                    // Unknown types still raise a notification; for example
                    // {"type":"promo","notification":"Sale"} shows "Sale" as title and text and
                    // opens the splash screen.
                    openApp(jsonObject.optString("notification"));
                }

            } catch (Exception e) {
                // ignored
            }
        }

    }

    /**
     * Builds a notification whose title and text are both the message and whose tap launches
     * SplashActivity. CLEAR_TOP together with SINGLE_TOP brings an existing instance to the front
     * instead of stacking a new one.
     */
    private void openApp(String message){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 is shared by every builder here, so their pending intents differ only
        // through their target activity.
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The sound is requested both through DEFAULT_SOUND and an explicit default URI; on
        // Android O and later the channel's settings decide the sound instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(message)
                .setSmallIcon(getNotificationIcon()) // required
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("my_channel_01")
                .setContentIntent(pi);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android O. Creating one whose id already exists keeps the
        // existing channel's settings, so repeating this for each notification leaves user changes
        // in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 0 is shared by all builders, so each notification replaces whatever this service
        // posted before.
        notificationManager.notify( /*notification id*/0, notificationBuilder.build());
    }

    /**
     * Posts a notification that opens HelpDetails, carrying the details as string extras "name",
     * "mobile", "latitude", "longitude" and "parent". The message serves as title, as text and as
     * the "name" extra.
     */
    private void helpNotification(String message, String mobile, String  lati, String longi, String parent){
        Intent intent = new Intent(this, HelpDetails.class);
        intent.putExtra("name", message);
        intent.putExtra("mobile", mobile);
        intent.putExtra("latitude", lati);
        intent.putExtra("longitude", longi);
        intent.putExtra("parent", parent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent with
        // these, so a tap always carries the latest help details.
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(message)
                .setSmallIcon(getNotificationIcon()) // required
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("my_channel_01")
                .setContentIntent(pi);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify( /*notification id*/0, notificationBuilder.build());
    }

    /**
     * Serves the "document" and "user_delete" types. The message appears as the title with empty
     * body text, and a tap opens ActivityRequestResult without extras.
     */
    private  void documentReject(String message) {
        Intent intent = new Intent(this, ActivityRequestResult.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(message)
                .setSmallIcon(getNotificationIcon()) // required
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText("")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("my_channel_01")
                .setContentIntent(pi);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify( /*notification id*/0, notificationBuilder.build());
    }

    /**
     * Opens Chat on tap. The sender's token goes in as "totoken" so the chat opens with whoever
     * sent the message, "mytoken" is read from the "token" preference, and "block" is fixed at
     * "0". The title is a fixed string and the message becomes the text.
     */
    private  void chatNotification(String message, String to_token, String from_token) {
        Intent intent = new Intent(this, Chat.class);
        intent.putExtra("totoken", from_token);
        intent.putExtra("mytoken", SharedPreferenceVariable.loadSavedPreferences(this, "token"));
        intent.putExtra("block", "0");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("You have a New Message")
                .setSmallIcon(getNotificationIcon()) // required
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("my_channel_01")
                .setContentIntent(pi);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify( /*notification id*/0, notificationBuilder.build());
    }

    /**
     * Same layout as openApp, but with a separate title and text, and a tap opens SplashActivity.
     */
    private void sendNotification(String msg, String title) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setSmallIcon(getNotificationIcon()) // required
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(msg).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId("my_channel_01")
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify( /*notification id*/0, notificationBuilder.build());
    }

    /**
     * Returns the app logo as the small icon whatever the Android version; a notification built
     * without a small icon is not shown.
     */
    private int getNotificationIcon() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        }
        return R.drawable.applogo;
    }

    /**
     * Plays the default notification ringtone through the application context, apart from any
     * posted notification. A failure, such as getRingtone returning null, is printed and does not
     * stop message handling.
     */
    public void playNotificationSound(Context context) {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the first entry of the running process list. It returns true when that entry is
     * this app's package and its importance is IMPORTANCE_FOREGROUND, and false otherwise.
     */
    private boolean applicationInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        boolean isActivityFound = false;

        if (processes.get(0).processName.equalsIgnoreCase(getPackageName()) && processes.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            isActivityFound = true;
        }

        return isActivityFound;
    }

}
