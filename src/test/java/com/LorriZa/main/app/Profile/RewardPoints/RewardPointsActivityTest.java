/*
 * One Robolectric test opens RewardPointsActivity as user "1" and checks the wallet against that
 * user's "rewards" record in the StandInServer store. It then taps the transactions button and
 * checks that PostActivity opens on the "reward_transaction_fragment" fragment.
 */
package com.LorriZa.main.app.Profile.RewardPoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RewardPointsActivityTest {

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

    @Test
    public void walletShowsTheUsersPointsAndOpensTheTransactions() {
        RewardPointsActivity activity = AppHost.start(RewardPointsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardPointsActivity.class));
        // The record comes from the store the server answers from, so the expected values follow
        // whatever it holds.
        JsonObject rewards = server.store().find("rewards", "user_id", "1");
        TextView coins = activity.findViewById(R.id.coinsValueTV);
        View transactions = activity.findViewById(R.id.showTransactionBtn);
        // The transactions button becoming visible is taken as the sign that the wallet data has
        // loaded, so the values are read only after it.
        AppHost.waitFor(() -> transactions.getVisibility() == View.VISIBLE);

        assertEquals(rewards.get("reward_points").getAsString(), coins.getText().toString());
        TextView conversion = activity.findViewById(R.id.conversionValueTV);
        // The conversion text only has to begin with the stored rate and a space; whatever follows
        // is not checked.
        assertTrue(conversion.getText().toString().startsWith(rewards.get("conversion_rate").getAsString() + " "));
        assertEquals(activity.getString(R.string.my_wallet), activity.toolbar.getTitle().toString());

        transactions.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("reward_transaction_fragment", next.getStringExtra("frag_type"));
    }
}
