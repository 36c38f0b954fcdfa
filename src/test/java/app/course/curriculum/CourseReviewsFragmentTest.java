/*
 * Opens a course's full review list from its page and checks paging and the empty case. The first
 * test grows the stored reviews to 23, so pages of 10 load as 10, 20 and then 23 as the list is
 * scrolled to its last row each time. The second test opens course 702 and expects the server's
 * message in errorTV.
 */
package app.course.curriculum;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.LorriZa.main.app.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CourseReviewsFragmentTest {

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

    @Test
    public void allReviewsOfACourseLoadPageByPage() {
        // 23 reviews: two full pages and a short one.
        com.google.gson.JsonObject last = server.store().find("reviews", "id", "3012");
        for (int n = 13; n <= 23; n++) {
            // Each added review is a deep copy of review 3012 with a new id, so the stored
            // original is left unchanged and no two reviews share an id.
            com.google.gson.JsonObject review = last.deepCopy();
            review.addProperty("id", server.store().newId());
            review.addProperty("name", "Learner " + n);
            // Learner n is dated (n − 12) days before review 3012: Learner 13 is one day
            // (86,400,000 ms) earlier and Learner 23 eleven days earlier. This puts Learner 23
            // last, at index 22, as the final assertion checks.
            review.addProperty("creation_time", String.valueOf(last.get("creation_time").getAsLong() - (n - 12) * 86400000L));
            server.store().list("reviews").add(review);
        }
        CourseReviewsFragment reviews = openReviews("701");
        AppHost.waitFor(() -> reviews.reviewsList.getAdapter() != null);
        assertEquals(10, reviews.reviewsList.getAdapter().getItemCount());
        assertEquals("Learner 1", reviews.reviews.get(0).getName());

        // Scrolling to index 9 fetches the second page, and index 19 then fetches the short third
        // page of 3.
        reviews.reviewsList.scrollToPosition(9);
        AppHost.waitFor(() -> reviews.reviewsList.getAdapter().getItemCount() == 20);
        reviews.reviewsList.scrollToPosition(19);
        AppHost.waitFor(() -> reviews.reviewsList.getAdapter().getItemCount() == 23);
        assertEquals("Learner 23", reviews.reviews.get(22).getName());
    }

    @Test
    public void aCourseWithNoReviewsShowsTheServersMessage() {
        CourseReviewsFragment reviews = openReviews("702");
        AppHost.waitFor(() -> reviews.errorTV.getVisibility() == View.VISIBLE);
        assertEquals("No reviews yet.", reviews.errorTV.getText().toString());
    }

    /** The course's page, then its "See all reviews", as the course screens open them. */
    private CourseReviewsFragment openReviews(String courseId) {
        // The review list comes from the course page once seeAllReviewsBtn is tapped.
        return (CourseReviewsFragment) app.course.CourseScreens.fromCoursePage(server, courseId, page -> page.seeAllReviewsBtn);
    }
}
