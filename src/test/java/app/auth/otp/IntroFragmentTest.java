/*
 * Covers the intro screen that LoginCatActivity shows for frag_type intro. One test skips the
 * slides, goes through the language choice and reaches sign-in; the other completes a Facebook
 * sign-in from the same activity. Each test starts from freshInstall with a new AppHost server,
 * which is stopped afterwards.
 */
package app.auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SignInActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntroFragmentTest {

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

    @Test
    public void skippingTheIntroLeadsThroughTheLanguageChoiceToSignIn() {
        // The intro as SplashScreen opens it for a new user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCatActivity.class);
        intent.putExtra("frag_type", "intro");
        LoginCatActivity intro = AppHost.start(LoginCatActivity.class, intent);
        IntroFragment slides = (IntroFragment) intro.defaultFragment;
        // Three slides give three indicator dots.
        assertEquals(3, slides.dot_layout.getChildCount());

        slides.skipText.performClick();
        // Skip finishes the intro, so going back from the language screen cannot return to it.
        assertTrue(intro.isFinishing());
        LoginCatActivity languages = (LoginCatActivity) AppHost.follow(intro);
        assertEquals("changelanguage", languages.fragType);
        ChooseLanguageFragment choice = (ChooseLanguageFragment) languages.defaultFragment;

        choice.continueButton.performClick();
        // Continue with no language picked starts nothing.
        assertNull(shadowOf(languages).getNextStartedActivity());

        // After the hindiLayout option is picked, continue opens sign-in with the log-in form's
        // extras. The checks below show language 2 and app_lang "bn" stored, and "bn" applied to
        // the activity's resource locale.
        choice.hindiLayout.performClick();
        choice.continueButton.performClick();

        Intent signIn = shadowOf(languages).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("signin", signIn.getStringExtra("type"));
        assertEquals("2", signIn.getStringExtra("social_type"));
        assertEquals(2, AppPreferences.getInstance().getInt("language"));
        assertEquals("bn", AppPreferences.getInstance().getString("app_lang"));
        assertEquals("bn", languages.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void facebookProfileWithoutAPictureSignsIn() throws Exception {
        // Setting user 2's social_tokken to the profile id 5550002 makes the graph profile match
        // that existing account.
        server.store().find("users", "id", "2").addProperty("social_tokken", "5550002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCatActivity.class);
        intent.putExtra("frag_type", "intro");
        LoginCatActivity intro = AppHost.start(LoginCatActivity.class, intent);

        // A Facebook graph profile whose owner has no picture set.
        intro.onSuccess(new JSONObject().put("id", "5550002").put("email", "ravi@example.com").put("name", "Ravi Kumar"), null);

        // The result arrives asynchronously; home opening with user 2 stored shows that a profile
        // without a picture entry was accepted.
        AppHost.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(FeedsActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", AppPreferences.getInstance().getUser().getId());
    }
}
