/*
 * Sends feedback from the Feedback screen, reached through FeedsActivity's navigation, and checks
 * the query the server stored. setUp starts from a fresh install with a server and signed-in user
 * 1; tearDown stops that server.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.feeds.FeedScreens;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpSupportFragmentTest {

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

    @Test
    public void feedbackIsSentWithItsCategoryAndTheFeedComesBack() {
        FeedsActivity home = (FeedsActivity) FeedScreens.openFeed().getActivity();
        // The menu's Feedback entry.
        home.navigateTo("Feedback");
        // Lets the navigation transaction commit before the container is read.
        AppHost.advance(java.time.Duration.ofMillis(10));
        HelpSupportFragment help = (HelpSupportFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        help.titleEditText.setText("Videos stop halfway");
        help.descriptionEditText.setText("The kinematics lecture stops at 10 minutes every time.");
        // Clicks every radio button labelled "LMS issue", which sets the category that is sent.
        for (RadioButton option : help.optionButtons) {
            if (option.getText().toString().equals("LMS issue")) {
                option.performClick();
            }
        }
        FeedScreens.tap(help.submitButton);
        // Waits until exactly one query is stored before it is read.
        FeedScreens.waitForServer(server, () -> server.store().list("profile_queries").size() == 1);
        JsonObject query = server.store().list("profile_queries").get(0).getAsJsonObject();
        assertEquals("1", query.get("user_id").getAsString());
        assertEquals("Videos stop halfway", query.get("title").getAsString());
        assertEquals("LMS issue", query.get("category").getAsString());
        // After a successful send the container goes back to FeedsFragment.
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedsFragment);
    }
}
