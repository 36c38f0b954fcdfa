package com.LorriZa.main.app.tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.auth.otp.CourseSelectionFragment;
import app.auth.otp.LoginFragment;
import app.auth.otp.MobileVerificationFragment;
import standin.server.StandInServer;

/**
 * The sign-in area's screens (splash, intro, language, login, sign-up, forgot password, mobile
 * verification, OTP, exam preferences) opened as the app opens them and drawn at a phone's
 * 1080x1920 into target/screens/start-*.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTour {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        AppHost.physicalPhone();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent loginCat(String fragType) {
        return new Intent(RuntimeEnvironment.getApplication(), LoginCatActivity.class).putExtra("frag_type", fragType);
    }

    private static SignInActivity signIn() {
        return AppHost.start(SignInActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("type", "signin").putExtra("social_type", "2"));
    }

    private static LoginFragment loginForm(SignInActivity activity) {
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout);
    }

    /** Lets the screen load, then draws it (and the dialog on top of it, if any). */
    private static void shoot(Activity activity, Dialog dialog, String name) throws IOException {
        AppHost.advance(Duration.ofMillis(500));
        AppHost.screenshot(activity, name);
        if (dialog == null) {
            return;
        }
        View screen = activity.getWindow().getDecorView();
        View box = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.drawARGB(120, 0, 0, 0);
        canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
        box.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void splash() throws IOException {
        SplashScreen splash = AppHost.start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        shoot(splash, null, "start-splash");
    }

    @Test
    public void splashOffline() throws IOException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = AppHost.start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        AppHost.advance(Duration.ofSeconds(4));
        shoot(splash, ShadowDialog.getLatestDialog(), "start-splash-retry");
    }

    @Test
    public void intro() throws IOException {
        shoot(AppHost.start(LoginCatActivity.class, loginCat("intro")), null, "start-intro");
    }

    @Test
    public void language() throws IOException {
        shoot(AppHost.start(LoginCatActivity.class, loginCat("changelanguage")), null, "start-language");
    }

    @Test
    public void login() throws IOException {
        shoot(signIn(), null, "start-login");
    }

    @Test
    public void signUp() throws IOException {
        SignInActivity activity = signIn();
        loginForm(activity).signUpText.performClick();
        AppHost.waitFor(() -> true);
        shoot(activity, null, "start-signup");
    }

    @Test
    public void forgotPassword() throws IOException {
        SignInActivity activity = signIn();
        loginForm(activity).forgotPasswordText.performClick();
        shoot(AppHost.follow(activity), null, "start-forgotpassword");
    }

    @Test
    public void mobileVerificationAndOtp() throws IOException {
        AppHost.signedIn(server, "1");
        LoginCatActivity host = AppHost.start(LoginCatActivity.class, loginCat("mobileverification")
                .putExtra("otp", "").putExtra("type", 9).putExtra("reset_pass", false));
        shoot(host, null, "start-mobile");
        MobileVerificationFragment form = (MobileVerificationFragment) host.defaultFragment;
        form.countryPicker.performClick();
        android.app.AlertDialog countries = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(countries).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals("India (+91)")) {
                shadowOf(countries).clickOnItem(i);
            }
        }
        form.mobileField.setText("9876501234");
        form.verifyButton.performClick();
        AppHost.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        shoot(AppHost.follow(host), null, "start-otp");
    }

    /** The toolbar shell of BaseABNoNavActivity, as CourseActivity fills it with the course list and its search. */
    @Test
    public void toolbarShell() throws IOException {
        AppHost.signedIn(server, "1");
        CourseActivity activity = AppHost.start(CourseActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseActivity.class).putExtra("frag_type", "All Courses"));
        long loaded = System.currentTimeMillis() + 2000;
        AppHost.waitFor(() -> System.currentTimeMillis() > loaded);
        shoot(activity, null, "start-shell-courses");
    }

    @Test
    public void examPreferences() throws IOException {
        AppHost.signedIn(server, "1");
        ChooseCoursesActivity activity = AppHost.start(ChooseCoursesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChooseCoursesActivity.class).putExtra("frag_type", "course_selection"));
        CourseSelectionFragment form = (CourseSelectionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        AppHost.waitFor(() -> form.courseRecyclerView.getAdapter() != null);
        shoot(activity, null, "start-exams");
        RecyclerView list = form.courseRecyclerView;
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parentLL).performClick();
        shoot(activity, ShadowDialog.getLatestDialog(), "start-exams-subcategories");
    }
}
