/*
 * Opens the video screen, frag_type "videoexamprep", on a list of three unlocked videos with
 * video_type "0", "1" and "2". It checks which player extra each type launches with and how a
 * rating with feedback text is sent. open builds the list with video, puts it and the tapped
 * position on the intent, and returns the fragment in the container. Feedback goes through
 * feedbackLayout, a rating layout, the feedbackVideoET text and submitButton. The store's
 * video_feedback table shows what was sent, tagged with the "main_id" preference set in setUp.
 */
package app.course.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedbackFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // main_id 311 is expected back in each stored feedback record.
        AppPreferences.getInstance().setString("main_id", "311");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every video is unlocked and has an empty thumbnail; its title and description are derived
     * from the id.
     */
    private static Video video(String id, String type, String url) {
        Video video = new Video();
        video.id = id;
        video.title = "Video " + id;
        video.description = "About video " + id;
        video.video_type = type;
        video.file_url = url;
        video.thumbnail_url = "";
        video.is_locked = "0";
        return video;
    }

    /** A video list row opens "videoexamprep" with the list and the tapped position. */
    private VideoFeedbackFragment open(int position) {
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(video("401", "0", "https://media.example/courses/201/motion.m3u8"));
        videos.add(video("402", "1", "https://www.youtube.com/watch?v=dQw4w9WgXcQ"));
        videos.add(video("403", "2", "https://vimeo.com/76979871"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", "videoexamprep");
        intent.putExtra("data", videos);
        // The position selects which video of the list the screen shows, as the tapped row would.
        intent.putExtra("position", position);
        CourseActivity activity = AppHost.start(CourseActivity.class, intent);
        return (VideoFeedbackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eachVideoTypePlaysInItsPlayer() {
        VideoFeedbackFragment stream = open(0);
        assertEquals("Video 401", stream.titleText.getText().toString());
        stream.videoPlayerLayout.performClick();
        Intent player = shadowOf(stream.getActivity()).getNextStartedActivity();
        // Type "0" passes the file URL itself to the player as video_link.
        assertEquals("https://media.example/courses/201/motion.m3u8", player.getStringExtra("video_link"));

        VideoFeedbackFragment youtube = open(1);
        youtube.videoPlayerLayout.performClick();
        // Type "1" passes only the value of the watch URL's v parameter, as youtube_id.
        assertEquals("dQw4w9WgXcQ", shadowOf(youtube.getActivity()).getNextStartedActivity().getStringExtra("youtube_id"));

        VideoFeedbackFragment vimeo = open(2);
        vimeo.videoPlayerLayout.performClick();
        // Type "2" passes the URL's last path segment as vimeo_id.
        assertEquals("76979871", shadowOf(vimeo.getActivity()).getNextStartedActivity().getStringExtra("vimeo_id"));
    }

    @Test
    public void learnerRatesTheVideo() {
        VideoFeedbackFragment video = open(0);

        video.feedbackLayout.performClick();
        video.greatLayout.performClick();
        // Once great is chosen, goodLayout no longer takes clicks.
        assertFalse(video.goodLayout.isClickable());
        ((EditText) video.feedbackDialog.findViewById(R.id.feedbackVideoET)).setText("Clear and short");
        video.submitButton.performClick();
        // The dialog closing marks the send as finished, so the toast and the store are read only
        // after it.
        AppHost.waitFor(() -> !video.feedbackDialog.isShowing());

        assertEquals("Thanks for your feedback.", ShadowToast.getTextOfLatestToast());
        JsonObject feedback = server.store().find("video_feedback", "video_id", "401");
        // The great rating is stored as point "3".
        assertEquals("3", feedback.get("point").getAsString());
        assertEquals("311", feedback.get("main_id").getAsString());
    }

    @Test
    public void feedbackWithoutTextIsNotSent() {
        VideoFeedbackFragment video = open(0);

        video.feedbackLayout.performClick();
        video.badLayout.performClick();
        video.submitButton.performClick();

        // A rating with no text only raises this prompt; find returns null because no record for
        // video 401 was stored.
        assertEquals("Please provide the feedback", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("video_feedback", "video_id", "401"));
    }
}
