package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.AppSettingsActivity;
import com.LorriZa.main.app.Feeds.Activity.HelpActivity;
import com.LorriZa.main.app.Feeds.Activity.IBTFollowers;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.ShareEarn;
import com.LorriZa.main.app.Feeds.Activity.TagSelection;
import com.LorriZa.main.app.Profile.ChatSupport.MainActivityStartChat;
import com.LorriZa.main.app.Profile.RewardPoints.RewardPointsActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import app.feeds.FeedScreens;
import app.feeds.common.FollowExpertFragment;
import standin.server.StandInServer;

/**
 * Screenshots of the screens a user reaches from the profile menu and the feed (followers,
 * settings, refer and earn, support chat, wallet, help, tagging friends, following experts),
 * drawn at a phone's 1080x1920 under target/screens/more-*.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ProfileMoreTour {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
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

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return AppHost.start(screen, intent);
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(3));
        AppHost.screenshot(screen, "more-" + name);
    }

    @Test
    public void followers() throws IOException {
        IBTFollowers followers = open(IBTFollowers.class, intent(IBTFollowers.class)
                .putExtra("AdapterType", 1).putExtra("type", 0).putExtra("user_id", "1"));
        AppHost.waitFor(() -> followers.peopleFollowRVAdapter != null);
        shoot(followers, "followers");
    }

    @Test
    public void settings() throws IOException {
        AppSettingsActivity settings = open(AppSettingsActivity.class, intent(AppSettingsActivity.class));
        AppHost.waitFor(() -> settings.notificationSwitch.isChecked());
        shoot(settings, "settings");
    }

    @Test
    public void shareAndEarn() throws IOException {
        shoot(open(ShareEarn.class, intent(ShareEarn.class)), "share-earn");
    }

    @Test
    public void supportChat() throws IOException {
        MainActivityStartChat chat = open(MainActivityStartChat.class, intent(MainActivityStartChat.class));
        shoot(chat, "support-chat");
    }

    @Test
    public void walletAndTransactions() throws IOException {
        RewardPointsActivity wallet = open(RewardPointsActivity.class, intent(RewardPointsActivity.class));
        View transactions = wallet.findViewById(R.id.showTransactionBtn);
        AppHost.waitFor(() -> transactions.getVisibility() == View.VISIBLE);
        shoot(wallet, "wallet");
        shoot(open(PostActivity.class, intent(PostActivity.class).putExtra("frag_type", "reward_transaction_fragment")), "reward-transactions");
    }

    @Test
    public void help() throws IOException {
        HelpActivity help = open(HelpActivity.class, intent(HelpActivity.class));
        shoot(help, "help");
        androidx.recyclerview.widget.RecyclerView groups = help.findViewById(R.id.faqRecyclerView);
        FeedScreens.tap(groups.getChildAt(0).findViewById(R.id.iconadd));
        shoot(help, "help-open");
    }

    @Test
    public void tagFriends() throws IOException {
        TagSelection tags = open(TagSelection.class, intent(TagSelection.class).putExtra("already_tagged_people", new ArrayList<>()));
        AppHost.waitFor(() -> tags.adapter != null);
        shoot(tags, "tag-friends");
    }

    @Test
    public void followExperts() throws IOException {
        PostActivity screen = open(PostActivity.class, intent(PostActivity.class).putExtra("frag_type", "follow_the_expert_first"));
        FollowExpertFragment experts = (FollowExpertFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> experts.expertAdapter != null);
        shoot(screen, "follow-experts");
    }
}
