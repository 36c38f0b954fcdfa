/*
 * Turns Firebase Cloud Messaging traffic into app notifications and keeps the device token
 * registered with the backend. onMessageReceived takes the JSON payload from either the
 * notification body or the data map, checks the login and blocking preferences, and hands the
 * payload to handlePayload. handlePayload maps notification_code and message_target to an activity
 * intent and passes it to showNotification. Several branches write shared AppPreferences values,
 * the course "id" and "notification_count", which the opened screen or the launcher badge reads
 * later. onNewToken stores each new token locally before trying to send it to the server.
 */
package com.LorriZa.main.app.Utils.Service;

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
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.WebViewActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.ProfileActivity;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.animation.AppPreferences;
import app.notification.NotificationHelper;
import common.ApiUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Replaced by a new helper on every notifyWithUtils or notifyWithUtilsTagged call, so it only
     * ever refers to the last one built.
     */
    public NotificationHelper notificationUtils;
    /**
     * Used both to register the channel and to build each notification. On Android 8 and later a
     * notification posted to a channel ID that was never created is not shown, so the two uses
     * must keep the same value.
     */
    public static final String CHANNEL_ID = "CareerPoint";
    /**
     * Holds the last token that onNewToken received in this service instance; it is not read back
     * from preferences.
     */
    public String firebaseToken ;

    public static String getTag() {
        return TAG;
    }

    /**
     * Shows a notification through NotificationHelper rather than showNotification. NEW_TASK with
     * CLEAR_TASK makes a tap start the target activity in a fresh task and drops whatever the
     * app's task held. setFlags replaces any flags already on the intent.
     */
    private void notifyWithUtils(Context context, String title, String message, String imageUrl, Intent intent) {

        notificationUtils = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, imageUrl, intent);
    }

    /**
     * Works like notifyWithUtils, but forwards the tag to the helper's tagged variant.
     */
    private void notifyWithUtilsTagged(Context context, String title, String message, String imageUrl, Intent intent, String tag) {

        notificationUtils = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessageWithTag(title, message, imageUrl, intent, tag);
    }

    /**
     * Reads message and notification_code, pulls optional fields out of the data object, picks the
     * activity to open and then shows one notification. The opt getters return an empty string or
     * 0 for missing keys, so a payload without notification_code falls through to the
     * FeedsActivity default. Any exception is caught and ends the method without a notification.
     */
    private void handlePayload(JSONObject payLoad) {
        payLoad.toString();
        // Runs before every notification so the channel exists even for the first message after
        // install. Creating a channel whose ID already exists updates its name and description
        // instead of adding a second channel.
        createNotificationChannel2();
        try {
            String message = payLoad.optString("message");
            int notification_code = payLoad.optInt("notification_code");
            JSONObject data = null;
            String userId = null;
            String commentId = null;
            String messageTarget = null;
            String encodedImage = null;
            String url = null;
            String courseId = null;
            // Only a JSON object under "data" fills these values; a missing value or a value of
            // another type leaves them null.
            if (payLoad.optJSONObject("data") != null) {
                data = payLoad.getJSONObject("data");
                String titleId = data.optString("post_id");
                userId = data.optString("user_id");
                commentId = data.optString("comment_id");
                messageTarget = data.optString("message_target");
                try {
                    if (data.optJSONObject("additional_json") != null) {
                        JSONObject additionalJSON = data.getJSONObject("additional_json");
                        String course_ids = additionalJSON.optString("course_id");
                        // course_id arrives as a string that holds a JSON array. For example,
                        // "[17,23]" parses to an array whose first element gives courseId "17";
                        // the other elements are ignored.
                        JSONArray course_idsArray = new JSONArray(course_ids);
                        courseId = course_idsArray.get(0).toString();
                        String file_id = additionalJSON.optString("file_id");
                    }
                }catch (Exception e){
                    // a malformed course id list leaves the course key empty
                }

                encodedImage = data.optString("image");
                url = data.optString("url");

                // An image value that is not valid Base64 makes decode throw
                // IllegalArgumentException. That exception reaches the outer catch and ends the
                // method before any notification is built.
                byte[] imageAsBytes = Base64.decode(encodedImage, Base64.DEFAULT);

                new String(imageAsBytes, "UTF-8");
            }
            try {
                // The in-app broadcast and its sound go out before the intent is chosen, so both
                // still happen when a later step throws.
                broadcastMessage(message);
                Intent intent;
                // For these codes, message_target selects the screen and the data "url" field
                // carries its argument: a link, a course ID or a post ID, depending on the target.
                // Matching ignores case, and an unknown target opens the feed.
                if (notification_code == 401 || notification_code == 90001 || notification_code == 90003) {
                    if (messageTarget.equalsIgnoreCase("video_channel"))
                    {   Intent videoChannel;
                        videoChannel = new Intent(this, Video_channel.class);
                        videoChannel.putExtra("url", url);
                        videoChannel.putExtra("course_key", courseId);
                        videoChannel.putExtra("type","notification");

                        intent= videoChannel;
                    }
                    else if (messageTarget.equalsIgnoreCase("course_section"))
                    { Intent course;
                     Course courselists=new Course();
                     courselists.setId(url);
                        course = new Intent(this, CourseActivity.class);
                        course.putExtra("frag_type", "single_study");
                        // The course ID reaches CourseActivity through the shared "id" preference
                        // rather than an intent extra, and any later notification overwrites it.
                        AppPreferences.getInstance().setString("id", url);

                        intent=course;
                    }
                    else if (messageTarget.equalsIgnoreCase("feed_section"))
                    {   Intent commentPost;
                        // Incremented before the notification is shown, so showNotification
                        // applies the new count to the launcher badge; codes 601 and 701 do the
                        // same.
                        AppPreferences.getInstance().setInt("notification_count", AppPreferences.getInstance().getInt("notification_count") + 1);
                        commentPost = new Intent(this, PostActivity.class);
                        commentPost.putExtra("frag_type", "comment");
                        commentPost.putExtra("post_id", url);
                        intent= commentPost;
                    }
                    else if (messageTarget.equalsIgnoreCase("url"))
                    {
                        Intent webView;
                        webView = new Intent(this, WebViewActivity.class);
                        webView.putExtra("url", url);
                        intent= webView;
                    }
                    else
                    {
                        intent = new Intent(this, FeedsActivity.class);
                    }

                }

                else if (notification_code == 601) {
                    AppPreferences.getInstance().setInt("notification_count", AppPreferences.getInstance().getInt("notification_count") + 1);
                    intent = new Intent(this, PostActivity.class);
                    intent.putExtra("frag_type", "comment");
                    intent.putExtra("comment_id", commentId);
                } else if (notification_code == 701) {
                    AppPreferences.getInstance().setInt("notification_count", AppPreferences.getInstance().getInt("notification_count") + 1);
                    intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("type","last");
                    intent.putExtra("id", userId);
                } else if(notification_code == 90002)
                {JSONObject additionalJSON = data.optJSONObject("additional_json");
                    SearchBookList courselists=new SearchBookList();
                    JSONArray jsonArray = additionalJSON.optJSONArray("course_id");
                    courselists.setId(jsonArray.getInt(0)+"");
                    courselists.setview_type( additionalJSON.optString("view_type"));
                    courselists.setSkip_chapter(additionalJSON.optString("skip_chapter"));
                    courselists.setSkip_unit(additionalJSON.optString("skip_unit"));
                    // A view_type of "1" in any case opens the multiple-study view with skip_unit
                    // and skip_chapter as extras; any other value opens single_study.
                    if(courselists.getview_type().equalsIgnoreCase("1"))
                    { intent = new Intent(this, CourseActivity.class);
                        intent.putExtra("frag_type","multiple_study");
                        intent.putExtra("skip_unit",courselists.getSkip_unit());
                        intent.putExtra("skip_chapter",courselists.getSkip_chapter());
                        AppPreferences.getInstance().setString("id", courselists.getId());
                    }
                    else
                    {
                        intent = new Intent(this, CourseActivity.class);
                        intent.putExtra("frag_type","single_study");
                        AppPreferences.getInstance().setString("id", courselists.getId());
                    }

                }
                else {
                    intent = new Intent(this, FeedsActivity.class);

                }
                // The title is always the app name, and the payload's message becomes the body.
                showNotification(message, getString(R.string.app_name), intent);

            } catch (JSONException e) {
                String errorMessage = e.getMessage();
                String logMessage = "Json Exception: " + errorMessage;
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                String logMessage = "Exception: " + errorMessage;
            }
        } catch (JSONException e) {
            String errorMessage = e.getMessage();
            String logMessage = "Json Exception: " + errorMessage;
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            String logMessage = "Exception: " + errorMessage;
        }
    }

    private void createNotificationChannel2() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            // IMPORTANCE_DEFAULT lets the notification make a sound but does not show it as a
            // heads-up pop-up.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * setPackage limits delivery to receivers inside this app, which get action MAIN with the text
     * in the "message" extra. The method then plays the notification sound through
     * NotificationHelper.
     */
    private void broadcastMessage(String message) {
        Intent pushNotification = new Intent();
        pushNotification.setAction(Intent.ACTION_MAIN);
        pushNotification.setPackage(getPackageName());

        pushNotification.putExtra("message", message);

        // sending broadcast
        sendBroadcast(pushNotification);
		NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        notificationHelper.playNotificationSound();
    }


    /**
     * Sending the Token to the server.
     */
    private void sendRegistrationToServer(String token) {
    String   LOG_STRING = "sendRegistrationToServer: " + token;
        // While the user is logged out nothing is sent, and the token is kept only in preferences
        // by storeFirebaseToken.
        if(AppPreferences.getInstance().getBoolean("is_user_logged_in")){
            // The request times out after 10000 ms, or 10 s. It reports device_type "1" and sends
            // the token under the parameter name device_tokken.
            Builders.Any.U request = ApiUtils.addUserParam(Ion.with(this).load("https://app.example/index.php/data_model/user/registration/update_device_info").setTimeout(10000),"user_id");
            request = request.setBodyParameter("device_type", "1");
            request = request.setBodyParameter("device_tokken", token);
            // The callback runs asynchronously once the request finishes. A network error or an
            // empty body skips parsing, and a body that is not JSON only prints a stack trace;
            // nothing here retries the upload.
            request.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    try {
                        if (e == null && !TextUtils.isEmpty(result)) {
                            JSONObject responseObject = new JSONObject(result);
                            // Success is the string "true" in status; optString also turns a JSON
                            // boolean true into "true", so either form passes.
                            if (responseObject.optString("status").equals("true")) {
                               MyFirebaseMessagingService.getTag();
                               String responseLog = "Server Response : " + responseObject.optString("message");
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Storing the Token in the app preferences
     */
    private void storeFirebaseToken(String token) {
        // Kept under "firebase_token_id" so the token outlives this service and stays available
        // whether or not the server upload happens.
        AppPreferences.getInstance().setString("firebase_token_id", token);
    }

    /**
     * Handles the notification and data payloads of a received message
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;
        // FCM delivers notification messages here only while the app is in the foreground. The
        // body must be a JSON object, and a plain-text body ends in the JSONException catch. A
        // message that carries both a notification and a data payload goes through handlePayload
        // twice.
        if (remoteMessage.getNotification() != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(remoteMessage.getNotification().getBody());
                jsonObject.toString();
                handlePayload(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String jsonMessage = "Data Payload: " + remoteMessage.getData().toString();
           JSONObject payLoad = null;
            try {
                // A data map with both "message" and "type" is shown only to a logged-in user who
                // has not blocked notifications. A map that holds only "message" skips those
                // checks, and any other shape is dropped. In both accepted cases the "message"
                // value must itself be a JSON object string.
                if (remoteMessage.getData().containsKey("message") &&
                        remoteMessage.getData().containsKey("type")) {
                    String msg = remoteMessage.getData().get("message").toString();
                    payLoad = new JSONObject(msg);
                    if (AppPreferences.getInstance().getBoolean("is_user_logged_in")) {
                        boolean is_notification_blocked = AppPreferences.getInstance().getBoolean("is_notification_blocked");
                        if (is_notification_blocked)
                            return;
                    } else {
                        return;
                    }
                } else {
                    if (remoteMessage.getData().containsKey("message") && remoteMessage.getData().size() == 1) {
                        Intent intent = new Intent(this, FeedsActivity.class);
                        String msg = remoteMessage.getData().get("message").toString();
                        payLoad =new JSONObject(msg);
                    } else {
                        return;
                    }
                }
                handlePayload(payLoad);

            } catch (Exception e) {
                String errorMessage = e.getMessage();
               String logMessage = "Exception: " + errorMessage;
            }
        }


    }

    public void showNotification(String message, String title, Intent intent) //Creating a Notification
    {
        // The launcher icon is decoded at full size and then scaled to 120 by 120 pixels without
        // filtering for the large icon.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher_round);
        // If an instance of the target activity is already in the task, the activities above it
        // are finished when the intent launches.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int notificationUniqueID = new Random().nextInt(10000);
        // The notification's ID is its request code, so each keeps a pending intent with its own
        // extras (one with the same ID replaces it, and its extras). FLAG_ONE_SHOT lets the pending
        // intent be sent only once; Android 12 and later also require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationUniqueID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later the channel's settings decide sound and vibration, so this sound
        // and the vibration pattern below apply only on older versions.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration array alternates off and on durations in ms: wait 500, buzz 500, wait 500,
        // buzz 500, wait 500.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID).
                        setSmallIcon(R.mipmap.ic_launcher_round).
                        setLargeIcon(Bitmap.createScaledBitmap(icon, 120, 120, false)).
                        setContentTitle(title).
                        setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{500, 500, 500, 500, 500})
                        .setContentIntent(pendingIntent);

        NotificationManager notifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The badge shows the stored notification_count. Only feed_section, 601 and 701 raise it,
        // and nothing in this service lowers it.
        ShortcutBadger.applyCount(getApplicationContext(), AppPreferences.getInstance().getInt("notification_count"));
        notifier.notify(notificationUniqueID, notificationBuilder.build());
    }


    /**
     * Stores the new token FCM hands over and sends it to the server
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        firebaseToken = token;
        // The token is stored before the upload, so it is saved even when the user is logged out
        // and sendRegistrationToServer sends nothing.
        storeFirebaseToken(firebaseToken);
        sendRegistrationToServer(firebaseToken);

    }



}
