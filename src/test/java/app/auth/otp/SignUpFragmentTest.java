/*
 * Drives the sign-up flow end to end against the test server: openSignUp taps the log-in form's
 * sign-up link, fill completes the form, and the sign-up button must start the OTP screen with an
 * OTP issued in the server store for the mobile number. That intent is then started as
 * LoginCatActivity, whose OTP fragment resends, verifies and leads to course selection. Each test
 * starts from a fresh install with a new server, which tearDown stops, and reads its results from
 * both the server store and AppPreferences.
 */
package app.auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;
import com.rilixtech.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentTest {

    /**
     * Ten digits; OTP lookups in the server store are keyed by this number, and the validation
     * case cuts it to five digits.
     */
    private static final String MOBILE = "9812345670";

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

    /**
     * Polls until the activity has started something, then takes that intent:
     * peekNextStartedActivity leaves it queued, getNextStartedActivity removes it, so a second
     * call waits for a newer start.
     */
    private static Intent nextScreen(Activity activity) {
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The sign-up form, reached from the log-in form's "Sign up" link. */
    private static SignUpFragment openSignUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        // The cast on the next lines needs the container to hold LoginFragment once SignInActivity
        // starts with these extras.
        intent.putExtra("type", "signin");
        intent.putExtra("social_type", "2");
        SignInActivity activity = AppHost.start(SignInActivity.class, intent);
        ((LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout)).signUpText.performClick();
        // The sign-up link swaps the fragment in the same container; the wait covers a replacement
        // that lands after the click returns.
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) instanceof SignUpFragment);
        return (SignUpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout);
    }

    /** Picks a country in the code picker's list, as a user taps it. */
    static void chooseCountry(CountryCodePicker picker, String label) {
        picker.performClick();
        android.app.AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        for (int i = 0; i < items.length; i++) {
            // Labels must match exactly, such as "India (+91)"; the first match wins, and no match
            // raises AssertionError.
            if (items[i].toString().equals(label)) {
                shadowOf(list).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no country " + label);
    }

    /**
     * Overwrites every field and picks the country again, so one form can be refilled between
     * cases; the terms box is always left checked.
     */
    private static void fill(SignUpFragment form, String password) {
        form.nameField.setText("Tara Menon");
        form.emailField.setText("tara.menon@example.com");
        form.phoneField.setText(MOBILE);
        form.passwordField.setText(password);
        form.cityField.setText("Pune");
        form.stateField.setText("Maharashtra");
        form.termsCheckBox.setChecked(true);
        chooseCountry(form.countryCodePicker, "India (+91)");
    }

    @Test
    public void signUpSendsAnOtpThatIsResentVerifiedAndRegistersTheUser() {
        SignUpFragment form = openSignUp();
        fill(form, "tarapass01");
        // The user-type list comes from the server; the type picked is sent with the registration.
        AppHost.waitFor(() -> form.categorySpinner.getAdapter() != null);
        assertEquals(server.store().list("profile_user_types").size(), form.categorySpinner.getAdapter().getCount());
        form.categorySpinner.setSelection(1);
        // Selecting position 1 must set categoryId; the wait lets that happen before the chosen id
        // is read back from categories.
        AppHost.waitFor(() -> !form.categoryId.isEmpty());
        String type = form.categories.get(1).getId();
        form.signUpButton.performClick();

        Intent otpScreen = nextScreen(form.getActivity());
        assertEquals("otpverification", otpScreen.getStringExtra("frag_type"));
        // The OTP screen gets the integer type 4 and the fragment name, and the OTP for MOBILE is
        // already in the store at this point.
        assertEquals(4, otpScreen.getIntExtra("type", -1));
        String first = server.store().otpFor(MOBILE);

        LoginCatActivity otpHost = AppHost.start(LoginCatActivity.class, otpScreen);
        OtpVerificationFragment otp = (OtpVerificationFragment) otpHost.defaultFragment;
        // Resends until the server holds a different OTP from the first, so the code typed
        // afterwards is proven to be the resent one; each round waits for the "OTP sent" toast and
        // then resets toasts, so the next round cannot match the previous toast.
        do {
            otp.mresendotpTV.performClick();
            AppHost.waitFor(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        } while (first.equals(server.store().otpFor(MOBILE)));
        otp.mPinHiddenEditText.setText(server.store().otpFor(MOBILE));
        otp.verifyButton.performClick();

        Intent courses = nextScreen(otpHost);
        assertEquals(ChooseCoursesActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals("course_selection", courses.getStringExtra("frag_type"));
        // The registered record must carry the form's fields, the +91 code picked in the country
        // list and the user type chosen above.
        JsonObject registered = server.store().find("users", "email", "tara.menon@example.com");
        assertEquals(MOBILE, registered.get("mobile").getAsString());
        assertEquals("+91", registered.get("c_code").getAsString());
        assertEquals("tarapass01", registered.get("password").getAsString());
        assertEquals("Pune", registered.get("city").getAsString());
        assertEquals(type, registered.get("user_type").getAsString());
        // Verification also signs the user in locally: the stored user's id equals the new
        // record's id, and the logged-in flag is set.
        assertEquals(registered.get("id").getAsString(), AppPreferences.getInstance().getUser().getId());
        assertTrue(AppPreferences.getInstance().getBoolean("is_user_logged_in"));
    }

    @Test
    public void otpThatDoesNotMatchRegistersNobody() {
        SignUpFragment form = openSignUp();
        fill(form, "tarapass01");
        form.signUpButton.performClick();
        LoginCatActivity otpHost = AppHost.start(LoginCatActivity.class, nextScreen(form.getActivity()));
        OtpVerificationFragment otp = (OtpVerificationFragment) otpHost.defaultFragment;
        String issued = server.store().otpFor(MOBILE);

        // Enters a code that always differs from the issued one: "4321" when the issued code is
        // "1234", otherwise "1234".
        otp.mPinHiddenEditText.setText(issued.equals("1234") ? "4321" : "1234");
        otp.verifyButton.performClick();

        AppHost.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otpHost).getNextStartedActivity());
        assertNull(server.store().find("users", "email", "tara.menon@example.com"));
        // The failed attempt leaves the issued OTP in place and creates no user record.
        assertNotEquals(null, server.store().otpFor(MOBILE));
    }

    @Test
    public void registrationSendsThePushTokenTheAppKeeps() {
        // The push token is saved before the form opens; the wrapper below records the
        // registration request's build_version field, then passes the request to the original
        // handler so that registration still completes.
        AppPreferences.getInstance().setString("firebase_token_id", "push-token-tara");
        StandInServer.Endpoint register = server.registered("user/registration");
        String[] sent = {null};
        server.on("user/registration", r -> {
            sent[0] = r.field("build_version");
            return register.handle(r);
        });
        SignUpFragment form = openSignUp();
        fill(form, "tarapass01");
        form.signUpButton.performClick();
        LoginCatActivity otpHost = AppHost.start(LoginCatActivity.class, nextScreen(form.getActivity()));
        OtpVerificationFragment otp = (OtpVerificationFragment) otpHost.defaultFragment;

        otp.mPinHiddenEditText.setText(server.store().otpFor(MOBILE));
        otp.verifyButton.performClick();

        AppHost.waitFor(() -> sent[0] != null);
        assertEquals("push-token-tara", sent[0]);
    }

    @Test
    public void formRulesStopTheOtpRequest() {
        SignUpFragment form = openSignUp();

        fill(form, "short");
        form.signUpButton.performClick();
        // A five-character password fails the eight-character minimum.
        assertEquals("Password must be at least 8 characters", form.passwordField.getError().toString());

        fill(form, "tarapass01");
        form.phoneField.setText("98123");
        form.signUpButton.performClick();
        assertEquals("Please enter a valid mobile number", form.phoneField.getError().toString());

        fill(form, "tarapass01");
        // With terms unchecked, no error text is asserted; the checks below show that none of the
        // three taps started a screen, issued an OTP or signed the user in.
        form.termsCheckBox.setChecked(false);
        form.signUpButton.performClick();

        AppHost.waitFor(() -> true);
        assertNull(shadowOf(form.getActivity()).getNextStartedActivity());
        assertNull(server.store().otpFor(MOBILE));
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_logged_in"));
    }
}
