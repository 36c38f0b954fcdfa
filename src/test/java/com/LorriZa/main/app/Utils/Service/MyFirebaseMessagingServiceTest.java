/*
 * Runs the push message service directly under Robolectric. setUp creates the service and gets the
 * notification manager, and deliver() hands the service a data message as FCM would and reads back
 * the intent of the last notification posted. Tests sign in user 1 against the local server and
 * check the token upload, which screen and extras each notification_code and message_target opens,
 * the notification_count preference, and that messages are dropped when no one is signed in or
 * notifications are blocked.
 */
package com.LorriZa.main.app.Utils.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.WebViewActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.ProfileActivity;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private StandInServer server;
    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // create() runs the service's onCreate, so onMessageReceived and onNewToken are called on
        // a fully built service.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Delivers a typed data message as FCM does and returns the screen its notification opens, or null. */
    private Intent deliver(String payload) {
        // Clearing the tray first means the last notification is this message's, and an empty tray
        // means it posted none, which deliver returns as null.
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", payload)
                .addData("type", "1")
                .build());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The saved intent is the one the notification's PendingIntent starts when the
        // notification is tapped.
        return posted.isEmpty() ? null : shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenIsSentToTheServerAndAReplyOpensItsComment() {
        AppHost.signedIn(server, "1");

        // The token reaches the server in the background, so the test waits until the server's
        // user record holds it and then checks the local copy.
        service.onNewToken("fcm-token-42");

        AppHost.waitFor(() -> {
            JsonElement token = server.store().find("users", "id", "1").get("device_tokken");
            return token != null && "fcm-token-42".equals(token.getAsString());
        });
        assertEquals("fcm-token-42", AppPreferences.getInstance().getString("firebase_token_id"));

        // Code 601 with a comment_id opens PostActivity on the comment fragment for comment 55 and
        // raises notification_count from 0 to 1.
        Intent open = deliver("{\"notification_code\":601,\"message\":\"Ravi replied to your comment\",\"data\":{\"comment_id\":\"55\"}}");

        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("comment", open.getStringExtra("frag_type"));
        assertEquals("55", open.getStringExtra("comment_id"));
        assertEquals(1, AppPreferences.getInstance().getInt("notification_count"));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ravi replied to your comment", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void eachNotificationCodeOpensItsScreen() {
        AppHost.signedIn(server, "1");

        // Code 401 with target url opens WebViewActivity with that url; code 90001 with target
        // feed_section opens PostActivity with the url value as post_id.
        Intent url = deliver("{\"notification_code\":401,\"message\":\"Results are out\",\"data\":{\"message_target\":\"url\",\"url\":\"https://learn.example/results\"}}");
        assertEquals(WebViewActivity.class.getName(), url.getComponent().getClassName());
        assertEquals("https://learn.example/results", url.getStringExtra("url"));

        Intent post = deliver("{\"notification_code\":90001,\"message\":\"New post\",\"data\":{\"message_target\":\"feed_section\",\"url\":\"812\"}}");
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("812", post.getStringExtra("post_id"));

        // Code 701 opens the profile named by data.user_id, under the extra "id".
        Intent profile = deliver("{\"notification_code\":701,\"message\":\"Ravi follows you\",\"data\":{\"user_id\":\"2\"}}");
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("id"));

        // Code 90002 with view_type "1" opens CourseActivity on multiple_study, passes skip_unit
        // on, and stores the first course_id, 7, as the string "7" in the id preference.
        Intent course = deliver("{\"notification_code\":90002,\"message\":\"New chapter\",\"data\":{\"additional_json\":"
                + "{\"course_id\":[7],\"view_type\":\"1\",\"skip_chapter\":\"0\",\"skip_unit\":\"1\"}}}");
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("multiple_study", course.getStringExtra("frag_type"));
        assertEquals("1", course.getStringExtra("skip_unit"));
        assertEquals("7", AppPreferences.getInstance().getString("id"));

        // An unlisted code, here 100, falls back to FeedsActivity. The count ends at 2 after five
        // messages, so not every code raises it.
        Intent other = deliver("{\"notification_code\":100,\"message\":\"Welcome\"}");
        assertEquals(FeedsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2, AppPreferences.getInstance().getInt("notification_count"));
    }

    @Test
    public void videoAndCourseNotificationsOpenTheirScreens() {
        AppHost.signedIn(server, "1");

        // Code 90003 with target video_channel opens Video_channel with the url, the first course
        // id (12 of 12 and 15) as course_key, and type "notification".
        Intent channel = deliver("{\"notification_code\":90003,\"message\":\"New lecture\",\"data\":{\"message_target\":\"video_channel\","
                + "\"url\":\"https://learn.example/lecture\",\"additional_json\":{\"course_id\":[12,15]}}}");
        assertEquals(Video_channel.class.getName(), channel.getComponent().getClassName());
        assertEquals("https://learn.example/lecture", channel.getStringExtra("url"));
        assertEquals("12", channel.getStringExtra("course_key"));
        assertEquals("notification", channel.getStringExtra("type"));

        // Target course_section puts the url value, 31, in the id preference and opens
        // CourseActivity on single_study.
        Intent section = deliver("{\"notification_code\":401,\"message\":\"Course updated\",\"data\":{\"message_target\":\"course_section\",\"url\":\"31\"}}");
        assertEquals(CourseActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("single_study", section.getStringExtra("frag_type"));
        assertEquals("31", AppPreferences.getInstance().getString("id"));

        // view_type "2" picks single_study instead of multiple_study, and skip_unit is left out of
        // the intent.
        Intent single = deliver("{\"notification_code\":90002,\"message\":\"New chapter\",\"data\":{\"additional_json\":"
                + "{\"course_id\":[9],\"view_type\":\"2\",\"skip_chapter\":\"0\",\"skip_unit\":\"1\"}}}");
        assertEquals(CourseActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("single_study", single.getStringExtra("frag_type"));
        assertEquals(null, single.getStringExtra("skip_unit"));
        assertEquals("9", AppPreferences.getInstance().getString("id"));
        // None of these three messages raised the count, so it stays at 0.
        assertEquals(0, AppPreferences.getInstance().getInt("notification_count"));
    }

    @Test
    public void eachNotificationInTheTrayOpensItsOwnPostOrVideo() {
        // All four messages are posted without clearing the tray, so each notification must keep
        // its own intent; the loop checks this by matching the id in its text to the extra.
        AppHost.signedIn(server, "1");
        notifications.cancelAll();
        for (String id : new String[]{"7007", "9044"}) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("type", "1")
                    .addData("message", "{\"notification_code\":90001,\"message\":\"Post " + id + "\",\"data\":{\"message_target\":\"feed_section\",\"url\":\"" + id + "\"}}")
                    .build());
        }
        for (String id : new String[]{"7701", "7702"}) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("type", "1")
                    .addData("message", "{\"notification_code\":90003,\"message\":\"Video " + id + "\",\"data\":{\"message_target\":\"video_channel\","
                            + "\"url\":\"https://learn.example/lecture\",\"additional_json\":{\"course_id\":[" + id + "]}}}")
                    .build());
        }

        List<Notification> tray = shadowOf(notifications).getAllNotifications();
        // Four messages give four tray entries, so none of them replaced an earlier one.
        assertEquals(4, tray.size());
        for (Notification shown : tray) {
            String text = shadowOf(shown).getContentText().toString();
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            // The text after the first space is the id: "Post 7007" must open post_id 7007, and
            // "Video 7701" course_key 7701.
            String target = text.startsWith("Post") ? open.getStringExtra("post_id") : open.getStringExtra("course_key");
            assertEquals(text.substring(text.indexOf(' ') + 1), target);
        }
    }

    @Test
    public void typedMessagesAreDroppedWhenSignedOutOrBlocked() {
        // With no one signed in, the message posts no notification.
        String payload = "{\"notification_code\":601,\"message\":\"Ravi replied\",\"data\":{\"comment_id\":\"55\"}}";
        assertEquals(null, deliver(payload));

        AppHost.signedIn(server, "1");
        // A signed-in user with is_notification_blocked set gets nothing either; clearing the flag
        // lets the same payload through.
        AppPreferences.getInstance().setBoolean("is_notification_blocked", true);
        assertEquals(null, deliver(payload));

        AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
        assertTrue(deliver(payload) != null);
    }
}
