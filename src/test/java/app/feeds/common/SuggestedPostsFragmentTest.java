/*
 * Tests the step shown before a post is published. The server is asked for posts similar to the
 * draft text, and the result is handed to PostActivity in its intent. SuggestedPostsFragment then
 * lists the draft as a composer row, followed by the suggestions. From that list, tapping a
 * suggestion opens it, the post button finishes the screen with RESULT_OK, and discard finishes it
 * with RESULT_CANCELED.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import app.feeds.adapter.FeedAdapter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestedPostsFragmentTest {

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

    /** The suggestions the server gives for a text, read as the composing screen reads them. */
    private static ArrayList<PostResponse> suggestionsFor(String text, String stream) throws Exception {
        // execute() makes the Retrofit call synchronously on the test thread, and the first
        // argument is the same "1" that setUp signs in with.
        JsonObject reply = CareerPoint.createService(WebInterface.class).API_SUGGESTED_POST("1", text, stream).execute().body();
        ArrayList<PostResponse> posts = new ArrayList<>();
        // Each element of the reply's "data" array is converted on its own with Gson, so the list
        // keeps the server's order.
        for (JsonElement e : reply.getAsJsonArray("data")) {
            posts.add(new Gson().fromJson(e, PostResponse.class));
        }
        return posts;
    }

    private static SuggestedPostsFragment open(ArrayList<PostResponse> posts) {
        // frag_type "suggested_post" selects the fragment, and "suggested_arraylist" hands it the
        // suggestions. The list goes in as a Serializable extra because ArrayList matches that
        // putExtra overload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "suggested_post").putExtra("suggested_arraylist", posts);
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        SuggestedPostsFragment fragment = (SuggestedPostsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // View holders only exist after layout, so FeedScreens.holder can read rows only once this
        // has run.
        FeedScreens.layout(fragment.suggestedList);
        return fragment;
    }

    @Test
    public void similarPostsAreSuggestedAndPostingGoesOn() throws Exception {
        // The draft is stored under "text" in AppPreferences, where the composer row reads it;
        // that text is what the first row is checked against.
        AppPreferences.getInstance().setString("text", "How do I memorise trigonometric identities quickly?");
        ArrayList<PostResponse> posts = suggestionsFor(AppPreferences.getInstance().getString("text"), "11");
        assertEquals(1, posts.size());
        assertEquals("511", posts.get(0).getId());

        SuggestedPostsFragment suggested = open(posts);
        // The two items are the composer row at position 0 and the single suggestion at position
        // 1.
        assertEquals(2, suggested.suggestedAdapter.getItemCount());
        FeedAdapter.PostViewHolder composer = (FeedAdapter.PostViewHolder) FeedScreens.holder(suggested.suggestedList, 0);
        assertEquals("How do I memorise trigonometric identities quickly?", composer.postText.getText().toString());

        FeedScreens.holder(suggested.suggestedList, 1).itemView.performClick();
        Intent opened = FeedScreens.started(suggested.getActivity());
        // The opened screen receives the whole PostResponse as the "post" extra, and its id must
        // be the suggestion's.
        assertEquals("511", ((PostResponse) opened.getSerializableExtra("post")).getId());

        // Posting from the composer ends the screen with RESULT_OK, which tells it apart from
        // discarding.
        composer.postButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(suggested.getActivity()).getResultCode());
        assertTrue(suggested.getActivity().isFinishing());
    }

    @Test
    public void discardingClosesWithoutPosting() throws Exception {
        SuggestedPostsFragment suggested = open(suggestionsFor("Newton laws revision", "11"));
        ((FeedAdapter.PostViewHolder) FeedScreens.holder(suggested.suggestedList, 0)).discardButton.performClick();
        // Discard also finishes the activity, but with RESULT_CANCELED; it is the result code, not
        // the finishing, that separates it from posting.
        assertTrue(suggested.getActivity().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(suggested.getActivity()).getResultCode());
    }
}
