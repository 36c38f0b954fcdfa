/*
 * Runs the notification listener and the SensorService guard under Robolectric, with the server's
 * master data switching detection on. The listener sets the is_chromcast_running preference from
 * notifications posted and removed by the casting app named in master data. Once started, the
 * guard reports each check to the static listener as (status, message, type), and the tests queue
 * and poll these reports. Each test stops the guard and tearDown clears the static listener.
 */
package com.LorriZa.main.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.media.AudioTrack;
import android.media.audiofx.Visualizer;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.LorriZa.main.app.AppHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SensorServiceTest {

    /**
     * The package these tests add to the server's list of casting apps.
     */
    private static final String CAST_APP = "com.google.android.apps.chromecast.app";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        // The listener is static, so it is cleared here; otherwise a later test's guard would
        // report into this test's queue.
        SensorService.setListener(null);
        server.stop();
    }

    /**
     * Builds the StatusBarNotification a listener receives, with only the posting package varying
     * between calls.
     */
    private static StatusBarNotification from(String packageName) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "cast").build();
        return new StatusBarNotification(packageName, packageName, 1, null, 10001, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void castingAppsNotificationIsReportedAsMirroringWhileItShows() throws Exception {
        // The server turns mirroring detection on and names the casting apps; the app keeps these
        // master data from sign-in.
        JsonObject master = server.store().section("master_registration").getAsJsonObject();
        // Both edits to the master data are made before signedIn, which is when these values reach
        // the app.
        master.addProperty("chrome_detection", 1);
        master.getAsJsonObject("chromecast").getAsJsonArray("chrome_cast").add(CAST_APP);
        AppHost.signedIn(server, "1");
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();

        // A notification from a package not on the list leaves the flag false; one from the listed
        // package sets it.
        listener.onNotificationPosted(from("com.whatsapp"));
        assertFalse(AppPreferences.getInstance().getBoolean("is_chromcast_running"));
        listener.onNotificationPosted(from(CAST_APP));
        assertTrue(AppPreferences.getInstance().getBoolean("is_chromcast_running"));

        // As a player screen does: listens for detections and starts the guard.
        BlockingQueue<Object[]> detections = new LinkedBlockingQueue<>();
        SensorService.setListener((status, message, type) -> detections.add(new Object[]{status, message, type}));
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which starts the
        // guard's checks.
        SensorService guard = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();

        // poll waits up to 10 seconds for the first report, and onDestroy follows at once, so the
        // guard is stopped before the assertions run.
        Object[] detection = detections.poll(10, TimeUnit.SECONDS);
        guard.onDestroy();
        assertEquals(true, detection[0]);
        assertEquals("Mirroring is active.", detection[1]);
        assertEquals(SensorService.TYPE_MIRRORING, detection[2]);

        // Removing the casting app's notification clears the flag again.
        listener.onNotificationRemoved(from(CAST_APP));
        assertFalse(AppPreferences.getInstance().getBoolean("is_chromcast_running"));
    }

    /** The output-mix capture rate a phone's Visualizer reports (20 Hz, in mHz). */
    @Implements(Visualizer.class)
    public static class PhoneVisualizer extends ShadowVisualizer {
        /**
         * Only this static method is replaced; the rest of ShadowVisualizer stays as it is.
         */
        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Test
    @Config(shadows = PhoneVisualizer.class)
    public void capturedAudioOutputIsReportedWhileTheMicStaysFree() throws Exception {
        // The server turns recording detection on.
        server.store().section("master_registration").getAsJsonObject().addProperty("recorder_detection", 1);
        AppHost.signedIn(server, "1");
        BlockingQueue<Object[]> detections = new LinkedBlockingQueue<>();
        SensorService.setListener((status, message, type) -> detections.add(new Object[]{status, message, type}));
        SensorService guard = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
        // Each tick sends two reports, mic first and audio output second, so two polls read one
        // tick; free holds a tick from before the output is taken, and taken one from after.
        Object[][] free = new Object[2][];
        Object[][] taken = new Object[2][];
        try {
            free[0] = detections.poll(10, TimeUnit.SECONDS);
            free[1] = detections.poll(10, TimeUnit.SECONDS);
            // Another app takes the audio output: the guard's capture track can't play.
            ShadowAudioTrack.enableIllegalStateOnPlay(true);
            taken[0] = detections.poll(10, TimeUnit.SECONDS);
            taken[1] = detections.poll(10, TimeUnit.SECONDS);
        } finally {
            // Being in finally, this stops the guard and switches the play failure off even if a
            // poll throws, so neither carries over into other tests.
            guard.onDestroy();
            ShadowAudioTrack.enableIllegalStateOnPlay(false);
        }

        // In both ticks the mic is reported free; only the audio-output status turns true once
        // play fails, and it then carries the message about the mic.
        for (Object[][] tick : new Object[][][]{free, taken}) {
            assertEquals(SensorService.TYPE_MIC, tick[0][2]);
            assertEquals(false, tick[0][0]);
            assertEquals(SensorService.TYPE_AUDIO_OUTPUT, tick[1][2]);
        }
        assertEquals(false, free[1][0]);
        assertEquals(true, taken[1][0]);
        assertEquals("Mic is used by another app. Please close app first to continue.", taken[1][1]);
    }

    @Test
    @Config(shadows = PhoneVisualizer.class)
    public void eachTickReleasesThePreviousCaptureTrack() throws Exception {
        server.store().section("master_registration").getAsJsonObject().addProperty("recorder_detection", 1);
        AppHost.signedIn(server, "1");
        BlockingQueue<Object[]> detections = new LinkedBlockingQueue<>();
        SensorService.setListener((status, message, type) -> detections.add(new Object[]{status, message, type}));
        SensorService guard = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
        AudioTrack first;
        try {
            detections.poll(10, TimeUnit.SECONDS);
            detections.poll(10, TimeUnit.SECONDS);
            // The first two polls drained the first tick, so this is that tick's capture track;
            // two more polls drain the second tick.
            first = guard.audioTrack;
            detections.poll(10, TimeUnit.SECONDS);
            // The second tick's audio-output status is false because play does not fail in this
            // test.
            assertEquals(false, detections.poll(10, TimeUnit.SECONDS)[0]);
        } finally {
            guard.onDestroy();
        }

        // A released AudioTrack reports STATE_UNINITIALIZED, so this shows the first tick's track
        // was released by the time the guard stopped.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
    }
}
