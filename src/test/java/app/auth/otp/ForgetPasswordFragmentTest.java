/*
 * Walks the forgotten-password path from the log-in form's forgot link through the mobile form,
 * the OTP check and the change-password form, each hosted by LoginCatActivity. requestOtp carries
 * the flow as far as a started OTP screen, and each test continues from there with codes the
 * server store issued for MOBILE. Screens are chained by taking the intent the previous activity
 * started and starting it through AppHost.follow or AppHost.start.
 */
package app.auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFragmentTest {

    /**
     * The number of seeded user 1, so the OTP request and the password change land on that
     * account.
     */
    private static final String MOBILE = "9876543210";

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
     * Waits until the activity has started another screen, then consumes that intent so a later
     * null check sees nothing stale.
     */
    private static Intent nextScreen(Activity activity) {
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** From the log-in form's "Forgot password" to the OTP screen (type 2) for the account's number. */
    private static LoginCatActivity requestOtp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        intent.putExtra("type", "signin");
        intent.putExtra("social_type", "2");
        SignInActivity signIn = AppHost.start(SignInActivity.class, intent);
        ((LoginFragment) signIn.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout)).forgotPasswordText.performClick();

        LoginCatActivity forgetHost = (LoginCatActivity) AppHost.follow(signIn);
        assertEquals("forgetpassword", forgetHost.fragType);
        ForgetPasswordFragment form = (ForgetPasswordFragment) forgetHost.defaultFragment;
        // Uses SignUpFragmentTest's picker helper to select India (+91) before the number is
        // typed.
        SignUpFragmentTest.chooseCountry(form.countryPicker, "India (+91)");
        form.mobileField.setText(MOBILE);
        form.verifyButton.performClick();

        Intent otpScreen = nextScreen(forgetHost);
        assertEquals("otpverification", otpScreen.getStringExtra("frag_type"));
        // This flow hands type 2 to the OTP screen, where the number-change flow hands type 9.
        assertEquals(2, otpScreen.getIntExtra("type", -1));
        return AppHost.start(LoginCatActivity.class, otpScreen);
    }

    @Test
    public void forgottenPasswordIsChangedWithTheOtpSentToTheAccountsNumber() {
        LoginCatActivity otpHost = requestOtp();
        OtpVerificationFragment otp = (OtpVerificationFragment) otpHost.defaultFragment;
        // The right code is read from the server store's record for MOBILE.
        otp.mPinHiddenEditText.setText(server.store().otpFor(MOBILE));
        otp.verifyButton.performClick();

        AppHost.waitFor(() -> shadowOf(otpHost).peekNextStartedActivity() != null);
        LoginCatActivity changeHost = (LoginCatActivity) AppHost.follow(otpHost);
        assertEquals("changepassword", changeHost.fragType);
        ChangePasswordFragment change = (ChangePasswordFragment) changeHost.defaultFragment;
        change.newPasswordField.setText("brandnew99");
        change.confirmPasswordField.setText("brandnew99");
        change.changePasswordButton.performClick();

        Intent signInAgain = nextScreen(changeHost);
        assertEquals(SignInActivity.class.getName(), signInAgain.getComponent().getClassName());
        assertEquals("signin", signInAgain.getStringExtra("type"));
        // The new password replaces the seeded one on user 1's server record.
        assertEquals("brandnew99", server.store().find("users", "id", "1").get("password").getAsString());
    }

    @Test
    public void wrongOtpOrMismatchedPasswordsKeepTheOldPassword() {
        LoginCatActivity otpHost = requestOtp();
        OtpVerificationFragment otp = (OtpVerificationFragment) otpHost.defaultFragment;
        String issued = server.store().otpFor(MOBILE);
        // Picks a code unlike the issued one: an issued 2222 gives 3333 and any other gives 2222,
        // so this first attempt always fails.
        otp.mPinHiddenEditText.setText(issued.equals("2222") ? "3333" : "2222");
        otp.verifyButton.performClick();
        AppHost.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code starts no screen.
        assertNull(shadowOf(otpHost).getNextStartedActivity());

        // The same screen then accepts the right code, so one wrong try does not block the flow.
        otp.mPinHiddenEditText.setText(issued);
        otp.verifyButton.performClick();
        AppHost.waitFor(() -> shadowOf(otpHost).peekNextStartedActivity() != null);
        LoginCatActivity changeHost = (LoginCatActivity) AppHost.follow(otpHost);
        ChangePasswordFragment change = (ChangePasswordFragment) changeHost.defaultFragment;
        change.newPasswordField.setText("brandnew99");
        change.confirmPasswordField.setText("brandnew98");
        change.changePasswordButton.performClick();

        // Entries that differ, brandnew99 and brandnew98, put an error on the confirm field. No
        // screen follows, and the seeded password stays on the server.
        assertFalse(change.confirmPasswordField.getError().toString().isEmpty());
        AppHost.waitFor(() -> true);
        assertNull(shadowOf(changeHost).getNextStartedActivity());
        assertEquals("secret123", server.store().find("users", "id", "1").get("password").getAsString());
    }
}
