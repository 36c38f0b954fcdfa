package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;

import app.nordenix.fragment.NordeNixFragment;
import standin.server.StandInServer;

/**
 * The daily dose tab and the study, test and order screens' lists as the app opens them, against
 * the stand-in server, each saved as target/screens/studymore-*.png at a phone's 1080x1920.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StudyMoreTour {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(2));
        AppHost.screenshot(screen, "studymore-" + name);
    }

    @Test
    public void dailyDose() throws IOException {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.saveNotesLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof NordeNixFragment
                && ((NordeNixFragment) home.currentFragment).nordeNixRV.getAdapter() != null);
        shoot(home, "dailydose");
    }
}
