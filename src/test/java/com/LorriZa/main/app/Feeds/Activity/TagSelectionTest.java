/*
 * Tests TagSelection, the people picker for a post, against a fresh StandInServer with user 1
 * signed in. open() passes the already-tagged people and waits for the adapter, and flagged()
 * derives the expected id sets from the store's is_expert and is_mentor flags without user 1. The
 * tests cover returning new picks merged with the tagged list, the mentor tab and cancelling,
 * paging a long expert list as the user scrolls, and asking again for a page whose request failed.
 * PostActivity's static peopleListB and peopleListC are checked as shared state the picker fills.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TagSelectionTest {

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

    /** Opens the picker as NewPostFragment does, with the people already tagged on the post. */
    private TagSelection open(ArrayList<People> alreadyTagged) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagSelection.class);
        // The list goes in as a Serializable extra under the same key the result is read back
        // from.
        intent.putExtra("already_tagged_people", alreadyTagged);
        TagSelection activity = AppHost.start(TagSelection.class, intent);
        AppHost.waitFor(() -> activity.adapter != null);
        return activity;
    }

    /** Ids of the users the server holds with this flag set, other than the signed-in user. */
    private Set<String> flagged(String flag) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : server.store().list("users")) {
            JsonObject user = e.getAsJsonObject();
            // has() skips rows without the flag, values are compared as the string "1", and user 1
            // is left out.
            if (user.has(flag) && "1".equals(user.get(flag).getAsString()) && !"1".equals(user.get("id").getAsString())) {
                ids.add(user.get("id").getAsString());
            }
        }
        return ids;
    }

    private static Set<String> ids(ArrayList<People> people) {
        Set<String> ids = new HashSet<>();
        for (People person : people) {
            ids.add(person.getId());
        }
        return ids;
    }

    @Test
    public void pickedPeopleGoBackToThePostWithThoseAlreadyTagged() {
        People tagged = new People();
        tagged.setId("61");
        tagged.setName("Vikram Joshi");
        ArrayList<People> alreadyTagged = new ArrayList<>();
        alreadyTagged.add(tagged);
        TagSelection activity = open(alreadyTagged);

        // Already tagged user 61 is left out of the adapter but stays in PostActivity.peopleListC,
        // which holds every expert; e.g. experts {61, 5, 9} show {5, 9}.
        Set<String> experts = flagged("is_expert");
        experts.remove("61");
        assertEquals(experts, ids(activity.adapter.people));
        assertEquals(flagged("is_expert"), ids(PostActivity.peopleListC));

        RecyclerView list = activity.usersList;
        // A tall layout gives row 0 a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        People first = activity.adapter.people.get(0);
        // Clicking a row tags that person and shows the Done button.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(first.isTagged());
        assertEquals(View.VISIBLE, activity.nextButton.getVisibility());
        assertEquals(activity.getString(R.string.done), activity.nextButton.getText().toString());

        activity.nextButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<People> result = (ArrayList<People>) shadowOf(activity).getResultIntent().getSerializableExtra("already_tagged_people");
        // The result merges the one new pick with the already-tagged 61: 1 + 1 = 2 ids.
        assertEquals(2, result.size());
        assertEquals(new HashSet<>(java.util.Arrays.asList("61", first.getId())), ids(result));
    }

    @Test
    public void theMentorTabLoadsMentorsAndBackCancels() {
        TagSelection activity = open(new ArrayList<>());

        // Checking the mentor radio switches category to 2 and loads the mentors.
        activity.mentorRadio.setChecked(true);
        AppHost.waitFor(() -> activity.category == 2 && activity.mentorPeople.size() > 0);
        assertEquals(flagged("is_mentor"), ids(activity.mentorPeople));
        assertEquals(activity.mentorPeople, PostActivity.peopleListB);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes with RESULT_CANCELED, so the post keeps its earlier tags.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Thirty more experts on the server, more than one page. */
    private void manyExperts() {
        // Ids 300 to 329, each with is_expert "1", so flagged() counts them with the fixture's
        // experts.
        for (int i = 0; i < 30; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(300 + i));
            user.addProperty("name", "Expert " + i);
            user.addProperty("profile_picture", "");
            user.addProperty("is_expert", "1");
            server.store().list("users").add(user);
        }
    }

    /** The user scrolls the list to its end until it holds this many experts. */
    private static void scrollUntil(TagSelection activity, int expected) {
        RecyclerView list = activity.usersList;
        // Each poll of waitFor lays the list out and scrolls again, so another page can be asked
        // for on every pass until the expected size is reached.
        AppHost.waitFor(() -> {
            // A phone-sized list, scrolled back a little and to its end by the user.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            return activity.expertPeople.size() >= expected;
        });
    }

    @Test
    public void longListsArePagedAfterTheLastPersonShown() {
        manyExperts();
        TagSelection activity = open(new ArrayList<>());
        int expected = flagged("is_expert").size();
        // The first page holds fewer than all experts, so reaching the full set needs paging.
        assertTrue(activity.expertPeople.size() < expected);

        scrollUntil(activity, expected);
        // No page is left on its way when the screen is done with.
        AppHost.waitFor(() -> activity.requestFlag == 0 && !activity.progressDialog.isShowing());
        // The size equals the count of distinct ids, so no page was appended twice.
        assertEquals(expected, activity.expertPeople.size());
        assertEquals(expected, ids(activity.expertPeople).size());
        assertFalse(activity.expertPeople.isEmpty());
    }

    @Test
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() {
        manyExperts();
        // Wraps the registered handler: the first request with a non-empty last_id, that is a
        // later page, throws once; every other request goes to the registered handler.
        StandInServer.Endpoint users = server.registered("user/user_follow/users_list");
        boolean[] failed = {false};
        server.on("user/user_follow/users_list", r -> {
            if (!r.field("last_id").isEmpty() && !failed[0]) {
                failed[0] = true;
                throw new IllegalStateException("database unavailable");
            }
            return users.handle(r);
        });
        TagSelection activity = open(new ArrayList<>());
        int expected = flagged("is_expert").size();

        scrollUntil(activity, expected);
        // The failure did happen, yet after further scrolls every expert is there exactly once.
        assertTrue(failed[0]);
        assertEquals(expected, ids(activity.expertPeople).size());
    }
}
