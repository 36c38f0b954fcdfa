package com.LorriZa.main.app.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import app.animation.AppPreferences;
import app.course.CourseScreens;
import app.feeds.FeedScreens;
import app.course.curriculum.CourseReviewsFragment;
import app.course.curriculum.SingleCourseFragment;
import app.course.purchase.CourseDetailFragment;
import app.course.purchase.ExamPrepFragment;
import app.course.purchase.SingleStudyFragment;
import app.course.purchase.SingleStudyFragment3;
import app.course.purchase.TopicPurchaseFragment;
import app.course.purchase.UnitPurchaseFragment;
import app.course.purchase.VideoFeedbackFragment;
import app.course.purchase.YouTubePlayer;
import standin.server.StandInServer;

/**
 * The study package's purchase screens (subjects, intro, units, chapters, topics, a topic's
 * content, a subject's topics and a topic's videos, a video with its rating sheet, the review
 * dialog) as the app opens them against the stand-in server, each saved as
 * target/screens/purchase-*.png at a phone's 1080x1920. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PurchaseTour {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        AppPreferences.getInstance().setString("id", "202");
        AppPreferences.getInstance().setString("subject_id", "101");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.waitFor(() -> true);
        AppHost.screenshot(screen, "purchase-" + name);
    }

    /** Draws a dialog's window as a user sees it over the screen. */
    private static void shoot(Dialog dialog, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.screenshot(dialog.getWindow(), "purchase-" + name);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(CourseActivity activity) {
        return (T) CourseScreens.shown(activity);
    }

    /** The units of the package's subject with their chapters, as the hierarchy call returns them. */
    private ArrayList<UnitData> units() {
        JsonArray units = new JsonArray();
        for (JsonElement e : server.store().list("course_units")) {
            JsonObject unit = e.getAsJsonObject().deepCopy();
            unit.add("chapter", CourseScreens.rows(server, "course_chapters", "unit_id", unit.get("id").getAsString()));
            units.add(unit);
        }
        return new Gson().fromJson(units, new TypeToken<ArrayList<UnitData>>() { }.getType());
    }

    @Test
    public void subjects() throws IOException {
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("multiple_study")
                .putExtra("skip_unit", "0").putExtra("skip_chapter", "0").putExtra("image", ""));
        SingleStudyFragment study = shown(activity);
        AppHost.waitFor(() -> study.adapter != null);
        shoot(activity, "subjects");
    }

    @Test
    public void intro() throws IOException {
        JsonObject data = new JsonObject();
        JsonObject course = server.store().find("courses", "id", "201");
        data.add("basic", course.deepCopy());
        data.addProperty("is_purchased", "0");
        data.add("tiles", course.get("tiles"));
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("multiple_study_intro")
                .putExtra("intro_data", new Gson().fromJson(data, SinglestudyModel.class)));
        shoot(activity, "intro");
    }

    @Test
    public void unitsAndChapters() throws IOException {
        CourseActivity units = CourseScreens.open(CourseScreens.courseIntent("unit_chepter").putExtra("unit_data", units())
                .putExtra("title", "Physics").putExtra("skip_unit", "0").putExtra("skip_chapter", "0"));
        UnitPurchaseFragment unitScreen = shown(units);
        AppHost.waitFor(() -> unitScreen.singleStudy != null);
        shoot(units, "units");

        CourseActivity chapters = CourseScreens.open(CourseScreens.courseIntent("unit_chepter").putExtra("unit_data", units())
                .putExtra("title", "Physics").putExtra("skip_unit", "1").putExtra("skip_chapter", "0"));
        UnitPurchaseFragment chapterScreen = shown(chapters);
        AppHost.waitFor(() -> chapterScreen.singleStudy != null);
        shoot(chapters, "chapters");

        chapterScreen.navList.getChildAt(0).findViewById(R.id.RL1).performClick();
        AppHost.waitFor(() -> shadowOf(chapters).peekNextStartedActivity() != null);
        CourseActivity topics = CourseScreens.open(shadowOf(chapters).getNextStartedActivity());
        TopicPurchaseFragment topicScreen = shown(topics);
        AppHost.waitFor(() -> topicScreen.singleStudy != null);
        shoot(topics, "topics");
    }

    @Test
    public void topicContent() throws IOException {
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("course_detail").putExtra("unit_id", "901")
                .putExtra("chapter_id", "911").putExtra("topic_id", "921").putExtra("sub_topic_id", "")
                .putExtra("title", "Motion in One Dimension"));
        CourseDetailFragment detail = shown(activity);
        AppHost.waitFor(() -> detail.adapter != null && CourseScreens.layout(detail.navRecycler).getChildCount() > 0);
        shoot(activity, "topic-content");
    }

    @Test
    public void subjectTopicsAndVideos() throws IOException {
        AppPreferences.getInstance().setString("id", "201");
        CourseActivity homeActivity = CourseScreens.open(CourseScreens.courseIntent("single_study"));
        SingleStudyFragment3 home = shown(homeActivity);
        AppHost.waitFor(() -> home.studyAdapter != null);
        home.courseRecycler.scrollToPosition(1);
        AppHost.waitFor(() -> home.courseRecycler.findViewHolderForAdapterPosition(1) != null);
        home.courseRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.study_single_itemLL).performClick();

        CourseActivity subjectActivity = CourseScreens.open(CourseScreens.started(homeActivity));
        ExamPrepFragment subject = shown(subjectActivity);
        AppHost.waitFor(() -> subject.examAdapter != null && subject.examPrepLayerRV.getChildCount() > 0);
        shoot(subjectActivity, "subject-topics");
        subject.examPrepLayerRV.getChildAt(0).findViewById(R.id.study_single_itemLL).performClick();

        CourseActivity topicActivity = CourseScreens.open(CourseScreens.started(subjectActivity));
        YouTubePlayer topic = shown(topicActivity);
        AppHost.waitFor(() -> topic.videoTestAdapter != null && topic.examPrepRecyclerView.getChildCount() > 0);
        shoot(topicActivity, "topic-videos");
    }

    @Test
    public void videoAndItsRating() throws IOException {
        ArrayList<Video> videos = new ArrayList<>();
        for (String id : new String[]{"401", "402"}) {
            Video video = new Video();
            video.id = id;
            video.title = "Video " + id;
            video.description = "About video " + id;
            video.video_type = "0";
            video.file_url = "https://media.example/courses/201/motion.m3u8";
            video.thumbnail_url = "";
            video.is_locked = "0";
            videos.add(video);
        }
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("videoexamprep")
                .putExtra("data", videos).putExtra("position", 0));
        VideoFeedbackFragment video = shown(activity);
        shoot(activity, "video");
        video.feedbackLayout.performClick();
        video.greatLayout.performClick();
        shoot(video.feedbackDialog, "video-rating");
    }

    @Test
    public void reviewDialog() throws IOException {
        FeedScreens.reset();
        CourseScreens.buy(server, "1", "701");
        CourseActivity coursePage = CourseScreens.open(CourseScreens.courseIntent("singel_course")
                .putExtra("Courses", new Gson().fromJson(server.store().find("purchase_courses", "id", "701"), Course.class)));
        SingleCourseFragment page = shown(coursePage);
        AppHost.waitFor(() -> page.courseData != null);
        page.seeAllReviewsBtn.performClick();
        CourseActivity activity = CourseScreens.open(CourseScreens.started(coursePage));
        CourseReviewsFragment reviews = shown(activity);
        reviews.reviewInput.setText("Clear lectures and good notes.");
        activity.findViewById(R.id.postreviewIBtn).performClick();
        shoot(ShadowDialog.getLatestDialog(), "review");
    }
}
