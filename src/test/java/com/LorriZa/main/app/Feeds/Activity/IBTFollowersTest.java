/*
 * Tests IBTFollowers, the list screen that ProfileActivity opens from its counts, against the
 * server's profile_follows, users and posts data. adapterType selects the list: 1 for followers, 2
 * for following and 3 for the profile's posts. Each test compares what the adapter holds with
 * values computed directly from the store. Other tests check that a failed follow request enables
 * the button again. One checks that scrolling a long follower list loads pages until every
 * follower appears exactly once. A fresh server is started before each test and stopped after it.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Response.FollowResponse;
import com.LorriZa.main.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.feeds.adapter.PeopleFollowAdapter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IBTFollowersTest {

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

    /**
     * The extras id "1" and PROFILE true open the signed-in user's own profile. The method waits
     * until user is set, because the count views are clicked only after the profile has loaded.
     */
    private ProfileActivity ownProfile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("id", "1");
        intent.putExtra("PROFILE", true);
        ProfileActivity activity = AppHost.start(ProfileActivity.class, intent);
        AppHost.waitFor(() -> activity.user != null);
        return activity;
    }

    /** The ids of the people the server lists in this field of the follow rows whose other field is the user. */
    private Set<String> people(String ofField, String userId, String personField) {
        // For example, people("user_id", "1", "follower_id") collects user 1's followers, and
        // swapping the two field names collects the people user 1 follows. A set ignores order and
        // counts duplicate rows once.
        Set<String> ids = new HashSet<>();
        for (JsonElement e : server.store().list("profile_follows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(ofField).getAsString().equals(userId)) {
                ids.add(row.get(personField).getAsString());
            }
        }
        return ids;
    }

    /**
     * This is a set of the ids of the adapter's viewable users. Because duplicates collapse here,
     * the paging test also compares raw list sizes.
     */
    private static Set<String> shown(IBTFollowers list) {
        Set<String> ids = new HashSet<>();
        for (FollowResponse follow : list.peopleFollowRVAdapter.people) {
            ids.add(follow.getViewable_user().getId());
        }
        return ids;
    }

    @Test
    public void followersAndFollowingOpenFromTheProfileCounts() {
        AppHost.signedIn(server, "1");
        ProfileActivity profile = ownProfile();

        profile.followersCountTextView.performClick();
        IBTFollowers followers = (IBTFollowers) AppHost.follow(profile);
        // Tapping the followers count opens the list with adapterType 1.
        assertEquals(1, followers.adapterType);
        // The adapter is created only once the list has loaded, so every read of it waits for it
        // to be non-null.
        AppHost.waitFor(() -> followers.peopleFollowRVAdapter != null);
        assertEquals(followers.getString(R.string.followers), followers.toolbarTitle.getText().toString());
        assertEquals(people("user_id", "1", "follower_id"), shown(followers));

        profile.followingCountTextView.performClick();
        IBTFollowers following = (IBTFollowers) AppHost.follow(profile);
        // The following count opens the list with adapterType 2, and its rows come from the follow
        // rows where user 1 is the follower.
        assertEquals(2, following.adapterType);
        AppHost.waitFor(() -> following.peopleFollowRVAdapter != null);
        assertEquals(people("follower_id", "1", "user_id"), shown(following));
        // The rows of people the signed-in user follows show the following state.
        for (FollowResponse row : following.peopleFollowRVAdapter.people) {
            assertTrue(row.isWatcher_following());
        }
    }

    @Test
    public void aFollowRequestThatFailsLeavesTheFollowButtonForAnotherTry() {
        AppHost.signedIn(server, "1");
        // Every request to the follow route throws in its handler, so each follow attempt fails.
        server.on("user/user_follow/follow_user", r -> {
            throw new IllegalStateException("down");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTFollowers.class);
        intent.putExtra("AdapterType", 1);
        intent.putExtra("type", 0);
        intent.putExtra("user_id", "1");
        IBTFollowers followers = AppHost.start(IBTFollowers.class, intent);
        AppHost.waitFor(() -> followers.peopleFollowRVAdapter != null);
        RecyclerView list = followers.recyclerView;
        // The list is laid out so that the row at position 0 is bound and its followButton can be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // User 1 does not follow their followers (62 and 63), so the button sends a follow.
        View follow = ((PeopleFollowAdapter.PeopleViewHolder) list.findViewHolderForAdapterPosition(0)).followButton;
        follow.performClick();
        // The button is disabled while the request is in flight. It is expected to be enabled
        // again once the progress dialog has closed after the failure.
        assertFalse(follow.isEnabled());
        AppHost.waitFor(() -> !followers.peopleFollowRVAdapter.progressDialog.isShowing());
        assertTrue(follow.isEnabled());
    }

    @Test
    public void myActivityListsTheUsersOwnPosts() {
        AppHost.signedIn(server, "1");
        ProfileActivity profile = ownProfile();

        profile.findViewById(R.id.profile_my_activity_LL).performClick();
        IBTFollowers posts = (IBTFollowers) AppHost.follow(profile);
        assertEquals(3, posts.adapterType);
        AppHost.waitFor(() -> posts.feedAdapter != null);

        // Counts user 1's posts in the store. The count must be above zero so that the size check
        // below proves something.
        int own = 0;
        for (JsonElement e : server.store().list("posts")) {
            own += e.getAsJsonObject().get("user_id").getAsString().equals("1") ? 1 : 0;
        }
        assertTrue(own > 0);
        assertEquals(own, posts.feedArrayList.size());
        for (com.LorriZa.main.app.Response.PostResponse post : posts.feedArrayList) {
            assertEquals("1", post.user_id);
        }
    }

    @Test
    public void aNewUserSeesAnotherUsersPosts() {
        // User 2 has no posts of their own; user 23 has three.
        assertEquals("0", AppHost.signedIn(server, "2").getPost_count());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("id", "23");
        intent.putExtra("PROFILE", false);
        ProfileActivity profile = AppHost.start(ProfileActivity.class, intent);
        AppHost.waitFor(() -> profile.user != null);

        // Tapping another user's post count opens that user's posts, not the viewer's own.
        profile.postCountTextView.performClick();
        IBTFollowers posts = (IBTFollowers) AppHost.follow(profile);
        AppHost.waitFor(() -> posts.feedAdapter != null);
        assertEquals(3, posts.feedArrayList.size());
        for (com.LorriZa.main.app.Response.PostResponse post : posts.feedArrayList) {
            assertEquals("23", post.user_id);
        }
    }

    @Test
    public void longFollowerListsArePagedWithoutRepeats() {
        AppHost.signedIn(server, "1");
        // 45 people follow user 41, more than two pages of the server's list.
        for (int i = 0; i < 45; i++) {
            // Adds users with ids 200 to 244 and follow rows with ids 700 to 744. Each follow row
            // makes one new user a follower of user 61.
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(200 + i));
            user.addProperty("name", "Follower " + i);
            user.addProperty("profile_picture", "");
            server.store().list("users").add(user);
            JsonObject follow = new JsonObject();
            follow.addProperty("id", String.valueOf(700 + i));
            follow.addProperty("user_id", "61");
            follow.addProperty("follower_id", String.valueOf(200 + i));
            server.store().list("profile_follows").add(follow);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTFollowers.class);
        intent.putExtra("AdapterType", 1);
        intent.putExtra("type", 0);
        intent.putExtra("user_id", "61");
        IBTFollowers followers = AppHost.start(IBTFollowers.class, intent);
        AppHost.waitFor(() -> followers.peopleFollowRVAdapter != null);

        // The expected count includes any follower of user 61 already in the store, not only the
        // 45 just added.
        int expected = people("user_id", "61", "follower_id").size();
        RecyclerView list = followers.recyclerView;
        // Each poll measures and lays out the list at a phone height again, then scrolls far past
        // its end so the last row is reached and another page can be requested. Polling stops once
        // at least the expected number of rows has loaded.
        AppHost.waitFor(() -> {
            // A phone-sized list, scrolled to its end by the user.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollBy(0, 100000);
            return followers.followersArrayList.size() >= expected;
        });
        // No page is left on its way when the screen is done with.
        AppHost.waitFor(() -> !followers.progressDialog.isShowing());
        // Exact equality across the loaded list, the distinct ids and the adapter's item count
        // shows that no page was added twice and none was missed.
        assertEquals(expected, followers.followersArrayList.size());
        assertEquals(expected, shown(followers).size());
        assertEquals(expected, list.getAdapter().getItemCount());
    }
}
