/*
 * Opens StudyActivtiy with a Course built from the server's `study_courses` row and walks a
 * topic's material. The flow goes from the course's topic list (CourseFilesFragment) to the topic
 * detail (StudyDetailFragment), then into the videos, concepts, quiz and PDF fragments, going back
 * to the detail each time. The tests check the practice progress texts, the learner record the
 * server stores and the intent that starts practice. Tests that change a server answer register it
 * before `openCourse`, because the first requests go out while the activity starts.
 */
package app.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.CustomViews.WebViewPdfActivity;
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

import standin.server.StandInServer;

/** A course's material from the Study tab's course row: topics, practice status and each kind of file. */
@RunWith(RobolectricTestRunner.class)
public class CourseMaterialTest {

    /**
     * A new server for each test, stopped in `tearDown`.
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
        server.stop();
    }

    /** StudyActivtiy as the Study tab's course row opens it, with the course the server listed. */
    private StudyActivtiy openCourse(String id) {
        // Sign-in happens here rather than in `setUp`, after any route a test has already
        // registered with `server.on`.
        AppHost.signedIn(server, "1");
        // The course is taken from the server's own store and converted to a Course with Gson, so
        // the activity gets the same fields the server would list for that id.
        JsonObject row = server.store().find("study_courses", "id", id);
        Course course = new Gson().fromJson(row, Course.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivtiy.class);
        intent.putExtra("course_data", course);
        return AppHost.start(StudyActivtiy.class, intent);
    }

    private static Fragment shown(StudyActivtiy activity) {
        // Whichever fragment currently fills `container_study`; each screen of the walk replaces
        // the one before it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_study);
    }

    private static View row(RecyclerView list, int position, int id) {
        // `measure(0, 0)` passes UNSPECIFIED specs and the layout gives a 1080x1920 area, so view
        // holders get bound. `findViewHolderForAdapterPosition` returns null for a position that
        // was not laid out, and this helper would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void back(StudyActivtiy activity) {
        // After going back, the test waits until the detail screen is shown again. The tests read
        // it fresh from the container each time instead of reusing an earlier `detail` reference.
        activity.onBackPressed();
        AppHost.waitFor(() -> shown(activity) instanceof StudyDetailFragment);
    }

    @Test
    public void topicShowsItsPracticeStatusAndOpensEachKindOfFile() {
        StudyActivtiy activity = openCourse("901");
        CourseFilesFragment files = (CourseFilesFragment) shown(activity);
        AppHost.waitFor(() -> files.frag_studyRV.getAdapter() != null);
        // The course has two topic rows: the first one has a practice and the second one has none,
        // which the last test uses.
        assertEquals(2, files.frag_studyRV.getAdapter().getItemCount());
        assertEquals("Physics for JEE", activity.toolbar.getTitle().toString());

        row(files.frag_studyRV, 0, R.id.study_single_itemLL).performClick();
        // The practice status arrives after the detail screen is shown, so the wait needs both the
        // fragment type and the "30%" text. That figure matches the "3/10" checked next: 3 of 10
        // questions is 30%.
        AppHost.waitFor(() -> shown(activity) instanceof StudyDetailFragment
                && ((StudyDetailFragment) shown(activity)).progressText.getText().toString().equals("30%"));
        StudyDetailFragment detail = (StudyDetailFragment) shown(activity);
        assertEquals("3/10 " + activity.getString(R.string.questions), detail.titleText.getText().toString());
        assertEquals(activity.getString(R.string.resume_practice), detail.practiceButton.getText().toString());
        // Opening the topic marks the user as a learner of it.
        AppHost.waitFor(() -> server.store().find("study_learners", "section_id", "911") != null);
        assertEquals("901", server.store().find("study_learners", "section_id", "911").get("segment_id").getAsString());

        // Each section button must replace the detail with its own fragment. The item counts come
        // from that topic's files on the server.
        detail.videosLayout.performClick();
        AppHost.waitFor(() -> shown(activity) instanceof VideoFragment);
        assertEquals(2, ((VideoFragment) shown(activity)).recyclerView.getAdapter().getItemCount());
        back(activity);

        ((StudyDetailFragment) shown(activity)).conceptsLayout.performClick();
        AppHost.waitFor(() -> shown(activity) instanceof ConceptListFragment);
        // The concept and the list's header row.
        assertEquals(2, ((ConceptListFragment) shown(activity)).conceptsList.getAdapter().getItemCount());
        back(activity);

        ((StudyDetailFragment) shown(activity)).quizLayout.performClick();
        AppHost.waitFor(() -> shown(activity) instanceof QuizFragment);
        // The quiz section lists a single quiz.
        assertEquals(1, ((QuizFragment) shown(activity)).recyclerView.getAdapter().getItemCount());
        back(activity);

        ((StudyDetailFragment) shown(activity)).questionsLayout.performClick();
        AppHost.waitFor(() -> shown(activity) instanceof PdfFragment);
        PdfFragment pdfs = (PdfFragment) shown(activity);
        assertEquals(1, pdfs.recyclerView.getAdapter().getItemCount());
        back(activity);

        ((StudyDetailFragment) shown(activity)).practiceButton.performClick();
        // The started activity is read without waiting, so the practice button is expected to
        // start QuizWebView directly with the topic's `practice_id`.
        Intent practice = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizWebView.class.getName(), practice.getComponent().getClassName());
        assertEquals("951", practice.getStringExtra("practice_id"));
    }

    @Test
    public void aPracticeStatusWithEmptyFieldsShowsNoProgressAndStart() {
        // All three status fields are empty strings rather than missing. The detail screen must
        // then fall back to "0%" and the start label instead of the resume label.
        JsonObject empty = new JsonObject();
        for (String field : new String[]{"percentage", "attempt", "total_questions"}) {
            empty.addProperty(field, "");
        }
        // Registered before `openCourse` so that this answer replaces the default practice status.
        server.on("courses/test_series/get_practice_status", r -> StandInServer.ok("Practice status", empty));
        StudyActivtiy activity = openCourse("901");
        CourseFilesFragment files = (CourseFilesFragment) shown(activity);
        AppHost.waitFor(() -> files.frag_studyRV.getAdapter() != null);

        row(files.frag_studyRV, 0, R.id.study_single_itemLL).performClick();
        AppHost.waitFor(() -> shown(activity) instanceof StudyDetailFragment
                && ((StudyDetailFragment) shown(activity)).progressText.getText().toString().equals("0%"));
        assertEquals(activity.getString(R.string.start_practice), ((StudyDetailFragment) shown(activity)).practiceButton.getText().toString());
    }

    @Test
    public void topicWithoutPracticeHidesThePracticeBlock() {
        StudyActivtiy activity = openCourse("901");
        CourseFilesFragment files = (CourseFilesFragment) shown(activity);
        AppHost.waitFor(() -> files.frag_studyRV.getAdapter() != null);

        // Row 1 is the topic without a practice; its `lowerLayout`, the practice block, has to be
        // GONE.
        row(files.frag_studyRV, 1, R.id.study_single_itemLL).performClick();
        AppHost.waitFor(() -> shown(activity) instanceof StudyDetailFragment);
        StudyDetailFragment detail = (StudyDetailFragment) shown(activity);
        assertEquals(View.GONE, detail.lowerLayout.getVisibility());
        // A section without files says so.
        detail.videosLayout.performClick();
        // The toast is checked straight after the click with no wait, so the empty videos section
        // is expected to report "no data found" at once, without opening VideoFragment.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.no_data_found)));
    }
}
