package com.LorriZa.main.app.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import app.course.CourseScreens;
import app.course.curriculum.CourseInvoiceFragment;
import app.course.curriculum.CourseReviewsFragment;
import app.course.curriculum.CurriculumFragment;
import app.course.curriculum.SingleCourseFragment;
import app.course.purchase.PracticeChildFragment;
import app.course.purchase.PracticeFragment;
import app.course.purchase.SingleStudyFragment3;
import app.course.purchase.YouTubePlayer;
import standin.server.StandInServer;

/**
 * The course screens as a user sees them, drawn at a phone's 1080x1920 into
 * target/screens/course-*.png: each opened as the app opens it, against the stand-in server with
 * the seeded user signed in. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CourseTour {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        CourseScreens.freshProcess();
        server = AppHost.server();
        server.store().find("users", "id", "1").addProperty("prefrences", "11,21");
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.screenshot(screen, "course-" + name);
    }

    /** Draws a dialog's window as a user sees it. */
    private static void shoot(Dialog dialog, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.screenshot(dialog.getWindow(), "course-" + name);
    }

    private static Intent courseIntent(String fragType) {
        return new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("frag_type", fragType);
    }

    private SingleCourseFragment coursePage(String courseId) {
        CourseActivity activity = AppHost.start(CourseActivity.class, courseIntent("singel_course")
                .putExtra("Courses", new Gson().fromJson(server.store().find("purchase_courses", "id", courseId), Course.class)));
        SingleCourseFragment page = (SingleCourseFragment) CourseScreens.shown(activity);
        AppHost.waitFor(() -> page.courseData != null && page.studyModel != null);
        return page;
    }

    /** The screen the course page started, opened as Android opens it. */
    private static CourseActivity next(Activity from) {
        return AppHost.start(CourseActivity.class, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void coursesTab() throws IOException {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.practiceLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof PracticeFragment
                && ((PracticeChildFragment) ((PracticeFragment) home.currentFragment).pagerAdapter.getItem(0)).practiceAdapter != null);
        shoot(home, "practice");
    }

    @Test
    public void courseLists() throws IOException {
        CourseActivity all = AppHost.start(CourseActivity.class, courseIntent("All Courses"));
        CourseScreens.filled(all, R.id.courseListRV);
        shoot(all, "all-courses");
        all.findViewById(R.id.courseListRV).findViewById(R.id.viewAllTV).performClick();
        CourseActivity category = next(all);
        CourseScreens.filled(category, R.id.courseListRV);
        shoot(category, "category-list");
        CourseScreens.buy(server, "1", "703");
        CourseActivity mine = AppHost.start(CourseActivity.class, courseIntent("My Courses"));
        CourseScreens.filled(mine, R.id.courseListRV);
        shoot(mine, "my-courses");
        CourseActivity faq = AppHost.start(CourseActivity.class, courseIntent("faq").putExtra("Courses", new Gson().fromJson(
                server.store().find("purchase_courses", "id", "701"), Course.class)));
        CourseScreens.filled(faq, R.id.courseListRV);
        shoot(faq, "faq");
    }

    @Test
    public void coursePageAndWhatItOpens() throws IOException {
        SingleCourseFragment page = coursePage("701");
        shoot(page.getActivity(), "page");
        android.view.View sections = page.getView().findViewById(R.id.curriculumLay);
        ((android.view.View) sections.getParent().getParent()).scrollTo(0, sections.getTop());
        shoot(page.getActivity(), "page-curriculum-reviews");
        page.topBuyBtn.performClick();
        shoot(ShadowDialog.getLatestDialog(), "buy");
        ShadowDialog.getLatestDialog().dismiss();
        page.seeAllCurriculumText.performClick();
        CourseActivity curriculumScreen = next(page.getActivity());
        CurriculumFragment curriculum = (CurriculumFragment) CourseScreens.shown(curriculumScreen);
        AppHost.waitFor(() -> curriculum.curriculumList.getAdapter() != null && curriculum.curriculumList.getChildCount() > 0);
        shoot(curriculumScreen, "curriculum");
        page.seeAllReviewsBtn.performClick();
        CourseActivity reviewsScreen = next(page.getActivity());
        CourseReviewsFragment reviews = (CourseReviewsFragment) CourseScreens.shown(reviewsScreen);
        AppHost.waitFor(() -> reviews.reviewsList.getAdapter() != null);
        shoot(reviewsScreen, "reviews");
        page.buyNowBtn.performClick();
        CourseActivity invoiceScreen = next(page.getActivity());
        CourseInvoiceFragment invoice = (CourseInvoiceFragment) CourseScreens.shown(invoiceScreen);
        AppHost.waitFor(() -> invoice.rewardPoints != null);
        shoot(invoiceScreen, "invoice");
        invoice.couponStatus.performClick();
        shoot(ShadowDialog.getLatestDialog(), "coupon");
    }

    @Test
    public void boughtCourseHomeAndItsTests() throws IOException {
        CourseScreens.buy(server, "1", "201");
        SingleStudyFragment3 home = CourseScreens.courseHome("201");
        shoot(home.getActivity(), "home-tiles");
        CourseScreens.tapTile(home, "Tests", "test");
        shoot(home.getActivity(), "home-tests");
        CourseScreens.rowWith(CourseScreens.rowWith(home.courseRecycler, "3 Mock Tests").findViewById(R.id.studyCourseRV),
                "3 Mock Tests").performClick();
        CourseActivity testsScreen = CourseScreens.open(CourseScreens.started(home.getActivity()));
        YouTubePlayer tests = (YouTubePlayer) CourseScreens.shown(testsScreen);
        AppHost.waitFor(() -> tests.videoTestAdapter != null && YouTubePlayer.getSingleStudy(tests) != null
                && CourseScreens.layout(tests.examPrepRecyclerView).getChildCount() > 0);
        tests.examPrepRecyclerView.getAdapter().notifyDataSetChanged();
        shoot(testsScreen, "test-series");
        CourseScreens.rowWith(tests.examPrepRecyclerView, "Kinematics Weekly Test").findViewById(R.id.study_single_itemLL).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.startQuizBtn) != null);
        shoot(ShadowDialog.getLatestDialog(), "test-instructions");
    }
}
