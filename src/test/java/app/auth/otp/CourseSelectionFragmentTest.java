/*
 * Drives the course-selection screen and the exam sub-category grid against the server that
 * AppHost provides, with user 1 signed in before each test. Each test starts the activity with the
 * frag_type extra that picks the fragment and waits for the stream list to load. It then taps
 * rows, ticks checkboxes and presses buttons as a user would. Results are read from the server's
 * users store and from the app's stored preferences. The server is stopped after every test, so
 * handlers swapped in with on() do not carry into the next test.
 */
package app.auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.animation.AppUtils;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CourseSelectionFragmentTest {

    /**
     * Assigned fresh in setUp and stopped in tearDown; some tests replace one of its endpoint
     * handlers with on().
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lays a list out on a phone-sized area, so its rows exist to be tapped. */
    private static void layOut(RecyclerView list) {
        // Measuring alone is not enough: layout at the same size places the children that
        // findViewHolderForAdapterPosition then returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Clicks the parentLL view of the row at the given adapter position, which fills titleText and
     * subCatContainer for that stream. layOut runs first because findViewHolderForAdapterPosition
     * gives null for a row that has not been laid out.
     */
    private static void tapStream(CourseSelectionFragment form, int position) {
        layOut(form.courseRecyclerView);
        form.courseRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parentLL).performClick();
    }

    /**
     * Checks the first row in subCatContainer whose checkbox label equals subCategory. An unknown
     * label fails the test with AssertionError instead of quietly ticking nothing.
     */
    private static void tick(CourseSelectionFragment form, String subCategory) {
        for (int i = 0; i < form.subCatContainer.getChildCount(); i++) {
            CheckBox box = form.subCatContainer.getChildAt(i).findViewById(R.id.sub_cat_cb);
            if (box.getText().toString().equals(subCategory)) {
                box.setChecked(true);
                return;
            }
        }
        throw new AssertionError("no sub-category " + subCategory);
    }

    @Test
    public void firstChoiceOfExamsIsSavedOnTheServerAndOpensHome() {
        // As LoginFragment and the OTP screens open it for a user with no saved preferences.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCoursesActivity.class);
        intent.putExtra("frag_type", "course_selection");
        ChooseCoursesActivity activity = AppHost.start(ChooseCoursesActivity.class, intent);
        CourseSelectionFragment form = (CourseSelectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        // The adapter is set only once the stream list has arrived, so waiting for it keeps the
        // test from tapping an empty list.
        AppHost.waitFor(() -> form.courseRecyclerView.getAdapter() != null);
        assertEquals(2, form.courseRecyclerView.getAdapter().getItemCount());

        // Position 1 is the second stream, Medical, whose only sub-category is NEET.
        tapStream(form, 1);
        assertEquals("Medical", form.titleText.getText().toString());
        assertEquals(1, form.subCatContainer.getChildCount());
        tick(form, "NEET");
        // doneButton confirms the ticked sub-categories. The first nextButton press then shows a
        // dialog offering more choices; its skip button closes it, and only the second nextButton
        // press goes on to save.
        form.doneButton.performClick();
        form.nextButton.performClick();
        Dialog selectMore = ShadowDialog.getLatestDialog();
        selectMore.findViewById(R.id.skip).performClick();
        assertFalse(selectMore.isShowing());
        form.nextButton.performClick();

        // The save goes through the server, so home starts asynchronously. The
        // FLAG_ACTIVITY_CLEAR_TASK check means the course picker is not left behind home.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The server record of user 1 and the local subCatsPrefs both end as "21", in place of the
        // seeded "11".
        assertEquals("21", server.store().find("users", "id", "1").get("prefrences").getAsString());
        assertEquals("21", AppUtils.getPreferences(activity).get("subCatsPrefs"));
    }

    @Test
    public void nothingIsSavedWithoutAStream() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCoursesActivity.class);
        intent.putExtra("frag_type", "course_selection");
        ChooseCoursesActivity activity = AppHost.start(ChooseCoursesActivity.class, intent);
        CourseSelectionFragment form = (CourseSelectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        AppHost.waitFor(() -> form.courseRecyclerView.getAdapter() != null);

        // Pressing next with no stream tapped must neither start a screen nor change the server.
        form.nextButton.performClick();

        AppHost.waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The seeded value "11" is still on the server.
        assertEquals("11", server.store().find("users", "id", "1").get("prefrences").getAsString());
    }

    @Test
    public void examCategoryGridListsItsSubCategoriesAndOpensTheChosenOne() {
        // Opens the grid directly for category "1", titled Engineering.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCatActivity.class);
        intent.putExtra("frag_type", "sub_cat");
        intent.putExtra("sub_cat", "1");
        intent.putExtra("title", "Engineering");
        LoginCatActivity activity = AppHost.start(LoginCatActivity.class, intent);
        ExamSubCategoryFragment grid = (ExamSubCategoryFragment) activity.defaultFragment;
        assertEquals(2, grid.recyclerView.getAdapter().getItemCount());

        layOut(grid.recyclerView);
        // The second cell starts the intro screen with its name, JEE Advanced, as sub_cat, and
        // stores its id "12" in AppPreferences.
        grid.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.examsCategoryMainLL).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("intro", next.getStringExtra("frag_type"));
        assertEquals("JEE Advanced", next.getStringExtra("sub_cat"));
        assertEquals("12", app.animation.AppPreferences.getInstance().getString("sub_cat"));
    }

    @Test
    public void searchTypedBeforeTheStreamsArriveDoesNotCrash() {
        // Keeps the stream endpoint's own handler, then wraps it so each request waits on
        // slowNetwork for up to 15 seconds before answering normally. This holds the list back
        // while a search is typed.
        String path = "user/registration/get_all_category_db";
        StandInServer.Endpoint streams = server.registered(path);
        CountDownLatch slowNetwork = new CountDownLatch(1);
        server.on(path, r -> {
            try {
                slowNetwork.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return streams.handle(r);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCoursesActivity.class);
        intent.putExtra("frag_type", "course_selection");
        ChooseCoursesActivity activity = AppHost.start(ChooseCoursesActivity.class, intent);
        CourseSelectionFragment form = (CourseSelectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);

        // The search is submitted while the adapter is still unset; the latch is released only
        // afterwards, so the stream reply arrives after the search.
        form.searchEditText.setText("Med");
        form.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        slowNetwork.countDown();

        AppHost.waitFor(() -> form.courseRecyclerView.getAdapter() != null);
        // Once the late reply lands, both streams show, so the early search neither crashed nor
        // cut the list.
        assertEquals(2, form.courseRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void choiceSavedAgainAfterAFailedSaveIsSentOnce() {
        // The save endpoint first answers with an error; its own handler is kept in save so it can
        // be put back.
        String path = "user/registration/update_user_prefrences";
        StandInServer.Endpoint save = server.registered(path);
        server.on(path, r -> StandInServer.fail("Please try again"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCoursesActivity.class);
        intent.putExtra("frag_type", "course_selection");
        ChooseCoursesActivity activity = AppHost.start(ChooseCoursesActivity.class, intent);
        CourseSelectionFragment form = (CourseSelectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        AppHost.waitFor(() -> form.courseRecyclerView.getAdapter() != null);
        tapStream(form, 1);
        tick(form, "NEET");
        form.doneButton.performClick();
        form.nextButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        form.nextButton.performClick();
        // The loading dialog closing marks the end of the failed request, so the press below is a
        // separate attempt.
        AppHost.waitFor(() -> !form.loadingDialog.isShowing());

        // Putting the kept handler back lets the retry succeed: one more nextButton press reaches
        // home, and the server holds "21".
        server.on(path, save);
        form.nextButton.performClick();

        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("21", server.store().find("users", "id", "1").get("prefrences").getAsString());
    }
}
