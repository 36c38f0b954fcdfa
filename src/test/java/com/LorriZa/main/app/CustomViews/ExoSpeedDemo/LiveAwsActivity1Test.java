/*
 * Tests LiveAwsActivity1 under Robolectric against the server AppHost hands back, checking both
 * what the player shows and what the server stores afterwards. Every test reaches the player
 * through lecture(). It routes a push for a video through Video_channel and copies the link and
 * video that screen forwards into a new intent, so the player gets the same extras a real push
 * gives it. Where a test needs a different allowance or flag, it edits the server's records before
 * play(), so they are in place when the player starts. The helpers at the bottom read back the
 * server's tables.
 */
package com.LorriZa.main.app.CustomViews.ExoSpeedDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Bookmark;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.service.SensorService;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.LorriZa.main.app.video.Activity.Video_channelTest;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.animation.AppPreferences;
import standin.server.StandInServer;

/** The main course player with a counted-down lecture: controls, watermark, bookmarks, live quiz, watch time and the mirroring check. */
@RunWith(RobolectricTestRunner.class)
public class LiveAwsActivity1Test {

    /**
     * Created fresh for each test in setUp; the tests seed and read its store directly.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp starts from a new server.
        server.stop();
    }

    /** The lecture as the server sends it for a push (Video_channel), played in the main player. */
    private LiveAwsActivity1 play(String videoId) {
        // Starts the player with the intent lecture() builds, which also signs user "1" in as a
        // side effect.
        return AppHost.start(LiveAwsActivity1.class, lecture(videoId));
    }

    private Intent lecture(String videoId) {
        // Signing in here rather than in setUp gives every route into the player, including
        // buildActivity in the speed test, a signed-in user "1" before Video_channel runs.
        AppHost.signedIn(server, "1");
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push(videoId));
        // Polls until Video_channel has recorded the activity it starts in answer to the push;
        // getNextStartedActivity, unlike peek, then takes that intent off the queue.
        AppHost.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        Intent pushed = shadowOf(channel).getNextStartedActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAwsActivity1.class);
        // Only the link and the video are carried over; "live" is set to "stream" here, whatever
        // the pushed intent held.
        intent.putExtra("video_link", pushed.getStringExtra("video_link"));
        intent.putExtra("live", "stream");
        intent.putExtra("video", (Video) pushed.getSerializableExtra("video"));
        return intent;
    }

    @Test
    public void theChosenSpeedHoldsWhenThePlayerIsRebuiltAndQualityWaitsForTracks() {
        // Built through a controller rather than AppHost.start so the test can drive the lifecycle
        // by hand later.
        org.robolectric.android.controller.ActivityController<LiveAwsActivity1> screen =
                Robolectric.buildActivity(LiveAwsActivity1.class, lecture("3004")).setup();
        LiveAwsActivity1 player = screen.get();

        // No track is known before the media is read, so the quality menu stays shut.
        player.findViewById(R.id.quality).performClick();
        // Passes when no dialog has been shown at all or when the latest one is closed, since
        // Robolectric keeps the last dialog from earlier.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The speed menu lists the speeds; the user taps "1.5x".
        player.speedTV.performClick();
        // The speed menu is a popup window, so its content view is searched for the list inside
        // it.
        android.widget.ListView speeds = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Index 0 holds "0.5x" and index 4 holds "1.5x", which is the position clicked below.
        assertEquals("0.5x", String.valueOf(speeds.getAdapter().getItem(0)));
        assertEquals("1.5x", String.valueOf(speeds.getAdapter().getItem(4)));
        // A null view is enough, because the list's click listener gets position 4 and id 4.
        speeds.performItemClick(null, 4, 4);
        assertEquals("1.5x", player.speedTV.getText().toString());
        // speedOf checks the speed set on the player itself, not only the label.
        assertEquals(1.5f, speedOf(player), 0f);

        // Away and back: the player is rebuilt and keeps the speed its label shows.
        screen.pause().stop().restart().start().resume();
        assertEquals("1.5x", player.speedTV.getText().toString());
        assertEquals(1.5f, speedOf(player), 0f);
    }

    /**
     * Depth-first search. It returns the view itself if it is a ListView, otherwise the first
     * ListView found among its children in order, or null when there is none.
     */
    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static float speedOf(LiveAwsActivity1 activity) {
        // Reads the player's private playbackParameters field by reflection, so the assertion sees
        // the speed actually applied to the player.
        Object parameters = org.robolectric.util.ReflectionHelpers.getField(activity.player, "playbackParameters");
        return ((com.google.android.exoplayer2.PlaybackParameters) parameters).speed;
    }

    @Test
    public void lectureControlsBookmarksAndLiveQuiz() {
        LiveAwsActivity1 player = play("3004");
        // The watermark text must contain the signed-in user id "1" set off by spaces.
        assertTrue(player.floatingText.getText().toString().contains(" 1 "));
        assertEquals(View.VISIBLE, player.speedTV.getVisibility());

        // A tap on full screen requests landscape; it is tapped again before the bookmark steps.
        player.mFullScreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.mFullScreenButton.performClick();

        // A bookmark at the current time, kept by the server.
        AppHost.advance(Duration.ofSeconds(12));
        player.bookmarkBtn.performClick();
        assertEquals(View.VISIBLE, player.addBookmark.getVisibility());
        player.showDialog(player.addBookmark);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows "Time :" before the value; stripping that prefix gives the exact string
        // the server should store.
        String shownTime = ((TextView) dialog.findViewById(R.id.text_dialog_time)).getText().toString().replace("Time :", "");
        ((EditText) dialog.findViewById(R.id.nameTV)).setText("Tension in the string");
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        // The bookmark list fills only after the save reaches the server, so the test polls for
        // it.
        AppHost.waitFor(() -> player.books.size() == 1);
        Bookmark bookmark = player.books.get(0);
        assertEquals("Tension in the string", bookmark.getInfo());
        JsonObject stored = server.store().find("study_video_bookmarks", "info", "Tension in the string");
        assertEquals(shownTime, stored.get("time").getAsString());
        // After 12 seconds the shown time reads like "00:00:12"; only the tens digit is pinned, to
        // leave room for timing slack.
        assertTrue(shownTime.startsWith("00:00:1"));

        // An index entry seeks the lecture.
        player.onBookmarkSelected(player.video.getIndex().get(0));
        // Truncates to whole seconds before comparing, e.g. 65432 ms becomes 65000, since playback
        // may have moved slightly past the seek target.
        assertEquals(65000L, player.player.getCurrentPosition() / 1000 * 1000);

        // The teacher pushes a question of the lecture's live quiz; the answer goes to the server.
        pushLiveQuizQuestion(player);
        // Picks the first of the three options, which is expected to be stored as response "1".
        player.optionViews.get(0).performClick();
        player.submitButton.performClick();
        // Polls the server until an answer for quiz 71 appears, then checks that it carries
        // question 711 and user "1".
        AppHost.waitFor(() -> server.store().find("study_live_quiz_answers", "quiz_id", "71") != null);
        JsonObject answer = server.store().find("study_live_quiz_answers", "quiz_id", "71");
        assertEquals("1", answer.get("response").getAsString());
        assertEquals("711", answer.get("question_id").getAsString());
        assertEquals("1", answer.get("user_id").getAsString());
    }

    /** The teacher pushes question 711 of the lecture's live quiz 71, with three options. */
    private static void pushLiveQuizQuestion(LiveAwsActivity1 player) {
        // The pushed question as a map of string values; push_time is the current wall-clock time
        // in milliseconds.
        Map<String, Object> push = new HashMap<>();
        push.put("is_active", "1");
        push.put("quiz_id", "71");
        push.put("question_id", "711");
        push.put("push_time", String.valueOf(System.currentTimeMillis()));
        push.put("live_quiz_time", "60");
        push.put("video_id", "3004");
        push.put("question_point", "10");
        // Marks the lecture's circular quiz as active under one path, then pushes the question
        // under a new child of another path; both paths end with the video id 3004.
        FirebaseDatabase.getInstance().getReference().child("lorriza_quiz/circular_quiz_3004").setValue("active");
        FirebaseDatabase.getInstance().getReference().child("eCareerPoint_quiz/circular_quiz_3004").push().setValue(push);
        // Waits until the player has built one option view for each of the three options.
        AppHost.waitFor(() -> player.optionViews.size() == 3);
    }

    @Test
    public void aLiveQuizOptionTappedTwiceIsWithdrawnSoSubmittingAsksForAChoice() {
        LiveAwsActivity1 player = play("3004");
        pushLiveQuizQuestion(player);
        player.optionViews.get(0).performClick();
        // The second tap on the same option withdraws the choice, leaving nothing selected.
        player.optionViews.get(0).performClick();
        player.submitButton.performClick();
        AppHost.waitFor(() -> true);

        // With no option chosen, submitting shows a toast and sends nothing, so the server holds
        // no answer for quiz 71.
        assertTrue(ShadowToast.showedToast("Please select any option."));
        assertNull(server.store().find("study_live_quiz_answers", "quiz_id", "71"));
    }

    @Test
    public void whenTheWatchTimeRunsOutPlayingStopsAndSeekingIsRefused() {
        // Sets a 15-second allowance on the server's record for the video before the player opens
        // it.
        server.store().find("study_videos", "id", "3004").addProperty("playtime", "15");
        LiveAwsActivity1 player = play("3004");

        // Sixteen seconds is one past the allowance, so the overlay is up and the player's
        // remaining time reads "0".
        AppHost.advance(Duration.ofSeconds(16));
        assertEquals(View.VISIBLE, player.textOverLay.getVisibility());
        assertEquals("0", player.video.getRemaining_time());
        // The server's view record for this video and user "1" must also come down to "0".
        AppHost.waitFor(() -> "0".equals(timeLeftOnServer("3004")));

        // Once the time is used up, a seek through an index entry is refused with a toast.
        player.onBookmarkSelected(player.video.getIndex().get(0));
        assertTrue(ShadowToast.showedToast("Video Time exhausted"));
    }

    @Test
    public void mirroringToAnotherScreenStopsPlayingBehindADialog() {
        // The chrome_detection flag is set on the server before play() so it is in place when the
        // player starts.
        JsonObject master = server.store().section("master_registration").getAsJsonObject();
        master.addProperty("chrome_detection", 1);
        LiveAwsActivity1 player = play("3004");
        // Stores in preferences that casting is running, which is the state the mirroring check is
        // meant to find.
        AppPreferences.getInstance().setBoolean("is_chromcast_running", true);

        // The check runs in the service the player started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SensorService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SensorService.class, service).create().startCommand(0, 1);

        // Waits until an AlertDialog is the latest dialog and is showing, then checks its message
        // and that the player no longer counts itself live.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mirroring is active.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(!player.isActivityLive);
    }

    /**
     * Returns the remaining value of the first study_video_views record for this video and user
     * "1", or null when there is none, which the waits above treat as not yet reported.
     */
    private String timeLeftOnServer(String videoId) {
        for (com.google.gson.JsonElement e : server.store().list("study_video_views")) {
            JsonObject view = e.getAsJsonObject();
            if (view.get("video_id").getAsString().equals(videoId) && view.get("user_id").getAsString().equals("1")) {
                return view.get("remaining").getAsString();
            }
        }
        return null;
    }
}
