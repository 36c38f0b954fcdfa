/*
 * Tests comment rows on Video_Detail_IBT for a signed-in user "1", who writes and then edits and
 * deletes a new comment, and for user "62", who gets the options on another user's comment. open
 * starts the Physics video list, finds the video of the first stored comment, taps its row and
 * follows the tap to the detail page, waiting until the comments load. pick reaches edit and
 * delete through the same row methods the PopupMenu entries call. Edits and deletes are checked
 * both in the list and in the server store.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Comment;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** A video's comments: replies, and the author's or a moderator's edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first commented video of the Physics list, opened from its row. */
    private Video_Detail_IBT open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        // Takes the video id of the first stored comment and walks the list to that video's
        // position; the loop relies on that video being listed.
        String commented = server.store().list("study_video_comments").get(0).getAsJsonObject().get("video_id").getAsString();
        int position = 0;
        while (!list.videos.get(position).getId().equals(commented)) {
            position++;
        }
        // Rows exist only after layout, so the list is laid out before the holder is looked up.
        layOut(list.videoRecycler);
        list.videoRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ibt_single_vd_RL).performClick();
        // follow gives the activity started by the row tap, used here as the detail page.
        Video_Detail_IBT detail = (Video_Detail_IBT) AppHost.follow(list);
        // Both the adapter and at least one comment must exist before rows are read.
        AppHost.waitFor(() -> detail.commentAdapter != null && !detail.comments.isEmpty());
        return detail;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    private static CommentAdapter.CommentViewHolder row(Video_Detail_IBT detail, int position) {
        layOut(detail.commentrecylerView);
        return (CommentAdapter.CommentViewHolder) detail.commentrecylerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Opens the row's options and picks an entry. The options menu is an androidx PopupMenu, out of
     * a test's reach; its entries call the row's startEditing and showDeleteDialog.
     */
    private static void pick(CommentAdapter.CommentViewHolder row, int item) {
        row.moreOptionButton.performClick();
        // Any id other than editIM opens the delete dialog.
        if (item == R.id.editIM) {
            row.startEditing();
        } else {
            row.showDeleteDialog();
        }
    }

    @Test
    public void theAuthorEditsAndDeletesTheirCommentAndOthersCannot() {
        AppHost.signedIn(server, "1");
        Video_Detail_IBT detail = open();
        Comment others = detail.comments.get(0);
        // The first comment belongs to someone else, so its options stay hidden for user "1".
        assertEquals(View.GONE, row(detail, 0).moreOptionButton.getVisibility());

        // Replies open the comment's thread.
        row(detail, 0).replyText.performClick();
        Intent thread = shadowOf(detail).getNextStartedActivity();
        assertEquals(Video_Detail_IBT.class.getName(), thread.getComponent().getClassName());
        assertEquals("comment_list", thread.getStringExtra("type"));
        assertEquals(others.getId(), thread.getStringExtra("parent_id"));
        assertEquals(detail.video.getId(), ((Video) thread.getSerializableExtra("data")).getId());

        detail.write_comment.setText("Is g the same everywhere?");
        detail.submit_comment.performClick();
        // The posted comment makes a second entry; the rows below show it at position 0 with its
        // options visible.
        AppHost.waitFor(() -> detail.comments.size() == 2);
        CommentAdapter.CommentViewHolder mine = row(detail, 0);
        assertEquals(View.VISIBLE, mine.moreOptionButton.getVisibility());
        // Kept so that later waits can poll this stored record and look it up by id after
        // deletion.
        JsonObject stored = server.store().find("study_video_comments", "comment", "Is g the same everywhere?");

        pick(mine, R.id.editIM);
        assertEquals(View.VISIBLE, mine.writeCommentLayout.getVisibility());
        mine.writeCommentField.setText("Is g the same on every planet?");
        mine.postButton.performClick();
        // The edit must reach the stored record's text, and the page's own write layout must show
        // again before the row is checked.
        AppHost.waitFor(() -> "Is g the same on every planet?".equals(stored.get("comment").getAsString()));
        AppHost.waitFor(() -> detail.writeCommentLayout.getVisibility() == View.VISIBLE);
        assertEquals("Is g the same on every planet?", detail.comments.get(0).getComment());
        assertEquals(View.VISIBLE, row(detail, 0).showCommentLayout.getVisibility());
        assertEquals("Is g the same on every planet?", row(detail, 0).commentText.getText().toString());

        pick(row(detail, 0), R.id.deleteIM);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.waitFor(() -> detail.comments.size() == 1);
        // The deleted comment is gone from the server store by id.
        assertNull(server.store().find("study_video_comments", "id", stored.get("id").getAsString()));
    }

    @Test
    public void aModeratorGetsTheOptionsOnAnyComment() {
        AppHost.signedIn(server, "62");
        Video_Detail_IBT detail = open();
        assertEquals(View.VISIBLE, row(detail, 0).moreOptionButton.getVisibility());
    }

    @Test
    public void aCommentShowsThePeopleItTags() {
        AppHost.signedIn(server, "1");
        JsonObject tagged = new JsonObject();
        tagged.addProperty("id", "1");
        tagged.addProperty("name", "Asha Verma");
        JsonArray people = new JsonArray();
        people.add(tagged);
        // The tag list is written onto the first stored comment before the page opens, so it loads
        // along with the comments.
        server.store().list("study_video_comments").get(0).getAsJsonObject().add("tagged_people", people);
        Video_Detail_IBT detail = open();
        CommentAdapter.CommentViewHolder row = row(detail, 0);
        assertEquals(View.VISIBLE, row.taggedPeopleLayout.getVisibility());
        // One tagged person gives one child view in the flow, labelled with that person's name.
        assertEquals(1, row.taggedPeopleFlow.getChildCount());
        assertEquals("Asha Verma", ((TextView) row.taggedPeopleFlow.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
    }

    @Test
    public void anEditTheServerRefusesKeepsTheOldText() {
        AppHost.signedIn(server, "1");
        Video_Detail_IBT detail = open();
        detail.write_comment.setText("Is g the same everywhere?");
        detail.submit_comment.performClick();
        AppHost.waitFor(() -> detail.comments.size() == 2);
        // From here on the update endpoint fails with this message; the posted comment was stored
        // before the override took effect.
        server.on("video/video_comment/update_comment", r -> StandInServer.fail("Comment not found."));

        CommentAdapter.CommentViewHolder mine = row(detail, 0);
        pick(mine, R.id.editIM);
        mine.writeCommentField.setText("Is g the same on every planet?");
        mine.postButton.performClick();
        AppHost.waitFor(() -> "Comment not found.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal shows as a toast, the comment in the list keeps its posted text.
        assertEquals("Is g the same everywhere?", detail.comments.get(0).getComment());
    }
}
