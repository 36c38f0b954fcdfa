/*
 * Robolectric tests open SignInActivity with sign-in extras against a StandInServer that setUp
 * builds for each test after a fresh install. One test grants location, sets a Wi-Fi address and
 * feeds a GPS fix, then checks the "ip_address" and "last_known_location" preferences the screen
 * writes; PuneGeocoder supplies the single address that the location string is built from. Two
 * tests change the server's stored android version and check whether an update dialog appears. The
 * last taps the Facebook icon, inspects the login request and delivers a cancelled result.
 */
package com.LorriZa.main.app.Login.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.animation.AppPreferences;
import standin.server.StandInServer;

/**
 * Registering the shadow at class level means every Geocoder the activity creates in these tests
 * answers from PuneGeocoder rather than the platform service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInActivityTest.PuneGeocoder.class)
public class SignInActivityTest {

    /** The phone's geocoding service, which can't be had here: it knows one street in Pune. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Returns the same single address for any coordinates and ignores maxResults; only
         * latitude and longitude are taken from the request, so the address carries the fix's own
         * coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setFeatureName("221");
            address.setAddressLine(0, "221, MG Road");
            address.setAddressLine(1, "MG Road");
            address.setLocality("Pune");
            address.setAdminArea("Maharashtra");
            address.setCountryName("India");
            address.setPostalCode("411001");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * Created in setUp for each test and stopped in tearDown; tests edit its store and endpoints
     * before opening the screen.
     */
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
     * Every test opens the screen through this helper, so all of them see the same "type" and
     * "social_type" extras.
     */
    private static SignInActivity openSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        intent.putExtra("type", "signin");
        intent.putExtra("social_type", "2");
        return AppHost.start(SignInActivity.class, intent);
    }

    @Test
    public void signInScreenStoresTheDeviceAddressAndPlaceWhenLocationIsOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // All of this setup happens before openSignIn, so the screen already sees location on,
        // both permissions granted and a Wi-Fi address when it starts.
        AppPreferences.getInstance().setBoolean("location", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        SignInActivity activity = openSignIn();
        // The Wi-Fi address is expected in preferences straight after opening, before any location
        // fix has arrived.
        assertEquals("192.168.1.23", AppPreferences.getInstance().getString("ip_address"));

        // The GPS fix the screen asked for arrives.
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        // The test polls for a non-empty value rather than reading it straight after the fix.
        AppHost.waitFor(() -> !AppPreferences.getInstance().getString("last_known_location").isEmpty());
        // The expected string ends with the geocoded postal code, then the fix's latitude and
        // longitude, then the Wi-Fi address, separated by commas.
        assertEquals("221 MG Road ,  Pune ,  Maharashtra ,  India ,  411001,18.5204,73.8567,192.168.1.23",
                AppPreferences.getInstance().getString("last_known_location"));
    }

    @Test
    public void newerVersionOnTheServerAsksForAnUpdateBeforeSignIn() {
        // Raising the stored android version before the screen opens is what this test treats as a
        // newer build on the server.
        server.store().section("version").getAsJsonObject().addProperty("android", "9999");

        SignInActivity activity = openSignIn();

        // Waits for any dialog to exist first; the latest one must then be showing and titled with
        // the update_app string.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_app), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void anEmptyVersionOnTheServerLeavesTheSignInWithoutAnUpdatePrompt() {
        // An empty version string is stored, and the registered handler is wrapped so the test
        // learns when the screen asked for it while the response stays unchanged.
        server.store().section("version").getAsJsonObject().addProperty("android", "");
        StandInServer.Endpoint version = server.registered("version/version/get_version");
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        server.on("version/version/get_version", r -> {
            asked.set(true);
            return version.handle(r);
        });

        SignInActivity activity = openSignIn();
        AppHost.waitFor(asked::get);
        // Absence can't be waited for, so after the request arrives the test polls the clock for a
        // further second (until = now + 1000 ms) before checking that no dialog appeared and the
        // screen is not finishing.
        long until = System.currentTimeMillis() + 1000;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void facebookIconStartsTheFacebookLoginForProfileAndEmailAndACancelLeavesTheForm() {
        SignInActivity activity = openSignIn();
        // The form fragment is kept so the end of the test can check that the very same instance
        // is still in the container.
        app.auth.otp.LoginFragment form = (app.auth.otp.LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout);

        form.facebookIcon.performClick();
        // The Facebook SDK starts FacebookActivity for a result, with the Login request code from
        // CallbackManagerImpl's offsets.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.facebook.FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(com.facebook.internal.CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode);
        // The login request travels in a bundle extra; its permissions are read through reflection
        // and must be exactly public_profile and email.
        Object request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("public_profile", "email")),
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(request, "getPermissions"));

        // The user backs out of Facebook: the result reaches the helper's callback.
        shadowOf(activity).clearNextStartedActivities();
        // Next-started activities were cleared just before, so the null check below only sees
        // activities started in reply to the cancel; the loading dialog must be hidden and the
        // form left in place.
        shadowOf(activity).receiveResult(login.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(!activity.loadingDialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) == form);
    }
}
