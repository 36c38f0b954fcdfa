/*
 * Checks CourseActivity's dispatch by frag_type and its handling of course video pushes under
 * Robolectric. CourseScreens helpers build the intents, read store rows, turn JSON into the app's
 * model classes and find the fragment being shown. The first test builds, for each frag_type, an
 * intent carrying the extras that screen reads, then opens them one at a time and compares the
 * shown fragment class. The push tests open the notification frag_type with a file and topic,
 * advance the clock and expect either the player with a signed stream link or a buy prompt. setUp
 * resets the install and course state and signs user 1 in before each test.
 */
package com.LorriZa.main.app.Courses.Activity;

import static app.course.CourseScreens.courseIntent;
import static app.course.CourseScreens.model;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.row;
import static app.course.CourseScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.CourseCategory;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.Total;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.animation.AppPreferences;
import app.course.curriculum.CourseInvoiceFragment;
import app.course.curriculum.CourseListFragment;
import app.course.curriculum.CourseReviewsFragment;
import app.course.curriculum.CurriculumFragment;
import app.course.curriculum.InstructorFragment;
import app.course.curriculum.SingleCourseFragment;
import app.course.purchase.CheatNoteFragment;
import app.course.purchase.ConceptListFragment;
import app.course.purchase.CourseDetailFragment;
import app.course.purchase.ExamPrepFragment;
import app.course.purchase.SingleStudyFragment;
import app.course.purchase.SingleStudyFragment2;
import app.course.purchase.SingleStudyFragment3;
import app.course.purchase.TopicPurchaseFragment;
import app.course.purchase.UnitPurchaseFragment;
import app.course.purchase.VideoFeedbackFragment;
import app.course.purchase.YouTubePlayer;
import app.pdf.viewer.PdfViewerFragment;
import app.ui.WebViewFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        app.course.CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The study package of course 201 as get_basic_data gives it (not bought). */
    private SinglestudyModel studyPackage() {
        // Every piece is deep-copied so the model never shares the server's live rows;
        // is_purchased "0" makes the package unbought.
        JsonObject course = row(server, "courses", "201");
        JsonObject data = new JsonObject();
        data.add("basic", course.deepCopy());
        data.addProperty("is_purchased", "0");
        data.add("tiles", course.get("tiles").deepCopy());
        data.add("subjects", course.get("subjects").deepCopy());
        return model(data, SinglestudyModel.class);
    }

    private Lists subjectRow(String kind) {
        JsonObject subject = row(server, "course_subjects", "301");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "301");
        entry.addProperty("title", subject.get("title").getAsString());
        JsonArray totals = new JsonArray();
        JsonObject total = new JsonObject();
        // kind becomes the total's id, the content type this subject row counts; count "2" and the
        // text Videos are fixed.
        total.addProperty("id", kind);
        total.addProperty("count", "2");
        total.addProperty("text", "Videos");
        totals.add(total);
        entry.add("total", totals);
        return model(entry, Lists.class);
    }

    @Test
    public void eachFragTypeOpensItsScreenWithTheExtrasItsSenderPuts() {
        // Course 201 is set as the current course id before any screen opens.
        AppPreferences.getInstance().setString("id", "201");
        Course course = model(row(server, "courses", "201"), Course.class);
        JsonObject pageRow = row(server, "courses", "201").deepCopy();
        // instructor_data is added as an empty object on a copy, leaving the stored course row
        // untouched.
        pageRow.add("instructor_data", new JsonObject());
        SingleCourseData page = model(pageRow, SingleCourseData.class);
        SinglestudyModel study = studyPackage();
        Lists subject = subjectRow("video");
        JsonObject layer = new JsonObject();
        layer.addProperty("layer", "1");
        // Gson turns the Lists model back into JSON to form the list of layer 1 of the exam prep
        // item.
        layer.add("list", new com.google.gson.Gson().toJsonTree(java.util.Collections.singletonList(subject)));
        ExamPrepItem examPrep = model(layer, ExamPrepItem.class);

        // LinkedHashMap keeps insertion order, so screens open in the order written; each failure
        // is reported under its frag_type key.
        Map<String, Intent> screens = new LinkedHashMap<>();
        Map<String, Class<? extends Fragment>> expected = new LinkedHashMap<>();
        // These three list variants need no extras and all expect CourseListFragment.
        for (String list : new String[]{"All Courses", "My Courses", "My Scorecard"}) {
            screens.put(list, courseIntent(list));
            expected.put(list, CourseListFragment.class);
        }
        CourseCategory category = model(row(server, "course_categories", "31"), CourseCategory.class);
        screens.put("seeall_course_list", courseIntent("seeall_course_list").putExtra("course_categry", category));
        expected.put("seeall_course_list", CourseListFragment.class);
        screens.put("faq", courseIntent("faq").putExtra("Courses", course));
        expected.put("faq", CourseListFragment.class);
        screens.put("singel_course", courseIntent("singel_course").putExtra("Courses", course));
        expected.put("singel_course", SingleCourseFragment.class);
        // The leading space is part of the frag_type value. " Reviews" and " Instr_Reviews" must
        // match exactly, as must spellings such as singel_course and unit_chepter.
        screens.put(" Reviews", courseIntent(" Reviews").putExtra("course_des", page));
        expected.put(" Reviews", CourseReviewsFragment.class);
        screens.put(" Instr_Reviews", courseIntent(" Instr_Reviews").putExtra("course_des", page));
        expected.put(" Instr_Reviews", CourseReviewsFragment.class);
        screens.put("instructor", courseIntent("instructor").putExtra("course_des", page));
        expected.put("instructor", InstructorFragment.class);
        screens.put("curriculum", courseIntent("curriculum").putExtra("course_des", page));
        expected.put("curriculum", CurriculumFragment.class);
        // The pdf path points at the server's copy of file 471.
        screens.put("pdf", courseIntent("pdf").putExtra("path", server.url() + "/media/pdfs/471.pdf"));
        expected.put("pdf", PdfViewerFragment.class);
        screens.put("course_invoice", courseIntent("course_invoice").putExtra("single_study", study));
        expected.put("course_invoice", CourseInvoiceFragment.class);
        // single_study is sent with no extras and expects SingleStudyFragment3. multiple_study
        // expects SingleStudyFragment, and multiple_study_intro expects SingleStudyFragment2.
        screens.put("single_study", courseIntent("single_study"));
        expected.put("single_study", SingleStudyFragment3.class);
        screens.put("multiple_study", courseIntent("multiple_study").putExtra("skip_unit", "0").putExtra("skip_chapter", "0").putExtra("image", ""));
        expected.put("multiple_study", SingleStudyFragment.class);
        screens.put("multiple_study_intro", courseIntent("multiple_study_intro").putExtra("intro_data", study));
        expected.put("multiple_study_intro", SingleStudyFragment2.class);
        ArrayList<UnitData> units = new ArrayList<>();
        JsonObject unit = row(server, "course_units", "901").deepCopy();
        // The unit carries its chapters under chapter, taken from course_chapters rows whose
        // unit_id is 901.
        unit.add("chapter", app.course.CourseScreens.rows(server, "course_chapters", "unit_id", "901"));
        units.add(model(unit, UnitData.class));
        screens.put("unit_chepter", courseIntent("unit_chepter").putExtra("unit_data", units).putExtra("title", "Physics")
                .putExtra("skip_unit", "0").putExtra("skip_chapter", "0"));
        expected.put("unit_chepter", UnitPurchaseFragment.class);
        ArrayList<TopicData> topics = new ArrayList<>();
        JsonObject topic = row(server, "course_chapter_topics", "921").deepCopy();
        // The topic carries its sub-topics under subTopic, taken from course_sub_topics rows whose
        // topic_id is 921.
        topic.add("subTopic", app.course.CourseScreens.rows(server, "course_sub_topics", "topic_id", "921"));
        topics.add(model(topic, TopicData.class));
        screens.put("topic_subtopic", courseIntent("topic_subtopic").putExtra("topic_data", topics).putExtra("title", "Kinematics")
                .putExtra("unit_id", "901").putExtra("chapter_id", "911"));
        expected.put("topic_subtopic", TopicPurchaseFragment.class);
        screens.put("course_detail", courseIntent("course_detail").putExtra("title", "Uniform Motion").putExtra("topic_id", "921")
                .putExtra("sub_topic_id", "931").putExtra("unit_id", "901").putExtra("chapter_id", "911"));
        expected.put("course_detail", CourseDetailFragment.class);
        screens.put("examprep", courseIntent("examprep").putExtra("examprep", examPrep).putExtra("content_type", "video")
                .putExtra("title", "Physics").putExtra("list", subject).putExtra("single_study", study));
        expected.put("examprep", ExamPrepFragment.class);
        // test_type is the subject's first total, the video kind built by subjectRow; with it,
        // exampreplast expects YouTubePlayer instead of ExamPrepFragment.
        Total total = subject.getTotal().get(0);
        screens.put("exampreplast", courseIntent("exampreplast").putExtra("examprep", examPrep).putExtra("content_type", "video")
                .putExtra("title", "Kinematics").putExtra("list", subject).putExtra("single_study", study).putExtra("test_type", total));
        expected.put("exampreplast", YouTubePlayer.class);
        ArrayList<FileMeta> concepts = new ArrayList<>();
        JsonObject concept = row(server, "course_concepts", "461").deepCopy();
        // is_locked and is_bookmarked are set to "0" on the copy before it becomes a FileMeta.
        concept.addProperty("is_locked", "0");
        concept.addProperty("is_bookmarked", "0");
        concepts.add(model(concept, FileMeta.class));
        screens.put("concepts", courseIntent("concepts").putExtra("study_concept", concepts));
        expected.put("concepts", ConceptListFragment.class);
        screens.put("CHEATNOTE", courseIntent("CHEATNOTE"));
        expected.put("CHEATNOTE", CheatNoteFragment.class);
        ArrayList<Video> videos = new ArrayList<>();
        JsonObject video = row(server, "course_videos", "404").deepCopy();
        video.addProperty("is_locked", "0");
        videos.add(model(video, Video.class));
        screens.put("videoexamprep", courseIntent("videoexamprep").putExtra("data", videos).putExtra("position", 0));
        expected.put("videoexamprep", VideoFeedbackFragment.class);
        // The extra's name is itself an address string, and its value points at the server's
        // privacy_policy.php; WebViewFragment is expected.
        screens.put("privacy_policy", courseIntent("privacy_policy")
                .putExtra("http://emedicoz.com/production_dams/privacy_policy.php", server.url() + "/privacy_policy.php"));
        expected.put("privacy_policy", WebViewFragment.class);

        for (Map.Entry<String, Intent> screen : screens.entrySet()) {
            CourseActivity activity = open(screen.getValue());
            // 200 ms of clock time lets each screen's fragment settle before shown reads it.
            AppHost.advance(java.time.Duration.ofMillis(200));
            Fragment fragment = shown(activity);
            // The frag_type key serves as the assertion message, and a missing fragment compares
            // as null instead of throwing.
            assertEquals(screen.getKey(), expected.get(screen.getKey()), fragment == null ? null : fragment.getClass());
            // Finishing each activity keeps the next check from seeing an earlier screen.
            activity.finish();
        }

        // A value no case names (e.g. the comment screens' "comment") opens no screen.
        CourseActivity other = open(courseIntent("comment"));
        assertNull(shown(other));
    }

    /** A push about a course video: CourseActivity "notification" with the video and its topic. */
    private CourseActivity push(String fileId, String topicId) {
        CourseActivity activity = open(courseIntent("notification").putExtra("file_id", fileId).putExtra("topic_id", topicId));
        // Three seconds of clock time gives the push's requests and any follow-up screen time to
        // run.
        AppHost.advance(java.time.Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void pushedVideoOfABoughtCourseOpensThePlayerWithItsSignedStream() {
        // buy records course 201 as bought by user 1, and courseHome is given 201 before the push
        // arrives.
        app.course.CourseScreens.buy(server, "1", "201");
        app.course.CourseScreens.courseHome("201");

        CourseActivity activity = push("402", "311");
        // The push starts a separate activity rather than placing a fragment, so shown is null.
        assertNull(shown(activity));
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = app.course.CourseScreens.started(activity);
        assertEquals(com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The link must carry the key pair and the signature for file 402.
        assertEquals("https://media.example/courses/201/projectile.m3u8?Key-Pair-Id=APKA201&Signature=sig402",
                play.getStringExtra("video_link"));
    }

    @Test
    public void pushedLockedVideoAsksToBuyWhileAFreeOnePlays() {
        // A fresh start: no course page has been opened, only the push's course is kept.
        AppPreferences.getInstance().setString("id", "201");

        CourseActivity locked = push("402", "311");
        // File 402 is locked while the course is unbought: only the buy toast appears and no
        // activity starts.
        AppHost.waitFor(() -> "Please buy this course or add to my course".equals(app.course.CourseScreens.toast()));
        assertNull(org.robolectric.Shadows.shadowOf(locked).peekNextStartedActivity());

        CourseActivity free = push("401", "311");
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(free).peekNextStartedActivity() != null);
        // File 401 plays without a purchase and gets its own signed link, with the signature for
        // 401.
        assertEquals("https://media.example/courses/201/motion.m3u8?Key-Pair-Id=APKA201&Signature=sig401",
                app.course.CourseScreens.started(free).getStringExtra("video_link"));
    }
}
