/*
 * Tests, under Robolectric, how NewPostFragment composes MCQs and queries, how an existing MCQ is
 * edited, and how ChooseCatToPost steps through streams and subjects. setUp also loads user 1's
 * preferred streams from the server, which the category steps list as rows. A post reaches the
 * server only after a category is chosen: chooseCategory drives ChooseCatToPost and hands its
 * result back to PostActivity, and the tests then wait for the screen to finish and read the
 * stored post through postWith.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.IBTPostIntro;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewPostFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static NewPostFragment composer(PostActivity screen) {
        return (NewPostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Sets the text of the answerET inside the option view at index.
     */
    private static void answer(NewPostFragment post, int index, String text) {
        ((EditText) post.answerViews.get(index).findViewById(R.id.answerET)).setText(text);
    }

    /**
     * The category steps the Next button opens, as the user goes through them: the stream's exam
     * (a row), then the subject (a row), whose choice is handed back to the composing screen.
     */
    private static void chooseCategory(PostActivity screen, String exam, String subject) {
        // The composer starts the category screen when Next succeeds; this takes that intent and
        // starts it for real.
        Intent request = FeedScreens.started(screen);
        assertEquals(ChooseCatToPost.class.getName(), request.getComponent().getClassName());
        ChooseCatToPost steps = AppHost.start(ChooseCatToPost.class, request);
        tapRowTitled(steps, exam);
        AppHost.advance(java.time.Duration.ofMillis(10));
        tapRowTitled(steps, subject);
        // Choosing the subject must finish the step screen with a result.
        assertTrue(steps.isFinishing());
        // Robolectric doesn't deliver the result on its own, so it is passed back to the composing
        // screen by hand.
        shadowOf(screen).receiveResult(request, shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
    }

    /**
     * Clicks the first row whose examsCategoryTitleTV equals title, then advances the clock so the
     * next step is shown.
     */
    private static void tapRowTitled(ChooseCatToPost steps, String title) {
        LinearLayout rows = steps.findViewById(R.id.ibt_frag_choose_sub_exam_LL);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((android.widget.TextView) row.findViewById(R.id.examsCategoryTitleTV)).getText().toString().equals(title)) {
                row.findViewById(R.id.examsCategoryMainLL).performClick();
                AppHost.advance(java.time.Duration.ofMillis(10));
                return;
            }
        }
        // Reached when no row has the title, so a missing category fails the test here.
        throw new AssertionError("no row " + title);
    }

    /** The post the server keeps with this text or question. */
    private JsonObject postWith(String text) {
        // The server writes the store on its own threads.
        synchronized (server.store()) {
            for (JsonElement e : server.store().list("posts")) {
                JsonObject data = e.getAsJsonObject().getAsJsonObject("post_data");
                // Matches either field: MCQs keep their text under question, other posts under
                // text. Posts without post_data are skipped.
                if (data != null && (data.has("text") && data.get("text").getAsString().equals(text)
                        || data.has("question") && data.get("question").getAsString().equals(text))) {
                    return e.getAsJsonObject();
                }
            }
            // Thrown inside the lock when no stored post matches.
            throw new AssertionError("no post " + text);
        }
    }

    @Test
    public void anMcqComposedFromTheFeedIsPostedInItsCategoryAndCongratulated() {
        FeedsFragment feed = FeedScreens.openFeed();
        FeedsActivity home = (FeedsActivity) feed.getActivity();
        FeedScreens.tap(home.postFab);
        // The post button both starts the intro screen and opens the bottom sheet read below.
        assertEquals(IBTPostIntro.class.getName(), FeedScreens.started(home).getComponent().getClassName());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bs_share_mcq_LL).performClick();
        Intent compose = FeedScreens.started(home);
        assertEquals("post_frag", compose.getStringExtra("frag_type"));
        // Type 1 is the MCQ composer, which starts with two options.
        assertEquals(1, compose.getIntExtra("new_post_type", 0));

        PostActivity screen = AppHost.start(PostActivity.class, compose);
        NewPostFragment post = composer(screen);
        assertEquals(2, post.answerViews.size());
        post.postEditText.setText("Which law explains the recoil of a gun?");
        answer(post, 0, "First law");
        answer(post, 1, "Third law");
        // Marks the second option as right, which is stored as right_answer "2".
        post.answerIconViews.get(1).performClick();
        FeedScreens.tap(post.nextTextView);
        chooseCategory(screen, "JEE Main", "Physics");

        // The screen finishes once the post is saved, so the store can be read after this wait.
        AppHost.waitFor(() -> screen.isFinishing());
        JsonObject saved = postWith("Which law explains the recoil of a gun?");
        assertEquals("user_post_type_mcq", saved.get("post_type").getAsString());
        assertEquals("1", saved.get("user_id").getAsString());
        assertEquals("11", saved.get("sub_cat").getAsString());
        assertEquals("101", saved.get("subject_id").getAsString());
        JsonObject data = saved.getAsJsonObject("post_data");
        assertEquals("Which law explains the recoil of a gun?", data.get("question").getAsString());
        assertEquals("Third law", data.get("answer_two").getAsString());
        assertEquals("2", data.get("right_answer").getAsString());
        // The author's reward points after posting, as the server stores them.
        assertEquals("510", server.store().find("rewards", "user_id", "1").get("reward_points").getAsString());

        // The congratulations screen: the coins the post earned, then back to the feed.
        Intent congratulations = FeedScreens.started(screen);
        assertEquals("congratulations", congratulations.getStringExtra("frag_type"));
        PostActivity done = AppHost.start(PostActivity.class, congratulations);
        CongratulationFragment thanks = (CongratulationFragment) done.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The congratulation screen receives the saved post, matched here by its id.
        assertEquals(saved.get("id").getAsString(), thanks.post.getId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.earned_coins, "10"), thanks.coinsText.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_mcq), thanks.askQueryText.getText().toString());
        // Later leads back to FeedsActivity.
        thanks.laterButton.performClick();
        assertEquals(FeedsActivity.class.getName(), FeedScreens.started(done).getComponent().getClassName());
    }

    @Test
    public void removingTheOptionMarkedAsTheRightAnswerUnmarksIt() {
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "post_frag").putExtra("new_post_type", 1);
        PostActivity screen = AppHost.start(PostActivity.class, compose);
        NewPostFragment post = composer(screen);
        post.postEditText.setText("Which law explains the recoil of a gun?");
        // Adds a third option, so there are options A, B and C.
        FeedScreens.tap(post.addOptionTextView);
        answer(post, 0, "First law");
        answer(post, 1, "Second law");
        answer(post, 2, "Third law");
        // Marks option C; removing an option then takes away the marked one.
        post.answerIconViews.get(2).performClick();
        FeedScreens.tap(post.removeOptionButton);

        // Option C is gone, so no right answer is marked and the category screen does not open.
        FeedScreens.tap(post.nextTextView);
        // rightAnswer is cleared to "", so Next stops before the category screen and starts
        // nothing.
        assertEquals("", post.rightAnswer);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aQueryWithAYoutubeLinkIsPostedAsYoutubeTextAndTheFeedReloads() {
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "post_frag").putExtra("new_post_type", 4);
        PostActivity screen = AppHost.start(PostActivity.class, compose);
        NewPostFragment post = composer(screen);
        post.postEditText.setText("Best explanation of torque: https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        // The YouTube link is noticed from the text alone, before Next is tapped.
        assertTrue(screen.hasYoutubeMedia);
        FeedScreens.tap(post.nextTextView);
        chooseCategory(screen, "JEE Main", "Mathematics");

        AppHost.waitFor(() -> screen.isFinishing());
        JsonObject saved = postWith("Best explanation of torque: https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        assertEquals("user_post_type_normal", saved.get("post_type").getAsString());
        // A normal post whose text carries the link is stored with post_text_type youtube_text.
        assertEquals("youtube_text", saved.getAsJsonObject("post_data").get("post_text_type").getAsString());
        assertEquals("102", saved.get("subject_id").getAsString());
        // A query with no congratulations wanted goes straight back to a reloaded feed.
        assertTrue(FeedsActivity.reloadFeed);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theAuthorEditsTheirMcqAndItsRightAnswerStays() {
        // The post as the feed holds it, which the post's menu hands to the edit screen.
        FeedsFragment feed = FeedScreens.openFeed();
        PostResponse own = null;
        // Takes the feed's post with id 513; the last match wins, and own stays null if there is
        // none.
        for (PostResponse p : feed.feedAdapter.posts) {
            own = p.getId().equals("513") ? p : own;
        }
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "post_frag").putExtra("post", own);
        PostActivity screen = AppHost.start(PostActivity.class, edit);
        NewPostFragment post = composer(screen);
        // The question's own four options, no empty ones added.
        assertEquals(4, post.answerViews.size());
        assertEquals("Which of these is a prime number?", post.postEditText.getText().toString());

        post.postEditText.setText("Which of these numbers is prime?");
        FeedScreens.tap(post.nextTextView);
        chooseCategory(screen, "JEE Main", "Mathematics");

        AppHost.waitFor(() -> screen.isFinishing());
        JsonObject data = server.store().find("posts", "id", "513").getAsJsonObject("post_data");
        assertEquals("Which of these numbers is prime?", data.get("question").getAsString());
        // The right answer was never touched, so it keeps its stored value.
        assertEquals("3", data.get("right_answer").getAsString());
        // The edited question also reaches the post kept in preferences.
        assertEquals("Which of these numbers is prime?", AppPreferences.getInstance().getPost().getPost_data().getQuestion());
    }

    @Test
    public void withTwoPreferredStreamsTheStreamIsChosenFirst() {
        JsonObject user = server.store().find("users", "id", "1");
        // Two preferred streams are written before preferredStreams reloads them, so the stream
        // step is shown first.
        user.addProperty("prefrences", "11,21");
        AppHost.preferredStreams(server, "1");
        ChooseCatToPost steps = AppHost.start(ChooseCatToPost.class, new Intent(RuntimeEnvironment.getApplication(), ChooseCatToPost.class));
        CourseSelectionFragment streams = (CourseSelectionFragment) steps.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        FeedScreens.layout(streams.recyclerView);
        // Lays out the list so that its two stream rows exist as holders.
        assertEquals(2, streams.recyclerView.getAdapter().getItemCount());

        // Taps the second stream, whose exams include NEET.
        FeedScreens.holder(streams.recyclerView, 1).itemView.findViewById(R.id.examsCategoryMainLL).performClick();
        AppHost.advance(java.time.Duration.ofMillis(10));
        tapRowTitled(steps, "NEET");
        tapRowTitled(steps, "Biology");
        assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());
        // The result carries the chosen sub-stream as the serializable subCatsPrefs extra, here
        // with id 21.
        assertEquals("21", ((SubStreamResponse) shadowOf(steps).getResultIntent().getSerializableExtra("subCatsPrefs")).getId());
    }
}
