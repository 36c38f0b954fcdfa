/*
 * Checks how live-chat rows render in Study_Video_Detail. open collects topic 911's videos from
 * the server store, keeps the first one with a non-empty chat node as the lecture, clears that
 * node in Firebase Realtime Database and starts the page. The test then pushes messages to the
 * node and reads rows after a forced layout. tearDown clears the node again, so messages do not
 * carry into a later test.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.Study_Video_Detail;
import com.LorriZa.main.app.video.Model.chatPojo;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.server.StandInServer;

/** The live chat's rows in a live lecture: the user's own messages, experts', and the admin's polls. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    private StandInServer server;
    /**
     * Null until open finds a lecture; chat() reads its chat node, so tearDown clears the node
     * only when this field was set.
     */
    private Curriculam.File_meta lecture;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        if (lecture != null) {
            chat().setValue(null);
        }
        server.stop();
    }

    private DatabaseReference chat() {
        return FirebaseDatabase.getInstance().getReference().child("lorriza_chat/" + lecture.getChat_node());
    }

    /** A live lecture with a chat, as the topic's video grid opens it. */
    private Study_Video_Detail open() {
        ArrayList<Curriculam.File_meta> videos = new ArrayList<>();
        // Every video entry goes into video_list, but only the first one with a chat node becomes
        // the lecture passed as data.
        for (JsonElement e : server.store().find("study_topics", "topic_id", "911").getAsJsonArray("file_meta")) {
            Curriculam.File_meta file = new Gson().fromJson(e, Curriculam.File_meta.class);
            if (file.getFile().equals("video")) {
                videos.add(file);
                if (lecture == null && file.getChat_node() != null && !file.getChat_node().isEmpty()) {
                    lecture = file;
                }
            }
        }
        // Cleared before the page starts, so messages left on the node cannot show up as rows.
        chat().setValue(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Study_Video_Detail.class);
        intent.putExtra("video_list", videos);
        intent.putExtra("data", lecture);
        intent.putExtra("type", "video");
        return AppHost.start(Study_Video_Detail.class, intent);
    }

    private static ChatAdapter.UserViewHolder row(RecyclerView list, int position) {
        // A holder can be found only after measure and layout, so each lookup lays the list out
        // first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return (ChatAdapter.UserViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void ownExpertAndPollMessagesShowAsSuchAndAPollOpensTheQuiz() {
        Study_Video_Detail lecturePage = open();
        chat().push().setValue(new chatPojo("1", "0", "Is acceleration a vector?", "Asha Verma", "Dec 16, 2026, 10:00:00 AM", "1", "", "user", "text"));
        chat().push().setValue(new chatPojo("61", "1", "Yes, it has a direction.", "Vikram Joshi", "Dec 16, 2026, 10:01:00 AM", "1", "", "user", "text"));
        chat().push().setValue(new chatPojo("63", "0", "Another student's message", "Tara Das", "Dec 16, 2026, 10:01:30 AM", "1", "", "user", "text"));
        chat().push().setValue(new chatPojo("62", "0", "https://quiz.example/live/5", "Sunita Menon", "Dec 16, 2026, 10:02:00 AM", "1", "", "admin", "poll"));
        // Four messages are pushed but only three rows are expected; by the row checks below, the
        // message from sender 63 with type user is the one not listed.
        AppHost.waitFor(() -> lecturePage.chatMessages.size() == 3);

        RecyclerView list = lecturePage.chatRecyclerView;
        ChatAdapter.UserViewHolder own = row(list, 0);
        // The signed-in user's own message, from sender "1", shows the user layout and hides the
        // admin one.
        assertEquals(View.VISIBLE, own.userLayout.getVisibility());
        assertEquals(View.GONE, own.adminLayout.getVisibility());
        assertEquals("Is acceleration a vector?", own.userMessageText.getText().toString());

        ChatAdapter.UserViewHolder expert = row(list, 1);
        assertEquals(View.VISIBLE, expert.adminLayout.getVisibility());
        // Sender 61's message, whose second field is "1", shows in the admin layout with an Expert
        // suffix on the name.
        assertEquals("Vikram Joshi (Expert)", expert.usernameText.getText().toString());
        assertEquals("Yes, it has a direction.", expert.adminMessageText.getText().toString());

        ChatAdapter.UserViewHolder poll = row(list, 2);
        // A poll's link is shown as the "Check Quiz" label; tapping it opens a dialog whose
        // WebView loads the poll link with "/1" appended.
        assertEquals("Check Quiz", poll.adminMessageText.getText().toString().trim());
        poll.adminMessageText.performClick();
        Dialog quiz = ShadowDialog.getLatestDialog();
        assertTrue(quiz.isShowing());
        android.webkit.WebView page = quiz.findViewById(R.id.webView);
        assertEquals("https://quiz.example/live/5/1", shadowOf(page).getLastLoadedUrl());
    }
}
