/*
 * Covers the Saved Notes tab of FeedsActivity, where NordeNixFragment shows the dose tiles of the
 * preferred stream. The tests check what a tile starts: the NordeNix activity with dose id,
 * category and title extras, and, for the Videos tile, a StudyVideoFragment holding that dose's
 * videos. The last test adds a FeedsFragment itself and checks the order in which it chains the
 * header, the live stream and a page of expert posts. setUp signs in user 1 and sets stream 1 as
 * preferred on the server.
 */
package app.nordenix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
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

import app.animation.AppPreferences;
import app.ui.AppConstants;
import app.video.study.StudyVideoFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NordeNixFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // Stream "1" is preferred here, which is why the menu's currentStreamId and the MAIN_CAT
        // preference both come out as "1".
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The list is laid out fresh with no scroll, so the child index equals the adapter position
     * for the rows that fit in 4000 px.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    /** The home screen as the splash opens it, switched to the Saved Notes tab (the daily-dose menu). */
    static FeedsActivity savedNotes() {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        // Clicking the Saved Notes tab swaps currentFragment. The wait also requires an adapter
        // because the tiles arrive from the server after the fragment is attached.
        home.saveNotesLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof NordeNixFragment
                && ((NordeNixFragment) home.currentFragment).nordeNixRV.getAdapter() != null);
        return home;
    }

    @Test
    public void savedNotesTabShowsTheStreamsDailyDoseAndATileOpensIt() {
        FeedsActivity home = savedNotes();
        NordeNixFragment dose = (NordeNixFragment) home.currentFragment;

        assertEquals("1", dose.currentStreamId);
        assertEquals("1", AppPreferences.getInstance().getString("MAIN_CAT"));
        assertEquals(3, dose.nordeNixRV.getAdapter().getItemCount());
        assertEquals("Daily Quiz", ((TextView) row(dose.nordeNixRV, 1).findViewById(R.id.itemTitleTV)).getText().toString());

        row(dose.nordeNixRV, 0).findViewById(R.id.parentLL).performClick();
        // getNextStartedActivity takes the intent the tile started off Robolectric's queue, and
        // its extras are the ones NordeNixFeedFragmentTest opens with.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NordeNix.class.getName(), next.getComponent().getClassName());
        assertEquals("user_post_type_article", next.getStringExtra("frag_type"));
        assertEquals("801", next.getStringExtra("dose_id"));
        assertEquals("1", next.getStringExtra("main_cat"));
        assertEquals("Articles", next.getStringExtra("title"));
        // A side effect of the tap is that AppConstants.currentToken is set to the tile's dose id.
        assertEquals("801", AppConstants.currentToken);
    }

    @Test
    public void theVideosTileShowsTheVideosOfItsDose() {
        FeedsActivity home = savedNotes();
        NordeNixFragment dose = (NordeNixFragment) home.currentFragment;
        assertEquals("Videos", ((TextView) row(dose.nordeNixRV, 2).findViewById(R.id.itemTitleTV)).getText().toString());

        row(dose.nordeNixRV, 2).findViewById(R.id.parentLL).performClick();
        NordeNix daily = (NordeNix) AppHost.follow(home);
        // The wait requires a non-empty displayedVideos because the fragment is shown before its
        // videos load.
        AppHost.waitFor(() -> daily.getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof StudyVideoFragment
                && !((StudyVideoFragment) daily.getSupportFragmentManager().findFragmentById(R.id.container_study)).displayedVideos.isEmpty());
        StudyVideoFragment videos = (StudyVideoFragment) daily.getSupportFragmentManager().findFragmentById(R.id.container_study);

        assertEquals("Videos", daily.titleView.getText().toString());
        // The Videos tile carries its own dose id, 803, not the 801 of Articles.
        assertEquals("803", videos.doseId);
        // The dose's videos alone, of the stream chosen on the menu, latest first.
        List<String> ids = new ArrayList<>();
        for (Video video : videos.displayedVideos) {
            ids.add(video.getId());
        }
        // Only 3101 and 3102 belong to this dose and stream, and the order puts the latest first.
        assertEquals(List.of("3101", "3102"), ids);
        assertEquals(2, videos.categoryRecycler.getAdapter().getItemCount());
    }

    @Test
    public void theAlternativeHomeFeedChainsMasterHitLiveStreamAndExpertPosts() {
        // Nothing creates it; its onResume and scroll listener take the host for the home shell
        // (BaseABNavActivity), whose feed container it is put in.
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        FeedsFragment feed = FeedsFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its loading has started before the
        // wait below polls it.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commitNow();
        // The list is judged complete once it holds more than the three leading rows and the
        // recycler shows the fragment's own adapter.
        AppHost.waitFor(() -> feed.posts.size() > 3 && feed.recyclerView.getAdapter() == feed.adapter);

        // The master hit is kept with the server's experts.
        int experts = 0;
        // The expected count is taken from the server's users: every user whose is_expert is "1",
        // except user "1", the signed-in one.
        for (com.google.gson.JsonElement user : server.store().list("users")) {
            com.google.gson.JsonObject row = user.getAsJsonObject();
            experts += row.has("is_expert") && "1".equals(row.get("is_expert").getAsString()) && !"1".equals(row.get("id").getAsString()) ? 1 : 0;
        }
        assertEquals(experts, AppPreferences.getInstance().getMasterFeedsHitResponse().getExpert_list().size());
        // The header, the live stream, then a page of the experts' posts with the suggestion rows.
        List<String> rows = new ArrayList<>();
        for (PostResponse post : feed.posts) {
            // Rows with id "00" are built by the feed rather than being real posts, so they are
            // named by their post type with the "user_post_type_" prefix removed.
            rows.add(post.getId().equals("00") ? post.getPost_type().replace("user_post_type_", "") : post.getId());
        }
        // The order is the lets_talk header, the live stream, the expert_people row, six posts, a
        // people suggestion row, then four more posts.
        assertEquals(List.of("lets_talk", "livestream", "expert_people", "515", "508", "507", "506", "505", "504",
                "people", "503", "502", "501", "495"), rows);
        assertEquals("https://stream.example/live/ravi/index.m3u8", feed.posts.get(1).getHlslink());
        // The adapter shows exactly one item per entry in posts and adds no rows of its own.
        assertEquals(rows.size(), feed.adapter.getItemCount());
    }
}
