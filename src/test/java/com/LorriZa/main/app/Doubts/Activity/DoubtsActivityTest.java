/*
 * Drives the doubts home screen under Robolectric against a test server, checking which sections
 * it shows with and without a subscription and which screens its buttons open. setUp signs in user
 * 1. Each test then opens the screen through doubtsHome, which waits until DoubtsFragment has both
 * adapters and lets the screen's remaining requests finish before any view is read. row lays out a
 * list and returns one of its rows, and DoubtsDetailActivityTest also uses it. tearDown stops the
 * server after every test.
 */
package com.LorriZa.main.app.Doubts.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Doubts.Fragement.DoubtsFragment;
import com.LorriZa.main.app.Doubts.Model.DoubtPlans;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DoubtsActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Sets java.vm.name to Dalvik so that any code which branches on that property takes its
        // Android path while running on the JVM.
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        // ButterKnife's one-click-per-frame gate is static; a frame left unrun by an earlier test keeps it shut.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // The server has to be in hand before signedIn, which takes it as an argument and signs
        // user "1" in on it.
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Measures the list at exactly 1080 px wide and at most 4000 px tall, then lays it out so
     * RecyclerView creates child views. Nothing has been scrolled, so child index and adapter
     * position agree here.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    /** The doubts home: DoubtsActivity with no type hosts DoubtsFragment. */
    static DoubtsFragment doubtsHome(DoubtsActivity[] host) {
        // The intent carries no extras, so the activity opens its default home fragment.
        DoubtsActivity doubts = AppHost.start(DoubtsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DoubtsActivity.class));
        host[0] = doubts;
        // Polls until the container holds a DoubtsFragment whose plansAdapter and feedAdapter are
        // both assigned. The instanceof check comes first and && short-circuits, so the casts
        // after it cannot fail.
        AppHost.waitFor(() -> doubts.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DoubtsFragment
                && ((DoubtsFragment) doubts.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).plansAdapter != null
                && ((DoubtsFragment) doubts.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).feedAdapter != null);
        // Requests the screen fires as it resumes may still be in flight after the adapters exist,
        // so the helper waits further before returning the fragment.
        settle();
        return (DoubtsFragment) doubts.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Counts the stored users whose is_doubt_expert is the string "1". A user without the field
     * counts as "", so for values "1", "0" and absent the count is 1.
     */
    private int doubtExperts() {
        int experts = 0;
        for (com.google.gson.JsonElement user : server.store().list("users")) {
            experts += "1".equals(user.getAsJsonObject().has("is_doubt_expert") ? user.getAsJsonObject().get("is_doubt_expert").getAsString() : "") ? 1 : 0;
        }
        // Requires at least two experts so that the count comparisons in the tests cannot pass on
        // an empty list.
        assertTrue(experts >= 2);
        return experts;
    }

    /** Lets the requests the screen started on its way up (it loads on each resume) all answer. */
    static void settle() {
        // Waits on wall-clock time, 1500 ms from now, because no single condition marks every
        // pending request as answered.
        long until = System.currentTimeMillis() + 1500;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void doubtsHomeShowsPlansExpertsAndMyDoubtsByStatus() {
        DoubtsActivity[] host = new DoubtsActivity[1];
        DoubtsFragment home = doubtsHome(host);

        assertEquals(2, home.subscrbeRV.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.subscrbeRV.getVisibility());
        // With no subscription the tab layout and the doubts counts stay hidden, and only the plan
        // list shows.
        assertEquals(View.GONE, home.tabLayout.getVisibility()); // no plan: only the plans
        assertEquals(View.GONE, home.doubtsLL.getVisibility());
        assertEquals(doubtExperts(), home.doubtExpertRV.getAdapter().getItemCount());
        // At first the feed holds exactly one post, id 9001.
        assertEquals(1, home.feedPosts.size());
        assertEquals("9001", home.feedPosts.get(0).getId());

        // Advances the clock one frame so that ButterKnife's debounce accepts the next click.
        AppHost.advance(java.time.Duration.ofMillis(10));
        home.unsolvedDoubtsTV.performClick();
        // Switching to unsolved doubts reloads the feed. The test waits for two posts, with 9003
        // first.
        AppHost.waitFor(() -> home.feedPosts.size() == 2);
        assertEquals("9003", home.feedPosts.get(0).getId());

        // A plan row's subscribe button opens DoubtsDetailActivity with the plan serialised under
        // "doubt_plan_data", the same extra that DoubtsDetailActivityTest.open passes.
        row(home.subscrbeRV, 0).findViewById(R.id.subscribeNowBT).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the next click starts.
        Intent plan = shadowOf(host[0]).getNextStartedActivity();
        assertEquals(DoubtsDetailActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("951", ((DoubtPlans) plan.getSerializableExtra("doubt_plan_data")).getId());

        home.viewAllBT.performClick();
        Intent experts = shadowOf(host[0]).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), experts.getComponent().getClassName());
        assertEquals("list_doubt_expert_view_all", experts.getStringExtra("frag_type"));
        // The view-all screen receives the same expert list as the home row, one entry per doubt
        // expert in the store.
        assertEquals(doubtExperts(), ((ArrayList<?>) experts.getSerializableExtra("people_list_common")).size());

        AppHost.advance(java.time.Duration.ofMillis(10)); // ButterKnife takes one click per frame
        home.askDoubtsTV.performClick();
        Intent ask = shadowOf(host[0]).getNextStartedActivity();
        assertEquals("post_frag", ask.getStringExtra("frag_type"));
        assertEquals(6, ask.getIntExtra("new_post_type", 0));
    }

    @Test
    public void aSubscriberSeesTheirDoubtCountsInsteadOfThePlans() {
        // Adds a subscription row for user 1 on plan 951, valid for 86,400,000 ms (24 hours) from
        // now. It goes into the store before the screen opens, so the first load already sees it.
        com.google.gson.JsonObject subscription = new com.google.gson.JsonObject();
        subscription.addProperty("user_id", "1");
        subscription.addProperty("plan_id", "951");
        subscription.addProperty("doubt_plan_price_id", "9511");
        subscription.addProperty("valid_till", String.valueOf(System.currentTimeMillis() + 86_400_000L));
        server.store().list("doubt_subscriptions").add(subscription);

        DoubtsFragment home = doubtsHome(new DoubtsActivity[1]);

        assertEquals(View.GONE, home.subscrbeRV.getVisibility());
        assertEquals(View.VISIBLE, home.doubtsLL.getVisibility());
        // The server's doubt data for user 1 gives 3 doubts in all, 2 of them unsolved.
        assertEquals("3 Doubts", home.totalDoubtsTV.getText().toString());
        assertTrue(home.unsolvedDoubtsTV.getText().toString().endsWith("( 2 )"));
    }
}
