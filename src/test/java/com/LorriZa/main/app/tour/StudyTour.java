package com.LorriZa.main.app.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;
import com.LorriZa.main.app.Study.Activity.Study_Video_Detail;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;
import com.LorriZa.main.app.testModule.activity.TestBaseActivityTest;
import com.LorriZa.main.app.testModule.activity.ViewSolutionActivity;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.LorriZa.main.app.video.Activity.Video_channelTest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.ArrayList;

import app.course.CourseScreens;
import app.course.purchase.SingleStudyFragment3;
import app.course.purchase.YouTubePlayer;
import app.study.CourseFilesFragment;
import app.study.StudyDetailFragment;
import app.study.StudyFragment;
import standin.server.StandInServer;

/**
 * The study area's screens as the app opens them, against the stand-in server, each saved as
 * target/screens/study-*.png at a phone's 1080x1920. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StudyTour {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.waitFor(() -> true);
        AppHost.screenshot(screen, "study-" + name);
    }

    private void submitted() {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("user_id", "1");
        attempt.addProperty("test_id", "961");
        attempt.addProperty("attempt", 1);
        attempt.addProperty("lang_used", "1");
        attempt.addProperty("time_remain", "1015");
        attempt.addProperty("marks", 9);
        attempt.add("answers", JsonParser.parseString("["
                + "{\"config_id\":\"501\",\"section_id\":\"41\",\"index\":\"0\",\"state\":\"answered\",\"answers\":[\"1\",\"0\",\"0\",\"0\"],\"on_screen\":\"30\"},"
                + "{\"config_id\":\"502\",\"section_id\":\"41\",\"index\":\"1\",\"state\":\"unanswered\",\"on_screen\":\"5\"}]").getAsJsonArray());
        server.store().list("study_test_attempts").add(attempt);
    }

    @Test
    public void test() throws IOException {
        TestBaseActivity test = TestBaseActivityTest.startTest("1");
        AppHost.waitFor(() -> test.mFragmentList.get(0).getView() != null);
        shoot(test, "test");
    }

    @Test
    public void result() throws IOException {
        submitted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        intent.putExtra("frag_type", "resultscreen");
        intent.putExtra("status", "961");
        intent.putExtra("name", "Kinematics chapter test");
        intent.putExtra("first_attempt", "1");
        QuizActivity quiz = AppHost.start(QuizActivity.class, intent);
        app.test.fragment.TestResultFragment result =
                (app.test.fragment.TestResultFragment) quiz.getSupportFragmentManager().getFragments().get(0);
        AppHost.waitFor(() -> result.testSeriesResult != null);
        shoot(quiz, "result");
    }

    @Test
    public void solutions() throws IOException {
        submitted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewSolutionActivity.class);
        intent.putExtra("test_segment_id", "961");
        intent.putExtra("name", "Kinematics chapter test");
        intent.putExtra("Lang", 1);
        ViewSolutionActivity activity = AppHost.start(ViewSolutionActivity.class, intent);
        AppHost.waitFor(() -> activity.viewPagerAdapter != null && activity.mFragmentList.get(0).getView() != null);
        shoot(activity, "solutions");
    }

    @Test
    public void studyTab() throws IOException {
        AppHost.preferredStreams(server, "1");
        BaseABNavActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.coursesLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof StudyFragment
                && ((StudyFragment) home.currentFragment).studyRecycler.getAdapter() != null
                && ((StudyFragment) home.currentFragment).bannereUrls != null);
        shoot(home, "tab");
    }

    @Test
    public void studyDetail() throws IOException {
        Course course = new Gson().fromJson(server.store().find("study_courses", "id", "901"), Course.class);
        StudyActivtiy activity = AppHost.start(StudyActivtiy.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyActivtiy.class).putExtra("course_data", course));
        CourseFilesFragment files = (CourseFilesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_study);
        AppHost.waitFor(() -> files.frag_studyRV.getAdapter() != null);
        shoot(activity, "course-files");
        CourseScreens.layout(files.frag_studyRV).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.study_single_itemLL).performClick();
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof StudyDetailFragment
                && ((StudyDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_study))
                .progressText.getText().toString().equals("30%"));
        shoot(activity, "detail");
        StudyDetailFragment detail = (StudyDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_study);
        detail.quizLayout.performClick();
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof app.study.QuizFragment);
        shoot(activity, "detail-quizzes");
        activity.onBackPressed();
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof StudyDetailFragment);
        ((StudyDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_study)).videosLayout.performClick();
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof app.study.VideoFragment);
        shoot(activity, "detail-videos");
    }

    @Test
    public void studyVideoDetail() throws IOException {
        ArrayList<Curriculam.File_meta> videos = new ArrayList<>();
        Curriculam.File_meta chosen = null;
        for (JsonElement e : server.store().find("study_topics", "topic_id", "911").getAsJsonArray("file_meta")) {
            Curriculam.File_meta file = new Gson().fromJson(e, Curriculam.File_meta.class);
            if (file.getFile().equals("video")) {
                videos.add(file);
                if (file.getId().equals("922")) {
                    chosen = file;
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Study_Video_Detail.class);
        intent.putExtra("video_list", videos);
        intent.putExtra("data", chosen);
        intent.putExtra("type", "video");
        shoot(AppHost.start(Study_Video_Detail.class, intent), "video-detail");
    }

    @Test
    public void videoDetail() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        shoot(list, "video-list");
        CourseScreens.layout(list.videoRecycler).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.ibt_single_vd_RL).performClick();
        Video_Detail_IBT detail = (Video_Detail_IBT) AppHost.follow(list);
        AppHost.waitFor(() -> detail.comments.size() == 1 && detail.videoAdapter != null);
        shoot(detail, "video-detail-ibt");
    }

    @Test
    public void player() throws IOException {
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push("3001"));
        AppHost.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        PlayerActivity player = AppHost.start(PlayerActivity.class, shadowOf(channel).getNextStartedActivity());
        shoot(player, "player");
    }

    @Test
    public void topicVideoRows() throws IOException {
        CourseActivity activity = CourseScreens.open(CourseScreens.topicIntent("Videos", "video", "Physics", "Kinematics"));
        YouTubePlayer player = (YouTubePlayer) CourseScreens.shown(activity);
        AppHost.waitFor(() -> player.videoTestAdapter != null && YouTubePlayer.getSingleStudy(player) != null
                && CourseScreens.layout(player.examPrepRecyclerView).getChildCount() > 0);
        player.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
        shoot(activity, "topic-videos");
    }

    @Test
    public void subjectTestRows() throws IOException {
        SingleStudyFragment3 home = CourseScreens.courseHome("201");
        CourseScreens.tapTile(home, "Tests", "test");
        RecyclerView kinds = CourseScreens.rowWith(home.courseRecycler, "1 Chapter Tests").findViewById(R.id.studyCourseRV);
        CourseScreens.rowWith(kinds, "1 Chapter Tests").performClick();
        CourseActivity activity = CourseScreens.open(CourseScreens.started(home.getActivity()));
        YouTubePlayer player = (YouTubePlayer) CourseScreens.shown(activity);
        AppHost.waitFor(() -> player.videoTestAdapter != null && YouTubePlayer.getSingleStudy(player) != null
                && CourseScreens.layout(player.examPrepRecyclerView).getChildCount() > 0);
        player.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
        shoot(activity, "subject-tests");
    }

    @Test
    public void practiceQuizRows() throws IOException {
        CourseActivity activity = CourseScreens.open(CourseScreens.topicIntent("Practice", "practice", "Physics", "Kinematics"));
        YouTubePlayer topic = (YouTubePlayer) CourseScreens.shown(activity);
        AppHost.waitFor(() -> topic.fanWallAdapter != null && CourseScreens.layout(topic.examPrepRecyclerView).getChildCount() > 0);
        shoot(activity, "practice-quizzes");
    }

    @Test
    public void subTopicVideoRows() throws IOException {
        app.animation.AppPreferences.getInstance().setString("id", "202");
        app.animation.AppPreferences.getInstance().setString("subject_id", "101");
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("course_detail").putExtra("title", "Uniform Motion")
                .putExtra("topic_id", "921").putExtra("sub_topic_id", "931").putExtra("unit_id", "901").putExtra("chapter_id", "911"));
        app.course.purchase.CourseDetailFragment detail = (app.course.purchase.CourseDetailFragment) CourseScreens.shown(activity);
        AppHost.waitFor(() -> detail.adapter != null && CourseScreens.layout(detail.navRecycler).getChildCount() > 0);
        shoot(activity, "subtopic-videos");
    }
}
