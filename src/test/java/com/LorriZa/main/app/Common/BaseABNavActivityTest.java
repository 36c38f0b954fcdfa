/*
 * Exercises FeedsActivity, the home screen with its action bar and navigation, under Robolectric
 * against a StandInServer. It covers the unread notification badge and update prompt, tab
 * switching, the profile link, logout, the moderator's stream picker and the retry after an empty
 * feed. Each test arranges the server store and the signed-in user before openHome starts the
 * activity, because the screen fetches its data as it opens; assertions then poll through
 * AppHost.waitFor. The helpers text and list read Gson rows and search view trees. setUp and
 * tearDown give each test a fresh install and a fresh server.
 */
package com.LorriZa.main.app.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.ProfileActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.animation.AppPreferences;
import app.books.BooksFragment;
import app.feeds.common.FeedsFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseABNavActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen as SplashScreen opens it for a signed-in, registered user. */
    private static FeedsActivity openHome() {
        // The Feeds frag_type is what the tests rely on to put FeedsFragment in
        // fragment_container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class);
        intent.putExtra("frag_type", "Feeds");
        return AppHost.start(FeedsActivity.class, intent);
    }

    private void notification(String userId, String viewStatus) {
        JsonObject row = new JsonObject();
        // A fresh id from the store on each call, so several rows for one user stay separate.
        row.addProperty("id", server.store().newId());
        row.addProperty("user_id", userId);
        row.addProperty("message", "Someone liked your post");
        // In the first test's tally, view_status "1" counts as read and any other value counts as
        // unread.
        row.addProperty("view_status", viewStatus);
        server.store().list("notifications").add(row);
    }

    private static String text(JsonObject row, String field) {
        // Missing fields and JSON nulls both read as "", so the tally's equals checks never throw
        // on sparse rows.
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /**
     * Depth-first search for the first ListView under view, the view itself included; returns null
     * when there is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof check sits in the loop condition, so a plain View ends the loop at once
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheUnreadCountAndAsksForANewerVersion() {
        AppHost.signedIn(server, "1");
        notification("1", "0");
        notification("1", "1");
        notification("2", "0");
        // The expected count comes from the whole store, rows seeded by freshInstall included,
        // instead of being fixed. Of the three rows added here, only user 1's view_status 0 row
        // adds to it; the read row and user 2's row are skipped.
        int unread = 0;
        for (com.google.gson.JsonElement row : server.store().list("notifications")) {
            JsonObject n = row.getAsJsonObject();
            unread += "1".equals(text(n, "user_id")) && !"1".equals(text(n, "view_status")) ? 1 : 0;
        }
        // Raises the android entry of the server's version section so the app sees a newer release
        // and is expected to prompt for an update.
        server.store().section("version").getAsJsonObject().addProperty("android", "9999");

        FeedsActivity home = openHome();

        AppHost.waitFor(() -> home.notificationCountTV.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unread), home.notificationCountTV.getText().toString());
        // The same count is also expected in the notification_count preference.
        assertEquals(unread, AppPreferences.getInstance().getInt("notification_count"));
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.update_app), shadowOf(update).getTitle().toString());
        // The update dialog opens over the feed; the feeds fragment stays in the main area.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedsFragment);
    }

    @Test
    public void tabsSwitchTheMainAreaProfileOpensAndLogoutEndsTheSession() {
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
        FeedsActivity home = openHome();

        home.booksLayout.performClick();
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BooksFragment);
        // The toolbar title follows the selected tab.
        assertEquals("Books", home.toolbarTitle.getText().toString());
        home.feedsLayout.performClick();
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedsFragment);

        home.profileLL.performClick();
        // getNextStartedActivity consumes the profile intent, so the later peek after logout sees
        // only the login screen's intent.
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("id"));
        assertTrue(profile.getBooleanExtra("PROFILE", false));

        // navigateTo("Logout") only asks for confirmation; the session ends after the dialog's
        // positive button is clicked.
        home.navigateTo("Logout");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intro = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("intro", intro.getStringExtra("frag_type"));
        // Three session preferences are checked as cleared: the logged-in flag, jwt set to an
        // empty string, and the stored user.
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_logged_in"));
        assertEquals("", AppPreferences.getInstance().getString("jwt"));
        assertNull(AppPreferences.getInstance().getUser());
    }

    @Test
    public void moderatorPicksTheStreamFromTheServersCategories() {
        // The user row is marked moderator before signedIn and before the screen opens, so the
        // activity has the flag from the start.
        server.store().find("users", "id", "1").addProperty("is_moderate", "1");
        AppHost.signedIn(server, "1");
        FeedsActivity home = openHome();
        // The popup lists the server's categories, so the test waits for
        // masterRegistrationResponse before opening it.
        AppHost.waitFor(() -> home.masterRegistrationResponse != null);

        home.navStreamLayout.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView streams = list(menu.getContentView());
        assertEquals(2, streams.getAdapter().getCount());
        assertEquals("Medical", streams.getAdapter().getItem(1).toString());
        streams.performItemClick(null, 1, streams.getAdapter().getItemId(1));

        // The preference holds "2" for the item at position 1, not the position itself, and the
        // chosen name shows in streamText.
        assertEquals("2", AppPreferences.getInstance().getString("moderator_selected_stream"));
        assertEquals("Medical", home.streamText.getText().toString());
    }

    @Test
    public void tryAgainReloadsTheFeedThatFailedToLoad() {
        AppHost.signedIn(server, "1");
        com.google.gson.JsonArray posts = server.store().list("posts");
        com.google.gson.JsonArray kept = posts.deepCopy();
        // Emptying the same JsonArray in place, rather than swapping it, changes what the server
        // serves; kept holds a deep copy for restoring.
        while (posts.size() > 0) {
            posts.remove(0);
        }
        FeedsActivity home = openHome();
        AppHost.waitFor(() -> home.errorLayout.getVisibility() == View.VISIBLE);
        assertTrue(((android.widget.TextView) home.findViewById(R.id.errorMessageTV)).getText().toString().startsWith("No Feeds found."));

        // The posts go back into the same array before the retry, so the reload finds them.
        posts.addAll(kept);
        home.tryAgainBtn.performClick();

        AppHost.waitFor(() -> home.errorLayout.getVisibility() == View.GONE);
        FeedsFragment feed = (FeedsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> feed.feedRecyclerView.getAdapter() != null);
        // Checking for more than one post, instead of an exact count, keeps the test independent
        // of how many posts the fresh install seeds.
        assertTrue(feed.feedPosts.size() > 1);
    }
}
