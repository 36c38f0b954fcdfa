/*
 * Exercises LoginFragment inside SignInActivity and the routes out of it: email log-in, Google and
 * Facebook profiles, the partner login dialog and partner sign-up, and the checks that keep a bad
 * log-in out. Each test opens the sign-in screen with the extras that show the log-in form. It
 * then acts on the form or hands a profile to the activity's onSuccess, and reads the next started
 * intent. Outcomes are checked in AppPreferences, AppUtils preferences and the server store. Where
 * the next screen depends on the user record, the test edits that record on the server before
 * logging in.
 */
package app.auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The sign-in screen as ChooseLanguageFragment opens it, showing the log-in form. */
    private SignInActivity openSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        intent.putExtra("type", "signin");
        intent.putExtra("social_type", "2");
        return AppHost.start(SignInActivity.class, intent);
    }

    /**
     * The log-in form sits in fourFragmentLayout, the same container the partner sign-up later
     * replaces it in.
     */
    private static LoginFragment loginForm(SignInActivity activity) {
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout);
    }

    /**
     * Waits for the asynchronous result, then consumes the started intent.
     */
    private static Intent nextScreen(Activity activity) {
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void logIn(LoginFragment form, String email, String password) {
        form.emailEditText.setText(email);
        form.passwordEditText.setText(password);
        form.loginButton.performClick();
    }

    @Test
    public void emailLoginLoadsProfileAndPreferencesThenOpensHome() {
        SignInActivity activity = openSignIn();

        logIn(loginForm(activity), "asha@example.com", "secret123");

        // By the time home starts, the session flags, the jwt, the profile and the course masters
        // are all stored.
        Intent next = nextScreen(activity);
        assertEquals(FeedsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Feeds", next.getStringExtra("frag_type"));
        AppPreferences preferences = AppPreferences.getInstance();
        assertTrue(preferences.getBoolean("is_user_logged_in"));
        assertTrue(preferences.getBoolean("is_user_reg_done"));
        // The stored jwt resolves on the server to user 1, so it is a working token for that
        // account.
        assertEquals("1", server.store().userForToken(preferences.getString("jwt")).get("id").getAsString());
        assertEquals("Asha Verma", preferences.getUser().getName());
        assertEquals("Physics", preferences.getMasterFeedsHitResponse().getCourse_subject_master().get(0).getName());
        @SuppressWarnings("unchecked")
        Map<StreamResponse, ArrayList<SubStreamResponse>> category =
                (Map<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(activity).get("category");
        // category maps each stream to its sub-streams; here the first stream is Engineering,
        // whose first sub-stream is JEE Main.
        StreamResponse stream = category.keySet().iterator().next();
        assertEquals("Engineering", stream.getText_name());
        assertEquals("JEE Main", category.get(stream).get(0).getText_name());
        // subCatsPrefs holds the server's seeded "11" for user 1.
        assertEquals("11", AppUtils.getPreferences(activity).get("subCatsPrefs"));
    }

    @Test
    public void googleProfileOfAKnownUserSignsIn() throws Exception {
        SignInActivity activity = openSignIn();
        // The profile fields as the Google result supplies them.
        JSONObject profile = new JSONObject()
                .put("img_url", "https://photos.example/ravi.jpg")
                .put("email", "ravi@example.com")
                .put("id", "108812345678")
                .put("name", "Ravi Kumar");

        // What SignInActivity's Google result hands over once an account is chosen.
        activity.onSuccess(profile);

        Intent next = nextScreen(activity);
        assertEquals(FeedsActivity.class.getName(), next.getComponent().getClassName());
        // The email belongs to user 2, so that account is signed in and its preferences "21" are
        // loaded.
        assertEquals("2", AppPreferences.getInstance().getUser().getId());
        assertEquals("21", AppUtils.getPreferences(activity).get("subCatsPrefs"));
        // Counts users with this email to show the sign-in created no second account.
        int ravis = 0;
        for (com.google.gson.JsonElement user : server.store().list("users")) {
            ravis += "\"ravi@example.com\"".equals(String.valueOf(user.getAsJsonObject().get("email"))) ? 1 : 0;
        }
        assertEquals(1, ravis);
    }

    @Test
    public void facebookProfileOfAnUnknownUserIsRegisteredAndAskedForAMobile() throws Exception {
        SignInActivity activity = openSignIn();
        // A profile whose id matches no user's social_tokken, with the picture nested under
        // picture.data.url.
        JSONObject profile = new JSONObject()
                .put("id", "5550001")
                .put("name", "Meera Das")
                .put("email", "meera@example.com")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://graph.example/meera.jpg")));

        // What FacebookLoginHelper's graph request hands over.
        activity.onSuccess(profile, null);

        // The newly registered account is sent on to mobile verification with type 10.
        Intent next = nextScreen(activity);
        assertEquals(LoginCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mobileverification", next.getStringExtra("frag_type"));
        assertEquals(10, next.getIntExtra("type", -1));
        JsonObject registered = server.store().find("users", "social_tokken", "5550001");
        assertEquals("meera@example.com", registered.get("email").getAsString());
        // The new record stores social_type "1" and the graph picture URL, and it becomes the
        // current user.
        assertEquals("1", registered.get("social_type").getAsString());
        assertEquals("https://graph.example/meera.jpg", registered.get("profile_picture").getAsString());
        assertEquals(registered.get("id").getAsString(), AppPreferences.getInstance().getUser().getId());
    }

    @Test
    public void partnerLoginDialogSignsInWithDamsCredentials() {
        SignInActivity activity = openSignIn();
        LoginFragment form = loginForm(activity);

        // The partner icon opens a dialog. Its token and password fields are sent when loginBtn is
        // clicked, and here they sign in user 1.
        form.damsIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.damstokenET)).setText("DAMS100");
        ((EditText) dialog.findViewById(R.id.damspassET)).setText("dams123");
        ((Button) dialog.findViewById(R.id.loginBtn)).performClick();

        Intent next = nextScreen(activity);
        assertEquals(FeedsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", AppPreferences.getInstance().getUser().getId());
        assertEquals("1", server.store().userForToken(AppPreferences.getInstance().getString("jwt")).get("id").getAsString());
    }

    @Test
    public void wrongPasswordOrMalformedEmailDoesNotSignIn() {
        SignInActivity activity = openSignIn();
        LoginFragment form = loginForm(activity);

        // A missing domain is rejected on the form with an error on the email field.
        logIn(form, "asha@", "secret123");
        assertEquals("Please enter a valid email", form.emailEditText.getError().toString());

        logIn(form, "asha@example.com", "not-her-password");
        // A known email with a wrong password is answered by the server with this failure toast.
        AppHost.waitFor(() -> "User authentication failed".equals(ShadowToast.getTextOfLatestToast()));

        // Neither failure sets the logged-in flag or starts a screen.
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_logged_in"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userWithoutSavedPreferencesPicksCoursesAndUserWithoutMobileVerifiesIt() {
        // An empty prefrences value on the server sends the user to course selection, and the
        // sign-in activity finishes.
        server.store().find("users", "id", "1").addProperty("prefrences", "");
        SignInActivity first = openSignIn();
        logIn(loginForm(first), "asha@example.com", "secret123");

        Intent courses = nextScreen(first);
        assertEquals(ChooseCoursesActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals("course_selection", courses.getStringExtra("frag_type"));
        assertTrue(first.isFinishing());

        // The second pass starts again from freshInstall, with the preferences restored to "11"
        // and the mobile emptied.
        AppHost.freshInstall();
        JsonObject asha = server.store().find("users", "id", "1");
        asha.addProperty("prefrences", "11");
        asha.addProperty("mobile", "");
        SignInActivity second = openSignIn();
        logIn(loginForm(second), "asha@example.com", "secret123");

        // With preferences present but no mobile, the route is mobile verification with type 9,
        // and the category preferences are already saved when it is taken.
        Intent verify = nextScreen(second);
        assertEquals(LoginCatActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("mobileverification", verify.getStringExtra("frag_type"));
        assertEquals(9, verify.getIntExtra("type", -1));
        assertNotNull(AppUtils.getPreferences(second).get("category"));
    }

    @Test
    public void userWithoutSavedPreferencesOrMobilePicksCourses() {
        // Both conditions at once, empty preferences and no mobile key at all, still lead to
        // course selection.
        JsonObject asha = server.store().find("users", "id", "1");
        asha.addProperty("prefrences", "");
        asha.remove("mobile");
        SignInActivity activity = openSignIn();

        logIn(loginForm(activity), "asha@example.com", "secret123");

        Intent courses = nextScreen(activity);
        assertEquals(ChooseCoursesActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals("course_selection", courses.getStringExtra("frag_type"));
    }

    @Test
    public void leavingThePartnerSignUpBeforeItsAnswerKeepsTheLogInForm() {
        // The partner verification endpoint answers with a valid student, and holdReplies hands
        // back the latch that the test counts down only after leaving the screen.
        JsonObject student = new JsonObject();
        student.addProperty("status", "true");
        student.addProperty("email", "neha@example.com");
        student.addProperty("sname", "Neha Rao");
        server.on("nimbus_user_verification", r -> student);
        java.util.concurrent.CountDownLatch leave = AppHost.holdReplies(server, "nimbus_user_verification");
        SignInActivity activity = openSignIn();
        loginForm(activity).nimbusIcon.performClick();
        // Runs the pending replace, so the partner sign-up fragment is in fourFragmentLayout
        // before it is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        NimbusSignUpFragment partner = (NimbusSignUpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout);

        partner.enrollIdField.setText("NB1001");
        partner.passwordField.setText("nimbus123");
        partner.verifyButton.performClick();
        // Back is pressed while the reply is held, so the answer arrives after the user has left
        // the partner sign-up.
        activity.onBackPressed();
        leave.countDown();

        AppHost.waitFor(() -> !partner.loadingDialog.isShowing());
        // The late answer does not move the screen away from the log-in form.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) instanceof LoginFragment);
    }
}
