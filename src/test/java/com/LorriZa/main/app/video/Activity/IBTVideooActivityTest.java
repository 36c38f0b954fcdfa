/*
 * Drives IBTVideooActivity, the paged video list, against the server. Opening a subject list shows
 * a first page of 15. Scrolling to the end appends a second page to reach 24 distinct ids, and
 * pull-to-refresh replaces the list with the first page again. A second test counts requests when
 * a page is asked for while offline and after the list has ended. The last test checks the list
 * handed back when the user leaves a see-all list. scrollToEnd stands in for the user's scroll by
 * laying the list out at a fixed size and firing its scroll callback.
 */
package com.LorriZa.main.app.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StandInServer;

/** A subject's video list as the Videos tab opens it: pages as the user scrolls, refresh, and the see-all result. */
@RunWith(RobolectricTestRunner.class)
public class IBTVideooActivityTest {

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

    /** The user scrolls the list to its last row: the list lays out and tells its scroll listeners. */
    private static void scrollToEnd(RecyclerView list) {
        // Measure and layout at 1080x1920 give the list bounds and bound rows before it is
        // scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The target is the last index, for example position 14 when 15 rows are shown.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // scrollToPosition only records the target until the next layout, so the list is laid out
        // again to apply it.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // A call to dispatchOnScrolled with dx 0 and dy 40 reports a small downward scroll to the
        // scroll listeners, which is where the list checks whether it has reached its end.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(RecyclerView.class, list, "dispatchOnScrolled",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 40));
    }

    /** The list that the Videos tab's subject row (SubjectCategoryAdapter) opens, first page shown. */
    private static IBTVideooActivity physicsList() {
        // These are the extras the subject row sends: the title, the list kind and subject 101.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        intent.putExtra("video_category_name", "Physics");
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("sub_cat", "101");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        // videoAdapter is set once the first page has arrived, so the sizes read after this are of
        // that page.
        AppHost.waitFor(() -> list.videoAdapter != null);
        return list;
    }

    @Test
    public void subjectListLoadsTheNextPageWhenScrolledToTheEnd() {
        IBTVideooActivity list = physicsList();
        assertEquals("Physics", list.titleTV.getText().toString());
        assertEquals(15, list.videos.size());
        assertEquals("3001", list.videos.get(0).getId());

        scrollToEnd(list.videoRecycler);
        // 24 is the 15 of page one plus the 9 the second page adds.
        AppHost.waitFor(() -> list.videos.size() == 24);
        // The second page follows the first: nothing repeated, nothing lost.
        assertEquals("3001", list.videos.get(0).getId());
        // Collecting the ids into a set proves that no video of page one came back again on page
        // two: 24 rows give 24 distinct ids.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Video video : list.videos) {
            ids.add(video.getId());
        }
        assertEquals(24, ids.size());

        // Pull to refresh starts again from the first page.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refresh =
                org.robolectric.util.ReflectionHelpers.getField(list.swipeRefresh, "mListener");
        refresh.onRefresh();
        // A size of 15 rather than 39 shows that the refresh replaced the rows instead of
        // appending to them.
        AppHost.waitFor(() -> list.videos.size() == 15);
        assertEquals("3001", list.videos.get(0).getId());
    }

    @Test
    public void aPageNotSentOfflineIsAskedOnTheNextScrollAndTheEndOfTheListOnlyOnce() {
        // The registered handler is kept so that the wrapper below counts every page request and
        // still answers it as before.
        StandInServer.Endpoint page = server.registered("video/video_channel/get_videos_for_tag_list");
        AtomicInteger asked = new AtomicInteger();
        server.on("video/video_channel/get_videos_for_tag_list", r -> {
            asked.incrementAndGet();
            return page.handle(r);
        });
        IBTVideooActivity list = physicsList();

        // Offline at the moment of the scroll: the page cannot be sent.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the scroll finds the app offline, so no page request is made. The
        // network is restored right after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(list.videoRecycler);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The next scroll asks for it again.
        scrollToEnd(list.videoRecycler);
        AppHost.waitFor(() -> list.videos.size() == 24);

        // The end of the list is asked once, not on every scroll.
        scrollToEnd(list.videoRecycler);
        // The third request gets the end of the list, shown as "No video found.".
        AppHost.waitFor(() -> "No video found.".equals(list.errorTV.getText().toString()));
        scrollToEnd(list.videoRecycler);
        // The test waits a second of wall time before counting, to give a fourth request the
        // chance to arrive. A count of 3 shows that the scroll after the end asked nothing.
        long until = System.currentTimeMillis() + 1000;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(3, asked.get());
    }

    @Test
    public void seeAllReturnsTheListItShowedToTheVideosTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IBTVideooActivity.class);
        // This is a see-all list from the Videos tab: category 2 sorted by views, with favourite
        // set to a single space, shown as "Trending Videos".
        intent.putExtra("frag_type", "see_all_videos");
        intent.putExtra("video_category", 2);
        intent.putExtra("sort_by", "views");
        intent.putExtra("favourite", " ");
        IBTVideooActivity list = AppHost.start(IBTVideooActivity.class, intent);
        AppHost.waitFor(() -> list.videoAdapter != null);
        assertEquals("Trending Videos", list.titleTV.getText().toString());
        assertEquals("3004", list.videos.get(0).getId());

        // On back the list sets RESULT_OK and returns its rows under "see_all_videos". Here that
        // is the 15 of the one page loaded.
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        ArrayList<?> returned = (ArrayList<?>) shadowOf(list).getResultIntent().getSerializableExtra("see_all_videos");
        assertEquals(15, returned.size());
    }
}
