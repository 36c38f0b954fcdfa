package com.LorriZa.main.app.Login.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashScreen launch() {
        return AppHost.start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    @Test
    public void newUserIsSentToTheIntroAfterTheSplash() {
        AppHost.physicalPhone();
        SplashScreen splash = launch();
        AppHost.advance(Duration.ofSeconds(4));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("intro", next.getStringExtra("frag_type"));
    }

    @Test
    public void signedInRegisteredUserGoesToTheFeed() {
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        SplashScreen splash = launch();
        AppHost.advance(Duration.ofSeconds(4));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deviceThatIsNotAPhysicalPhoneIsRefused() {
        SplashScreen splash = launch();
        AppHost.advance(Duration.ofSeconds(4));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("physical device"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
