/*
 * Follows the number-change path for signed-in user 1. The mobile form in LoginCatActivity submits
 * a new number, the OTP screen started from it takes a code, and a right code moves on to course
 * selection. submitNumber chains the two screens by starting the intent the mobile form produced.
 * Each test then enters either the code the server store issued for NEW_MOBILE or a different one.
 * Results are checked on the server record, in the stored user and in the No_update shared
 * preferences.
 */
package app.auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MobileVerificationFragmentTest {

    /**
     * Differs from user 1's seeded 9876543210, so a saved change shows on the record.
     */
    private static final String NEW_MOBILE = "9811122233";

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
     * Waits for the next screen, then consumes its intent so later null checks see nothing stale.
     */
    private static Intent nextScreen(Activity activity) {
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The mobile screen as LoginFragment opens it for a user whose number must be verified (type 9). */
    private static LoginCatActivity openMobileVerification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCatActivity.class);
        intent.putExtra("frag_type", "mobileverification");
        intent.putExtra("otp", "");
        // Type 9 is carried on to the OTP screen, as submitNumber checks.
        intent.putExtra("type", 9);
        intent.putExtra("reset_pass", false);
        return AppHost.start(LoginCatActivity.class, intent);
    }

    private static OtpVerificationFragment submitNumber(LoginCatActivity host) {
        MobileVerificationFragment form = (MobileVerificationFragment) host.defaultFragment;
        SignUpFragmentTest.chooseCountry(form.countryPicker, "India (+91)");
        form.mobileField.setText(NEW_MOBILE);
        form.verifyButton.performClick();
        Intent otpScreen = nextScreen(host);
        assertEquals("otpverification", otpScreen.getStringExtra("frag_type"));
        assertEquals(9, otpScreen.getIntExtra("type", -1));
        // Starts the OTP intent directly and returns the OtpVerificationFragment its
        // LoginCatActivity hosts.
        return (OtpVerificationFragment) ((LoginCatActivity) AppHost.start(LoginCatActivity.class, otpScreen)).defaultFragment;
    }

    @Test
    public void changedNumberIsVerifiedByOtpAndSavedOnTheServer() {
        LoginCatActivity host = openMobileVerification();
        OtpVerificationFragment otp = submitNumber(host);

        otp.mPinHiddenEditText.setText(server.store().otpFor(NEW_MOBILE));
        otp.verifyButton.performClick();

        // A right code ends on course selection.
        Intent courses = nextScreen(otp.getActivity());
        assertEquals(ChooseCoursesActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals("course_selection", courses.getStringExtra("frag_type"));
        JsonObject asha = server.store().find("users", "id", "1");
        // The server record, its c_code "+91", the stored user and the No_update flag
        // mobile_update "1" all reflect the change.
        assertEquals(NEW_MOBILE, asha.get("mobile").getAsString());
        assertEquals("+91", asha.get("c_code").getAsString());
        assertEquals(NEW_MOBILE, AppPreferences.getInstance().getUser().getMobile());
        assertEquals("1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("No_update", Context.MODE_PRIVATE).getString("mobile_update", ""));
    }

    @Test
    public void otpThatDoesNotMatchLeavesTheNumberAsItWas() {
        LoginCatActivity host = openMobileVerification();
        OtpVerificationFragment otp = submitNumber(host);
        String issued = server.store().otpFor(NEW_MOBILE);

        // An issued 0000 gives 1111 and any other code gives 0000, so the entry never matches.
        otp.mPinHiddenEditText.setText(issued.equals("0000") ? "1111" : "0000");
        otp.verifyButton.performClick();

        AppHost.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp.getActivity()).getNextStartedActivity());
        // User 1 keeps the seeded number.
        assertEquals("9876543210", server.store().find("users", "id", "1").get("mobile").getAsString());
    }
}
