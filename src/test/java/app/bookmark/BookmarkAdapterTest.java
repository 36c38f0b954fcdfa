/*
 * Checks the bookmark list in the lecture player. A bookmark is seeded in the server store for
 * lecture 3004, the lecture is opened through Video_channel's push intent, and that intent's
 * extras are copied into a LiveAwsActivity1 start. Rows are reached by forcing a layout on the
 * list, and taps on a row and on its delete icon are then checked against both the player and the
 * store.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.LiveAwsActivity1;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.video.Activity.Video_channel;
import com.LorriZa.main.app.video.Activity.Video_channelTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The player's bookmark list: a tapped bookmark seeks the lecture, its delete icon removes it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkAdapterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // User "1" owns the bookmarks seeded by playWithBookmark, whose user_id is also "1".
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The lecture pushed to the user, played in the main player (as Video_channel opens it). */
    private LiveAwsActivity1 play(String videoId) {
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push(videoId));
        AppHost.waitFor(() -> shadowOf(channel).peekNextStartedActivity() != null);
        Intent pushed = shadowOf(channel).getNextStartedActivity();
        // Only video_link and video are carried over from the pushed intent; live is set to
        // "stream" here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAwsActivity1.class);
        intent.putExtra("video_link", pushed.getStringExtra("video_link"));
        intent.putExtra("live", "stream");
        intent.putExtra("video", (Video) pushed.getSerializableExtra("video"));
        return AppHost.start(LiveAwsActivity1.class, intent);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Views are attached only after measure and layout, so without these calls
        // findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aBookmarkSeeksTheLectureAndItsDeleteIconRemovesIt() {
        LiveAwsActivity1 player = playWithBookmark("881");
        assertEquals(1, player.books.size());

        player.bookmarkBtn.performClick();
        RecyclerView list = player.recyclerChat;
        assertEquals(player.bookmarkAdapter, list.getAdapter());
        BookmarkAdapter.BookmarkViewHolder bookmark = (BookmarkAdapter.BookmarkViewHolder) row(list, 0);
        assertEquals("Centripetal force", bookmark.titleText.getText().toString());
        assertEquals("00:01:05", bookmark.timeText.getText().toString());

        bookmark.itemView.performClick();
        // The saved time 00:01:05 is 65 seconds; the position is cut to whole seconds, so 65432 ms
        // reads as 65000.
        assertEquals(65000L, player.player.getCurrentPosition() / 1000 * 1000);

        bookmark.deleteIcon.performClick();
        AppHost.waitFor(() -> player.books.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // Deleting removes the record from the server store as well as from the list.
        assertEquals(null, server.store().find("study_video_bookmarks", "id", "881"));
    }

    @Test
    public void aDeleteTappedWhileTheListIsRebindingDoesNotCrash() {
        LiveAwsActivity1 player = playWithBookmark("882");
        player.bookmarkBtn.performClick();
        RecyclerView list = player.recyclerChat;
        BookmarkAdapter.BookmarkViewHolder bookmark = (BookmarkAdapter.BookmarkViewHolder) row(list, 0);

        // notifyDataSetChanged leaves the held row waiting to rebind; a delete tapped in that
        // state must neither throw nor remove the bookmark.
        list.getAdapter().notifyDataSetChanged();
        bookmark.deleteIcon.performClick();
        assertEquals(1, player.books.size());
    }

    /** Lecture 3004 played by a user who saved bookmark id at 00:01:05. */
    private LiveAwsActivity1 playWithBookmark(String id) {
        JsonObject saved = new JsonObject();
        saved.addProperty("id", id);
        saved.addProperty("user_id", "1");
        saved.addProperty("video_id", "3004");
        saved.addProperty("time", "00:01:05");
        saved.addProperty("info", "Centripetal force");
        // Added before play so the player finds the bookmark when the lecture loads.
        server.store().list("study_video_bookmarks").add(saved);
        return play("3004");
    }
}
