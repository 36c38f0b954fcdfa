/*
 * Opens the NordeNix dose activity the way the Articles tile does and checks NordeNixFeedFragment.
 * It checks that posts are grouped by day in postsByDate, newest day first, and that bookmark taps
 * change the post's bookmarked_by list on the server. It also checks that tapping an article puts
 * NordeNixDetailFragment in the same container and that the article's HTML reaches the WebView
 * unaltered. The last test checks that a post of another stream is left out.
 */
package app.nordenix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.R;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.animation.AppPreferences;
import app.ui.AppConstants;
import com.LorriZa.main.app.Response.PostResponse;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NordeNixFeedFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // This property is set before AppHost starts anything, so code that reads it during
        // start-up already sees "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dose screen as the Articles tile of the menu opens it. */
    private NordeNixFeedFragment articles() {
        // The MAIN_CAT preference, currentToken and the intent extras match what tapping the
        // Articles tile produces, as NordeNixFragmentTest asserts.
        AppPreferences.getInstance().setString("MAIN_CAT", "1");
        AppConstants.currentToken = "801";
        NordeNix dose = AppHost.start(NordeNix.class, new Intent(RuntimeEnvironment.getApplication(), NordeNix.class)
                .putExtra("frag_type", "user_post_type_article").putExtra("child_type", "user_post_type_article")
                .putExtra("main_cat", "1").putExtra("dose_id", "801").putExtra("title", "Articles"));
        // The fragment is attached before its data arrives, so the wait also requires
        // newVocabDoseAdapter, which is set once the posts are in.
        AppHost.waitFor(() -> dose.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof NordeNixFeedFragment
                && ((NordeNixFeedFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study)).newVocabDoseAdapter != null);
        return (NordeNixFeedFragment) dose.getSupportFragmentManager().findFragmentById(R.id.container_study);
    }

    private static RecyclerView layout(RecyclerView list) {
        // The exact 1080 width and a height of at most 6000 let the list lay out every row without
        // scrolling. Nested lists must each be laid out the same way before their children exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * A post counts as bookmarked when user "1", the signed-in user, appears in its bookmarked_by
     * array in the server's store.
     */
    private boolean bookmarked(String postId) {
        for (JsonElement user : server.store().find("posts", "id", postId).getAsJsonArray("bookmarked_by")) {
            if (user.getAsString().equals("1")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDosesArticlesAreGroupedByDayBookmarkedAndOpened() {
        NordeNixFeedFragment feed = articles();

        assertEquals(2, feed.postsByDate.size());
        // The first value is taken as the newest day, so the test relies on postsByDate iterating
        // days in the order they were added.
        ArrayList<PostResponse> newest = feed.postsByDate.values().iterator().next();
        assertEquals("9103", newest.get(0).getId());
        // articles() set currentToken to "801", and once the feed has loaded it is empty again.
        assertEquals("", AppConstants.currentToken);

        RecyclerView days = layout(feed.recyclerView);
        // Row 1 of the outer list is the older day, and its quizRV holds that day's articles.
        RecyclerView olderDay = layout((RecyclerView) days.getChildAt(1).findViewById(R.id.quizRV));
        assertEquals(2, olderDay.getAdapter().getItemCount());
        View article = olderDay.getChildAt(0);
        assertEquals("The calculus of a falling cat", ((TextView) article.findViewById(R.id.ibt_single_vd_tv_title)).getText().toString());

        article.findViewById(R.id.ibt_single_vd_iv_bookmark).performClick();
        // The toast marks the bookmark reply as handled. The server's list and the in-memory
        // post's flag must both be updated afterwards.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(bookmarked("9102"));
        assertTrue(feed.postsByDate.get(feed.postsByDate.keySet().toArray()[1]).get(0).is_bookmarked());

        // The newest day's first post, 9103, starts out bookmarked, so tapping its icon must
        // remove user "1" from it.
        View saved = layout((RecyclerView) days.getChildAt(0).findViewById(R.id.quizRV)).getChildAt(0);
        saved.findViewById(R.id.ibt_single_vd_iv_bookmark).performClick();
        AppHost.waitFor(() -> !bookmarked("9103"));

        // Tapping the row body, rather than the icon, replaces the feed with the detail fragment
        // for that post.
        article.findViewById(R.id.ibt_daily_dose_vocabRL).performClick();
        AppHost.waitFor(() -> feed.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof NordeNixDetailFragment);
        NordeNixDetailFragment detail = (NordeNixDetailFragment) feed.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study);
        assertEquals("9102", detail.post.getId());
    }

    @Test
    public void anArticleWhoseTextHoldsAHashIsShownWhole() {
        // The store is locked while the seeded article text is changed, before the screen is
        // opened, so the first load already returns the new text.
        synchronized (server.store()) {
            server.store().find("posts", "id", "9102").getAsJsonObject("post_data").addProperty("text", "<p>Up 5% in #1 place</p>");
        }
        NordeNixFeedFragment feed = articles();
        View article = layout((RecyclerView) layout(feed.recyclerView).getChildAt(1).findViewById(R.id.quizRV)).getChildAt(0);
        article.findViewById(R.id.ibt_daily_dose_vocabRL).performClick();
        AppHost.waitFor(() -> feed.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof NordeNixDetailFragment);
        NordeNixDetailFragment detail = (NordeNixDetailFragment) feed.getActivity().getSupportFragmentManager().findFragmentById(R.id.container_study);

        // Loaded as raw HTML: loadData would take the text as URL-encoded and cut it at '#'.
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL html = shadowOf(detail.descWebView).getLastLoadDataWithBaseURL();
        assertNotNull(html);
        // The text, including its '%' and '#', must arrive as loadDataWithBaseURL's data exactly
        // as stored.
        assertEquals("<p>Up 5% in #1 place</p>", html.data);
    }

    @Test
    public void anotherStreamsDoseIsNotShown() {
        NordeNixFeedFragment feed = articles();

        // Every post of every day is checked, so 9104 must be absent from all groups, not only
        // from the first.
        for (ArrayList<PostResponse> day : feed.postsByDate.values()) {
            for (PostResponse post : day) {
                assertFalse(post.getId().equals("9104"));
            }
        }
    }
}
