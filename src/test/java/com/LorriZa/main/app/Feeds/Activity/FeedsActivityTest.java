/*
 * Tests the home feed that SplashScreen opens for a signed-in user. It covers the feed fragment,
 * the expert list cached from master data, following an expert, the unread-notification badge, the
 * banner, course and video rows filled from the cached master hit, and dropping a post that was
 * deleted elsewhere when home resumes. home runs SplashScreen and builds the FeedsActivity it
 * started under an ActivityController, so tests can pause and resume it. layOut gives a
 * RecyclerView a fixed size so that it binds the rows a test reads. unread and cached read the
 * server store and the activity's expert cache.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.animation.AppPreferences;
import app.feeds.adapter.PeopleAdapter;
import app.feeds.common.FeedsFragment;
import app.nordenix.adapter.FeedsAdapter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedsActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen as the splash screen opens it for a signed-in user, kept under a controller. */
    private ActivityController<FeedsActivity> home() {
        SplashScreen splash = AppHost.start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        // The splash screen moves on after a timed wait. Advancing 4 s of clock lets it record the
        // intent for the next screen.
        AppHost.advance(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records a started intent and does not launch it, so the home screen is
        // built from that intent. setup runs it through create, start and resume.
        return Robolectric.buildActivity(FeedsActivity.class, next).setup();
    }

    private static void layOut(RecyclerView list, int height) {
        // Width is exactly 480 and height is exactly the given value. RecyclerView binds only the
        // rows that fit, so a tall height binds many rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private int unread() {
        int count = 0;
        for (JsonElement e : server.store().list("notifications")) {
            JsonObject row = e.getAsJsonObject();
            // Counts user 1's notifications whose view_status is not "1". Rows for user 1 with
            // statuses "0", "1" and "0" give 2.
            count += "1".equals(row.get("user_id").getAsString()) && !"1".equals(row.get("view_status").getAsString()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void homeHostsTheFeedWithTheCachedExpertsTheirFollowStateAndTheBadge() {
        FeedsActivity home = home().get();
        FeedsFragment feed = (FeedsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(feed);
        // Waits for the adapter, a feed of more than one post, and a non-empty expert cache. Each
        // of these arrives on its own.
        AppHost.waitFor(() -> feed.feedAdapter != null && feed.feedPosts.size() > 1 && !home.getExperts(1).isEmpty());

        // Experts come from the cached master data, each an expert on the server.
        for (People expert : home.getExperts(1)) {
            // The assertion message is the expert's id, so a failure names the expert whose server
            // row lacks is_expert "1".
            assertEquals(expert.getId(), "1", server.store().find("users", "id", expert.getId()).get("is_expert").getAsString());
        }
        // The badge shows the unread notifications.
        int unread = unread();
        // Without unread rows, the badge check below would prove nothing.
        assertTrue(unread > 0);
        AppHost.waitFor(() -> home.notificationCountTV.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unread), home.notificationCountTV.getText().toString());

        // Following an expert from the feed's expert row keeps the new state in the cache.
        layOut(feed.feedRecyclerView, 8000);
        // Takes the first bound row that is both a PeopleHolder and an expert-people post.
        // Positions outside the laid-out area have null holders, which instanceof skips.
        FeedsAdapter.PeopleHolder row = null;
        for (int i = 0; i < feed.feedAdapter.getItemCount() && row == null; i++) {
            RecyclerView.ViewHolder holder = feed.feedRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof FeedsAdapter.PeopleHolder
                    && "user_post_type_expert_people".equals(feed.feedPosts.get(i).getPost_type())) {
                row = (FeedsAdapter.PeopleHolder) holder;
            }
        }
        assertNotNull(row);
        // The inner expert list needs its own layout before its first row's holder exists.
        layOut(row.peopleRecycler, 600);
        PeopleAdapter.PeopleViewHolder expertRow = (PeopleAdapter.PeopleViewHolder) row.peopleRecycler.findViewHolderForAdapterPosition(0);
        People expert = row.peopleAdapter.people.get(0);
        boolean wasFollowing = expert.isWatcher_following();
        // The follower count is read from the cache, not the row, because the cache is what the
        // follow must update.
        int followers = Integer.parseInt(cached(home, expert.getId()).getFollowers_count());
        expertRow.followButton.performClick();
        // The follow request is asynchronous, so the test waits until the cached state flips.
        AppHost.waitFor(() -> cached(home, expert.getId()).isWatcher_following() != wasFollowing);
        // The count moves one step toward the new state: 10 followers while not following becomes
        // 11, and while following becomes 9.
        assertEquals(followers + (wasFollowing ? -1 : 1), Integer.parseInt(cached(home, expert.getId()).getFollowers_count()));
        JsonObject follow = null;
        // Searches for a follow row linking follower 1 to this expert. It should exist exactly
        // when the user is now following.
        for (JsonElement e : server.store().list("profile_follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsString().equals(expert.getId()) && f.get("follower_id").getAsString().equals("1")) {
                follow = f;
            }
        }
        assertEquals(!wasFollowing, follow != null);
    }

    /**
     * Linear search of the expert cache by id. A missing expert throws AssertionError so that the
     * test fails with a message.
     */
    private static People cached(FeedsActivity home, String id) {
        for (People people : home.getExperts(1)) {
            if (people.getId().equals(id)) {
                return people;
            }
        }
        throw new AssertionError("expert " + id + " not cached");
    }

    @Test
    public void theFeedsBannerCourseAndVideoRowsShowTheCachedMasterHit() {
        // Adds two banners to the server's master_feeds section before home starts, so the master
        // hit the app caches carries them.
        JsonArray banners = server.store().section("master_feeds").getAsJsonObject().getAsJsonArray("banner_list");
        for (String[] b : new String[][]{{"91", "Crack JEE with daily practice", "Daily tests and solutions"}, {"92", "NEET crash course", "Starts next week"}}) {
            JsonObject banner = new JsonObject();
            banner.addProperty("id", b[0]);
            banner.addProperty("banner_title", b[1]);
            banner.addProperty("text", b[2]);
            banner.addProperty("image_link", "");
            banners.add(banner);
        }
        FeedsActivity home = home().get();
        FeedsFragment feed = (FeedsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> feed.feedAdapter != null && feed.feedPosts.size() > 1);
        MasterFeedsHitResponse cache = AppPreferences.getInstance().getMasterFeedsHitResponse();
        // The cache holds exactly these two, which confirms it came from the edited section.
        assertEquals(2, cache.getBanner_list().size());

        // The first page's banner rows: each cached banner fills one, in the cached order; the
        // rows after them hide.
        java.util.List<String> bannersShown = new java.util.ArrayList<>();
        // A height of 40000 binds every row on the first page. Only banner rows whose layout is
        // visible are collected.
        layOut(feed.feedRecyclerView, 40000);
        for (int i = 0; i < feed.feedAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = feed.feedRecyclerView.findViewHolderForAdapterPosition(i);
            if ("user_post_type_banner".equals(feed.feedPosts.get(i).getPost_type()) && ((FeedsAdapter.PeopleHolder) holder).bannerLayout.getVisibility() == View.VISIBLE) {
                bannersShown.add(((FeedsAdapter.PeopleHolder) holder).adHeading.getText() + "|" + ((FeedsAdapter.PeopleHolder) holder).adText.getText());
            }
        }
        assertEquals(java.util.Arrays.asList("Crack JEE with daily practice|Daily tests and solutions", "NEET crash course|Starts next week"), bannersShown);

        // The course and video rows come with the second page, which the laid-out list asks for.
        AppHost.waitFor(() -> feed.feedPosts.size() > 28);
        java.util.List<String> coursesShown = new java.util.ArrayList<>();
        java.util.List<String> videosShown = new java.util.ArrayList<>();
        for (int i = 0; i < feed.feedPosts.size(); i++) {
            String type = feed.feedPosts.get(i).getPost_type();
            if (!"user_post_type_suggested_courses".equals(type) && !"user_post_type_suggested_videos".equals(type)) {
                continue;
            }
            // Scrolls row i into view and lays out again. Otherwise a far position has no bound
            // holder. Any non-course row here is taken to be a video row.
            feed.feedRecyclerView.scrollToPosition(i);
            layOut(feed.feedRecyclerView, 4000);
            RecyclerView.ViewHolder holder = feed.feedRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof FeedsAdapter.SuggestedCoursesHolder) {
                FeedsAdapter.SuggestedCoursesHolder row = (FeedsAdapter.SuggestedCoursesHolder) holder;
                assertEquals(home.getString(R.string.suggested_courses), row.titleText.getText().toString());
                for (int j = 0; j < row.coursesRecycler.getAdapter().getItemCount(); j++) {
                    // Each inner row is scrolled to and laid out in turn, so rows beyond the first
                    // screen are read as well.
                    row.coursesRecycler.scrollToPosition(j);
                    layOut(row.coursesRecycler, 600);
                    coursesShown.add(((app.feeds.adapter.CourseAdapter2.CourseViewHolder) row.coursesRecycler.findViewHolderForAdapterPosition(j)).titleView.getText().toString());
                }
            } else {
                FeedsAdapter.SuggestedVideosHolder row = (FeedsAdapter.SuggestedVideosHolder) holder;
                for (int j = 0; j < row.videosRecycler.getAdapter().getItemCount(); j++) {
                    row.videosRecycler.scrollToPosition(j);
                    layOut(row.videosRecycler, 600);
                    videosShown.add(((app.feeds.adapter.SuggestedVideoAdapter.VideoViewHolder) row.videosRecycler.findViewHolderForAdapterPosition(j)).titleTextView.getText().toString());
                }
            }
        }
        // They show every cached suggestion (short lists are not cut).
        java.util.List<String> cachedCourses = new java.util.ArrayList<>();
        for (com.LorriZa.main.app.Model.Courses.Course course : cache.getSuggested_course()) {
            cachedCourses.add(course.getTitle());
        }
        java.util.List<String> cachedVideos = new java.util.ArrayList<>();
        for (com.LorriZa.main.app.Model.Video video : cache.getSuggested_videos()) {
            cachedVideos.add(video.getVideo_title());
        }
        assertFalse(cachedCourses.isEmpty());
        assertFalse(cachedVideos.isEmpty());
        // Titles are compared as sets, so row order does not matter. The size check makes a
        // shortened list fail.
        assertEquals(new java.util.TreeSet<>(cachedCourses), new java.util.TreeSet<>(coursesShown));
        assertEquals(cachedCourses.size(), coursesShown.size());
        assertEquals(new java.util.TreeSet<>(cachedVideos), new java.util.TreeSet<>(videosShown));
        assertEquals(cachedVideos.size(), videosShown.size());
    }

    @Test
    public void aPostDeletedElsewhereLeavesTheFeedWhenHomeResumes() {
        ActivityController<FeedsActivity> controller = home();
        FeedsActivity home = controller.get();
        FeedsFragment feed = (FeedsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> feed.feedAdapter != null && feed.feedPosts.size() > 2);
        PostResponse deleted = null;
        for (PostResponse post : feed.feedPosts) {
            // Picks the first post whose id is not "00" as the one to delete.
            if (deleted == null && !"00".equals(post.getId())) {
                deleted = post;
            }
        }
        int before = feed.feedAdapter.posts.size();

        // Pauses, saves the post through setPost, sets the static pendingSecondTab flag, then
        // resumes. The resume has to act on the flag and clear it.
        controller.pause();
        AppPreferences.getInstance().setPost(deleted);
        FeedsActivity.pendingSecondTab = true;
        controller.resume();

        assertFalse(FeedsActivity.pendingSecondTab);
        // Exactly one post leaves the adapter, and its id is no longer present.
        assertEquals(before - 1, feed.feedAdapter.posts.size());
        for (PostResponse post : feed.feedAdapter.posts) {
            assertFalse(deleted.getId().equals(post.getId()));
        }
    }

    @Test
    public void theBadgeFollowsTheSavedCountOnTheAppsBroadcast() {
        FeedsActivity home = home().get();
        AppHost.waitFor(() -> home.notificationCountTV.getVisibility() == View.VISIBLE);

        // The broadcast is limited to the app's package. The receiver rereads the saved count, and
        // 0 hides the badge.
        AppPreferences.getInstance().setInt("notification_count", 0);
        home.sendBroadcast(new Intent(Intent.ACTION_MAIN).setPackage(home.getPackageName()));
        AppHost.waitFor(() -> home.notificationCountTV.getVisibility() == View.GONE);

        AppPreferences.getInstance().setInt("notification_count", 5);
        // A saved count of 5 shows the badge again with the text "5".
        home.sendBroadcast(new Intent(Intent.ACTION_MAIN).setPackage(home.getPackageName()));
        AppHost.waitFor(() -> home.notificationCountTV.getVisibility() == View.VISIBLE);
        assertEquals("5", home.notificationCountTV.getText().toString());
    }
}
