/*
 * Drives the lecture video screen under Robolectric against a local server whose store holds topic
 * 911. Each test builds the intent the topic's video grid would send, opens the screen and checks
 * one part of it: its title and chat panes, the presence record and chat writes in the realtime
 * database, a refetch of the video, the player controls, or guest handling. setUp must run first,
 * because lecture() reads the server's store and the screen reads the signed-in user. valueAt
 * reads a database path through a listener once pending work has run.
 */
package com.LorriZa.main.app.Study.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Model.chatPojo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.animation.AppPreferences;
import app.video.study.TagVideoFragment;
import app.video.youtube.overlay.StudyVideoPlayer;
import standin.server.StandInServer;

/** A curriculum video with its live chat and presence, as the topic's video grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class Study_Video_DetailTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The runtime and install state are prepared before the server is created, and signing in
        // needs that server, so every test starts signed in as user "1".
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        // Stopping the server in an @After method means it stops even when an assertion failed, so
        // no server outlives its test.
        server.stop();
    }

    /**
     * fileId must be the id of a video entry of topic 911, or the intent's data extra is null.
     */
    private Study_Video_Detail open(String fileId) {
        return AppHost.start(Study_Video_Detail.class, lecture(fileId));
    }

    /** The intent the topic's video grid (VideoAdapter) builds for a YouTube lecture. */
    private Intent lecture(String fileId) {
        // Only entries whose file field is "video" go into the list, in store order. The chosen
        // entry is the one whose id equals fileId, and it stays null if no entry matches.
        ArrayList<Curriculam.File_meta> videos = new ArrayList<>();
        Curriculam.File_meta chosen = null;
        for (JsonElement e : server.store().find("study_topics", "topic_id", "911").getAsJsonArray("file_meta")) {
            Curriculam.File_meta file = new Gson().fromJson(e, Curriculam.File_meta.class);
            if (file.getFile().equals("video")) {
                videos.add(file);
                if (file.getId().equals(fileId)) {
                    chosen = file;
                }
            }
        }
        // The extras mirror the grid's intent: the whole video list, the chosen entry under
        // "data", and the type "video".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Study_Video_Detail.class);
        intent.putExtra("video_list", videos);
        intent.putExtra("data", chosen);
        intent.putExtra("type", "video");
        return intent;
    }

    /** The value at a path of the database stand-in, as a listener sees it. */
    private static Object valueAt(String path) {
        // A listener callback cannot return a value, so it writes into an AtomicReference that the
        // method reads after waiting.
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The wait is there so the listener's first snapshot is delivered before the value is
        // read; without it value.get() could still be null.
        AppHost.waitFor(() -> true);
        return value.get();
    }

    @Test
    public void liveLectureMarksTheUserPresentAndSendsChatMessages() {
        // File 922 is the live lecture of topic 911, so its chat panel shows; file 923, used
        // below, has none.
        Study_Video_Detail detail = open("922");
        assertEquals("Kinematics live class", detail.title.getText().toString());
        assertEquals("Live Chat", detail.headingTextView.getText().toString());
        // One chat and one send icon: the transparent chat's copies (a full-screen mode this page lacks) stay hidden.
        assertTrue(detail.sendImageView.isShown() && detail.chatRecyclerView.isShown());
        assertFalse(detail.transSendImageView.isShown() || detail.transChatRecyclerView.isShown());
        // The player carries the user's e-mail as a watermark.
        assertTrue(StudyVideoPlayer.floatingText.getText().toString().contains("asha@example.com"));

        // Presence is stored under lorriza_Live/<name>_<topic>/<user id>, and "online" holds the
        // string "true" while the user is on the page.
        Map<?, ?> presence = (Map<?, ?>) valueAt("lorriza_Live/kinematics_911/1");
        assertEquals("true", presence.get("online"));
        assertEquals("Asha Verma", presence.get("name"));
        assertEquals("android", presence.get("type"));

        detail.messageEditText.setText("Is acceleration a vector?");
        detail.sendImageView.performClick();
        // Shown once in the user's chat.
        AppHost.waitFor(() -> !detail.chatMessages.isEmpty());
        // The extra 100 ms gives a second copy of the message time to arrive before the size
        // check, so a message shown twice fails the test.
        AppHost.advance(java.time.Duration.ofMillis(100));
        assertEquals(1, detail.chatMessages.size());
        chatPojo sent = detail.chatMessages.get(0);
        assertEquals("Is acceleration a vector?", sent.getMessage());
        assertEquals("1", sent.getId());
        assertEquals("", detail.messageEditText.getText().toString());
        // The chat path holds one child per message, so one send gives a map of size one.
        Map<?, ?> chat = (Map<?, ?>) valueAt("lorriza_chat/kinematics_911");
        assertEquals(1, chat.size());
    }

    @Test
    public void leavingALiveLectureMarksTheUserOffline() {
        // A controller is used instead of open() so that the test can drive pause, stop and
        // destroy itself after back is pressed.
        ActivityController<Study_Video_Detail> screen = Robolectric.buildActivity(Study_Video_Detail.class, lecture("922")).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // "online" turns from "true" to the time the user left.
        assertTrue(((Map<?, ?>) valueAt("lorriza_Live/kinematics_911/1")).get("online") instanceof Long);
    }

    @Test
    public void aLectureRefetchedAfterACommentShowsTheServersVideo() {
        // Copying video 3002 under id 922 with a new title means a refetch of 922 returns a title
        // the intent did not carry.
        JsonObject revised = server.store().find("study_videos", "id", "3002").deepCopy();
        revised.addProperty("id", "922");
        revised.addProperty("title", "Kinematics live class (revised)");
        server.store().list("study_videos").add(revised);
        // A comment posted on a video asks the video screen to fetch its video again when it shows.
        TagVideoFragment.isFirstPageLoaded = true;
        Study_Video_Detail detail = open("922");
        // The wait ends only when the title changes to the server's, which can only happen once
        // the video has been fetched again.
        AppHost.waitFor(() -> detail.title.getText().toString().equals("Kinematics live class (revised)"));
    }

    @Test
    public void forwardAndRewindTappedBeforeThePlayerIsReadyDoNothing() {
        // The clicks come while the player has not reported ready; the test passes as long as they
        // neither throw nor finish the screen.
        Study_Video_Detail detail = open("923");
        detail.youtubePlayerView.findViewById(R.id.play_forward_button).performClick();
        detail.youtubePlayerView.findViewById(R.id.play_rewind_button).performClick();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aGuestCannotChatAndALectureWithoutChatHidesIt() {
        Study_Video_Detail recorded = open("923");
        // Lecture 923 has no chat, so the whole live chat layout is GONE, not only its input.
        assertEquals(android.view.View.GONE, recorded.liveChatLayout.getVisibility());
        recorded.finish();

        // A guest is signed in as user "0".
        com.LorriZa.main.app.Model.User guest = AppPreferences.getInstance().getUser();
        // Setting the stored user's id to "0" makes the session a guest's; the send must then show
        // the guest toast and add nothing to the chat list.
        guest.id = "0";
        AppPreferences.getInstance().setUser(guest);
        Study_Video_Detail live = open("922");
        live.messageEditText.setText("Hello");
        live.sendImageView.performClick();
        assertTrue(ShadowToast.showedToast(live.getString(R.string.guest_login_toast)));
        assertTrue(live.chatMessages.isEmpty());
    }
}
