package com.LorriZa.main.app.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/** A live class pushed to the user opens the live YouTube player with its chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingYoutubeTest {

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
    public void pushedLiveClassShowsItsChatAndSendsMessages() {
        Video_channel channel = AppHost.start(Video_channel.class, Video_channelTest.push("3003"));
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(channel).peekNextStartedActivity() != null);
        LiveStreamingYoutube live = (LiveStreamingYoutube) AppHost.follow(channel);

        assertEquals("Live Chat", live.tvHeading.getText().toString());
        assertEquals(View.VISIBLE, live.chatContainer.getVisibility());

        live.messageInput.setText("Can you repeat the last step?");
        live.sendButton.performClick();
        AtomicReference<Object> chat = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child("exampur_appsquadz/motion_live_3003").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                chat.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppHost.waitFor(() -> chat.get() instanceof Map);
        assertTrue(chat.get().toString().contains("Can you repeat the last step?"));
    }
}
