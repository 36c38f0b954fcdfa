package app.feeds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import app.feeds.adapter.PeopleAdapter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FollowExpertFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        // Signed up, registration not finished yet.
        AppPreferences.getInstance().setBoolean("is_user_reg_done", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The onboarding screen as the splash screen opens it for a user still registering. */
    private static FollowExpertFragment onboarding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("frag_type", "follow_the_expert_first");
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        FollowExpertFragment experts = (FollowExpertFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> experts.expertAdapter != null);
        return experts;
    }

    private int followedExperts() {
        // The server writes the store on its own threads.
        synchronized (server.store()) {
            int count = 0;
            for (JsonElement e : server.store().list("profile_follows")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject followed = server.store().find("users", "id", row.get("user_id").getAsString());
                count += row.get("follower_id").getAsString().equals("1") && "1".equals(followed.has("is_expert") ? followed.get("is_expert").getAsString() : "") ? 1 : 0;
            }
            return count;
        }
    }

    private static void follow(FollowExpertFragment experts, int position) {
        FeedScreens.tapRow(experts.expertRecyclerView, position, h -> ((PeopleAdapter.PeopleViewHolder) h).followButton);
    }

    @Test
    public void fiveExpertsFollowedFinishRegistration() {
        FollowExpertFragment experts = onboarding();
        assertTrue(experts.experts.size() > 5);
        assertEquals("Choose Minimum 5 experts for feeds", experts.subtitleText.getText().toString());
        // The user already follows one expert (Vikram Joshi), who counts.
        assertEquals(1, ((PostActivity) experts.getActivity()).expertFollowing);
        int before = followedExperts();

        for (int i = 0; i < 3; i++) {
            follow(experts, i);
        }
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 4);
        FeedScreens.tap(experts.finishLayout);
        assertEquals("Please follow atleast 5 experts", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_reg_done"));

        follow(experts, 3);
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 5);
        assertEquals(before + 4, followedExperts());
        FeedScreens.tap(experts.finishLayout);
        assertTrue(AppPreferences.getInstance().getBoolean("is_user_reg_done"));
        assertEquals(FeedsActivity.class.getName(), FeedScreens.started(experts.getActivity()).getComponent().getClassName());
    }

    @Test
    public void withFewerThanFiveExpertsEachOfThemIsNeeded() {
        // Only three experts left on the server: Ravi Kumar, Meena Iyer and Vikram Joshi, whom the
        // user already follows.
        for (JsonElement e : server.store().list("users")) {
            JsonObject user = e.getAsJsonObject();
            String id = user.get("id").getAsString();
            if (!id.equals("21") && !id.equals("22") && !id.equals("41")) {
                user.addProperty("is_expert", "0");
            }
        }
        FollowExpertFragment experts = onboarding();
        assertEquals(3, experts.experts.size());
        assertEquals("Choose Minimum 3 experts for feeds", experts.subtitleText.getText().toString());

        follow(experts, 0);
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 2);
        FeedScreens.tap(experts.finishLayout);
        assertEquals("Please follow atleast 3 experts", ShadowToast.getTextOfLatestToast());

        follow(experts, 1);
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 3);
        FeedScreens.tap(experts.finishLayout);
        assertTrue(AppPreferences.getInstance().getBoolean("is_user_reg_done"));
    }
}
