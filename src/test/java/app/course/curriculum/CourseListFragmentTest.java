/*
 * Opens the course list screen in each of its modes, chosen by frag_type, and checks what the
 * shared courseListRV shows. The modes are My Courses, My Scorecard, a course's FAQ, and All
 * Courses with its categories and search. The texts helper walks a view tree collecting visible
 * TextView text, so assertions see only rows the RecyclerView has laid out, and tests that need
 * later rows scroll first. Paging is checked by scrolling to the last loaded row and waiting for
 * the item count to grow. Empty results are checked by the list going GONE while errorTV shows.
 */
package app.course.curriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CourseListFragmentTest {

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

    private CourseActivity open(String fragType) {
        // Only frag_type is set, and it selects what the list loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", fragType);
        return AppHost.start(CourseActivity.class, intent);
    }

    private static RecyclerView list(CourseActivity activity) {
        return activity.findViewById(R.id.courseListRV);
    }

    /** Texts of the rows the list has laid out. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible TextView adds nothing. A ViewGroup is walked whatever its own visibility,
        // so a VISIBLE child inside a hidden parent is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void myCoursesListsTheCoursesTheUserBought() {
        // A completed purchase of course 703 by user 1, added before the screen opens so that My
        // Courses lists it.
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", "1");
        purchase.addProperty("course_id", "703");
        purchase.addProperty("status", "complete");
        server.store().list("purchases").add(purchase);

        CourseActivity activity = open("My Courses");
        // The wait covers a laid-out child as well as the adapter, since texts reads only laid-out
        // rows.
        AppHost.waitFor(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0);

        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertTrue(texts(list(activity)).contains("NEET Biology Test Series"));
    }

    @Test
    public void scorecardListsTheTestsTheUserGave() {
        CourseActivity activity = open("My Scorecard");
        AppHost.waitFor(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0);

        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertTrue(texts(list(activity)).contains("Mechanics chapter test"));
    }

    @Test
    public void scorecardWithNoTestsShowsItsEmptyTextInsteadOfTheList() {
        // The get_user_given_test_series route is replaced with a success answer carrying an empty
        // array.
        server.on("courses/test_series/get_user_given_test_series", r -> StandInServer.ok("Test series given", new JsonArray()));
        CourseActivity activity = open("My Scorecard");
        CourseListFragment scorecard = (CourseListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> list(activity).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, scorecard.errorTV.getVisibility());
        // For this empty answer errorTV becomes visible but with empty text.
        assertEquals("", scorecard.errorTV.getText().toString());
    }

    @Test
    public void faqOfACourseListsItsQuestions() {
        Course course = new Course();
        course.setId("701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", "faq");
        // Only the course id is set, and the FAQ list is loaded for that id.
        intent.putExtra("Courses", course);
        CourseActivity activity = AppHost.start(CourseActivity.class, intent);
        AppHost.waitFor(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0);

        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertTrue(texts(list(activity)).contains("Can I download the lectures?"));
    }

    @Test
    public void allCoursesShowsTheCategoriesAndSeeAllOpensOneCategorysList() {
        CourseActivity activity = open("All Courses");
        AppHost.waitFor(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0);
        assertEquals(3, list(activity).getAdapter().getItemCount());
        // The first laid-out child is the first category row, and its viewAllTV opens that
        // category's own list.
        View firstCategory = list(activity).getChildAt(0);
        assertTrue(texts(firstCategory).contains("Engineering Entrance"));

        firstCategory.findViewById(R.id.viewAllTV).performClick();
        // No wait is needed: the intent is already recorded when performClick returns.
        Intent seeAll = shadowOf(activity).getNextStartedActivity();
        assertEquals("seeall_course_list", seeAll.getStringExtra("frag_type"));
        CourseActivity categoryPage = AppHost.start(CourseActivity.class, seeAll);
        AppHost.waitFor(() -> list(categoryPage).getAdapter() != null && list(categoryPage).getChildCount() > 0);

        assertEquals(2, list(categoryPage).getAdapter().getItemCount());
        assertTrue(texts(list(categoryPage)).contains("JEE Physics Crash Course"));
    }

    @Test
    public void searchFromAllCoursesPagesThroughTheResults() {
        CourseActivity activity = open("All Courses");
        AppHost.waitFor(() -> list(activity).getAdapter() != null);

        activity.searchView.setQuery("mock test", true);
        // The search swaps in a TestSeriesAdapter2, and its first page holds 10 results.
        AppHost.waitFor(() -> list(activity).getAdapter() instanceof app.course.adapter2.TestSeriesAdapter2
                && list(activity).getAdapter().getItemCount() == 10);
        assertTrue(texts(list(activity)).contains("JEE Mock Test 1"));

        // Scrolling to index 9, the last row of the first page, loads the next page: 10 + 2 = 12
        // results.
        list(activity).scrollToPosition(9);
        AppHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 12);
        // Result 12 is in the adapter, but texts sees only laid-out rows, so index 11 is scrolled
        // into view before its title can be found.
        list(activity).scrollToPosition(11);
        AppHost.waitFor(() -> texts(list(activity)).contains("JEE Mock Test 12"));
    }

    @Test
    public void aNewSearchWithNoMatchShowsItsMessageInsteadOfTheLastResults() {
        CourseActivity activity = open("All Courses");
        AppHost.waitFor(() -> list(activity).getAdapter() != null);
        activity.searchView.setQuery("mock test", true);
        AppHost.waitFor(() -> list(activity).getAdapter() instanceof app.course.adapter2.TestSeriesAdapter2
                && list(activity).getAdapter().getItemCount() == 10);
        CourseListFragment courses = (CourseListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        activity.searchView.setQuery("no such course", true);
        // An unmatched search empties searchCourses. The list is then hidden and errorTV shows its
        // message instead of the previous 10 results.
        AppHost.waitFor(() -> courses.searchCourses.isEmpty());
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(View.VISIBLE, courses.errorTV.getVisibility());
        assertEquals("Course not found.", courses.errorTV.getText().toString());
    }
}
