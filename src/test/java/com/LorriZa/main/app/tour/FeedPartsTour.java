package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.Help;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Profile.RewardPoints.RewardPointsActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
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

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import app.feeds.common.CommonFragment;
import app.feeds.common.MentorEligibilityFragment;
import app.feeds.common.NewPostFragment;
import app.feeds.common.RewardsPointsFragment;
import app.feeds.common.SuggestedPostsFragment;
import standin.server.StandInServer;

/**
 * Screenshots of the feed's parts: a post with an MCQ (before and after answering), a quiz post,
 * the report dialog, feedback (help and support, help), reward points, the congratulations after a
 * post, suggested posts and mentor eligibility, drawn at a phone's 1080x1920 under
 * target/screens/feedparts-*.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FeedPartsTour {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent post(String fragType) {
        return new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("frag_type", fragType);
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(3));
        AppHost.screenshot(screen, "feedparts-" + name);
    }

    /** Draws a dialog's window as a user sees it over the screen. */
    private static void shoot(Dialog dialog, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(1));
        AppHost.screenshot(dialog.getWindow(), "feedparts-" + name);
    }

    private static CommonFragment openPost(String postId) {
        PostActivity screen = AppHost.start(PostActivity.class, post("comment").putExtra("post_id", postId));
        CommonFragment fragment = (CommonFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> fragment.postMenu != null);
        return fragment;
    }

    @Test
    public void mcqPost() throws IOException {
        CommonFragment mcq = openPost("515");
        shoot(mcq.getActivity(), "post-mcq");
        FeedScreens.tap(mcq.postMenu.mcqoptionsLL.getChildAt(0));
        AppHost.waitFor(() -> mcq.postMenu.CurrentFeed.getPost_data().getAnswer_given_by_user().equals("1"));
        shoot(mcq.getActivity(), "post-mcq-answered");
    }

    @Test
    public void quizPostAndReport() throws IOException {
        CommonFragment quiz = openPost("510");
        shoot(quiz.getActivity(), "post-quiz");
        FeedScreens.tap(quiz.postMenu.optionTV);
        FeedScreens.pickPopupItem("Report");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reasonListReport) != null);
        shoot(ShadowDialog.getLatestDialog(), "post-report");
    }

    @Test
    public void helpAndSupport() throws IOException {
        FeedsActivity home = (FeedsActivity) FeedScreens.openFeed().getActivity();
        home.navigateTo("Feedback");
        shoot(home, "help-support");
    }

    @Test
    public void help() throws IOException {
        shoot(AppHost.start(Help.class, new Intent(RuntimeEnvironment.getApplication(), Help.class)), "help");
    }

    @Test
    public void rewardPoints() throws IOException {
        RewardPointsActivity screen = AppHost.start(RewardPointsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RewardPointsActivity.class));
        RewardsPointsFragment rewards = (RewardsPointsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_study);
        AppHost.waitFor(() -> rewards.rewardPoints != null);
        shoot(screen, "rewards");
    }

    /** The congratulations after an MCQ posted from the feed, as its composer opens them. */
    @Test
    public void congratulations() throws IOException {
        AppHost.preferredStreams(server, "1");
        FeedsActivity home = (FeedsActivity) FeedScreens.openFeed().getActivity();
        FeedScreens.tap(home.postFab);
        ShadowDialog.getLatestDialog().findViewById(R.id.bs_share_mcq_LL).performClick();
        PostActivity screen = AppHost.start(PostActivity.class, FeedScreens.started(home));
        NewPostFragment post = (NewPostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        post.postEditText.setText("Which law explains the recoil of a gun?");
        ((EditText) post.answerViews.get(0).findViewById(R.id.answerET)).setText("First law");
        ((EditText) post.answerViews.get(1).findViewById(R.id.answerET)).setText("Third law");
        post.answerIconViews.get(1).performClick();
        FeedScreens.tap(post.nextTextView);
        Intent request = FeedScreens.started(screen);
        ChooseCatToPost steps = AppHost.start(ChooseCatToPost.class, request);
        tapRowTitled(steps, "JEE Main");
        tapRowTitled(steps, "Physics");
        shadowOf(screen).receiveResult(request, shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
        AppHost.waitFor(screen::isFinishing);
        shoot(AppHost.start(PostActivity.class, FeedScreens.started(screen)), "congratulations");
    }

    private static void tapRowTitled(ChooseCatToPost steps, String title) {
        LinearLayout rows = steps.findViewById(R.id.ibt_frag_choose_sub_exam_LL);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.examsCategoryTitleTV)).getText().toString().equals(title)) {
                row.findViewById(R.id.examsCategoryMainLL).performClick();
                AppHost.advance(Duration.ofMillis(10));
                return;
            }
        }
    }

    @Test
    public void suggestedPosts() throws IOException {
        AppPreferences.getInstance().setString("text", "How do I memorise trigonometric identities quickly?");
        ArrayList<PostResponse> posts = new ArrayList<>();
        posts.add(new Gson().fromJson(server.store().find("posts", "id", "511"), PostResponse.class));
        PostActivity screen = AppHost.start(PostActivity.class, post("suggested_post").putExtra("suggested_arraylist", posts));
        shoot(screen, "suggested");
    }

    @Test
    public void mentorEligibility() throws IOException {
        AppPreferences.getInstance().setBoolean("first_post", true);
        FeedsActivity home = (FeedsActivity) FeedScreens.openFeed().getActivity();
        FeedScreens.tap(home.postFab);
        ShadowDialog.getLatestDialog().findViewById(R.id.bs_upload_videos_LL).performClick();
        PostActivity screen = AppHost.start(PostActivity.class, FeedScreens.started(home));
        MentorEligibilityFragment mentor = (MentorEligibilityFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        shoot(screen, "mentor");
        FeedScreens.tap(mentor.checkEligibilityButton);
        AppHost.waitFor(() -> mentor.table.getChildCount() == 4);
        shoot(screen, "mentor-checked");
    }
}
