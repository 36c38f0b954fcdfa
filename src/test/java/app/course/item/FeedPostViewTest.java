/*
 * Robolectric tests of the feed's post rows and the single-post screen, run against a local
 * StandInServer with user "1" signed in on a phone set up by AppHost. Most tests open the feed
 * through FeedScreens, find a post's row by id and tap one of its controls. They then check the
 * Intent the activity started, the toast, or the rows the server wrote into its store. Store reads
 * that can race with the server's own threads go through has or FeedScreens.waitForServer; post
 * reads the store after such a wait has passed.
 */
package app.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.Feeds.Activity.ImageViewActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import app.feeds.adapter.ReportReasonAdapter;
import app.feeds.common.CommonFragment;
import app.feeds.common.FeedsFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedPostViewTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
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

    /**
     * Reads a post row by id straight from the store without taking the lock that has takes, so
     * callers use it after a server wait has passed.
     */
    private JsonObject post(String id) {
        return server.store().find("posts", "id", id);
    }

    /**
     * Returns whether any row in the list matches both field/value pairs as strings. A row lacking
     * either field is skipped rather than failing.
     */
    private boolean has(String list, String field, String value, String field2, String value2) {
        // The server writes the store on its own threads.
        synchronized (server.store()) {
            // Holding the store's monitor for the whole loop keeps the scan consistent with
            // writers that lock on the store.
            for (JsonElement e : server.store().list(list)) {
                JsonObject row = e.getAsJsonObject();
                if (row.has(field) && row.get(field).getAsString().equals(value) && row.has(field2) && row.get(field2).getAsString().equals(value2)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Looks at the adapter's posts list, not the views, so it turns false as soon as the adapter
     * drops the post.
     */
    private static boolean inFeed(FeedsFragment feed, String postId) {
        for (PostResponse post : feed.feedAdapter.posts) {
            if (post.getId().equals(postId)) {
                return true;
            }
        }
        return false;
    }

    /** The post screen as a notification or a shared link opens it: by the post's id. */
    private static CommonFragment openPost(String postId) {
        // Only "frag_type" and "post_id" are passed, so the screen must fetch the post itself;
        // postMenu being set marks that the post has been bound.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "comment").putExtra("post_id", postId);
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        CommonFragment fragment = (CommonFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> fragment.postMenu != null);
        return fragment;
    }

    @Test
    public void likingAPostIsSavedAndItsLikersOpen() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedPostView row = FeedScreens.postRow(feed, "516");

        // The like is confirmed in the store's "liked_by" array as the string "1" before the label
        // is read.
        FeedScreens.tap(row.LikeClickRL);
        FeedScreens.waitForServer(server, () -> post("516").getAsJsonArray("liked_by").contains(new JsonPrimitive("1")));
        assertEquals("1 Like", row.likeTV.getText().toString());

        // Tapping the like count, not the like button, opens the likers list in PostActivity for
        // that post id.
        FeedScreens.tap(row.likeTV);
        Intent likers = FeedScreens.started(feed.getActivity());
        assertEquals(PostActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals("like_list", likers.getStringExtra("frag_type"));
        assertEquals("516", likers.getStringExtra("post_id"));
    }

    @Test
    public void sharingAPostOffersItsShortLinkToTheChooser() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedPostView row = FeedScreens.postRow(feed, "516");
        FeedScreens.tap(row.ShareClickRL);
        AppHost.waitFor(() -> shadowOf(feed.getActivity()).peekNextStartedActivity() != null);

        Intent chooser = FeedScreens.started(feed.getActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String owner = row.CurrentFeed.getPost_owner_info().getName();
        // The shared text must name the post's owner and end with a short link made of word
        // characters; on failure the actual text is the message.
        assertTrue(text, text.matches("Let's refer the post by " + owner + " on LearnHub. Click on Link : https://links\\.example/\\w+"));
    }

    @Test
    public void commentingOpensThePostAndAUserWithoutAMobileNumberIsAskedForOne() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedScreens.tap(FeedScreens.postRow(feed, "516").commentClickRL);
        // A user with a mobile number goes to the post's comments, with the whole PostResponse
        // passed in "post".
        Intent comments = FeedScreens.started(feed.getActivity());
        assertEquals(PostActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("comment", comments.getStringExtra("frag_type"));
        assertEquals("516", ((PostResponse) comments.getSerializableExtra("post")).getId());

        // Clearing the mobile on the saved user makes the same tap open mobile verification
        // instead.
        User user = AppPreferences.getInstance().getUser();
        user.setMobile("");
        AppPreferences.getInstance().setUser(user);
        FeedScreens.tap(FeedScreens.postRow(feed, "516").commentClickRL);
        Intent verify = FeedScreens.started(feed.getActivity());
        assertEquals(LoginCatActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("mobileverification", verify.getStringExtra("frag_type"));
    }

    @Test
    public void postMenuSavesHidesAndReportsWithAReason() {
        FeedsFragment feed = FeedScreens.openFeed();

        FeedScreens.tap(FeedScreens.postRow(feed, "516").optionTV);
        FeedScreens.pickPopupItem("Save to my notes");
        // Saving is confirmed by its toast first and then by user 1 in the post's "bookmarked_by"
        // array.
        AppHost.waitFor(() -> "Post saved to your notes".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("516").getAsJsonArray("bookmarked_by").contains(new JsonPrimitive("1")));

        FeedScreens.tap(FeedScreens.postRow(feed, "511").optionTV);
        FeedScreens.pickPopupItem("Hide post");
        // Hiding removes the post from the adapter and adds user 1 to the post's "hidden_by".
        AppHost.waitFor(() -> !inFeed(feed, "511"));
        assertTrue(post("511").getAsJsonArray("hidden_by").contains(new JsonPrimitive("1")));

        FeedScreens.tap(FeedScreens.postRow(feed, "512").optionTV);
        FeedScreens.pickPopupItem("Report");
        // The report dialog loads its reasons, so the test waits until the latest dialog has the
        // reason list.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reasonListReport) != null);
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView reasons = report.findViewById(R.id.reasonListReport);
        assertEquals(3, reasons.getAdapter().getItemCount());
        // Reason rows are taken by adapter position; position 1, the second of three, is sent as
        // reason_id "2".
        ReportReasonAdapter.ReportReasonViewHolder abusive = (ReportReasonAdapter.ReportReasonViewHolder) FeedScreens.holder(reasons, 1);
        abusive.radioOption.performClick();
        ((EditText) report.findViewById(R.id.writefeedbackET)).setText("Insults other students");
        // bottomCard sends the report with the chosen reason and the typed comment.
        FeedScreens.tap(report.findViewById(R.id.bottomCard));
        FeedScreens.waitForServer(server, () -> has("post_reports", "post_id", "512", "user_id", "1"));
        JsonObject saved = server.store().find("post_reports", "post_id", "512");
        assertEquals("2", saved.get("reason_id").getAsString());
        assertEquals("Insults other students", saved.get("comment").getAsString());
    }

    @Test
    public void onlyTheAuthorsOwnPostOffersDeleteAndDeletingRemovesIt() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedScreens.tap(FeedScreens.postRow(feed, "516").optionTV);
        // Post 516's menu has no Delete entry, while post 514's does.
        assertFalse(FeedScreens.popupItems().contains("Delete"));

        FeedScreens.tap(FeedScreens.postRow(feed, "514").optionTV);
        FeedScreens.pickPopupItem("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !inFeed(feed, "514"));
        assertNull(post("514"));
    }

    @Test
    public void answeringAnotherUsersMcqSavesTheAnswerAndEarnsItsCoins() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedPostView row = FeedScreens.postRow(feed, "515");
        // Tapping the first option of post 515, whose MCQ is question 902, stores user 1's answer
        // and raises their reward_points to "505".
        FeedScreens.tap(row.mcqoptionsLL.getChildAt(0));
        FeedScreens.waitForServer(server, () -> has("mcq_answers", "mcq_id", "902", "user_id", "1"));
        assertEquals("505", server.store().find("rewards", "user_id", "1").get("reward_points").getAsString());

        // The row is looked up again once the adapter's post records user 1 as having answered;
        // that row shows the 5-coin message and "3 Attempts".
        AppHost.waitFor(() -> FeedScreens.postRow(feed, "515").CurrentFeed.getPost_data().getAnswer_given_by_user().equals("1"));
        FeedPostView answered = FeedScreens.postRow(feed, "515");
        assertEquals("Congrats you earned 5 Coins", answered.congratsCoinsTextTV.getText().toString());
        assertEquals("3 Attempts", answered.attemptTV.getText().toString());
    }

    @Test
    public void theUsersOwnMcqCannotBeAnswered() {
        FeedsFragment feed = FeedScreens.openFeed();
        // Post 513 carries user 1's own MCQ, question 903; the tap only shows a toast.
        FeedScreens.tap(FeedScreens.postRow(feed, "513").mcqoptionsLL.getChildAt(2));
        assertEquals("User cannot attempt his own MCQ", ShadowToast.getTextOfLatestToast());
        // One second of advanced time gives any request a chance to run before checking that no
        // answer was stored.
        AppHost.advance(java.time.Duration.ofSeconds(1));
        assertFalse(has("mcq_answers", "mcq_id", "903", "user_id", "1"));
    }

    @Test
    public void aDocumentIsDownloadedOnceStorageIsAllowed() {
        FeedsFragment feed = FeedScreens.openFeed();
        Activity home = feed.getActivity();
        // The document's icon in its own row (the post view keeps only the last bound row's icon).
        FeedScreens.tap(((View) FeedScreens.postRow(feed, "506").docRL.getParent()).findViewById(R.id.doc_imageIV));

        // Android asks for storage; the user allows it and the tap goes on.
        AppHost.advance(java.time.Duration.ofSeconds(2));
        // The permissions last requested by the home activity are granted on the application's
        // shadow and then reported back through onRequestPermissionsResult.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every asked permission
        // reads as granted.
        int[] granted = new int[asked.length];
        home.onRequestPermissionsResult(123, asked, granted);
        AppHost.advance(java.time.Duration.ofMillis(10));

        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        boolean enqueued = false;
        // ShadowDownloadManager keeps enqueued requests in a static map, which is read by
        // reflection. The test passes if any request has the document's URI.
        java.util.Map<Long, DownloadManager.Request> requests = org.robolectric.util.ReflectionHelpers.getStaticField(
                org.robolectric.shadows.ShadowDownloadManager.class, "requestMap");
        for (DownloadManager.Request request : requests.values()) {
            enqueued |= shadowOf(request).getUri().toString().equals("https://s3.ap-south-1.amazonaws.com/media-bucket/lorriza/kinematics.pdf");
        }
        assertTrue(enqueued);
        assertEquals("Downloading kinematics.pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageOpensItsPostFromTheFeedAndTheViewerFromThePost() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedPostView row = FeedScreens.postRow(feed, "505");
        // In the feed, tapping the image opens the post screen, not the image viewer.
        FeedScreens.tap(row.mViewPager.getChildAt(0));
        Intent opened = FeedScreens.started(feed.getActivity());
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("505", ((PostResponse) opened.getSerializableExtra("post")).getId());

        PostActivity screen = AppHost.start(PostActivity.class, opened);
        CommonFragment detail = (CommonFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The post screen's views are laid out before the tap so the pager has a child to tap.
        FeedScreens.layout(screen.getWindow().getDecorView());
        FeedScreens.tap(detail.postMenu.mViewPager.getChildAt(0));
        Intent viewer = FeedScreens.started(screen);
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped index 0 and a list with the post's single image.
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertEquals(1, ((java.util.List<?>) viewer.getSerializableExtra("images")).size());

        // The viewer shows the image's page.
        ImageViewActivity images = AppHost.start(ImageViewActivity.class, viewer);
        FeedScreens.layout(images.viewPager);
        app.feeds.common.ImageFragment page = null;
        // The last ImageFragment among the viewer's fragments is kept; if there is none, page
        // stays null and the assertion throws.
        for (androidx.fragment.app.Fragment f : images.getSupportFragmentManager().getFragments()) {
            page = f instanceof app.feeds.common.ImageFragment ? (app.feeds.common.ImageFragment) f : page;
        }
        assertEquals("https://s3.ap-south-1.amazonaws.com/media-bucket/lorriza/trends.png", page.imageUrl);
    }

    @Test
    public void videoPostsPlayByTheirVideoTypeAndCountTheView() {
        CommonFragment lecture = openPost("509");
        // Post 509's video opens Video_Detail_IBT with PAGE "feed", and the server then raises
        // video 3002's view count to "341".
        FeedScreens.tap(lecture.postMenu.video_image);
        AppHost.waitFor(() -> shadowOf(lecture.getActivity()).peekNextStartedActivity() != null);
        Intent detail = FeedScreens.started(lecture.getActivity());
        assertEquals(Video_Detail_IBT.class.getName(), detail.getComponent().getClassName());
        assertEquals("feed", detail.getStringExtra("PAGE"));
        FeedScreens.waitForServer(server, () -> server.store().find("study_videos", "id", "3002").get("views").getAsString().equals("341"));

        CommonFragment stream = openPost("500");
        // Post 500's video opens PlayerActivity directly, with the video file's link in
        // "video_link".
        FeedScreens.tap(stream.postMenu.video_image);
        AppHost.waitFor(() -> shadowOf(stream.getActivity()).peekNextStartedActivity() != null);
        Intent player = FeedScreens.started(stream.getActivity());
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://s3.ap-south-1.amazonaws.com/media-bucket/fanwall_videos/kinematics_velocity.mp4", player.getStringExtra("video_link"));
    }

    @Test
    public void aQuizPostOpensOnlyForALearnerOfItsCourse() {
        CommonFragment quiz = openPost("510");
        // Without a purchase of course 701, the quiz's start button only shows a toast and starts
        // nothing.
        FeedScreens.tap(quiz.postMenu.startQuizBtn);
        AppHost.waitFor(() -> "Please buy course before start Test Series".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(quiz.getActivity()).peekNextStartedActivity());

        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", "1");
        purchase.addProperty("course_id", "701");
        purchase.addProperty("status", "complete");
        // Once the purchase row is in the store, the same tap opens QuizWebView with quiz_status
        // "601".
        server.store().list("purchases").add(purchase);
        FeedScreens.tap(quiz.postMenu.startQuizBtn);
        AppHost.waitFor(() -> shadowOf(quiz.getActivity()).peekNextStartedActivity() != null);
        Intent test = FeedScreens.started(quiz.getActivity());
        assertEquals(QuizWebView.class.getName(), test.getComponent().getClassName());
        assertEquals("601", test.getStringExtra("quiz_status"));
    }
}
