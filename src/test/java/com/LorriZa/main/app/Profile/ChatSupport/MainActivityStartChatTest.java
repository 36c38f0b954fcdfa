package com.LorriZa.main.app.Profile.ChatSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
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
        conversation().setValue(null);
    }

    @After
    public void tearDown() {
        conversation().setValue(null);
        server.stop();
    }

    private static DatabaseReference conversation() {
        return FirebaseDatabase.getInstance().getReference().child("1");
    }

    private static Map<String, Object> message(String sender, String text, long time) {
        Map<String, Object> message = new HashMap<>();
        message.put("SenderId", sender);
        message.put("Message", text);
        message.put("TimeStamp", String.valueOf(time));
        message.put("ImageUrl", "");
        return message;
    }

    @Test
    public void theConversationLoadsAndFollowsNewMessages() {
        conversation().child("Status").setValue("open");
        conversation().push().setValue(message("1", "My course video does not play.", 1765800000000L));
        MainActivityStartChat chat = AppHost.start(MainActivityStartChat.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityStartChat.class));
        AppHost.waitFor(() -> chat.progress.getVisibility() == View.GONE);
        assertEquals(1, chat.arrayListHoldinHash.size());
        assertEquals("My course video does not play.", chat.arrayListHoldinHash.get(0).get("Message"));

        conversation().push().setValue(message("support", "Please update the app and try again.", 1765800060000L));
        AppHost.waitFor(() -> chat.arrayListHoldinHash.size() == 2);
        boolean answered = false;
        for (HashMap<String, String> row : chat.arrayListHoldinHash) {
            answered |= "support".equals(row.get("SenderId")) && "Please update the app and try again.".equals(row.get("Message"));
        }
        assertTrue(answered);
    }

    @Test
    public void offlineItSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MainActivityStartChat chat = AppHost.start(MainActivityStartChat.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityStartChat.class));
        assertTrue(ShadowAlertDialog.getLatestDialog() != null || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, chat.progress.getVisibility());
    }
}
