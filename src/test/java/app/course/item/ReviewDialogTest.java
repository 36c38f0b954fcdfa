/*
 * Robolectric tests of posting a course review through ReviewDialog from the course reviews
 * screen, run against a local StandInServer with user "1" signed in. openReviewsAsLearner stores a
 * purchase of course 701 and opens the course page. It then taps the see-all-reviews button and
 * starts the activity that tap requested, so the reviews fragment runs as it does in the app.
 * Tests type text into the fragment, open the dialog with the post button, and check the dialog,
 * the fragment's review list and the server's "reviews" list.
 */
package app.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.course.curriculum.CourseReviewsFragment;
import app.course.curriculum.SingleCourseFragment;
import app.feeds.FeedScreens;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReviewDialogTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLearnerRatesTheCourseInTheReviewDialog() {
        CourseActivity activity = openReviewsAsLearner();
        CourseReviewsFragment reviews = (CourseReviewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        reviews.reviewInput.setText("Clear lectures and good notes.");
        // The review text is typed into the fragment's input, not the dialog; the dialog only
        // supplies the rating, and both end up in the stored row.
        activity.findViewById(R.id.postreviewIBtn).performClick();
        ReviewDialog dialog = (ReviewDialog) ShadowDialog.getLatestDialog();
        // Submitting without a rating shows a toast and leaves the dialog open.
        dialog.submitButton.performClick();
        assertEquals("Please choose rating", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.ratingBar.setRating(4);
        dialog.submitButton.performClick();
        FeedScreens.waitForServer(server, () -> review("701", "1") != null);
        assertEquals("4.0", review("701", "1").get("rating").getAsString());
        assertEquals("Clear lectures and good notes.", review("701", "1").get("text").getAsString());
    }

    @Test
    public void afterPostingTheListShowsEachReviewOnce() {
        CourseActivity activity = openReviewsAsLearner();
        CourseReviewsFragment reviews = (CourseReviewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The list's first load must be finished before posting, so the check below covers the
        // list as it stands after the post.
        AppHost.waitFor(() -> reviews.reviewsList.getAdapter() != null);

        reviews.reviewInput.setText("Clear lectures and good notes.");
        activity.findViewById(R.id.postreviewIBtn).performClick();
        ReviewDialog dialog = (ReviewDialog) ShadowDialog.getLatestDialog();
        dialog.ratingBar.setRating(4);
        dialog.submitButton.performClick();
        AppHost.waitFor(() -> reviews.reviews.stream().anyMatch(r -> "Clear lectures and good notes.".equals(r.getText())));

        // Each review id appears once only if the count of distinct ids equals the list size; a
        // review added locally and again from a reload would make them differ.
        assertEquals(reviews.reviews.size(), reviews.reviews.stream().map(r -> r.getId()).distinct().count());
    }

    /** A learner of course 701 opens its page, then its reviews, as the course screens open them. */
    private CourseActivity openReviewsAsLearner() {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", "1");
        purchase.addProperty("course_id", "701");
        purchase.addProperty("status", "complete");
        // The purchase is stored before the course page opens so the page treats user 1 as a
        // learner of course 701.
        server.store().list("purchases").add(purchase);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra("frag_type", "singel_course")
                .putExtra("Courses", new Gson().fromJson(server.store().find("purchase_courses", "id", "701"), Course.class));
        CourseActivity coursePage = AppHost.start(CourseActivity.class, intent);
        SingleCourseFragment page = (SingleCourseFragment) coursePage.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> page.courseData != null);
        page.seeAllReviewsBtn.performClick();
        // The Intent started by the see-all tap is taken from the activity's shadow and started as
        // a new CourseActivity.
        return AppHost.start(CourseActivity.class, shadowOf(coursePage).getNextStartedActivity());
    }

    /**
     * Returns the first stored review matching both ids, or null. It takes no lock on the store,
     * and a row lacking course_id or user_id makes it throw.
     */
    private JsonObject review(String courseId, String userId) {
        for (JsonElement e : server.store().list("reviews")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("course_id").getAsString().equals(courseId) && row.get("user_id").getAsString().equals(userId)) {
                return row;
            }
        }
        return null;
    }
}
