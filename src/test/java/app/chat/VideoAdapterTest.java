/*
 * Drives the per-subject video list (IBTVideooActivity) against a local server that has user "1"
 * signed in, tapping rows that VideoAdapter has bound. Each test opens the list with the extras a
 * subject tile sends. It forces a tall layout so the chosen row has a holder, then clicks the
 * row's favourite star or the row itself. It then waits until the server's store and the
 * activity's videos list agree. Reading the store directly lets a test check both what the server
 * recorded and what the adapter wrote back into the Video models.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** A subject's video rows: the favourite star, opening a video and its view counter. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    /**
     * A new server for each test: setUp starts it and signs user "1" in, and tearDown stops it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // User "1" must match the user_id that favourite() filters on.
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Physics videos as the Videos tab's subject tile opens them. */
    private IBTVideooActivity open() {
        // These are the same three extras the Videos tab's subject tile puts on its intent
        // (checked in VideoSliderAdapterTest): the subject name, the "see_all_videos" fragment
        // type and subject id "101".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        // The adapter exists only once the videos have loaded, so tests can index list.videos
        // after this.
        AppHost.waitFor(() -> list.videoAdapter != null);
        return list;
    }

    private static VideoAdapter.ReasoningVideoViewHolder row(RecyclerView list, int position) {
        // An exact 1080 x 8000 px measure lays out far more rows than a phone screen does, so the
        // wanted position gets a bound holder. A position beyond what fits still yields null, and
        // the caller then fails when it reads a field.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return (VideoAdapter.ReasoningVideoViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private boolean favourite(String videoId) {
        // Reads the server's favourites section directly. The result is true only when a row pairs
        // user "1" with this video id, whatever the app's model says.
        for (JsonElement e : server.store().list("study_video_favourites")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsString().equals("1") && row.get("video_id").getAsString().equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theStarAddsAndRemovesAFavourite() {
        IBTVideooActivity list = open();
        int position = -1;
        // Picks the first video not flagged as a favourite. A "1" resets position to -1 and the
        // loop goes on; any other flag ("0", null) takes i and ends the loop. With flags
        // ["1","0","1"], i=0 gives -1 and i=1 gives 1. If every video is a favourite, position
        // stays -1 and get(-1) throws.
        for (int i = 0; i < list.videos.size() && position < 0; i++) {
            position = "1".equals(list.videos.get(i).getIs_favourite()) ? -1 : i;
        }
        Video video = list.videos.get(position);
        // Precondition: the server has no favourite row for the chosen video, so the first tap
        // must add one.
        assertFalse(favourite(video.getId()));

        final int at = position;
        // Each tap fetches the holder again after a fresh layout, because the reply to the
        // previous tap may have rebound the row.
        row(list.videoRecycler, at).favouriteView.performClick();
        // Waits for both sides: the server row exists and the adapter has set the model's flag to
        // "1".
        AppHost.waitFor(() -> favourite(video.getId()) && "1".equals(list.videos.get(at).getIs_favourite()));
        assertEquals(list.getString(R.string.video_added_to_favourite_list), ShadowToast.getTextOfLatestToast());

        row(list.videoRecycler, at).favouriteView.performClick();
        // The second tap on the same row must delete the server row and set the model back to "0".
        AppHost.waitFor(() -> !favourite(video.getId()) && "0".equals(list.videos.get(at).getIs_favourite()));
        assertEquals(list.getString(R.string.video_removed_from_favourite_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStarReplyAppliesToTheClickedVideoAfterTheRowIsReused() {
        IBTVideooActivity list = open();
        int position = -1;
        for (int i = 0; i < list.videos.size() && position < 0; i++) {
            position = "1".equals(list.videos.get(i).getIs_favourite()) ? -1 : i;
        }
        // Picks a different index: 1 when the chosen video is first, otherwise 0, so other never
        // equals position.
        int other = position == 0 ? 1 : 0;
        // Recorded before the tap, because the reply for the clicked video must leave this video's
        // flag unchanged.
        String otherFlag = list.videos.get(other).getIs_favourite();
        // The test keeps this holder so that it can rebind the same view to another video before
        // the reply arrives.
        VideoAdapter.ReasoningVideoViewHolder holder = row(list.videoRecycler, position);
        holder.favouriteView.performClick();
        // Scrolled before the reply, the row now shows another video.
        list.videoAdapter.onBindViewHolder(holder, other);

        final int at = position;
        // The reply must update the clicked video by its list index, not whichever video the
        // reused holder now shows.
        AppHost.waitFor(() -> "1".equals(list.videos.get(at).getIs_favourite()));
        assertEquals(otherFlag, list.videos.get(other).getIs_favourite());
    }

    @Test
    public void aClassVideoOpensItsDetailAndCountsOneViewOnly() {
        IBTVideooActivity list = open();
        int position = -1;
        for (int i = 0; i < list.videos.size() && position < 0; i++) {
            // The ternary is the reverse of the star tests' one: here the first video with
            // video_type "1" is taken, and videos that don't match keep -1.
            position = "1".equals(list.videos.get(i).getVideo_type()) ? i : -1;
        }
        Video video = list.videos.get(position);
        // This is the server's own row for the video; views is stored there as a string, hence the
        // parse.
        JsonObject stored = server.store().find("study_videos", "id", video.getId());
        int views = Integer.parseInt(stored.get("views").getAsString());

        final int at = position;
        // Tapping the row layout starts the detail screen at once, and the view count follows in
        // the background.
        row(list.videoRecycler, at).rowLayout.performClick();
        // getNextStartedActivity also consumes this start, so the later check sees only the second
        // tap's intent.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(Video_Detail_IBT.class.getName(), detail.getComponent().getClassName());
        assertEquals("video", detail.getStringExtra("type"));
        assertEquals("feed", detail.getStringExtra("PAGE"));
        // The Video travels as a Serializable extra; only its id is compared.
        assertEquals(video.getId(), ((Video) detail.getSerializableExtra("data")).getId());
        AppHost.waitFor(() -> "1".equals(list.videos.get(at).getIs_viewed()));
        // Read again after the wait, this expects the object from find to show the server's
        // increment. For example, with views 41, both the store and the model must read "42".
        assertEquals(String.valueOf(views + 1), stored.get("views").getAsString());
        assertEquals(String.valueOf(views + 1), list.videos.get(at).getViews());

        // Opened again, it is not counted again.
        row(list.videoRecycler, at).rowLayout.performClick();
        // The condition is true at once, so nothing in particular is awaited before the count is
        // read.
        AppHost.waitFor(() -> true);
        // A video already marked viewed is not counted again: the store still holds views + 1.
        assertEquals(String.valueOf(views + 1), stored.get("views").getAsString());
        // The second tap still opens the detail screen; only the count is skipped.
        assertTrue(shadowOf(list).getNextStartedActivity() != null);
    }

    @Test
    public void theStarOnAVideoWithNoFavouriteFlagAddsIt() {
        IBTVideooActivity list = open();
        int position = -1;
        for (int i = 0; i < list.videos.size() && position < 0; i++) {
            position = "1".equals(list.videos.get(i).getIs_favourite()) ? -1 : i;
        }
        Video video = list.videos.get(position);
        // With the flag null rather than "0", the tap must still take the add path.
        video.setIs_favourite(null);

        row(list.videoRecycler, position).favouriteView.performClick();
        // Only the server row is awaited; the model's flag is not checked afterwards.
        AppHost.waitFor(() -> favourite(video.getId()));
    }
}
