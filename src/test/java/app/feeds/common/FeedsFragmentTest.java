/*
 * Robolectric tests of the home feed (FeedsFragment) and the saved-posts list (FeedsFragment2).
 * They cover first-page content, paging on scroll, failed pages, feed-type filters, reloads, a
 * fallback live row, the offline cache and reload after unsaving. rows() flattens the feed adapter
 * into readable keys, so placeholder rows such as banners sit in order among the post ids, and
 * posts() keeps just the post ids. setUp and tearDown create, sign in to and stop a fresh server
 * for each test, as in the post screen tests.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.animation.AppUtils;
import app.course.item.FeedPostView;
import app.feeds.FeedScreens;
import app.nordenix.adapter.FeedsAdapter;
import standin.server.StandInServer;

/**
 * Each test opens the feed through FeedScreens.openFeed and reads the adapter's posts rather than
 * the views, except where a row's text is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsFragmentTest {

    /**
     * One server per test, stopped in tearDown.
     */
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

    private static List<String> rows(FeedsFragment feed) {
        List<String> ids = new ArrayList<>();
        for (PostResponse post : feed.feedAdapter.posts) {
            // Placeholder rows carry id "00", so they are named by their type instead. For
            // example, type "user_post_type_banner" becomes "banner", while a real post gives its
            // id, such as "516".
            ids.add(post.getId().equals("00") ? post.getPost_type().replace("user_post_type_", "") : post.getId());
        }
        return ids;
    }

    private static List<String> posts(FeedsFragment feed) {
        List<String> posts = new ArrayList<>();
        for (String row : rows(feed)) {
            // Keeps only all-digit keys, which drops every placeholder name, such as "lets_talk"
            // or "banner".
            if (row.matches("\\d+")) {
                posts.add(row);
            }
        }
        return posts;
    }

    @Test
    public void homeFeedShowsTheServersPagesWithPlaceholderRowsAndKeepsThemOffline() {
        FeedsFragment feed = FeedScreens.openFeed();
        // The first page: the newest mcq and normal posts, under the header and the experts row,
        // with banners among them.
        assertEquals(List.of("lets_talk", "expert_people", "516", "515", "banner", "514", "513", "512", "banner",
                "511", "508", "507", "banner", "506", "505"), rows(feed));

        // Laid out on the screen, the end of the list is in view, so the next pages are asked for
        // after the last post shown; their posts follow in the server's order, with the next
        // placeholders (people, suggested videos and courses among them) between them.
        FeedScreens.layout(feed.feedRecyclerView);
        // This wait sees the second page arrive. The list is then laid out again so its new end is
        // in view and a third page, ending at 490, is asked for.
        AppHost.waitFor(() -> rows(feed).contains("492"));
        FeedScreens.layout(feed.feedRecyclerView);
        AppHost.waitFor(() -> rows(feed).contains("490"));
        assertEquals(List.of("516", "515", "514", "513", "512", "511", "508", "507", "506", "505",
                "504", "503", "502", "501", "497", "496", "495", "494", "493", "492", "491", "490"), posts(feed));
        // Only the first 28 rows are compared, which covers every kind of placeholder named in the
        // comment above.
        assertEquals(List.of("lets_talk", "expert_people", "516", "515", "banner", "514", "513", "512", "banner",
                "511", "508", "507", "banner", "506", "505", "504", "banner", "people", "503", "502", "banner", "501",
                "suggested_videos", "497", "banner", "496", "495", "suggested_courses"), rows(feed).subList(0, 28));

        FeedPostView newest = FeedScreens.postRow(feed, "516");
        assertEquals("Solved my first rotational dynamics problem set!", newest.descriptionTV.getText().toString());
        RecyclerView experts = ((FeedsAdapter.PeopleHolder) FeedScreens.holder(feed.feedRecyclerView, 1)).peopleRecycler;
        int serverExperts = 0;
        for (com.google.gson.JsonElement user : server.store().list("users")) {
            // Counts users whose is_expert is "1", leaves out the signed-in user "1", and treats a
            // missing is_expert as not an expert.
            serverExperts += "1".equals((user.getAsJsonObject().has("is_expert") ? user.getAsJsonObject().get("is_expert").getAsString() : "")) && !"1".equals(user.getAsJsonObject().get("id").getAsString()) ? 1 : 0;
        }
        assertEquals(serverExperts, experts.getAdapter().getItemCount());
        // The first page is kept for a start without a connection.
        assertEquals(15, ((List<?>) AppUtils.getPreferences(RuntimeEnvironment.getApplication()).get("offline_feeds")).size());
    }

    @Test
    public void aFailedPageDoesNotStopPaging() {
        // The real handler is kept so the wrapper below can pass requests through to it.
        StandInServer.Endpoint page = server.registered("fanwall/fan_wall/get_fan_wall_for_user");
        boolean[] failOnce = {true};
        server.on("fanwall/fan_wall/get_fan_wall_for_user", r -> {
            // A paging request carries a last_post_id, so the first page still loads and only the
            // first paging request fails.
            if (!r.field("last_post_id").isEmpty() && failOnce[0]) {
                failOnce[0] = false;
                throw new IllegalStateException("down");
            }
            return page.handle(r);
        });
        FeedsFragment feed = FeedScreens.openFeed();
        FeedScreens.layout(feed.feedRecyclerView);
        // Waits until the failure has happened and loadState is back to 0, ready to page again.
        AppHost.waitFor(() -> !failOnce[0] && feed.loadState == 0);

        // The user scrolls down again: the page that failed is asked for once more.
        feed.feedRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The list is given a fixed 1080 by 1920 size before being laid out again, so the retry
        // starts from a measured list.
        feed.feedRecyclerView.layout(0, 0, 1080, 1920);
        FeedScreens.layout(feed.feedRecyclerView);
        AppHost.waitFor(() -> rows(feed).contains("492"));
    }

    @Test
    public void feedTypeFromTheTitlePopupShowsThatFeedOnly() {
        FeedsFragment feed = FeedScreens.openFeed();
        BaseABNavActivity home = (BaseABNavActivity) feed.getActivity();

        FeedScreens.tap(home.titleLayout);
        FeedScreens.pickPopupItem("My following");
        // The user follows Kabir Das (27), Priya Nair (28) and Vikram Joshi: their posts alone.
        AppHost.waitFor(() -> !rows(feed).contains("515"));
        // In following mode the first page holds only those users' posts, with a single banner.
        assertEquals(List.of("lets_talk", "expert_people", "516", "512", "banner", "511", "497", "496"), rows(feed));
        assertEquals("My following", home.toolbarSubtitle.getText().toString());

        FeedScreens.tap(home.titleLayout);
        FeedScreens.pickPopupItem("Expert post");
        AppHost.waitFor(() -> !rows(feed).contains("512"));
        FeedScreens.layout(feed.feedRecyclerView);
        // Paging still works in expert mode; the list grows until post 490 arrives.
        AppHost.waitFor(() -> rows(feed).contains("490"));
        assertEquals(List.of("515", "508", "507", "506", "505", "504", "503", "502", "501", "495", "494", "493", "492", "491", "490"), posts(feed));
    }

    @Test
    public void closingTheSubjectPickerReloadsTheFeedFromItsFirstPage() {
        FeedsFragment feed = FeedScreens.openFeed();
        List<String> first = rows(feed);
        // The adapter object is kept to detect the reload, which replaces it.
        Object shown = feed.feedAdapter;

        feed.showFeedTypeDialog();
        // The dialog builds its views asynchronously, so doneButton is null until then.
        AppHost.waitFor(() -> ((SubjectFilterDialog) feed.feedTypeDialog).doneButton != null);
        FeedScreens.tap(((SubjectFilterDialog) feed.feedTypeDialog).doneButton);
        AppHost.waitFor(() -> feed.feedAdapter != shown && feed.loadState == 0);
        // The reload starts again from page one, so the rows match the first load exactly.
        assertEquals(first, rows(feed));
    }

    @Test
    public void masterHitFailingFallsBackToTheLiveStreamRow() {
        // The content call fails while the feed pages still load.
        server.on("fanwall/master_hit/content", r -> StandInServer.fail("Something went wrong"));
        FeedsFragment feed = FeedScreens.openFeed();
        AppHost.waitFor(() -> rows(feed).contains("516"));

        // In that case a live-stream row is placed at index 1, between lets_talk and
        // expert_people.
        PostResponse live = feed.feedAdapter.posts.get(1);
        assertEquals("user_post_type_livestream", live.getPost_type());
        assertEquals("https://stream.example/live/ravi/index.m3u8", live.getHlslink());
        assertEquals("Ravi Kumar", live.getPost_owner_info().getName());
        assertEquals("lets_talk", rows(feed).get(0));
        assertEquals("expert_people", rows(feed).get(2));
    }

    @Test
    public void withoutAConnectionTheLastFeedIsShownFromTheCache() {
        FeedsFragment first = FeedScreens.openFeed();
        assertTrue(rows(first).contains("516"));
        // Finishing the first screen means the second start begins from the cache, not from live
        // state.
        first.getActivity().finish();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The feed screen as the splash screen opens it for a signed-in user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds");
        FeedsActivity home = AppHost.start(FeedsActivity.class, intent);
        FeedsFragment offline = (FeedsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> offline.feedAdapter != null);
        // The offline start shows the 15 cached rows, matching the first 15 rows seen online.
        assertEquals(rows(first).subList(0, 15), rows(offline));
    }

    /** The saved posts in the signed-in home screen's container, where the app's code hosts them. */
    private static FeedsFragment2 openSavedPosts(BaseABNavActivity home) {
        FeedsFragment2 saved = FeedsFragment2.newInstance();
        // Replaces the home screen's content and adds the change to the back stack.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, saved).addToBackStack(null).commit();
        // Waits for either outcome: an adapter with posts, or a non-empty error text when nothing
        // is saved.
        AppHost.waitFor(() -> saved.errorText != null && (saved.feedAdapter != null || saved.errorText.getText().length() > 0));
        return saved;
    }

    /** The ids of the posts the user has saved on the server, newest first. */
    private List<String> savedOnServer() {
        List<String> ids = new ArrayList<>();
        for (com.google.gson.JsonElement e : server.store().list("posts")) {
            // A post counts as saved when its bookmarked_by array holds the user id "1" as a JSON
            // string.
            if (e.getAsJsonObject().getAsJsonArray("bookmarked_by").contains(new com.google.gson.JsonPrimitive("1"))) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        // Sorts numerically, newest id first, so "1000" would come before "999", which a string
        // sort would get wrong.
        ids.sort((a, b) -> Long.compare(Long.parseLong(b), Long.parseLong(a)));
        return ids;
    }

    private static List<String> ids(FeedsFragment2 saved) {
        List<String> ids = new ArrayList<>();
        for (PostResponse post : saved.posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    @Test
    public void savedPostsArePagedFromTheServerAndAReloadDropsOneUnsaved() {
        // Marks twelve posts as saved by user "1", more than the first page's ten, so paging is
        // needed.
        for (String id : new String[]{"516", "515", "514", "513", "512", "511", "510", "509", "508", "507", "506", "505"}) {
            server.store().find("posts", "id", id).getAsJsonArray("bookmarked_by").add("1");
        }
        BaseABNavActivity home = (BaseABNavActivity) FeedScreens.openFeed().getActivity();
        List<String> all = savedOnServer();
        FeedsFragment2 saved = openSavedPosts(home);
        // The first page holds the ten newest saved posts.
        assertEquals(all.subList(0, 10), ids(saved));
        // 510 and 509 never appear in the home feed rows, so this list comes from the saved posts,
        // not the feed.
        assertTrue(ids(saved).containsAll(List.of("516", "510", "509")));
        // The pull-to-refresh spinner is off once the first page is shown.
        assertFalse(home.swipeRefreshLayout.isRefreshing());

        // The end of the first page in view asks for the page after its last post.
        FeedScreens.layout(saved.feedList);
        // Laying the list out brings its end into view, which loads the remaining pages until
        // every saved post is shown.
        AppHost.waitFor(() -> saved.posts.size() == all.size());
        assertEquals(all, ids(saved));

        // Unsaved from its own row, the post stays until the list is pulled down to reload.
        FeedPostView row = ((FeedsAdapter.PostHolder) FeedScreens.holder(saved.feedList, ids(saved).indexOf("516"))).presenter;
        FeedScreens.tap(row.optionTV);
        FeedScreens.pickPopupItem("Remove from my notes");
        AppHost.waitFor(() -> "Post removed from your notes".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Unsaving changes the server but not the list on screen.
        assertTrue(ids(saved).contains("516"));
        // A pull-down reload refetches from page one, and only then does the unsaved post drop
        // out.
        home.onRefresh();
        AppHost.waitFor(() -> !ids(saved).contains("516"));
        // After the reload the first page again holds the ten newest saved posts.
        assertEquals(savedOnServer().subList(0, 10), ids(saved));
        assertFalse(savedOnServer().contains("516"));
        assertFalse(home.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void withNothingSavedTheSavedPostsSayItAndHideTheList() {
        for (com.google.gson.JsonElement post : server.store().list("posts")) {
            // Removes user "1" from every post's bookmarked_by, so the server has no saved posts
            // for this user.
            post.getAsJsonObject().getAsJsonArray("bookmarked_by").remove(new com.google.gson.JsonPrimitive("1"));
        }
        BaseABNavActivity home = (BaseABNavActivity) FeedScreens.openFeed().getActivity();
        FeedsFragment2 saved = openSavedPosts(home);
        assertEquals("You have not saved anything.", saved.errorText.getText().toString());
        // The list is hidden while the error text explains why it is empty.
        assertEquals(android.view.View.GONE, saved.feedList.getVisibility());
    }
}
