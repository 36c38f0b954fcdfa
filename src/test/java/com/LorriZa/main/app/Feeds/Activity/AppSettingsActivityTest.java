/*
 * Tests the app settings screen against the server for signed-in user 1. The notification and
 * tagging switches write user 1's profile_settings row. The location, reset-password and logout
 * rows act through dialogs and started activities. The language picker rewrites stored preferences
 * and restarts the app through SplashScreen. open waits until both switches reflect the server's
 * settings, and idle runs queued main-looper work after a dialog button so its effects can be
 * asserted.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.google.gson.JsonObject;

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
public class AppSettingsActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // Fixes the starting language to "en" with language 1, so picking list item 1 in the
        // language test yields a known change.
        AppPreferences.getInstance().setString("app_lang", "en");
        AppPreferences.getInstance().setInt("language", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the settings as the profile menu does and waits for the server's settings. */
    private AppSettingsActivity open() {
        AppSettingsActivity activity = AppHost.start(AppSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class));
        // Both switches become checked only once the server's settings for user 1 have been
        // applied.
        AppHost.waitFor(() -> activity.notificationSwitch.isChecked() && activity.taggingSwitch.isChecked());
        return activity;
    }

    private JsonObject settings() {
        return server.store().find("profile_settings", "user_id", "1");
    }

    private static void idle() {
        // Dialog button handlers post work to the main looper. Running it all here lets the
        // assertions that follow see the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationAndTaggingSwitchesAreSavedOnTheServer() {
        AppSettingsActivity activity = open();

        activity.notificationSwitch.performClick();
        // The first tap writes other_notification as "0" on the server, then shows a confirmation
        // toast.
        AppHost.waitFor(() -> "0".equals(settings().get("other_notification").getAsString()));
        AppHost.waitFor(() -> "Notification setting updated".equals(ShadowToast.getTextOfLatestToast()));

        activity.taggingSwitch.performClick();
        // Tapping tagging twice flips allow_tagging to "1" and then back to "0".
        AppHost.waitFor(() -> "1".equals(settings().get("allow_tagging").getAsString()));
        // The reply closes the loading dialog before the next step (or the server stops).
        AppHost.waitFor(() -> !activity.progressDialog.isShowing());

        // The previous request's loading dialog has closed by now, so this tap starts a new
        // request cleanly.
        activity.taggingSwitch.performClick();
        AppHost.waitFor(() -> "0".equals(settings().get("allow_tagging").getAsString()));
        AppHost.waitFor(() -> !activity.progressDialog.isShowing());
    }

    @Test
    public void locationResetPasswordAndLogoutRows() {
        AppSettingsActivity activity = open();

        // Turning location on asks first. Confirming opens the system location settings, saves
        // "location" as true and leaves the switch checked.
        activity.locationSwitch.performClick();
        AlertDialog location = (AlertDialog) ShadowDialog.getLatestDialog();
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(AppPreferences.getInstance().getBoolean("location"));
        assertTrue(activity.locationSwitch.isChecked());

        // Reset password goes to the login screen's forgetpassword fragment with reset_pass set.
        activity.llResetPassword.performClick();
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("forgetpassword", reset.getStringExtra("frag_type"));
        assertTrue(reset.getBooleanExtra("reset_pass", false));

        // Confirming logout clears is_user_logged_in and returns to the login screen.
        activity.llLogout.performClick();
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_logged_in"));
        assertEquals(LoginCatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheLanguageReloadsThePreferencesAndRestarts() {
        AppSettingsActivity activity = open();

        activity.tvChangeLanguage.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list item 1 before confirming. The saved language moves from "en"/1 to "bn"/2, and
        // the activity finishes and restarts through SplashScreen.
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AppHost.waitFor(activity::isFinishing);

        assertEquals("bn", AppPreferences.getInstance().getString("app_lang"));
        assertEquals(2, AppPreferences.getInstance().getInt("language"));
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The user's preferred sub-streams ("prefrences" on the server) under their streams.
        @SuppressWarnings("unchecked")
        LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> category =
                (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(activity).get("category");
        // The server stores the preferred sub-streams as one comma-separated id string, which the
        // loop below rebuilds from the cached category map.
        String preferred = server.store().find("users", "id", "1").get("prefrences").getAsString();
        StringBuilder stored = new StringBuilder();
        // Walks the LinkedHashMap in insertion order. Streams A with subs 5 and 6, then B with sub
        // 7, give "5,6,7", so a different order also fails the check.
        for (Map.Entry<StreamResponse, ArrayList<SubStreamResponse>> entry : category.entrySet()) {
            for (SubStreamResponse sub : entry.getValue()) {
                // Every sub-stream must sit under the stream whose id is its parent_id.
                assertEquals(entry.getKey().getId(), sub.getParent_id());
                // Puts no separator before the first id and a comma before each later one.
                stored.append(stored.length() == 0 ? "" : ",").append(sub.getId());
            }
        }
        assertEquals(preferred, stored.toString());
        // The cached subCatsPrefs string must equal the server's list exactly.
        assertEquals(preferred, AppUtils.getPreferences(activity).get("subCatsPrefs"));
    }
}
