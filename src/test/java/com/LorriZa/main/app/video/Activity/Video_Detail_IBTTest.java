/*
 * Drives Video_Detail_IBT, opened either by tapping a row of the Physics list through openFromList
 * or directly with a Video extra, against the server and its store. The tests cover the view count
 * on open, stored likes and comments, the empty comment state, related videos, and the player the
 * video image starts. Video 3001 streams in PlayerActivity, while the third video of the page
 * opens YouTubeVideoPlayer. The 3001 test also adds and removes the offline copy through
 * OfflineDownloadManager. likesOf counts stored like rows, so the checks cover what reached the
 * server and not only what the screen shows.
 */
package com.LorriZa.main.app.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.R;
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

import app.offline.download.OfflineDownloadManager;
import standin.server.StandInServer;

/** A video's detail screen as a subject's video list opens it: likes, comments, playing and the offline copy. */
@RunWith(RobolectricTestRunner.class)
public class Video_Detail_IBTTest {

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

    /** Opens the Physics video list and taps the row of the given position. */
    private Video_Detail_IBT openFromList(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        RecyclerView rows = list.videoRecycler;
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
        // measured and laid out before the tap.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ibt_single_vd_RL).performClick();
        // follow returns the activity that the list started on the tap.
        return (Video_Detail_IBT) AppHost.follow(list);
    }

    /**
     * Counts the rows in study_video_likes whose video_id matches, including repeated rows.
     */
    private int likesOf(String videoId) {
        int likes = 0;
        for (JsonElement e : server.store().list("study_video_likes")) {
            if (e.getAsJsonObject().get("video_id").getAsString().equals(videoId)) {
                likes++;
            }
        }
        return likes;
    }

    @Test
    public void userLikesAndCommentsOnAVideo() {
        // Position 1 of the Physics list is video 3002.
        Video_Detail_IBT detail = openFromList(1);
        assertEquals("Projectile motion on the board", detail.title.getText().toString());
        AppHost.waitFor(() -> detail.comments.size() == 1);
        assertEquals("The range formula finally makes sense.", detail.comments.get(0).getComment());
        // Opening it from the list counted the view.
        assertEquals("341", server.store().find("study_videos", "id", "3002").get("views").getAsString());

        detail.likeTV.performClick();
        // The label and the store are checked apart: the label reads 11 at once, while 3002
        // reaches 2 stored like rows later.
        assertEquals("11 Likes", detail.likeTV.getText().toString());
        AppHost.waitFor(() -> likesOf("3002") == 2);

        detail.write_comment.setText("Please cover air resistance too.");
        detail.submit_comment.performClick();
        AppHost.waitFor(() -> detail.comments.size() == 2);
        // The new comment lands at index 0, ahead of the existing one, and the input box is
        // cleared.
        assertEquals("Please cover air resistance too.", detail.comments.get(0).getComment());
        assertEquals("", detail.write_comment.getText().toString());
        JsonObject stored = server.store().find("study_video_comments", "comment", "Please cover air resistance too.");
        // The comment is stored under user 1, the user signed in by setUp.
        assertEquals("1", stored.get("user_id").getAsString());
    }

    @Test
    public void anEmptyFirstCommentPageShowsTheNoCommentState() {
        // The comment endpoint is replaced to answer with an empty "Comments" array, so the first
        // page has nothing.
        server.on("video/video_comment/get_video_comment", r -> StandInServer.ok("Comments", new JsonArray()));
        Video_Detail_IBT detail = openFromList(1);
        AppHost.waitFor(() -> detail.no_comment.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.commentrecylerView.getVisibility());
        assertEquals("No comments yet", detail.no_comment.getText().toString());
    }

    @Test
    public void uploadedVideoStreamsFromAServerLinkAndCanBeKeptOffline() {
        // An uploaded video streams straight from the list; its detail screen opens from a
        // notification (PushNotificationAdapter) with the same video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        // These are the extras a notification opens the screen with: the Video itself as "data",
        // type "video" and PAGE "feed".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Video_Detail_IBT.class);
        open.putExtra("data", list.videos.get(0));
        open.putExtra("type", "video");
        open.putExtra("PAGE", "feed");
        Video_Detail_IBT detail = AppHost.start(Video_Detail_IBT.class, open);
        assertEquals("Kinematics: displacement and velocity", detail.title.getText().toString());
        // Not yet kept offline: the download button is on screen.
        assertTrue(detail.downloadIV.isShown());

        detail.videoImage.performClick();
        AppHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the video's stream link under "video_link".
        assertEquals("https://media.example/vod/3001/master.m3u8", player.getStringExtra("video_link"));

        detail.downloadIV.performClick();
        // After the download tap, the lookup by id 3001 in "Videos" finds the copy, and the delete
        // button takes over from the download button.
        assertNotNull(OfflineDownloadManager.findOfflineData("3001", "Videos", detail, "3001"));
        assertEquals(View.VISIBLE, detail.deleteIV.getVisibility());

        detail.deleteIV.performClick();
        // Delete first asks for confirmation. The positive button removes the copy, and the test
        // waits for the dialog to close before looking it up again.
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !confirm.isShowing());
        assertNull(OfflineDownloadManager.findOfflineData("3001", "Videos", detail, "3001"));
        assertEquals(View.VISIBLE, detail.downloadIV.getVisibility());
        assertTrue(detail.messageTV.getVisibility() != View.VISIBLE);
    }

    @Test
    public void relatedVideosOfTheSameSubjectLoadAndTappingOneOpensIt() {
        Video_Detail_IBT detail = openFromList(1);
        AppHost.waitFor(() -> detail.videoAdapter != null);
        // The other Physics videos, latest first, one page of them; the open video is left out.
        assertEquals(15, detail.videoAdapter.getItemCount());
        assertEquals("3001", detail.videoList.get(0).getId());
        assertEquals("3003", detail.videoList.get(1).getId());

        RecyclerView related = detail.videoRecyclerView;
        related.measure(0, 0);
        related.layout(0, 0, 1080, 1920);
        // Tapping related row 1 starts another Video_Detail_IBT carrying that row's video, 3003,
        // as "data".
        related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibt_single_sub_vd_RL).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(Video_Detail_IBT.class.getName(), next.getComponent().getClassName());
        assertEquals("Live: doubts on motion",
                ((com.LorriZa.main.app.Model.Video) next.getSerializableExtra("data")).getVideo_title());
    }

    @Test
    public void aYoutubeClassOpensTheYoutubePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Video_Detail_IBT.class);
        // Index 2 of the first page is the video whose image leads to YouTubeVideoPlayer with id
        // "l1vedoubt01".
        open.putExtra("data", list.videos.get(2));
        open.putExtra("type", "video");
        open.putExtra("PAGE", "feed");
        Video_Detail_IBT detail = AppHost.start(Video_Detail_IBT.class, open);

        detail.videoImage.performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.LorriZa.main.app.Feeds.Activity.YouTubeVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("l1vedoubt01", player.getStringExtra("youtube_id"));
    }
}
