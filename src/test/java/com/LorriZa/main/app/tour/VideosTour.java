package com.LorriZa.main.app.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.LiveAwsActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.LiveAwsActivity1;
import com.LorriZa.main.app.CustomViews.WebViewPdfActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;
import com.LorriZa.main.app.video.Activity.LiveStreamingAWS;
import com.LorriZa.main.app.video.Activity.LiveStreamingYoutube;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.LorriZa.main.app.video.Activity.Video_channelTest;
import com.LorriZa.main.app.video.YoutubeExo.YoutubeExoPlayerActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;

import app.course.CourseScreens;
import app.course.purchase.YouTubePlayer;
import app.video.study.TagVideoFragment;
import standin.server.StandInServer;

/**
 * The video, live class, PDF and web screens as the app opens them, against the stand-in server,
 * each saved as target/screens/videos-*.png at a phone's 1080x1920. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideosTour {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.waitFor(() -> true);
        AppHost.screenshot(screen, "videos-" + name);
    }

    /** The live class a push opens, in the given screen (Video_channel's extras). */
    private static Intent pushed(String videoId) {
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push(videoId));
        AppHost.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        return shadowOf(channel).getNextStartedActivity();
    }

    @Test
    public void subjectVideos() throws IOException {
        // The intent the Videos tab's subject row builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        shoot(list, "subject");
    }

    @Test
    public void trendingVideos() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("video_category", 2);
        intent.putExtra("sort_by", "views");
        intent.putExtra("favourite", " ");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        shoot(list, "trending");
    }

    @Test
    public void tagFeed() throws IOException {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        Tags tag = new Tags();
        tag.id = "101";
        tag.text = "Physics";
        TagVideoFragment feed = TagVideoFragment.newInstance(tag);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commitNow();
        AppHost.waitFor(() -> feed.videoAdapter != null);
        shoot(home, "tag");
    }

    @Test
    public void topicPdfs() throws IOException {
        CourseActivity activity = CourseScreens.open(CourseScreens.topicIntent("PDFs", "pdf", "Physics", "Kinematics"));
        YouTubePlayer topic = (YouTubePlayer) CourseScreens.shown(activity);
        AppHost.waitFor(() -> topic.conceptAdapter != null && YouTubePlayer.getSingleStudy(topic) != null);
        shoot(activity, "pdfs");
    }

    @Test
    public void pdf() throws IOException {
        // The intent StudyQuestionAdapter builds for a PDF row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPdfActivity.class);
        intent.putExtra("url", "https://media.example/study/911/pyq.pdf");
        intent.putExtra("title", "Kinematics previous year questions");
        shoot(AppHost.start(WebViewPdfActivity.class, intent), "pdf");
    }

    @Test
    public void liveClass() throws IOException {
        Intent intent = pushed("3003");
        shoot(AppHost.start(LiveStreamingYoutube.class, intent.setClass(RuntimeEnvironment.getApplication(), LiveStreamingYoutube.class)), "live");
    }

    /** The lecture a push opens, in the given player (the extras Video_channel gives it). */
    private static <T extends Activity> T lecture(Class<T> player) {
        Intent pushed = pushed("3004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player);
        intent.putExtra("video_link", pushed.getStringExtra("video_link"));
        intent.putExtra("live", "stream");
        intent.putExtra("video", pushed.getSerializableExtra("video"));
        return AppHost.start(player, intent);
    }

    @Test
    public void lecturePlayer() throws IOException {
        shoot(lecture(LiveAwsActivity1.class), "player");
    }

    @Test
    public void livePlayer() throws IOException {
        shoot(lecture(LiveAwsActivity.class), "live-player");
    }

    @Test
    public void liveClassOnYoutube() throws IOException {
        Intent intent = pushed("3003");
        shoot(AppHost.start(LiveStreamingAWS.class, intent.setClass(RuntimeEnvironment.getApplication(), LiveStreamingAWS.class)), "live-youtube");
    }

    @Test
    public void inAppPlayer() throws IOException {
        Video video = new Gson().fromJson(server.store().find("study_videos", "id", "3002"), Video.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeExoPlayerActivity.class);
        intent.putExtra("video_link", video.getURL());
        intent.putExtra("data", video);
        shoot(AppHost.start(YoutubeExoPlayerActivity.class, intent), "exo");
    }
}
