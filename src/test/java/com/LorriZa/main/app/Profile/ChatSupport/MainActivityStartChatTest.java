/*
 * Robolectric tests open MainActivityStartChat as user "1" and write the conversation straight
 * into the Firebase realtime database node named after that id. setUp and tearDown both clear the
 * node, so each test starts from an empty conversation and leaves none behind. message() builds
 * the entries the tests push, and shown() renders every adapter row to a "text | time" string
 * compared with DateUtils-formatted times. The tests cover ordering and live updates, a destroyed
 * screen that stops following, and the offline case.
 */
package com.LorriZa.main.app.Profile.ChatSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The support chat: the user's conversation with the support team, kept in the realtime database under their id. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartChatTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // Cleared after signing in and before any screen opens, so messages from an earlier test
        // can't show up.
        conversation().setValue(null);
    }

    @After
    public void tearDown() {
        conversation().setValue(null);
        server.stop();
    }

    /**
     * The child key "1" matches the id passed to signedIn in setUp.
     */
    private static DatabaseReference conversation() {
        return FirebaseDatabase.getInstance().getReference().child("1");
    }

    private static Map<String, Object> message(String sender, String text, long time) {
        Map<String, Object> message = new HashMap<>();
        message.put("SenderId", sender);
        message.put("Message", text);
        // The time is stored as a string of epoch milliseconds, not as a number.
        message.put("TimeStamp", String.valueOf(time));
        message.put("ImageUrl", "");
        return message;
    }

    /** The text and the time of each row the chat's list shows. */
    private static List<String> shown(MainActivityStartChat chat) {
        ListView list = chat.findViewById(R.id.messageList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each index
            // rather than recycle one.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static String time(MainActivityStartChat chat, long time) {
        // Expected times are formatted with both date and time shown, in the chat activity's
        // context.
        return DateUtils.formatDateTime(chat, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    @Test
    public void theConversationShowsItsMessagesInOrderAndFollowsNewOnes() {
        conversation().child("Status").setValue("open");
        // push() keys sort by creation time, so the rows are expected in push order; the messages
        // are 60,000 ms, one minute, apart.
        conversation().push().setValue(message("1", "My test result is missing", 1765800000000L));
        conversation().push().setValue(message("support", "We are checking it now", 1765800060000L));
        MainActivityStartChat chat = AppHost.start(MainActivityStartChat.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityStartChat.class));
        // The progress view turning GONE is the signal that the first load has arrived.
        AppHost.waitFor(() -> chat.progress.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("My test result is missing | " + time(chat, 1765800000000L),
                "We are checking it now | " + time(chat, 1765800060000L)), shown(chat));

        conversation().push().setValue(message("1", "Thank you", 1765800120000L));
        // The third message is pushed while the screen is open; the list must grow to three
        // without reopening it.
        AppHost.waitFor(() -> chat.arrayListHoldinHash.size() == 3);
        assertEquals("Thank you | " + time(chat, 1765800120000L), shown(chat).get(2));
    }

    @Test
    public void aClosedChatNoLongerFollowsTheConversation() {
        conversation().push().setValue(message("1", "My test result is missing", 1765800000000L));
        // An ActivityController is used instead of AppHost.start so the test can drive the
        // lifecycle down to destroy itself.
        ActivityController<MainActivityStartChat> screen = Robolectric.buildActivity(MainActivityStartChat.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityStartChat.class)).setup();
        MainActivityStartChat chat = screen.get();
        AppHost.waitFor(() -> chat.progress.getVisibility() == View.GONE);
        screen.pause().stop().destroy();

        conversation().push().setValue(message("support", "We are checking it now", 1765800060000L));
        AppHost.waitFor(() -> true);
        // A message pushed after destroy must not reach the destroyed screen's list, which keeps
        // its one message.
        assertEquals(1, chat.arrayListHoldinHash.size());
    }

    @Test
    public void offlineItSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected before the screen opens.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MainActivityStartChat chat = AppHost.start(MainActivityStartChat.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityStartChat.class));
        // Either an AlertDialog or a plain Dialog counts, and the progress view must still be
        // visible.
        assertTrue(ShadowAlertDialog.getLatestDialog() != null || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, chat.progress.getVisibility());
    }
}
