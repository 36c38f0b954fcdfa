/*
 * Walks from the home feed into the Practice tab and down to one course. The test starts
 * FeedsActivity, clicks the practice button and waits until the first pager page has its adapter.
 * That page shows one category row whose nested RecyclerView holds two priced course tiles.
 * Tapping a tile starts CourseActivity as single_study and leaves the course and sub-category ids
 * in AppPreferences. View all then swaps in a CategoryExamFragment, whose list opens a course
 * organised by units as multiple_study. Besides the shared sign-in, setUp also sets preferred
 * streams for user "1".
 */
package app.course.adapter2;

import static app.course.CourseScreens.afterDebounce;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.started;
import static app.course.CourseScreens.startedClass;
import static app.course.CourseScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.animation.AppPreferences;
import app.course.CourseScreens;
import app.course.purchase.CategoryExamFragment;
import app.course.purchase.PracticeChildFragment;
import app.course.purchase.PracticeFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PracticeAdapterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        app.course.CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // This is the only test setup in the group that also sets preferred streams for user "1"
        // before any screen opens.
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void coursesTabListsTheStreamsCoursesAndOpensOne() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.practiceLayout.performClick();
        // The wait needs both the fragment switch and the adapter on pager page 0, because both
        // appear only after the click is handled. The page is then read by index 0 and cast to
        // PracticeChildFragment.
        AppHost.waitFor(() -> home.currentFragment instanceof PracticeFragment
                && ((PracticeChildFragment) ((PracticeFragment) home.currentFragment).pagerAdapter.getItem(0)).practiceAdapter != null);
        PracticeChildFragment page = (PracticeChildFragment) ((PracticeFragment) home.currentFragment).pagerAdapter.getItem(0);

        // The Engineering stream's "Courses" page: one category with its two courses, priced.
        assertEquals(1, page.practiceAdapter.getItemCount());
        RecyclerView categories = page.practiceRecyclerView;
        assertTrue(texts(rowWith(categories, "JEE Main Courses")).contains("JEE Main Courses"));
        // Each category row holds its own nested list of course tiles. filled gets the
        // ibt_practice_single_RV of the first category row.
        RecyclerView tiles = CourseScreens.filled(categories.getChildAt(0), R.id.ibt_practice_single_RV);
        assertEquals(2, tiles.getAdapter().getItemCount());
        // A price shows as the rupee sign, a space, the amount and "/-", for example 2999 for the
        // complete course.
        assertTrue(texts(rowWith(tiles, "JEE Main Complete Course")).contains("\u20B9 2999/-"));

        afterDebounce();
        rowWith(tiles, "JEE Main Complete Course").findViewById(R.id.ibt_test_tile_RL).performClick();
        Intent open = started(home);
        assertEquals(CourseActivity.class.getName(), startedClass(open));
        // The single-study course opens CourseActivity with frag_type single_study. Its id 201 and
        // sub-category 31 are read back from AppPreferences.
        assertEquals("single_study", open.getStringExtra("frag_type"));
        assertEquals("201", AppPreferences.getInstance().getString("id"));
        assertEquals("31", AppPreferences.getInstance().getString("sub_cat"));

        // View all: the category's full list, where a course by units opens as multiple_study.
        categories.getChildAt(0).findViewById(R.id.viewAllTV).performClick();
        // View all replaces what sits in fragment_container. Courses can only be counted after
        // both the new fragment and its adapter exist.
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoryExamFragment
                && ((CategoryExamFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).courseAdapter != null);
        CategoryExamFragment all = (CategoryExamFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(2, all.courseAdapter.getItemCount());
        rowWith(all.courseRecyclerView, "JEE Physics by Chapters").findViewById(R.id.currentAffairRL).performClick();
        Intent byUnits = started(home);
        // The unit-based course opens as multiple_study with skip_unit "0", and the stored id
        // becomes 202, replacing 201.
        assertEquals("multiple_study", byUnits.getStringExtra("frag_type"));
        assertEquals("0", byUnits.getStringExtra("skip_unit"));
        assertEquals("202", AppPreferences.getInstance().getString("id"));
    }
}
