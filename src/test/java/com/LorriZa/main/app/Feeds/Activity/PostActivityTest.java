/*
 * Tests how PostActivity turns its frag_type extra into the fragment placed in fragment_container,
 * which it also keeps as defaultFragment. It also checks which extras and saved-user values reach
 * the activity's fields. A further test checks how people picks and tag picks reach
 * NewPostFragment. Fixtures are read from the server's store (posts, master_registration and
 * master_feeds) and converted with Gson. The objects passed as extras therefore have the same
 * shape as the app's own responses. Each test signs in user "1" against a fresh server.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.animation.AppPreferences;
import app.feeds.common.CommonFragment;
import app.feeds.common.CongratulationFragment;
import app.feeds.common.FollowExpertFragment;
import app.feeds.common.MentorEligibilityFragment;
import app.feeds.common.NewPostFragment;
import app.feeds.common.RegistrationFragment;
import app.feeds.common.SuggestedPostsFragment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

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

    /**
     * Builds the base intent carrying only frag_type. Callers chain whatever further extras each
     * route needs.
     */
    private static Intent post(String fragType) {
        return new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("frag_type", fragType);
    }

    /**
     * Looks up the stored post row by id and converts it into a PostResponse, so the extras carry
     * the server's own data.
     */
    private PostResponse storedPost(String id) {
        return new Gson().fromJson(server.store().find("posts", "id", id), PostResponse.class);
    }

    /**
     * A single person with id "61" and is_follow "0". The tag test expects this id to appear in
     * taggedPeople.
     */
    private static ArrayList<People> people() {
        People person = new People();
        person.setId("61");
        person.setName("Vikram Joshi");
        person.setFollowers_count("2");
        person.setIs_follow("0");
        ArrayList<People> people = new ArrayList<>();
        people.add(person);
        return people;
    }

    @Test
    public void everyFragTypeOpensItsFragment() {
        // A post someone liked (the likes list opens from a post's like count).
        com.google.gson.JsonObject liked = server.store().list("posts").get(0).getAsJsonObject();
        // Adds user 61 to the first post's liked_by, and creates the array first when the post has
        // none.
        if (!liked.has("liked_by")) {
            liked.add("liked_by", new com.google.gson.JsonArray());
        }
        liked.getAsJsonArray("liked_by").add("61");
        String postId = liked.get("id").getAsString();
        // The first main_sub_category entry is parsed as a SubStreamResponse and held through its
        // StreamResponse type for the congratulations route.
        StreamResponse stream = new Gson().fromJson(server.store().section("master_registration").getAsJsonObject()
                .getAsJsonArray("main_sub_category").get(0), com.LorriZa.main.app.Response.Registration.SubStreamResponse.class);
        Course_subject_master subject = new Gson().fromJson(server.store().section("master_feeds").getAsJsonObject()
                .getAsJsonArray("course_subject_master").get(0), Course_subject_master.class);
        ArrayList<PostResponse> suggested = new ArrayList<>();
        suggested.add(storedPost(postId));

        // Each row pairs an intent with the fragment class it must show. Several frag types share
        // CommonFragment or FollowExpertFragment, so only the class is checked, not which list or
        // mode the fragment shows.
        Object[][] routes = {
                {post("post_frag").putExtra("new_post_type", 1), NewPostFragment.class},
                {post("comment").putExtra("post_id", postId), CommonFragment.class},
                {post("comment_list").putExtra("post_id", postId).putExtra("comment_id", "1"), CommonFragment.class},
                {post("notification"), CommonFragment.class},
                {post("like_list").putExtra("post_id", postId), CommonFragment.class},
                {post("registration").putExtra("type", "PROFILE"), RegistrationFragment.class},
                {post("list_view_all").putExtra("common_people_type", 1).putExtra("people_list_common", people()), CommonFragment.class},
                {post("list_expert_view_all").putExtra("common_people_type", 0).putExtra("people_list_common", people()), CommonFragment.class},
                {post("list_doubt_expert_view_all").putExtra("common_people_type", 0).putExtra("people_list_common", people()), CommonFragment.class},
                {post("follow_the_expert_first"), FollowExpertFragment.class},
                {post("sub_cat").putExtra("sub_cat", "11").putExtra("title", "JEE Main"), FollowExpertFragment.class},
                {post("suggested_post").putExtra("suggested_arraylist", suggested), SuggestedPostsFragment.class},
                {post("congratulations").putExtra("stream", stream).putExtra("post", storedPost(postId)).putExtra("subject", subject)
                        .putExtra("new_post_type", 1), CongratulationFragment.class},
                {post("post_mentor"), MentorEligibilityFragment.class},
                {post("reward_transaction_fragment"), CommonFragment.class},
        };
        for (Object[] route : routes) {
            Intent intent = (Intent) route[0];
            PostActivity activity = AppHost.start(PostActivity.class, intent);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The frag_type is the failure message, so a mismatch names the route that failed.
            assertEquals(intent.getStringExtra("frag_type"), ((Class<?>) route[1]).getName(), shown.getClass().getName());
            assertEquals(shown, activity.defaultFragment);
            // Each activity is finished before the next route starts.
            activity.finish();
        }
    }

    @Test
    public void subCategoryTitleAndCongratulationsTitleComeFromTheExtrasAndUser() {
        PostActivity subCat = AppHost.start(PostActivity.class, post("sub_cat").putExtra("sub_cat", "11").putExtra("title", "JEE Main"));
        // The sub_cat and title extras are copied into subCat and title, and this route shows
        // mainToolbar.
        assertEquals("11", subCat.subCat);
        assertEquals("JEE Main", subCat.title);
        assertEquals(View.VISIBLE, subCat.mainToolbar.getVisibility());

        PostActivity newPost = AppHost.start(PostActivity.class, post("post_frag"));
        // post_frag hides the toolbar and copies expert_following from the saved user.
        assertEquals(View.GONE, newPost.mainToolbar.getVisibility());
        assertEquals(AppPreferences.getInstance().getUser().getExpert_following(), newPost.expertFollowing);
    }

    @Test
    public void peopleAndTagPicksReachTheNewPost() {
        PostActivity activity = AppHost.start(PostActivity.class, post("post_frag"));
        NewPostFragment fragment = (NewPostFragment) activity.defaultFragment;

        // The people picker opens for a result, which the activity hands to the new post.
        fragment.getView().findViewById(R.id.addusertagLL).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TagSelection.class.getName(), picker.intent.getComponent().getClassName());
        // The result below is delivered with this request code, so it must match the activity's
        // tagSelectionRequestCode.
        assertEquals(activity.tagSelectionRequestCode, picker.requestCode);
        // The picker's already_tagged_people list becomes the fragment's taggedPeople, which
        // leaves a single entry.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("already_tagged_people", people()));
        assertEquals(1, fragment.taggedPeople.size());
        assertEquals("61", fragment.taggedPeople.get(0).getId());

        People another = new People();
        another.setId("63");
        another.setName("Tara Das");
        // onPeopleChanged adds to the existing tags, taking the count from 1 to 2.
        activity.onPeopleChanged(another);
        assertEquals(2, fragment.taggedPeople.size());

        Tags tag = new Tags();
        tag.id = "7";
        tag.text = "Physics";
        // onTagSelected puts the tag's text in tagTextView, shows that view and stores the tag id
        // in postTagId.
        activity.onTagSelected(tag);
        assertEquals("Physics", fragment.tagTextView.getText().toString());
        assertEquals(View.VISIBLE, fragment.tagTextView.getVisibility());
        assertEquals("7", fragment.postTagId);
        // After these picks the static peopleListA is expected to be empty.
        assertTrue(PostActivity.peopleListA.isEmpty());
    }
}
