/*
 * Exercises the Courses tab of FeedsActivity for user 1, whose preference string "11,21" gives two
 * streams. It covers the per-type pages of a stream, switching the stream from a menu, the
 * preferences entry and search. openCoursesTab clicks practiceLayout and returns the
 * PracticeFragment once its first page has an adapter. page reads pager pages straight from the
 * pager adapter, and menuItem builds a detached menu item only to carry a title into
 * onMenuItemClick. Each test must call openCoursesTab first, because it assigns the home field
 * that the tests read afterwards.
 */
package app.course.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The Courses tab: the user's streams, the course-type pages, the preferences entry and the search. */
@RunWith(RobolectricTestRunner.class)
public class PracticeFragmentTest {

    private StandInServer server;
    /**
     * Assigned in openCoursesTab and null until then; tests read toolbarSubtitle, searchView and
     * the fragment manager from it.
     */
    private FeedsActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // the user prefers an engineering and a medical exam: two streams
        server.store().find("users", "id", "1").addProperty("prefrences", "11,21");
        AppHost.signedIn(server, "1");
        // Signs in and sets preferred streams for user "1", the same record whose preference
        // string was just written.
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PracticeFragment openCoursesTab() {
        // Starts on the Feeds fragment and then switches tabs by clicking practiceLayout.
        home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.practiceLayout.performClick();
        // The && short-circuits, so the cast inside page(...) is reached only once the current
        // fragment is a PracticeFragment; page 0's practiceAdapter must also be non-null before
        // the fragment is returned.
        AppHost.waitFor(() -> home.currentFragment instanceof PracticeFragment
                && page((PracticeFragment) home.currentFragment, 0).practiceAdapter != null);
        return (PracticeFragment) home.currentFragment;
    }

    private static PracticeChildFragment page(PracticeFragment practice, int index) {
        // Casts the pager adapter's item at index to PracticeChildFragment; the cast fails if the
        // pager holds another type at that index.
        return (PracticeChildFragment) practice.pagerAdapter.getItem(index);
    }

    private static MenuItem menuItem(FeedsActivity home, CharSequence title) {
        // The PopupMenu is never shown; its menu only produces a real MenuItem with the given
        // title, which is all that onMenuItemClick is handed.
        return new PopupMenu(home, home.toolbarSubtitle).getMenu().add(title);
    }

    @Test
    public void courseTypePagesListTheStreamsCoursesOfEachType() {
        PracticeFragment practice = openCoursesTab();
        // Two tabs are expected, and Engineering is the stream selected first, shown in the
        // toolbar subtitle.
        assertEquals(2, practice.tabLayout.getTabCount());
        assertEquals("Engineering", home.toolbarSubtitle.getText().toString());
        assertEquals("JEE Main Courses", page(practice, 0).coursesDataArrayList.get(0).getCategory_info().getName());

        practice.viewPager.setCurrentItem(1);
        // Page 1's coursesDataArrayList is waited on until non-null after the pager moves, then
        // its first category and first course title are read.
        AppHost.waitFor(() -> page(practice, 1).coursesDataArrayList != null);
        assertEquals("JEE Test Series", page(practice, 1).coursesDataArrayList.get(0).getCategory_info().getName());
        assertEquals("JEE Advanced Test Series", page(practice, 1).coursesDataArrayList.get(0).getCourse_list().get(0).getTitle());
    }

    @Test
    public void choosingAnotherStreamReloadsThePage() {
        PracticeFragment practice = openCoursesTab();

        // The stream is chosen by menu item title; the wait ends when page 0's first category
        // becomes "NEET Courses", showing that the page reloaded for the new stream.
        practice.onMenuItemClick(menuItem(home, "Medical"));
        AppHost.waitFor(() -> "NEET Courses".equals(page(practice, 0).coursesDataArrayList.get(0).getCategory_info().getName()));

        assertEquals("Medical", home.toolbarSubtitle.getText().toString());
        assertEquals("2", practice.selectedStreamId);
    }

    @Test
    public void myPreferencesOpensTheExamChoice() {
        PracticeFragment practice = openCoursesTab();

        // The title comes from R.string.my_preferences, so the item matches the app's own string
        // resource.
        practice.onMenuItemClick(menuItem(home, home.getString(R.string.my_preferences)));

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseCoursesActivity.class.getName(), next.getComponent().getClassName());
        // prefChanged becomes true together with the ChooseCoursesActivity launch.
        assertTrue(practice.prefChanged);
    }

    @Test
    public void searchShowsTheMatchingCourses() {
        PracticeFragment practice = openCoursesTab();

        // setQuery with submit true fires the search view's submit listener, as pressing search on
        // the keyboard would.
        home.searchView.setQuery("jee", true);
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CourseSearchFragment);

        CourseSearchFragment results = (CourseSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Three courses match "jee", and the search leaves last_course_id at "203" on the
        // PracticeFragment.
        assertEquals(3, results.courses.size());
        assertEquals("203", practice.last_course_id);
    }

    @Test
    public void aSecondQueryTypedOnTheResultsShowsItsOwnCourses() {
        // Three extra courses are cloned from course 201 under new ids and titles, so each query
        // below has known matches that do not overlap.
        addCourse("301", "Quasar JEE Sprint");
        addCourse("302", "Nebula Physics Drill");
        addCourse("303", "Nebula Chemistry Drill");
        PracticeFragment practice = openCoursesTab();
        home.searchView.setQuery("quasar", true);
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CourseSearchFragment);
        CourseSearchFragment first = (CourseSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Quasar JEE Sprint", first.courses.get(0).getTitle());

        home.searchView.setQuery("nebula", true);
        // The second condition is needed because the container already holds a
        // CourseSearchFragment; instanceof alone would pass at once on the old results.
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CourseSearchFragment
                && home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != first);
        CourseSearchFragment results = (CourseSearchFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only the two Nebula courses come back, physics first.
        assertEquals(2, results.courses.size());
        assertEquals("Nebula Physics Drill", results.courses.get(0).getTitle());
        assertEquals("Nebula Chemistry Drill", results.courses.get(1).getTitle());
    }

    private void addCourse(String id, String title) {
        // deepCopy leaves course 201's stored record unchanged when id and title are overwritten;
        // every other field is copied from 201.
        com.google.gson.JsonObject course = server.store().find("courses", "id", "201").deepCopy();
        course.addProperty("id", id);
        course.addProperty("title", title);
        server.store().list("courses").add(course);
    }
}
