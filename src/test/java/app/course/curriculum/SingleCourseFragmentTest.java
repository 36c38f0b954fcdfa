/*
 * Robolectric tests that drive the single-course page of CourseActivity against a local
 * StandInServer whose store holds course, purchase and review rows. Each test resets the app and
 * signs in user "1". Some tests add a completed purchase row first. Every test then opens the page
 * the way a course list row does and waits until the fragment has loaded its course and study
 * data. Assertions read the fragment's fields and views directly, along with the server's store
 * lists, so renaming a fragment field or a store list breaks these tests.
 */
package app.course.curriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SingleCourseFragmentTest {

    /**
     * Obtained in setUp and stopped in tearDown; helpers write rows into its store before a page
     * opens so the page's first load sees them.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // signedIn takes the running server, so it comes after server() has returned it.
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a completed purchase of courseId by user "1" straight into the store's "purchases"
     * list; it must run before open so the page loads the course as already bought.
     */
    private void purchased(String courseId) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", "1");
        purchase.addProperty("course_id", courseId);
        purchase.addProperty("status", "complete");
        server.store().list("purchases").add(purchase);
    }

    /** The course page as a course list row opens it: "singel_course" with the row's Course. */
    private SingleCourseFragment open(String courseId) {
        // The row comes from the store's "purchase_courses" list and Gson turns it into the Course
        // that the page expects in the "Courses" extra.
        JsonObject row = server.store().find("purchase_courses", "id", courseId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", "singel_course");
        intent.putExtra("Courses", new Gson().fromJson(row, Course.class));
        CourseActivity activity = AppHost.start(CourseActivity.class, intent);
        SingleCourseFragment page = (SingleCourseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The page loads its data after it starts, so its views are only checked once both
        // courseData and studyModel are set.
        AppHost.waitFor(() -> page.courseData != null && page.studyModel != null);
        return page;
    }

    @Test
    public void coursePageShowsTheCourseAndOffersItForSale() {
        SingleCourseFragment page = open("701");

        // Course 701 is not bought by user 1 here, so the page shows the sale state: two amounts
        // on the price line, the bottom buy bar visible and the review form hidden.
        assertEquals("JEE Physics Crash Course", page.bannerName.getText().toString());
        assertEquals("120  Learners", page.learnerCount.getText().toString());
        assertEquals("Ravi Sharma", page.instructorName.getText().toString());
        assertEquals("\u20B9 999 899", page.priceText.getText().toString());
        assertTrue(page.descriptionText.getText().toString().endsWith("Read More"));
        assertEquals(1, page.curriculumRecycler.getAdapter().getItemCount());
        assertEquals(2, page.relatedCoursesLayout.getChildCount());
        assertEquals(3, page.reviewsListLayout.getChildCount());
        assertEquals("\u20B9 899/-", page.priceText2.getText().toString());
        assertEquals(View.VISIBLE, page.buttonLowLayout.getVisibility());
        assertEquals(View.GONE, page.userReviewsLayout.getVisibility());

        // For a paid course the buy button leads to the invoice screen and passes the course's
        // study data under "single_study", rather than recording a purchase.
        page.buyNowBtn.performClick();
        Intent invoice = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("course_invoice", invoice.getStringExtra("frag_type"));
        assertNotNull(invoice.getSerializableExtra("single_study"));
    }

    /** Taps the link that a ClickableSpan over the given words of the description makes. */
    private void tapLink(SingleCourseFragment page, String words) {
        // The description must be a Spanned carrying ClickableSpans; if the words are absent,
        // indexOf gives -1, no span is found and indexing [0] throws, so a missing link fails the
        // test.
        android.text.Spanned text = (android.text.Spanned) page.descriptionText.getText();
        int start = text.toString().indexOf(words);
        text.getSpans(start, start + words.length(), android.text.style.ClickableSpan.class)[0].onClick(page.descriptionText);
    }

    @Test
    public void descriptionOpensInPlaceAndNoButtonLeadsToAnEmptyScreen() {
        SingleCourseFragment page = open("701");
        String whole = page.courseData.getDescription();
        assertEquals(View.GONE, page.readMoreBtn.getVisibility());
        // The collapsed text is the first 300 characters plus "...Read More", so the fixture
        // description must be longer than 300 characters or substring throws.
        assertEquals(whole.substring(0, 300) + "...Read More", page.descriptionText.getText().toString());

        tapLink(page, "Read More");
        // Expanding shows the whole description followed by " Read Less".
        assertEquals(whole + " Read Less", page.descriptionText.getText().toString());

        tapLink(page, "Read Less");
        // After collapsing again, the expected text has a space after the ellipsis, unlike the
        // first render.
        assertEquals(whole.substring(0, 300) + "... Read More", page.descriptionText.getText().toString());
    }

    @Test
    public void purchasedCourseShowsPurchasedAndTheReviewForm() {
        purchased("701");
        SingleCourseFragment page = open("701");

        // Because the purchase was stored before the page opened, the price reads "Purchased",
        // both buy controls are hidden, the review form shows and the "single_study" preference is
        // set.
        assertEquals("Purchased", page.priceText.getText().toString());
        assertEquals(View.GONE, page.buttonLowLayout.getVisibility());
        assertEquals(View.GONE, page.topBuyBtn.getVisibility());
        assertEquals(View.VISIBLE, page.userReviewsLayout.getVisibility());
        assertTrue(AppPreferences.getInstance().getBoolean("single_study"));
    }

    @Test
    public void userWithAPartnerTokenSeesThePartnerPrice() {
        // The partner token is saved on the stored user before the page opens so the page's load
        // sees it; the second amount then becomes 799.
        User partner = AppPreferences.getInstance().getUser();
        partner.setDams_tokken("DAMS-TOKEN");
        AppPreferences.getInstance().setUser(partner);
        SingleCourseFragment page = open("701");

        assertEquals("\u20B9 999 799", page.priceText.getText().toString());
        // Child 1 is the second related course; its price line changes to the amounts 1500 and
        // 1000.
        View related = page.relatedCoursesLayout.getChildAt(1);
        assertEquals("\u20B9 1500 1000", ((android.widget.TextView) related.findViewById(R.id.priceTV)).getText().toString());
    }

    /** Sends a four-star review from the page and waits until it is shown as the learner's own. */
    private static void addReview(SingleCourseFragment page) {
        page.reviewEditText.setText("Great explanations");
        page.userRatingBar.setRating(4);
        page.submitReviewBtn.performClick();
        // The review only counts as added once courseData holds a review, which happens after the
        // server's reply is handled.
        AppHost.waitFor(() -> page.courseData.getReview() != null);
    }

    @Test
    public void learnerAddsEditsAndDeletesTheirOwnReview() {
        purchased("701");
        SingleCourseFragment page = open("701");

        addReview(page);
        assertEquals("Review added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Great explanations", page.reviewText.getText().toString());
        // The rating bar's 4 is stored as the float string "4.0".
        assertEquals("4.0", server.store().find("reviews", "user_id", "1").get("rating").getAsString());

        // fillReviewForEdit loads the saved review back into the form. The next submit then
        // changes that same store row's text instead of adding a second review.
        page.fillReviewForEdit();
        page.reviewEditText.setText("Great explanations, tough tests");
        page.submitReviewBtn.performClick();
        AppHost.waitFor(() -> "Great explanations, tough tests".equals(page.reviewText.getText().toString()));
        assertEquals("Great explanations, tough tests", server.store().find("reviews", "user_id", "1").get("text").getAsString());

        // After deletion the form is editable again: the input is visible and the rating bar is no
        // longer indicator-only.
        page.confirmDeleteReview();
        AppHost.waitFor(() -> page.courseData.getReview() == null);
        assertNull(server.store().find("reviews", "user_id", "1"));
        assertEquals(View.VISIBLE, page.reviewEditText.getVisibility());
        assertFalse(page.userRatingBar.isIndicator());
    }

    @Test
    public void anEditAfterARefusedDeleteChangesTheSavedReview() {
        purchased("701");
        SingleCourseFragment page = open("701");
        addReview(page);

        // The delete endpoint is swapped for one that always fails, so the review stays in the
        // store; the edit afterwards must still update that saved row.
        server.on("courses/course_rating_reviews/delete_review_from_course", r -> StandInServer.fail("The review could not be deleted."));
        page.confirmDeleteReview();
        // The loading dialog closing marks that the failed reply has been handled.
        AppHost.waitFor(() -> !page.loadingDialog.isShowing());
        assertNotNull(server.store().find("reviews", "user_id", "1"));

        page.fillReviewForEdit();
        page.reviewEditText.setText("Great explanations, tough tests");
        page.submitReviewBtn.performClick();
        AppHost.waitFor(() -> !page.loadingDialog.isShowing());
        assertEquals("Great explanations, tough tests", server.store().find("reviews", "user_id", "1").get("text").getAsString());
    }

    @Test
    public void freeCourseIsAddedToMyCourses() {
        SingleCourseFragment page = open("702");
        // Course 702 is free, so the price reads "Free" and the buy button offers to add it to my
        // courses.
        assertEquals("Free", page.priceText.getText().toString());
        assertEquals("Add my courses", page.buyNowBtn.getText().toString());

        // buyBtn adds the course. It opens the "My Courses" screen, records a purchase with via
        // "FREE" and sets the "is_payment_done" preference.
        page.buyBtn.performClick();
        AppHost.waitFor(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);

        assertEquals("My Courses", shadowOf(page.getActivity()).getNextStartedActivity().getStringExtra("frag_type"));
        assertEquals("FREE", server.store().find("purchases", "course_id", "702").get("via").getAsString());
        assertTrue(AppPreferences.getInstance().getBoolean("is_payment_done"));
    }

    @Test
    public void paidCourseCannotBeAddedAsFree() {
        SingleCourseFragment page = open("701");

        // For paid course 701 the same control starts no activity and writes no purchase; a dialog
        // is shown instead.
        page.buyBtn.performClick();

        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
        assertNull(server.store().find("purchases", "course_id", "701"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
