/*
 * Robolectric tests drive the fragment that PostActivity places in its container, in each mode
 * that the "frag_type" extra selects: a post with its comments, the replies to one comment, people
 * lists, likers, notifications and reward transactions. setUp boots the app runtime on a fresh
 * install, resets the screen helpers, starts a local server and signs user "1" in against it, and
 * tearDown stops that server. Each test acts through views, taps and popups, then checks two
 * things: the fragment's public fields, and the server's JSON store, which is read under the
 * store's lock. Helpers that read rows wait for the adapter to exist and lay the list out first,
 * because a view holder can only be read after layout.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.google.gson.JsonArray;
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

import java.util.ArrayList;
import java.util.List;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import app.feeds.adapter.CommentAdapter;
import app.feeds.adapter.NotificationAdapter;
import app.feeds.adapter.PeopleAdapter;
import app.feeds.adapter.PushNotificationAdapter;
import app.feeds.adapter.RewardTransactionAdapter;
import app.nordenix.adapter.FeedsAdapter;
import standin.server.StandInServer;

/**
 * Robolectric shadows activities, dialogs, toasts and permission requests in the JVM, so the tests
 * can read the last dialog, toast or started intent directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonFragmentTest {

    /**
     * A new server is created in setUp for each test and stopped in tearDown. Tests also swap its
     * endpoints with on() and read or seed its store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        // Sign-in comes last because it needs the server created just above. The moderator test
        // calls signedIn again with another id before it opens any screen.
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so no test's server outlives it.
        server.stop();
    }

    /**
     * Starts PostActivity with the intent and returns whatever it put in fragment_container. The
     * cast throws if the frag_type led to another fragment class.
     */
    private static CommonFragment open(Intent intent) {
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        return (CommonFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Only the frag_type extra selects the mode. Callers chain the extras that mode reads, such as
     * post_id, comment_id or common_people_type, onto the returned intent.
     */
    private static Intent screen(String fragType) {
        return new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("frag_type", fragType);
    }

    /** The post screen as a notification opens it: by the post's id, once post and comments show. */
    private static CommonFragment openPost(String postId) {
        CommonFragment post = open(screen("comment").putExtra("post_id", postId));
        // The post and its comments load asynchronously, and commentAdapter is only set once they
        // arrive, so nothing is read before this.
        AppHost.waitFor(() -> post.commentAdapter != null);
        // Rows have no view holders until the list is laid out, and row() depends on them.
        FeedScreens.layout(post.commentRecyclerView);
        return post;
    }

    /**
     * Keeps the list order, so assertions can check the order the screen shows, such as newest
     * first.
     */
    private static List<String> commentIds(List<Comment> comments) {
        List<String> ids = new ArrayList<>();
        for (Comment c : comments) {
            ids.add(c.getId());
        }
        return ids;
    }

    private JsonObject comment(String text) {
        // The server writes the store on its own threads.
        synchronized (server.store()) {
            // This is a linear scan where the first comment with exactly this text wins, so each
            // test posts text of its own to find its row. The method returns null while the server
            // has not stored it yet.
            for (JsonElement e : server.store().list("comments")) {
                if (e.getAsJsonObject().get("comment").getAsString().equals(text)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /**
     * Valid only after layout; the cast assumes the row at that position is a comment row.
     */
    private static CommentAdapter.CommentViewHolder row(RecyclerView list, int position) {
        return (CommentAdapter.CommentViewHolder) FeedScreens.holder(list, position);
    }

    @Test
    public void postScreenShowsThePostWithItsCommentsAndAddsOne() {
        CommonFragment post = openPost("501");
        assertEquals("501", post.post.getId());
        // Comments arrive newest first, so 702 comes before 701.
        assertEquals(List.of("702", "701"), commentIds(post.comments));
        // Row 1 is comment 701, whose single reply (703 in the reply test) is summarised in the
        // row rather than listed.
        assertEquals("See 1 previous reply", row(post.commentRecyclerView, 1).commentCountView.getText().toString());

        post.commentEditText.setText("Could you add an example for the second law?");
        FeedScreens.tap(post.postCommentButton);
        // The post opened with two comments, so a size of 3 means the new one was added.
        AppHost.waitFor(() -> post.comments.size() == 3);
        JsonObject saved = comment("Could you add an example for the second law?");
        assertEquals("501", saved.get("post_id").getAsString());
        assertEquals("1", saved.get("user_id").getAsString());
        // A top-level comment is stored with parent_id "0". A reply stores the id of the comment
        // it answers.
        assertEquals("0", saved.get("parent_id").getAsString());
        // The new comment goes to the top, carrying the id the server assigned, not a local one.
        assertEquals(saved.get("id").getAsString(), post.comments.get(0).getId());
        // The post's total reads 4 while the list holds 3 rows, so this label is not the list
        // size.
        assertEquals("4 Comments", post.postMenu.commentTV.getText().toString());
    }

    @Test
    public void aCommentWithAnImageFromTheGalleryIsUploadedAndPosted() throws Exception {
        CommonFragment post = openPost("501");
        PostActivity screen = (PostActivity) post.getActivity();
        // Tapping the attach area asks for runtime permissions before any source can be picked.
        FeedScreens.tap(post.addUserTagLayout);
        // Android asks for storage, microphone and camera; the user allows them.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // An int array of zeros means PERMISSION_GRANTED for every permission, since that constant
        // is 0.
        screen.onRequestPermissionsResult(post.REQUEST_CODE_PERMISSION_MULTIPLE, asked, new int[asked.length]);
        FeedScreens.pickPopupItem("Image");
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the source dialog leads to the gallery pick checked below.
        source.getListView().performItemClick(null, 1, 1);

        // The gallery hands back a picture, the crop screen hands it back whole.
        java.io.File picture = new java.io.File(screen.getFilesDir(), "notes.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // The crop activity decodes the picture, so a real 64 by 48 JPEG is written rather
            // than an empty file.
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop activity is actually run on the crop intent, and its own result code and data
        // are then passed back to the post screen.
        Activity cropScreen = AppHost.start(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop);
        shadowOf(screen).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // Exactly one attachment is queued before the comment is sent.
        assertEquals(1, post.mediaFiles.size());

        post.commentEditText.setText("My notes on the three laws.");
        FeedScreens.tap(post.postCommentButton);
        // The upload and the comment are written on server threads, so this waits on the server's
        // store rather than the UI.
        FeedScreens.waitForServer(server, () -> comment("My notes on the three laws.") != null);
        JsonObject file = comment("My notes on the three laws.").getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("image", file.get("file_type").getAsString());
        // Only the start of the link is compared; whatever follows the prefix is not checked.
        assertTrue(file.get("link").getAsString().startsWith("https://s3.ap-south-1.amazonaws.com/lorriza/fanwall_images/1_"));
        AppHost.waitFor(() -> post.comments.size() == 3);
    }

    @Test
    public void aUserWithoutAMobileNumberGivesOneBeforeCommenting() {
        User user = AppPreferences.getInstance().getUser();
        // An empty mobile number is what makes the compose field ask for one before allowing a
        // comment.
        user.setMobile("");
        AppPreferences.getInstance().setUser(user);
        CommonFragment post = openPost("501");

        // With no number on file, tapping the field opens the verification sheet instead of
        // allowing input.
        post.commentEditText.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText mobile = sheet.findViewById(R.id.mobileET);
        // A five-digit number is rejected with the verification message, and the sheet stays open.
        mobile.setText("98765");
        ((Button) sheet.findViewById(R.id.verifyBtn)).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mobileverification_verificationmessage), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        // A ten-digit number is accepted.
        mobile.setText("9812345678");
        ((Button) sheet.findViewById(R.id.verifyBtn)).performClick();
        // Success shows up both in the locally saved user and in the server's users row.
        AppHost.waitFor(() -> "9812345678".equals(AppPreferences.getInstance().getUser().getMobile()));
        assertEquals("9812345678", server.store().find("users", "id", "1").get("mobile").getAsString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void repliesOpenFromACommentAndAReplyIsAdded() {
        CommonFragment post = openPost("501");
        // Tapping reply on row 1 (comment 701) starts a new screen rather than replying inline.
        FeedScreens.tapRow(post.commentRecyclerView, 1, h -> ((CommentAdapter.CommentViewHolder) h).replyView);
        Intent intent = FeedScreens.started(post.getActivity());
        assertEquals("comment_list", intent.getStringExtra("frag_type"));
        assertEquals("701", intent.getStringExtra("comment_id"));

        // The started intent is reused to open the replies screen, just as the app would.
        CommonFragment replies = open(intent);
        AppHost.waitFor(() -> replies.commentAdapter != null);
        // The replies screen lists only the replies to 701.
        assertEquals(List.of("703"), commentIds(replies.comments));

        replies.commentEditText.setText("Same here, it explains rockets.");
        FeedScreens.tap(replies.postCommentButton);
        AppHost.waitFor(() -> replies.comments.size() == 2);
        // A reply is stored with the id of the comment it answers as parent_id.
        assertEquals("701", comment("Same here, it explains rockets.").get("parent_id").getAsString());
    }

    @Test
    public void aCommentTheServerFailsToTakeLeavesThePostButtonForAnotherTry() {
        // The real handler is kept so it can be put back once the failure has been seen.
        StandInServer.Endpoint add = server.registered("user/post_comment/add_comment");
        server.on("user/post_comment/add_comment", r -> {
            // Every request fails while this handler is installed.
            throw new IllegalStateException("down");
        });
        CommonFragment post = openPost("501");
        post.commentEditText.setText("Could you add an example for the second law?");
        post.postCommentButton.performClick();
        // No second copy can be sent while the first is on its way.
        assertFalse(post.postCommentButton.isEnabled());
        // The button comes back after the failure, so the user can resend the same text.
        AppHost.waitFor(() -> post.postCommentButton.isEnabled());

        // With the real handler back, a second tap must add exactly one comment, giving 3 rather
        // than 4.
        server.on("user/post_comment/add_comment", add);
        FeedScreens.tap(post.postCommentButton);
        AppHost.waitFor(() -> post.comments.size() == 3);
        assertEquals("501", comment("Could you add an example for the second law?").get("post_id").getAsString());
    }

    @Test
    public void thePeopleListOpenedWithoutPeopleShowsItsEmptyText() {
        // Opened with people type 1 but no people extra, the screen shows its error text and hides
        // the list.
        CommonFragment list = open(screen("list_view_all").putExtra("common_people_type", 1));
        assertEquals(View.VISIBLE, list.outerErrorTextView.getVisibility());
        assertEquals(View.GONE, list.outerRecyclerView.getVisibility());
    }

    @Test
    public void theAuthorEditsWithATagAndDeletesTheirComment() {
        CommonFragment post = openPost("501");
        // Only the user's own comment (702) offers its menu.
        assertEquals(View.VISIBLE, row(post.commentRecyclerView, 0).moreOptionButton.getVisibility());
        assertEquals(View.GONE, row(post.commentRecyclerView, 1).moreOptionButton.getVisibility());

        CommentAdapter.CommentViewHolder own = row(post.commentRecyclerView, 0);
        // The menu on the user's own comment offers Edit, which turns the row into an inline
        // editor.
        FeedScreens.tap(own.moreOptionButton);
        FeedScreens.pickPopupItem("Edit");
        own.commentEdit.setText("Thanks, this helps before the mock test.");
        FeedScreens.tap(own.addTagLayout);
        // The tag picker is a dialog fragment found under the "dialog" tag in PostActivity's
        // fragment manager.
        TagSelectionFragment picker = (TagSelectionFragment) ((PostActivity) post.getActivity()).getSupportFragmentManager().findFragmentByTag("dialog");
        // The picker fills its list asynchronously, so this waits until it has at least one person
        // to pick.
        AppHost.waitFor(() -> picker.mAdapter.getItemCount() > 0);
        // Picks the first person the user follows; the stored tag is compared with that name
        // below.
        FeedScreens.holder(picker.mRecyclerView, 0).itemView.performClick();
        FeedScreens.tap(own.postButton);
        // The edit is saved once the comment shows again with its compose bar.
        AppHost.waitFor(() -> !((PostActivity) post.getActivity()).flagF);
        assertEquals("Thanks, this helps before the mock test.", server.store().find("comments", "id", "702").get("comment").getAsString());
        JsonArray tags = server.store().find("comments", "id", "702").getAsJsonArray("tagged_people");
        assertEquals(1, tags.size());
        // One tag is stored, and it names the person picked.
        assertEquals(picker.followingList.get(0).getName(), tags.get(0).getAsJsonObject().get("name").getAsString());

        FeedScreens.tap(row(post.commentRecyclerView, 0).moreOptionButton);
        FeedScreens.pickPopupItem("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only 701 remains after 702 is removed.
        AppHost.waitFor(() -> post.comments.size() == 1);
        assertNull(server.store().find("comments", "id", "702"));
    }

    @Test
    public void aModeratorMayDeleteAnotherUsersComment() {
        // Deepa Rao (29) moderates; neither comment is hers.
        AppHost.signedIn(server, "29");
        CommonFragment post = openPost("501");

        CommentAdapter.CommentViewHolder others = row(post.commentRecyclerView, 1);
        assertEquals(View.VISIBLE, others.moreOptionButton.getVisibility());
        FeedScreens.tap(others.moreOptionButton);
        // A moderator gets both items on someone else's comment, where an ordinary user sees no
        // menu at all.
        assertEquals(List.of("Edit", "Delete"), FeedScreens.popupItems());
        FeedScreens.pickPopupItem("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is checked on the server's store, since that is where its effect lands.
        FeedScreens.waitForServer(server, () -> server.store().find("comments", "id", "701") == null);
        // Its reply goes with it.
        assertNull(server.store().find("comments", "id", "703"));
    }

    @Test
    public void likersOfAPostAreListed() {
        CommonFragment likers = open(screen("like_list").putExtra("post_id", "501"));
        // peopleAdapter is set once the likers arrive; post 501 has one liker.
        AppHost.waitFor(() -> likers.peopleAdapter != null);
        assertEquals(1, likers.people.size());
        assertEquals("Kabir Das", likers.people.get(0).getName());
    }

    @Test
    public void followingAndUnfollowingFromTheExpertsViewAllList() {
        FeedsFragment feed = FeedScreens.openFeed();
        // Row 1 of the home feed is the experts row, as the feed test's row list shows.
        FeedsAdapter.PeopleHolder experts = (FeedsAdapter.PeopleHolder) FeedScreens.holder(feed.feedRecyclerView, 1);
        FeedScreens.tap(experts.viewAllButton);
        Intent intent = FeedScreens.started(feed.getActivity());
        assertEquals("list_expert_view_all", intent.getStringExtra("frag_type"));

        CommonFragment all = open(intent);
        FeedScreens.layout(all.outerRecyclerView);
        // The list's order comes from the server, so the position is found by the person's id.
        int ravi = indexOf(all, "21");
        FeedScreens.tapRow(all.outerRecyclerView, ravi, h -> ((PeopleAdapter.PeopleViewHolder) h).followButton);
        // Following creates a profile_follows row with the expert as user_id and the signed-in
        // user as follower_id.
        FeedScreens.waitForServer(server, () -> followRow("21", "1") != null);
        // The count rises from 2 to 3. The person is looked up again here in case the list's
        // objects were replaced.
        AppHost.waitFor(() -> "3".equals(all.people.get(indexOf(all, "21")).getFollowers_count()));
        assertEquals("Following", ((PeopleAdapter.PeopleViewHolder) FeedScreens.holder(all.outerRecyclerView, ravi)).followButton.getText().toString());

        // A second tap on the same button unfollows, bringing the count back to 2.
        FeedScreens.tapRow(all.outerRecyclerView, ravi, h -> ((PeopleAdapter.PeopleViewHolder) h).followButton);
        FeedScreens.waitForServer(server, () -> followRow("21", "1") == null);
        AppHost.waitFor(() -> "2".equals(all.people.get(indexOf(all, "21")).getFollowers_count()));
        assertEquals("Follow", ((PeopleAdapter.PeopleViewHolder) FeedScreens.holder(all.outerRecyclerView, ravi)).followButton.getText().toString());
    }

    @Test
    public void unfollowingAnExpertAlreadyFollowedShowsFollow() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedsAdapter.PeopleHolder experts = (FeedsAdapter.PeopleHolder) FeedScreens.holder(feed.feedRecyclerView, 1);
        FeedScreens.tap(experts.viewAllButton);
        CommonFragment all = open(FeedScreens.started(feed.getActivity()));
        FeedScreens.layout(all.outerRecyclerView);
        // User 1 already follows Vikram Joshi (61), who has two followers.
        int vikram = indexOf(all, "61");
        assertEquals("Following", ((PeopleAdapter.PeopleViewHolder) FeedScreens.holder(all.outerRecyclerView, vikram)).followButton.getText().toString());

        FeedScreens.tapRow(all.outerRecyclerView, vikram, h -> ((PeopleAdapter.PeopleViewHolder) h).followButton);
        // Unfollowing removes the existing row and drops the count from 2 to 1.
        FeedScreens.waitForServer(server, () -> followRow("61", "1") == null);
        AppHost.waitFor(() -> "1".equals(all.people.get(indexOf(all, "61")).getFollowers_count()));
        assertEquals("Follow", ((PeopleAdapter.PeopleViewHolder) FeedScreens.holder(all.outerRecyclerView, vikram)).followButton.getText().toString());
    }

    /**
     * Returns -1 when the id is not listed, and callers then pass it to get(), which throws. Tests
     * use it only for people they expect in the list.
     */
    private static int indexOf(CommonFragment list, String id) {
        for (int i = 0; i < list.people.size(); i++) {
            if (list.people.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on both ids, so a follow in the opposite direction is not counted; returns null when
     * no row matches.
     */
    private JsonObject followRow(String userId, String followerId) {
        // The server writes the store on its own threads.
        synchronized (server.store()) {
            for (JsonElement e : server.store().list("profile_follows")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("user_id").getAsString().equals(userId) && row.get("follower_id").getAsString().equals(followerId)) {
                    return row;
                }
            }
            return null;
        }
    }

    @Test
    public void openingANotificationMarksItViewedAndOpensItsPost() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedsActivity home = (FeedsActivity) feed.getActivity();
        // The unread count is stored in preferences after the feed loads, here as 2.
        AppHost.waitFor(() -> AppPreferences.getInstance().getInt("notification_count") == 2);
        FeedScreens.tap(home.notificationIV);
        Intent intent = FeedScreens.started(home);
        assertEquals("notification", intent.getStringExtra("frag_type"));

        CommonFragment notifications = open(intent);
        AppHost.waitFor(() -> notifications.notificationAdapter != null);
        // Notifications are listed newest first, so 302 comes before 301.
        assertEquals(2, notifications.notifications.size());
        assertEquals("302", notifications.notifications.get(0).getId());
        // Tapping row 1 opens notification 301.
        FeedScreens.tapRow(notifications.outerRecyclerView, 1, h -> h.itemView);
        FeedScreens.waitForServer(server, () -> "1".equals(server.store().find("notifications", "id", "301").get("view_status").getAsString()));
        // The local unread count drops by one, from 2 to 1, along with the server marking the
        // notification viewed.
        assertEquals(1, AppPreferences.getInstance().getInt("notification_count"));
        Intent opened = FeedScreens.started(notifications.getActivity());
        assertEquals("comment", opened.getStringExtra("frag_type"));
        // The notification opens its post in comment mode, the same way openPost does.
        assertEquals("514", opened.getStringExtra("post_id"));
    }

    @Test
    public void courseNotificationsListThePushMessagesAndOpenTheirCourse() {
        CommonFragment notifications = open(screen("notification"));
        AppHost.waitFor(() -> notifications.notificationAdapter != null);
        // Switching to the course tab loads a separate push list into pushAdapter.
        FeedScreens.tap(notifications.courseNotificationButton);
        AppHost.waitFor(() -> notifications.pushAdapter != null);
        assertEquals(3, notifications.pushNotifications.size());
        assertEquals("course_section", notifications.pushNotifications.get(2).getNotification_type());

        // The tap target is the row's container, not the whole itemView.
        FeedScreens.tapRow(notifications.pushRecyclerView, 2, h -> ((PushNotificationAdapter.PushNotificationViewHolder) h).container);
        Intent opened = FeedScreens.started(notifications.getActivity());
        assertEquals(CourseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("single_study", opened.getStringExtra("frag_type"));
        // The tapped row's id value is left in preferences under "id" for the course screen.
        assertEquals("201", AppPreferences.getInstance().getString("id"));
    }

    @Test
    public void aVideoNotificationWhoseVideoIsGoneSaysVideoNotFound() {
        JsonObject push = new JsonObject();
        push.addProperty("id", "403");
        push.addProperty("user_id", "1");
        push.addProperty("notification_type", "video_channel");
        push.addProperty("text", "A new lecture on projectile motion");
        // extra is a JSON string nested inside the field, not a nested object.
        push.addProperty("extra", "{\"course_id\":\"x201x\",\"file_id\":\"3001\",\"topic_id\":\"1\",\"image\":\"\"}");
        push.addProperty("created_on", "1765702100000");
        // Added straight to the store so the server returns it along with the seeded pushes.
        server.store().list("push_notifications").add(push);
        JsonObject none = new JsonObject();
        none.add("list", new JsonArray());
        // An empty list from the video lookup is the case where the screen reports the video as
        // missing.
        server.on("video/video_channel/get_single_video_course_data", r -> StandInServer.ok("Video", none));

        CommonFragment notifications = open(screen("notification"));
        AppHost.waitFor(() -> notifications.notificationAdapter != null);
        FeedScreens.tap(notifications.courseNotificationButton);
        AppHost.waitFor(() -> notifications.pushAdapter != null);
        // The added push is listed first.
        assertEquals("video_channel", notifications.pushNotifications.get(0).getNotification_type());
        FeedScreens.tapRow(notifications.pushRecyclerView, 0, h -> ((PushNotificationAdapter.PushNotificationViewHolder) h).container);
        AppHost.waitFor(() -> "Video Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rewardTransactionsAreListedNewestFirst() {
        CommonFragment transactions = open(screen("reward_transaction_fragment"));
        AppHost.waitFor(() -> transactions.rewardAdapter != null);
        assertEquals(2, transactions.rewardTransactions.size());
        // The newer transaction comes first.
        assertEquals("Post created", transactions.rewardTransactions.get(0).getArea());
        assertEquals("Correct MCQ answer", transactions.rewardTransactions.get(1).getArea());
    }
}
