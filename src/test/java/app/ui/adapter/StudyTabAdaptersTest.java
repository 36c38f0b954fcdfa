/*
 * Taps rows in the Study tab's lists and checks which activity each tap starts and with what
 * extras. firstTopic() starts StudyActivtiy for course 901 from the study_courses store, waits for
 * the course files list, taps its first row, and waits until StudyDetailFragment takes over
 * container_study. The quiz and question-paper tests continue from that screen. row() forces a
 * measure and layout so a holder exists before a click, and the banner test goes through the home
 * screen's StudyFragment instead.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.CustomViews.WebViewPdfActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.animation.AppPreferences;
import app.study.CourseFilesFragment;
import app.study.PdfFragment;
import app.study.QuizFragment;
import app.study.StudyDetailFragment;
import app.study.StudyFragment;
import standin.server.StandInServer;

/** Taps on the Study tab's rows: a banner opens its course, a quiz opens in the quiz page, a question paper in the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabAdaptersTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Fragment shown(StudyActivtiy activity) {
        // Returns whichever fragment sits in container_study at the moment of the call, so the
        // waits use it to follow navigation between fragments.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_study);
    }

    private static View row(RecyclerView list, int position, int id) {
        // Measuring and laying out at 1080 by 1920 creates child holders synchronously. Without
        // this, findViewHolderForAdapterPosition returns null and the itemView access throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The Study tab's course row: the course's first topic. */
    private StudyActivtiy firstTopic() {
        // The stored JSON record with id "901" is turned into a Course by Gson and passed to the
        // activity as "course_data".
        Course course = new Gson().fromJson(server.store().find("study_courses", "id", "901"), Course.class);
        StudyActivtiy activity = AppHost.start(StudyActivtiy.class,
                new Intent(RuntimeEnvironment.getApplication(), StudyActivtiy.class).putExtra("course_data", course));
        CourseFilesFragment files = (CourseFilesFragment) shown(activity);
        // The adapter is set only once the files reply has arrived, so clicking earlier would find
        // no rows.
        AppHost.waitFor(() -> files.frag_studyRV.getAdapter() != null);
        row(files.frag_studyRV, 0, R.id.study_single_itemLL).performClick();
        AppHost.waitFor(() -> shown(activity) instanceof StudyDetailFragment);
        return activity;
    }

    @Test
    public void bannerOfACourseOpensTheCourse() {
        // The banner record is changed before the home screen starts, so the banners it fetches
        // afterwards carry course_id "201".
        server.store().find("study_banners", "id", "81").addProperty("course_id", "201");
        BaseABNavActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.coursesLayout.performClick();
        // Waits for both the tab switch and bannereUrls, which stays null until banners arrive.
        AppHost.waitFor(() -> home.currentFragment instanceof StudyFragment && ((StudyFragment) home.currentFragment).bannereUrls != null);
        StudyFragment study = (StudyFragment) home.currentFragment;
        // The banner ViewPager has no child pages until it is measured and laid out, here at 1080
        // by 600. Child 0 is then the first page.
        study.ibt_frag_study_VP.measure(0, 0);
        study.ibt_frag_study_VP.layout(0, 0, 1080, 600);

        study.ibt_frag_study_VP.getChildAt(0).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("single_study", next.getStringExtra("frag_type"));
        // The banner tap also stores the course id "201" under "id" in AppPreferences, alongside
        // starting CourseActivity with "single_study".
        assertEquals("201", AppPreferences.getInstance().getString("id"));
    }

    @Test
    public void quizRowOpensTheQuizPage() {
        JsonObject test = new JsonObject();
        test.addProperty("id", "961");
        test.addProperty("test_series_name", "Kinematics chapter test");
        test.add("questions", new com.google.gson.JsonArray());
        // Adds test series 961 with no questions, so the quiz list has a row at position 0 whose
        // tap passes "961" as "quiz_status".
        server.store().list("purchase_test_series").add(test);
        StudyActivtiy activity = firstTopic();

        ((StudyDetailFragment) shown(activity)).quizLayout.performClick();
        AppHost.waitFor(() -> shown(activity) instanceof QuizFragment);
        row(((QuizFragment) shown(activity)).recyclerView, 0, R.id.quizRL).performClick();
        // The quiz row starts its activity after an asynchronous step. peek leaves the intent in
        // place, and getNextStartedActivity below then consumes it.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizWebView.class.getName(), quiz.getComponent().getClassName());
        assertEquals("961", quiz.getStringExtra("quiz_status"));
    }

    @Test
    public void questionPaperOpensInThePdfViewer() {
        StudyActivtiy activity = firstTopic();

        ((StudyDetailFragment) shown(activity)).questionsLayout.performClick();
        AppHost.waitFor(() -> shown(activity) instanceof PdfFragment);
        row(((PdfFragment) shown(activity)).recyclerView, 0, R.id.study_question_pdfRL).performClick();

        // No wait is needed here, because the PDF row starts its activity within the click.
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewPdfActivity.class.getName(), pdf.getComponent().getClassName());
        JsonObject paper = null;
        // Scans the file_meta entries of stored topic 911 and keeps the last one whose file is
        // "pdf". Its link and title must match the intent's url and title extras.
        for (com.google.gson.JsonElement e : server.store().find("study_topics", "topic_id", "911").getAsJsonArray("file_meta")) {
            if ("pdf".equals(e.getAsJsonObject().get("file").getAsString())) {
                paper = e.getAsJsonObject();
            }
        }
        assertEquals(paper.get("link").getAsString(), pdf.getStringExtra("url"));
        assertEquals(paper.get("title").getAsString(), pdf.getStringExtra("title"));
    }
}
