/*
 * Robolectric tests open MyNotes as user "1" and compare the posts it lists with expectations
 * computed from the StandInServer's store. bookmark() and the removals in the tests edit each
 * post's "bookmarked_by" array in the store directly, and saved() derives the expected ids from
 * that same array, so screen and expectation read one source. open() waits until loading ends with
 * either an adapter or the error text, so it serves the filled, empty and failing cases alike.
 */
package com.LorriZa.main.app.MyProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyNotesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // The bookmark helpers and saved() all use this same user id "1".
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Saves a post to user 1's notes on the server, as the post's bookmark button does. */
    private void bookmark(JsonObject post) {
        // The array is created on a post's first bookmark; there is no check for an existing "1",
        // so bookmarking a post twice lists the user twice.
        if (!post.has("bookmarked_by")) {
            post.add("bookmarked_by", new JsonArray());
        }
        post.getAsJsonArray("bookmarked_by").add(new JsonPrimitive("1"));
    }

    private JsonObject post(String id) {
        return server.store().find("posts", "id", id);
    }

    private MyNotes open() {
        MyNotes activity = AppHost.start(MyNotes.class, new Intent(RuntimeEnvironment.getApplication(), MyNotes.class));
        // Both outcomes end the wait: an adapter for a filled list, the visible error text for an
        // empty or failed one.
        AppHost.waitFor(() -> !activity.swipeRefresh.isRefreshing() && (activity.adapter != null || activity.errorText.getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Keeps the screen's order, so assertEquals against saved() also checks the ordering.
     */
    private static List<String> ids(List<PostResponse> posts) {
        List<String> ids = new ArrayList<>();
        for (PostResponse post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    /** The ids of the posts user 1 saved, of one kind or all (null), newest first. */
    private List<String> saved(String kind) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : server.store().list("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (post.has("bookmarked_by") && post.getAsJsonArray("bookmarked_by").contains(new JsonPrimitive("1"))
                    && (kind == null || kind.equals(post.get("post_type").getAsString()))) {
                ids.add(post.get("id").getAsString());
            }
        }
        ids.sort((a, b) -> Integer.parseInt(b) - Integer.parseInt(a));
        return ids;
    }

    @Test
    public void savedNotesAreListedFilteredAndRefreshed() {
        // Saved: every MCQ post and two others.
        List<String> others = new ArrayList<>();
        for (JsonElement e : server.store().list("posts")) {
            JsonObject post = e.getAsJsonObject();
            // Posts are visited in store order, so the two non-MCQ bookmarks are the first two
            // such posts, recorded in others.
            if ("user_post_type_mcq".equals(post.get("post_type").getAsString())) {
                bookmark(post);
            } else if (others.size() < 2) {
                bookmark(post);
                others.add(post.get("id").getAsString());
            }
        }
        MyNotes activity = open();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(saved(null), ids(activity.posts));

        // The filter menu: MCQs only. The menu (androidx PopupMenu) hands the picked entry to the
        // screen, its listener.
        activity.titleLayout.performClick();
        // A separate PopupMenu supplies a MenuItem titled with entry 1 of postTypeArray, and the
        // test hands it straight to the screen's listener instead of clicking the shown menu.
        MenuItem mcq = new androidx.appcompat.widget.PopupMenu(activity, activity.subtitleText).getMenu()
                .add(activity.getResources().getStringArray(R.array.postTypeArray)[1]);
        assertTrue(activity.onMenuItemClick(mcq));
        AppHost.waitFor(() -> !activity.swipeRefresh.isRefreshing());
        // The filter becomes "1", the same index as the picked array entry, and the list must then
        // match saved("user_post_type_mcq").
        assertEquals("1", activity.filterType);
        assertEquals(activity.getString(R.string.mcq), activity.subtitleText.getText().toString());
        assertEquals(saved("user_post_type_mcq"), ids(activity.posts));
        for (String other : others) {
            assertTrue(!ids(activity.posts).contains(other));
        }

        // Back to all posts; a note removed elsewhere is gone after a pull to refresh.
        assertTrue(activity.onMenuItemClick(new androidx.appcompat.widget.PopupMenu(activity, activity.subtitleText).getMenu()
                .add(activity.getString(R.string.allpost))));
        AppHost.waitFor(() -> !activity.swipeRefresh.isRefreshing());
        assertEquals(saved(null), ids(activity.posts));
        // The bookmark is removed in the store behind the screen's back; only the explicit
        // onRefresh shows whether the list reloads from the server.
        post(others.get(0)).getAsJsonArray("bookmarked_by").remove(new JsonPrimitive("1"));
        activity.onRefresh();
        AppHost.waitFor(() -> !activity.swipeRefresh.isRefreshing());
        assertEquals(saved(null), ids(activity.posts));
        assertTrue(!ids(activity.posts).contains(others.get(0)));
    }

    @Test
    public void nothingSavedShowsTheEmptyMessage() {
        for (JsonElement e : server.store().list("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (post.has("bookmarked_by")) {
                post.getAsJsonArray("bookmarked_by").remove(new JsonPrimitive("1"));
            }
        }
        MyNotes activity = open();
        assertEquals(View.VISIBLE, activity.errorText.getVisibility());
        assertEquals(activity.getString(R.string.you_have_not_saved_anything), activity.errorText.getText().toString());
        assertEquals(View.GONE, activity.feedRecycler.getVisibility());
    }

    @Test
    public void manySavedNotesArePagedAfterTheLastOneShown() {
        for (JsonElement e : server.store().list("posts")) {
            bookmark(e.getAsJsonObject());
        }
        List<String> all = saved(null);
        MyNotes activity = open();
        // With every post bookmarked, the first load must hold fewer posts than are saved, which
        // shows the list is paged.
        assertTrue(activity.posts.size() < all.size());

        RecyclerView list = activity.feedRecycler;
        // Each poll measures and lays the list out at 480 by 300 pixels and scrolls far past its
        // end, repeating until every saved post has been loaded across the pages.
        AppHost.waitFor(() -> {
            // A phone-sized list, scrolled to its end by the user.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollBy(0, 100000);
            return activity.posts.size() >= all.size();
        });
        // The pages must join into the complete list in saved() order, with no gaps or repeats.
        assertEquals(all, ids(activity.posts));
    }

    @Test
    public void aServerErrorEndsTheLoadingWithTheEmptyMessage() {
        // The notes endpoint throws, so the screen's request fails; open() then returns on the
        // error text, with the list hidden.
        server.on("fanwall/fan_wall/get_fan_wall_for_user", r -> {
            throw new IllegalStateException("database unavailable");
        });
        MyNotes activity = open();

        assertEquals(View.VISIBLE, activity.errorText.getVisibility());
        assertEquals(View.GONE, activity.feedRecycler.getVisibility());
    }
}
