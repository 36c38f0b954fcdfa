/*
 * Tests that a doubt written in DoubtPostActivity is posted to the server under the user's
 * account. The screen opens with frag_type "post_frag" and new_post_type 6, which puts a
 * NewPostFragment in defaultFragment; tapping next after typing asks ChooseCatToPost for a
 * category. The test plays that screen's answer using the first stream and subject from the
 * server's master data, waits for the activity to finish, and finds the post by its text. The post
 * must be typed as a doubt and belong to user "1", and a screen with frag_type "congratulations"
 * must be started.
 */
package com.LorriZa.main.app.Doubts.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.feeds.common.NewPostFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DoubtPostActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Makes the JVM report the VM name that Android's runtime reports, for any code that reads
        // java.vm.name.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aDoubtWrittenAndFiledUnderItsSubjectIsPostedAsTheUsersDoubt() {
        DoubtPostActivity ask = AppHost.start(DoubtPostActivity.class, new Intent(RuntimeEnvironment.getApplication(), DoubtPostActivity.class)
                .putExtra("frag_type", "post_frag").putExtra("new_post_type", 6));
        NewPostFragment form = (NewPostFragment) ask.defaultFragment;
        // The tag-user layout is hidden for this post type.
        assertEquals(View.GONE, form.addUserTagLayout2.getVisibility());

        form.postEditText.setText("Why is the sky blue at noon but red at sunset?");
        form.nextTextView.performClick();
        // Next opens ChooseCatToPost for a result, and the recorded intent is kept so the answer
        // can be matched to it.
        ShadowActivity.IntentForResult chooser = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(ChooseCatToPost.class.getName(), chooser.intent.getComponent().getClassName());

        // The category screen answers with the stream and subject picked.
        Gson gson = new Gson();
        // The reply carries a SubStreamResponse under "subCatsPrefs" and a Course_subject_master
        // under "subject". Each is parsed with Gson from the first entry of the matching array in
        // the server's master sections.
        Intent picked = new Intent()
                .putExtra("subCatsPrefs", gson.fromJson(server.store().section("master_registration").getAsJsonObject()
                        .getAsJsonArray("main_sub_category").get(0), SubStreamResponse.class))
                .putExtra("subject", gson.fromJson(server.store().section("master_feeds").getAsJsonObject()
                        .getAsJsonArray("course_subject_master").get(0), Course_subject_master.class));
        // Delivers the reply as RESULT_OK to the request recorded above, which lets the screen
        // post the doubt.
        shadowOf(ask).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        // The activity finishes once posting is done, so the store is searched only after that.
        AppHost.waitFor(ask::isFinishing);

        JsonObject doubt = null;
        // Scans every post for one whose text starts with the doubt's opening words; the last
        // match is kept, and doubt stays null if nothing matches.
        for (JsonElement post : server.store().list("posts")) {
            if (post.getAsJsonObject().get("post_data").getAsJsonObject().get("text").getAsString().startsWith("Why is the sky blue")) {
                doubt = post.getAsJsonObject();
            }
        }
        assertEquals("user_post_type_doubt", doubt.get("post_type").getAsString());
        assertEquals("1", doubt.get("user_id").getAsString());
        assertTrue(shadowOf(ask).getNextStartedActivity().getStringExtra("frag_type").equals("congratulations"));
    }
}
