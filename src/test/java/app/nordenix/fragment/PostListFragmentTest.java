/*
 * Tests the NordeNix screens that list posts and video lectures. For frag_type current_affair and
 * review_of_day, PostListFragment groups posts by day in postsByDate and pages in more when the
 * list is dragged. For video_lecture, CurrentAffairFragment lists channel videos that open
 * Video_Detail_IBT and toggle favourites on the server. Several tests edit the server's store
 * before opening the screen so the first load sees the change. One test holds the list's reply
 * back while switching the default locale, so the rows are bound under another date format. Lists
 * are measured and laid out by hand because their children exist only after layout.
 */
package app.nordenix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.nordenix.adapter.VideoLectureAdapter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostListFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only frag_type is passed, and the wait requires groupedAdapter because that is set only
     * after the posts have been grouped.
     */
    private static PostListFragment open(String fragType) {
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class).putExtra("frag_type", fragType));
        AppHost.waitFor(() -> dose.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof PostListFragment
                && ((PostListFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study)).groupedAdapter != null);
        return (PostListFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study);
    }

    /**
     * A height of at most 6000 px lets every row be created at once, with no scrolling.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The list at a phone's size (in the activity's window it has the window's). */
    private static RecyclerView phoneSized(RecyclerView list) {
        // An exact 1080 by 1920 size makes the content taller than the list, so the list can
        // scroll. With layout()'s 6000 px every row would fit and a drag would move nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A finger dragging the list up by 1200px and resting before it lifts, so the list does not fling. */
    private static void dragUp(RecyclerView list) {
        // Twelve moves of 100 px, 16 ms apart, take the finger from y 1500 to 300. The move
        // repeated at the same point 1000 ms after the start leaves the last samples still before
        // the finger lifts.
        long start = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, 540, 1500, 0));
        for (int step = 1; step <= 12; step++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + step * 16, android.view.MotionEvent.ACTION_MOVE, 540, 1500 - step * 100, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 1000, android.view.MotionEvent.ACTION_MOVE, 540, 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 1000, android.view.MotionEvent.ACTION_UP, 540, 300, 0));
    }

    @Test
    public void currentAffairsAreListedByDayAndOpenTheirArticle() {
        PostListFragment affairs = open("current_affair");

        assertEquals(2, affairs.postsByDate.size());
        // The first group is the newest day, and 9112 is its first post.
        assertEquals("9112", affairs.postsByDate.values().iterator().next().get(0).getId());
        RecyclerView newest = layout((RecyclerView) layout(affairs.recyclerView).getChildAt(0).findViewById(R.id.quizRV));
        // Tapping the currentAffairRL area of the row opens the detail fragment for that post.
        newest.getChildAt(0).findViewById(R.id.currentAffairRL).performClick();

        AppHost.waitFor(() -> affairs.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof NordeNixDetailFragment);
        assertEquals("9112", ((NordeNixDetailFragment) affairs.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study)).post.getId());
    }

    @Test
    public void aCurrentAffairFromAMinuteAgoIsHeadedToday() {
        // The app reads Robolectric's clock, which starts at the epoch: two minutes in, a post a
        // minute old.
        AppHost.advance(java.time.Duration.ofMinutes(2));
        synchronized (server.store()) {
            // deepCopy leaves 9112 itself unchanged, and the copy, renamed 9113, is appended to
            // the stored posts.
            JsonObject fresh = server.store().find("posts", "id", "9112").deepCopy();
            fresh.addProperty("id", "9113");
            fresh.addProperty("creation_time", String.valueOf(org.robolectric.shadows.ShadowSystem.currentTimeMillis() - 61_000));
            server.store().list("posts").add(fresh);
        }
        PostListFragment affairs = open("current_affair");

        // The first day header must read "Today" rather than a formatted date.
        TextView day = layout(affairs.recyclerView).getChildAt(0).findViewById(R.id.quiz_day_tv);
        assertEquals("Today", day.getText().toString());
    }

    @Test
    public void theReviewOfTheDayListsOnlyReviews() {
        PostListFragment reviews = open("review_of_day");

        // Only one day group is built, and 9121 is its first post.
        assertEquals(1, reviews.postsByDate.size());
        assertEquals("9121", reviews.postsByDate.values().iterator().next().get(0).getId());
    }

    @Test
    public void aCurrentAffairIsDatedOnAPhoneWhoseDatesHaveNoSpace() {
        // Replies from the endpoint the list loads from are held until countDown, so the locale
        // below is in force when the rows are finally bound.
        java.util.concurrent.CountDownLatch reply = AppHost.holdReplies(server, "fanwall/fan_wall/get_fan_wall_for_user");
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class).putExtra("frag_type", "current_affair"));
        // The phone's language, which writes dates as "2025年12月16日", is in force as the rows are bound.
        java.util.Locale.setDefault(java.util.Locale.JAPANESE);
        reply.countDown();
        PostListFragment affairs = (PostListFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study);
        AppHost.waitFor(() -> affairs.groupedAdapter != null);

        RecyclerView newest = layout((RecyclerView) layout(affairs.recyclerView).getChildAt(0).findViewById(R.id.quizRV));
        app.nordenix.adapter.PostAdapter.PostViewHolder row = (app.nordenix.adapter.PostAdapter.PostViewHolder) newest.findViewHolderForAdapterPosition(0);
        // The expected text is formatted by DateUtils under the same default locale, so it matches
        // whatever date format that locale uses.
        assertEquals(DateUtils.formatDateTime(dose, 1765910000000L, DateUtils.FORMAT_SHOW_DATE), row.dateFirst.getText().toString());
    }

    @Test
    public void draggingToTheEndOfTheCurrentAffairsAddsTheNextPageWhereTheUserIs() {
        synchronized (server.store()) {
            // Ten older current affairs: the list opens with ten of the twelve.
            for (int i = 0; i < 10; i++) {
                // Each copy of 9111 gets an id from 9100 to 9109, bringing the current affairs to
                // twelve. The store lock keeps these additions together.
                JsonObject older = server.store().find("posts", "id", "9111").deepCopy();
                older.addProperty("id", String.valueOf(9100 + i));
                server.store().list("posts").add(older);
            }
        }
        PostListFragment affairs = open("current_affair");
        RecyclerView list = phoneSized(affairs.recyclerView);

        dragUp(list);
        // The total across all day groups reaching 12 shows that the second page arrived.
        AppHost.waitFor(() -> affairs.postsByDate.values().stream().mapToInt(java.util.ArrayList::size).sum() == 12);
        // Still down the list, not back at its top.
        assertTrue(phoneSized(list).computeVerticalScrollOffset() > 0);
    }

    /** The dose screen NordeNix as its own switch opens the video lectures (frag_type "video_lecture"). */
    private static CurrentAffairFragment videoLectures() {
        // frag_type "video_lecture" shows a CurrentAffairFragment, not a PostListFragment, and the
        // wait requires its adapter because the videos load later.
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class).putExtra("frag_type", "video_lecture"));
        AppHost.waitFor(() -> dose.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof CurrentAffairFragment
                && ((CurrentAffairFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study)).adapter != null);
        return (CurrentAffairFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study);
    }

    /**
     * A favourite is a row in study_video_favourites that pairs user "1" with the video id.
     */
    private boolean favourite(String videoId) {
        for (JsonElement e : server.store().list("study_video_favourites")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsString().equals("1") && row.get("video_id").getAsString().equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void videoLecturesListTheServersVideosThatOpenAndAreMadeFavourites() {
        CurrentAffairFragment lectures = videoLectures();
        NordeNix dose = lectures.nordeNixActivity;

        assertEquals("Video lectures", dose.titleView.getText().toString());
        // A page of all the channel's videos, latest first.
        assertEquals(15, lectures.adapter.getItemCount());
        // The adapter shows the list held by the activity, dose.videos, so its first entry is also
        // the first row.
        assertEquals("3001", dose.videos.get(0).getId());
        VideoLectureAdapter.VideoHolder first = (VideoLectureAdapter.VideoHolder) layout(lectures.nordeNixRecyclerView).findViewHolderForAdapterPosition(0);
        assertEquals("Kinematics: displacement and velocity", first.titleText.getText().toString());

        first.rootView.performClick();
        // Tapping the row starts Video_Detail_IBT with type "video" and passes the whole Video as
        // the "data" extra.
        Intent open = shadowOf(dose).getNextStartedActivity();
        assertEquals(Video_Detail_IBT.class.getName(), open.getComponent().getClassName());
        assertEquals("video", open.getStringExtra("type"));
        assertEquals("3001", ((Video) open.getSerializableExtra("data")).getId());

        assertFalse(favourite("3001"));
        first.bookmarkIcon.performClick();
        // Each toggle waits on both the server's favourites and the in-memory is_favourite flag,
        // so both must change, and the second tap must undo the first.
        AppHost.waitFor(() -> favourite("3001") && "1".equals(dose.videos.get(0).getIs_favourite()));
        first.bookmarkIcon.performClick();
        AppHost.waitFor(() -> !favourite("3001") && "0".equals(dose.videos.get(0).getIs_favourite()));
    }

    @Test
    public void aFavouriteTheServerRefusesIsUndone() {
        // The add-favourite endpoint is made to fail with a message, which exercises the undo
        // path.
        server.on("video/video_channel/add_favourite_video", r -> StandInServer.fail("Video not found."));
        CurrentAffairFragment lectures = videoLectures();
        VideoLectureAdapter.VideoHolder first = (VideoLectureAdapter.VideoHolder) layout(lectures.nordeNixRecyclerView).findViewHolderForAdapterPosition(0);

        first.bookmarkIcon.performClick();
        // Right after the tap the icon already shows the favourite drawable, before any reply.
        // When the failure arrives it goes back to ibt_bookmark, and the flag stays "0".
        assertEquals(R.mipmap.bookmark_color, shadowOf(first.bookmarkIcon.getDrawable()).getCreatedFromResId());
        AppHost.waitFor(() -> shadowOf(first.bookmarkIcon.getDrawable()).getCreatedFromResId() == R.drawable.ibt_bookmark);
        assertEquals("0", lectures.nordeNixActivity.videos.get(0).getIs_favourite());
        assertFalse(favourite("3001"));
    }

    @Test
    public void aRowReusedForAPostWhosePictureFailsDropsThePreviousPicture() throws Exception {
        java.io.File picture = java.io.File.createTempFile("affair", ".png");
        java.nio.file.Files.write(picture.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        synchronized (server.store()) {
            // Post 9112 is given the temporary file's URI as its picture, so the newest row loads
            // a local image.
            server.store().find("posts", "id", "9112").addProperty("display_picture", picture.toURI().toString());
        }
        PostListFragment affairs = open("current_affair");
        RecyclerView newest = layout((RecyclerView) layout(affairs.recyclerView).getChildAt(0).findViewById(R.id.quizRV));
        app.nordenix.adapter.PostAdapter posts = (app.nordenix.adapter.PostAdapter) newest.getAdapter();
        app.nordenix.adapter.PostAdapter.PostViewHolder row = (app.nordenix.adapter.PostAdapter.PostViewHolder) newest.findViewHolderForAdapterPosition(0);
        // The 1x1 picture, not the placeholder.
        AppHost.waitFor(() -> row.thumbnail.getDrawable().getIntrinsicWidth() == 1);

        // The row is reused for the older post, which has no picture.
        posts.posts.set(0, new java.util.ArrayList<>(affairs.postsByDate.values()).get(1).get(0));
        // Putting the older day's first post, which has no picture, into the adapter's list and
        // rebinding the same holder works the way reusing a row does.
        posts.onBindViewHolder(row, 0);
        // After 500 ms of loading time the thumbnail must no longer be the 1x1 picture left over
        // from the earlier binding.
        AppHost.advance(java.time.Duration.ofMillis(500));
        assertFalse(row.thumbnail.getDrawable().getIntrinsicWidth() == 1);
    }
}
