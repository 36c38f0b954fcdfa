/*
 * Exercises the rewards screen under Robolectric against a server that each test starts and stops,
 * reading the RewardsPointsFragment found in the container_study slot of RewardPointsActivity. The
 * first three tests wait until rewardPoints is set, which marks the server's reply as bound,
 * before they read text views or tap buttons. The tests cover the coin figures, the transaction
 * and invite buttons, rebinding after a back-stack round trip, and destroying the screen while the
 * rewards request is still held back.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Profile.RewardPoints.RewardPointsActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import app.feeds.FeedScreens;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsPointsFragmentTest {

    private StandInServer server;

    /**
     * AppHost.signedIn needs the server object, so it must run after AppHost.server() has started
     * the server.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
    }

    /**
     * Stopping the server after every test lets the next setUp start a new one.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardPointsShowTheUsersCoinsAndOpenTheirTransactions() {
        RewardPointsActivity screen = AppHost.start(RewardPointsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RewardPointsActivity.class));
        RewardsPointsFragment rewards = (RewardsPointsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_study);
        // The rewards arrive asynchronously, so reading the text views before this wait would see
        // them unbound.
        AppHost.waitFor(() -> rewards.rewardPoints != null);
        assertEquals("500", rewards.coinsValueTV.getText().toString());
        assertEquals("650", rewards.coinBalanceTV.getText().toString());
        // The expected label is built from the same string resources the screen uses, so the test
        // checks the layout "10 <coins> = <rs> 1" whatever the resources hold.
        assertEquals("10 " + screen.getString(R.string.coins) + " = " + screen.getString(R.string.rs) + " 1", rewards.conversionValueTV.getText().toString());

        // A tap only starts an activity; the test reads the started intent's frag_type to check
        // that it routes to the transaction list.
        FeedScreens.tap(rewards.showTransactionBtn);
        Intent transactions = FeedScreens.started(screen);
        assertEquals("reward_transaction_fragment", transactions.getStringExtra("frag_type"));
    }

    @Test
    public void theInviteLinkCarriesTheUsersReferralCode() {
        RewardPointsActivity screen = AppHost.start(RewardPointsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RewardPointsActivity.class));
        RewardsPointsFragment rewards = (RewardsPointsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_study);
        AppHost.waitFor(() -> rewards.rewardPoints != null);

        FeedScreens.tap(rewards.inviteBtn);
        // The invite button starts a chooser, and the share intent itself travels inside it as
        // Intent.EXTRA_INTENT.
        Intent share = FeedScreens.started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        Uri shortLink = Uri.parse(text.substring(text.indexOf("https://")));
        // getResult() is read straight away, so the dynamic-link task must already be complete
        // here; an unfinished task would throw instead of returning.
        Uri deepLink = FirebaseDynamicLinks.getInstance().getDynamicLink(new Intent(Intent.ACTION_VIEW, shortLink)).getResult().getLink();
        assertEquals("ASHA120", deepLink.getQueryParameter("invitedBy"));
    }

    @Test
    public void comingBackFromTheBackStackShowsTheRewardsAgain() {
        RewardPointsActivity screen = AppHost.start(RewardPointsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RewardPointsActivity.class));
        RewardsPointsFragment rewards = (RewardsPointsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_study);
        AppHost.waitFor(() -> rewards.rewardPoints != null);

        // Replacing the rewards fragment with an empty one on the back stack and then popping it
        // destroys and recreates the rewards view. The 10 ms advance lets posted work run, so the
        // assertions check that the values and the invite listener are bound again.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.container_study, new androidx.fragment.app.Fragment()).addToBackStack(null).commit();
        screen.getSupportFragmentManager().executePendingTransactions();
        screen.getSupportFragmentManager().popBackStackImmediate();
        AppHost.advance(java.time.Duration.ofMillis(10));
        assertEquals("500", rewards.coinsValueTV.getText().toString());
        assertTrue(rewards.inviteBtn.hasOnClickListeners());
    }

    @Test
    public void closingTheScreenBeforeTheRewardsArriveDoesNotCrash() {
        // Replies to the rewards endpoint are held until the latch is counted down, so the request
        // is still in flight when the activity is destroyed.
        java.util.concurrent.CountDownLatch leave = AppHost.holdReplies(server, "user/user_reward/get_user_rewards");
        org.robolectric.android.controller.ActivityController<RewardPointsActivity> controller = org.robolectric.Robolectric.buildActivity(RewardPointsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardPointsActivity.class)).setup();
        RewardsPointsFragment rewards = (RewardsPointsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container_study);
        controller.pause().stop().destroy();
        leave.countDown();
        // The loading dialog closing shows that the late reply was handled, and rewardPoints
        // staying null shows it was not bound to the destroyed fragment.
        AppHost.waitFor(() -> !rewards.loadingDialog.isShowing());
        assertEquals(null, rewards.rewardPoints);
    }
}
