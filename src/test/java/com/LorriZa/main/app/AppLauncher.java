package com.LorriZa.main.app;

import android.app.Activity;
import android.content.Intent;

import com.LorriZa.main.app.Login.Activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android starts it (CareerPoint, then SplashScreen) against the stand-in server,
 * on a host that gives it a physical phone's build values, follows each screen it opens by itself
 * and saves a screenshot of each, drawn at a phone's 1080x1920, under target/screens. Run by the
 * README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        AppHost.physicalPhone();
        StandInServer server = AppHost.server();
        try {
            Activity screen = AppHost.start(SplashScreen.class,
                    new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            for (int n = 1; screen != null && n <= 10; n++) {
                AppHost.advance(Duration.ofMillis(500));
                AppHost.screenshot(screen, n + "-" + screen.getClass().getSimpleName());
                System.out.println("screen " + n + ": " + screen.getClass().getName());
                AppHost.advance(Duration.ofSeconds(5));
                screen = shadowOf(screen).peekNextStartedActivity() == null ? null : AppHost.follow(screen);
            }
        } finally {
            server.stop();
        }
    }
}
