/*
 * Drives the Daily Quiz screen of NordeNix against a local server: `quizzes()` starts the activity
 * with the extras the menu tile sends, then hands back the QuizFeedFragment once it has an adapter
 * and two subjects. The `ids` helper flattens the fragment's `postsByDate` into one list of post
 * ids, so each test checks which posts are shown and in what order. The tests open a quiz in
 * QuizWebView, filter by a subject through `onMenuItemClick`, and confirm that an empty server
 * page empties the feed. `setUp` signs in user "1" before any test starts the screen.
 */
package app.nordenix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuizFeedFragmentTest {

    /**
     * Created fresh in each `setUp` and stopped in `tearDown`, so routes one test overrides with
     * `server.on` do not carry over to the next test.
     */
    private StandInServer server;
    /**
     * Set by `quizzes()`; tests read it afterwards for its subtitle view and for the activities it
     * started, so `quizzes()` must run first in each test.
     */
    private NordeNix dose;

    @Before
    public void setUp() throws Exception {
        // Set before `AppHost.freshInstall` and the sign-in, so any code that reads `java.vm.name`
        // during that setup already sees "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dose screen as the Daily Quiz tile of the menu opens it. */
    private QuizFeedFragment quizzes() {
        // These extras are what the Daily Quiz menu tile puts on the intent: fragment type "quiz",
        // the quiz child type, category "1" and dose "802".
        dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class)
                .putExtra("frag_type", "quiz").putExtra("child_type", "user_post_type_quiz")
                .putExtra("main_cat", "1").putExtra("dose_id", "802").putExtra("title", "Daily Quiz"));
        // The fragment is only returned once three things hold: it sits in `container_study`, its
        // `quizAdapter` is set and `subjectList` has two entries. The last of these lets the tests
        // index `subjectList.get(0)` without a bounds check.
        AppHost.waitFor(() -> dose.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof QuizFeedFragment
                && ((QuizFeedFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study)).quizAdapter != null
                && ((QuizFeedFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study)).subjectList.size() == 2);
        return (QuizFeedFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study);
    }

    private static RecyclerView layout(RecyclerView list) {
        // A RecyclerView has no child views until it is measured and laid out. This uses an exact
        // width of 1080 and lets the height grow up to 6000, so the rows fit. It returns the same
        // list so the calls can be chained.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static ArrayList<String> ids(QuizFeedFragment quiz) {
        ArrayList<String> ids = new ArrayList<>();
        // The order of the ids follows the iteration order of `postsByDate`, and the day groups
        // keep their own order inside. Assertions such as "[9132, 9131]" therefore check the
        // grouping as well as the contents.
        for (ArrayList<PostResponse> day : quiz.postsByDate.values()) {
            for (PostResponse post : day) {
                ids.add(post.getId());
            }
        }
        return ids;
    }

    @Test
    public void theDosesQuizzesAreListedByDayAndOneOpensInTheQuizScreen() {
        QuizFeedFragment quiz = quizzes();

        assertEquals("[9132, 9131]", ids(quiz).toString());
        // The outer feed list is laid out first so that its second child exists. That child's
        // nested `quizRV` is then laid out in turn, and its first row can be clicked.
        RecyclerView older = layout((RecyclerView) layout(quiz.quizRecyclerView).getChildAt(1).findViewById(R.id.quizRV));
        older.getChildAt(0).findViewById(R.id.mainParentLL).performClick();

        // The activity start is waited for with `peekNextStartedActivity`, which leaves the intent
        // in place. `getNextStartedActivity` then takes it so its target and extras can be
        // checked.
        AppHost.waitFor(() -> shadowOf(dose).peekNextStartedActivity() != null);
        Intent open = shadowOf(dose).getNextStartedActivity();
        assertEquals(QuizWebView.class.getName(), open.getComponent().getClassName());
        assertEquals("9501", open.getStringExtra("quiz_status"));
    }

    @Test
    public void pickingASubjectShowsOnlyItsQuizzes() {
        QuizFeedFragment quiz = quizzes();

        // The subject popup lists "All" and the stream's subjects; the user picks Physics.
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(dose, dose.subtitleView);
        MenuItem physics = popup.getMenu().add(quiz.subjectList.get(0).getName());
        assertEquals("Physics", physics.getTitle().toString());
        quiz.onMenuItemClick(physics);
        // Filtering reloads the feed, so the assertions wait until exactly one id remains before
        // checking which one it is.
        AppHost.waitFor(() -> ids(quiz).size() == 1);

        assertEquals("[9131]", ids(quiz).toString());
        assertEquals("Physics", dose.subtitleView.getText().toString());
    }

    @Test
    public void pickingASubjectWithoutQuizzesClearsTheList() {
        QuizFeedFragment quiz = quizzes();

        // The server has no quizzes of the subject and answers an empty page.
        server.on("fanwall/fan_wall/get_fan_wall_for_user", r -> StandInServer.ok("Daily dose", new com.google.gson.JsonArray()));
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(dose, dose.subtitleView);
        quiz.onMenuItemClick(popup.getMenu().add(quiz.subjectList.get(0).getName()));
        // The waitFor condition is the test's only check: the feed must end with no post ids.
        AppHost.waitFor(() -> ids(quiz).isEmpty());
    }
}
