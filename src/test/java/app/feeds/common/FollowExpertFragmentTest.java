/*
 * Exercises, under Robolectric, the expert-follow onboarding screen and the registration form
 * steps that PostActivity hosts, against a local server whose store the tests read back. setUp
 * signs user 1 in and clears is_user_reg_done, so the screen behaves as it does for a user who is
 * still registering; tearDown stops the server. The expert tests tap follow buttons, wait on
 * PostActivity's expertFollowing counter, and check that the finish button completes registration
 * only once the required count is reached. The registration tests move from the form to the
 * sub-stream, specialization and course steps through shown(), which advances the clock so that
 * fragment transactions settle before the container is read.
 */
package app.feeds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import app.feeds.FeedScreens;
import app.feeds.adapter.PeopleAdapter;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FollowExpertFragmentTest {

    /**
     * A new server is made in each setUp and stopped in tearDown, so every test starts from its
     * own store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        // The server has to exist before signedIn, which is given it to sign user 1 in.
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        // Signed up, registration not finished yet.
        AppPreferences.getInstance().setBoolean("is_user_reg_done", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The onboarding screen as the splash screen opens it for a user still registering. */
    private static FollowExpertFragment onboarding() {
        // The frag_type extra selects which fragment PostActivity places in fragment_container;
        // this value yields the FollowExpertFragment cast below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("frag_type", "follow_the_expert_first");
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        FollowExpertFragment experts = (FollowExpertFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The adapter appears only once the expert list has loaded, so rows can't be tapped or
        // counted before this wait.
        AppHost.waitFor(() -> experts.expertAdapter != null);
        return experts;
    }

    /**
     * Counts the server's follow rows whose follower is user 1 and whose followed user has
     * is_expert equal to "1"; follows of non-experts are left out.
     */
    private int followedExperts() {
        // The server writes the store on its own threads.
        synchronized (server.store()) {
            int count = 0;
            for (JsonElement e : server.store().list("profile_follows")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject followed = server.store().find("users", "id", row.get("user_id").getAsString());
                // A user with no is_expert field is compared as "", so it counts as a non-expert.
                // For example, three follows by user 1, two of them of experts, give 2.
                count += row.get("follower_id").getAsString().equals("1") && "1".equals(followed.has("is_expert") ? followed.get("is_expert").getAsString() : "") ? 1 : 0;
            }
            return count;
        }
    }

    private static void follow(FollowExpertFragment experts, int position) {
        // Taps the follow button of the row at position; the lambda picks that button out of the
        // row's view holder.
        FeedScreens.tapRow(experts.expertRecyclerView, position, h -> ((PeopleAdapter.PeopleViewHolder) h).followButton);
    }

    /**
     * The kept master hit has no experts and the refresh fails, so finish must neither mark
     * registration done nor start a screen.
     */
    @Test
    public void finishWithAResponseWithoutExpertsDoesNothing() {
        // A master hit kept without an expert list, and the server failing to send a new one.
        AppPreferences.getInstance().setMasterFeedsHitResponse(new MasterFeedsHitResponse());
        server.on("fanwall/master_hit/content", r -> StandInServer.fail("Something went wrong"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("frag_type", "follow_the_expert_first");
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        FollowExpertFragment experts = (FollowExpertFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The failure toast shows that the failed request has been handled, so the tap below runs
        // after loading has ended.
        AppHost.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));

        FeedScreens.tap(experts.finishLayout);
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_reg_done"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void fiveExpertsFollowedFinishRegistration() {
        FollowExpertFragment experts = onboarding();
        // The server offers more than five experts, so the minimum stays at 5, as the subtitle
        // shows.
        assertTrue(experts.experts.size() > 5);
        assertEquals("Choose Minimum 5 experts for feeds", experts.subtitleText.getText().toString());
        // The user already follows one expert (Vikram Joshi), who counts.
        assertEquals(1, ((PostActivity) experts.getActivity()).expertFollowing);
        // Taken before any tap, so the check further down counts exactly the follows this test
        // adds.
        int before = followedExperts();

        for (int i = 0; i < 3; i++) {
            follow(experts, i);
        }
        // One prior follow plus three taps gives 4, which is below 5, so finish must only show the
        // toast and leave the flag false.
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 4);
        FeedScreens.tap(experts.finishLayout);
        assertEquals("Please follow atleast 5 experts", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_reg_done"));

        follow(experts, 3);
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 5);
        // Four taps must have stored four new expert follows, with the earlier one already inside
        // before.
        assertEquals(before + 4, followedExperts());
        FeedScreens.tap(experts.finishLayout);
        assertTrue(AppPreferences.getInstance().getBoolean("is_user_reg_done"));
        assertEquals(FeedsActivity.class.getName(), FeedScreens.started(experts.getActivity()).getComponent().getClassName());
    }

    /**
     * With fewer than five experts the minimum drops to the expert count. Three experts with one
     * already followed: one tap gives 2 of 3 and the toast, a second tap gives 3 and finishes
     * registration.
     */
    @Test
    public void withFewerThanFiveExpertsEachOfThemIsNeeded() {
        // Only three experts left on the server: Ravi Kumar, Meena Iyer and Vikram Joshi, whom the
        // user already follows.
        for (JsonElement e : server.store().list("users")) {
            JsonObject user = e.getAsJsonObject();
            String id = user.get("id").getAsString();
            // Every user other than 21, 22 and 41 loses expert status; this has to happen before
            // onboarding() loads the list.
            if (!id.equals("21") && !id.equals("22") && !id.equals("41")) {
                user.addProperty("is_expert", "0");
            }
        }
        FollowExpertFragment experts = onboarding();
        assertEquals(3, experts.experts.size());
        assertEquals("Choose Minimum 3 experts for feeds", experts.subtitleText.getText().toString());

        follow(experts, 0);
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 2);
        FeedScreens.tap(experts.finishLayout);
        assertEquals("Please follow atleast 3 experts", ShadowToast.getTextOfLatestToast());

        follow(experts, 1);
        AppHost.waitFor(() -> ((PostActivity) experts.getActivity()).expertFollowing == 3);
        FeedScreens.tap(experts.finishLayout);
        assertTrue(AppPreferences.getInstance().getBoolean("is_user_reg_done"));
    }

    /**
     * Advancing the clock 10 ms lets pending transactions and posted work run, so the container
     * holds the fragment the last action asked for.
     */
    private static androidx.fragment.app.Fragment shown(PostActivity screen) {
        AppHost.advance(java.time.Duration.ofMillis(10));
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The names of a step's option rows. */
    private static java.util.List<String> options(android.widget.LinearLayout rows) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.optionTextTV)).getText().toString());
        }
        return names;
    }

    /**
     * A name that isn't listed gives index -1, so getChildAt returns null and the click throws.
     */
    private static void pick(android.widget.LinearLayout rows, String name) {
        rows.getChildAt(options(rows).indexOf(name)).performClick();
    }

    @Test
    public void registrationStepsFromTheProfilePickStreamSpecializationAndExamsAndSaveThem() {
        // The profile's edit entry (AppUtils.openRegistration).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "registration").putExtra("type", "PROFILE");
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        RegistrationFragment form = (RegistrationFragment) shown(screen);
        // With no stream picked yet, the sub-stream row only shows this toast and opens nothing.
        form.subStreamRow.performClick();
        assertEquals("Kindly select any Option first", ShadowToast.getTextOfLatestToast());
        pick(form.optionsLayout, "Engineering");

        form.subStreamRow.performClick();
        SubStreamFragment subStream = (SubStreamFragment) shown(screen);
        assertEquals(java.util.List.of("JEE Main", "JEE Advanced"), options(subStream.optionsLayout));
        // Next with no sub-stream chosen keeps the user on the step.
        subStream.nextButton.performClick();
        assertEquals(SubStreamFragment.class, shown(screen).getClass());
        pick(subStream.optionsLayout, "JEE Advanced");
        subStream.nextButton.performClick();
        assertEquals("JEE Advanced", ((RegistrationFragment) shown(screen)).subStreamText.getText().toString());

        form.specializationRow.performClick();
        SpecializationFragment specialization = (SpecializationFragment) shown(screen);
        assertEquals(java.util.List.of("Physics olympiad track", "Chemistry olympiad track"), options(specialization.optionsLayout));
        pick(specialization.optionsLayout, "Physics olympiad track");
        specialization.nextButton.performClick();
        assertEquals("Physics olympiad track", ((RegistrationFragment) shown(screen)).specializationText.getText().toString());

        form.interestedRow.performClick();
        CoursesInterestedFragment exams = (CoursesInterestedFragment) shown(screen);
        java.util.List<String> courses = new java.util.ArrayList<>();
        for (android.widget.CheckBox box : exams.checkBoxes) {
            courses.add(box.getText().toString());
        }
        assertEquals(java.util.List.of("JEE Main mock tests", "BITSAT", "NEET crash course"), courses);
        // Ticks the second box and then the first; the summary and the stored ids below both
        // follow this click order.
        exams.checkBoxes.get(1).performClick();
        exams.checkBoxes.get(0).performClick();
        exams.nextButton.performClick();
        assertEquals("BITSAT, JEE Main mock tests", ((RegistrationFragment) shown(screen)).interestedText.getText().toString());

        form.saveButton.performClick();
        // Waits for master_id_level_two on the server's side before the stored user is read.
        FeedScreens.waitForServer(server, () -> server.store().find("users", "id", "1").has("master_id_level_two"));
        JsonObject user = server.store().find("users", "id", "1");
        assertEquals("1", user.get("master_id").getAsString());
        assertEquals("12", user.get("master_id_level_one").getAsString());
        assertEquals("121", user.get("master_id_level_two").getAsString());
        // Course ids stored in tap order, matching the text order "BITSAT, JEE Main mock tests".
        assertEquals("32,31", user.get("interested_course").getAsString());
        // A successful save finishes the registration screen.
        AppHost.waitFor(screen::isFinishing);
    }

    @Test
    public void backFromARegistrationStepAfterTheAppWasPausedReturnsToTheForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "registration").putExtra("type", "PROFILE");
        // An ActivityController is used instead of AppHost.start so that the activity can be
        // driven through lifecycle states.
        org.robolectric.android.controller.ActivityController<PostActivity> controller = org.robolectric.Robolectric.buildActivity(PostActivity.class, intent).setup();
        PostActivity screen = controller.get();
        RegistrationFragment form = (RegistrationFragment) shown(screen);
        pick(form.optionsLayout, "Engineering");
        form.subStreamRow.performClick();
        assertEquals(SubStreamFragment.class, shown(screen).getClass());

        // Takes the activity through pause, stop, restart and resume; the back stack must survive
        // this for back to return to the form.
        controller.pause().stop().restart().start().resume();
        screen.onBackPressed();
        assertEquals(RegistrationFragment.class, shown(screen).getClass());
    }

    @Test
    public void leavingTheSpecializationStepBeforeItsOptionsArriveKeepsTheForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "registration").putExtra("type", "PROFILE");
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        RegistrationFragment form = (RegistrationFragment) shown(screen);
        pick(form.optionsLayout, "Engineering");
        form.subStreamRow.performClick();
        pick(((SubStreamFragment) shown(screen)).optionsLayout, "JEE Advanced");
        ((SubStreamFragment) shown(screen)).nextButton.performClick();
        // No specializations kept, so the step asks the server, which answers after the user left.
        com.LorriZa.main.app.Response.MasterRegistrationResponse master = AppPreferences.getInstance().getMasterRegistrationResponse();
        // An empty kept specialization list forces the step to ask the server.
        master.specialization = new java.util.ArrayList<>();
        AppPreferences.getInstance().setMasterRegistrationResponse(master);
        // Replies to this endpoint are held until the returned latch is counted down, so the user
        // can leave while the request is pending.
        java.util.concurrent.CountDownLatch leave = AppHost.holdReplies(server, "user/registration/get_all_category_db");

        // Lets the move back to the form settle before the specialization row is tapped.
        shown(screen);
        form.specializationRow.performClick();
        SpecializationFragment specialization = (SpecializationFragment) shown(screen);
        screen.onBackPressed();
        assertEquals(RegistrationFragment.class, shown(screen).getClass());
        // Releases the held reply only after the form is back on screen.
        leave.countDown();
        // The loading dialog closing shows the late reply was handled; the form must still be on
        // top afterwards.
        AppHost.waitFor(() -> !specialization.loadingDialog.isShowing());
        assertEquals(RegistrationFragment.class, shown(screen).getClass());
    }

    @Test
    public void leavingTheSubStreamStepBeforeItsOptionsArriveKeepsTheForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "registration").putExtra("type", "PROFILE");
        PostActivity screen = AppHost.start(PostActivity.class, intent);
        RegistrationFragment form = (RegistrationFragment) shown(screen);
        pick(form.optionsLayout, "Engineering");
        // No sub-streams kept, so the step asks the server, which answers after the user left.
        com.LorriZa.main.app.Response.MasterRegistrationResponse master = AppPreferences.getInstance().getMasterRegistrationResponse();
        // An empty sub-category list makes the sub-stream step fetch from the server, whose reply
        // is held below.
        master.main_sub_category = new java.util.ArrayList<>();
        AppPreferences.getInstance().setMasterRegistrationResponse(master);
        java.util.concurrent.CountDownLatch leave = AppHost.holdReplies(server, "user/registration/get_all_category_db");

        form.subStreamRow.performClick();
        SubStreamFragment subStreams = (SubStreamFragment) shown(screen);
        screen.onBackPressed();
        leave.countDown();
        // Waits until the held reply has been handled before checking that the form is still
        // shown.
        AppHost.waitFor(() -> !subStreams.loadingDialog.isShowing());
        assertEquals(RegistrationFragment.class, shown(screen).getClass());
    }
}
