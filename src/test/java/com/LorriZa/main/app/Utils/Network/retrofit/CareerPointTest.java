/*
 * Checks two things the application class CareerPoint sets up. The first is that calls made
 * through the Retrofit service it creates reach the server with the user's token, device token, OS
 * version and language, as the server's stored user record shows. The second is that its font
 * set-up reaches a screen that wraps its context. Each test gets a fresh install and its own
 * server, which is stopped afterwards.
 */
package com.LorriZa.main.app.Utils.Network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.LorriZa.main.app.AppHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.animation.AppPreferences;
import retrofit2.Response;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CareerPointTest {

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

    @Test
    public void everyCallCarriesTheUserVersionDeviceTokenAuthTokenAndLanguage() throws Exception {
        // Android has created the app (CareerPoint.onCreate); a user is signed in and the push
        // token and the language are known.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CareerPoint);
        // The user, push token and language are all set before any call is made through the
        // service.
        AppHost.signedIn(server, "1");
        AppPreferences.getInstance().setString("firebase_token_id", "fcm-token-1");
        AppPreferences.getInstance().setInt("language", 2);

        WebInterface api = CareerPoint.createService(WebInterface.class);
        // The version call is made first; the profile call must then come back with status true
        // and the data of user 1.
        api.API_GET_APP_VERSION().execute();
        Response<JsonObject> reply = api.API_USER_PROFILE_WITH_TOKEN().execute();

        // The reply body is the failure message, so a false status shows what the server sent.
        assertTrue(reply.body().toString(), reply.body().get("status").getAsBoolean());
        assertEquals("1", reply.body().getAsJsonObject("data").get("id").getAsString());
        JsonObject asha = server.store().find("users", "id", "1");
        // The server's stored user shows what the calls carried: the push token, the Android
        // build's release string, and language 2 stored as the string "2".
        assertEquals("fcm-token-1", asha.get("device_tokken").getAsString());
        assertEquals(Build.VERSION.RELEASE, asha.get("os_version").getAsString());
        assertEquals("2", asha.get("lang").getAsString());
    }

    @Test
    public void aScreenThatWrapsItsContextShowsItsTextInTheDefaultFont() {
        // IBTVideooActivity wraps its context with ViewPumpContextWrapper; the font comes from the
        // Calligraphy set-up of CareerPoint.onCreate.
        com.LorriZa.main.app.video.Activity.IBTVideooActivity screen = AppHost.start(
                com.LorriZa.main.app.video.Activity.IBTVideooActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), com.LorriZa.main.app.video.Activity.IBTVideooActivity.class));
        // Robolectric's typeface shadow keeps the font description, whose family name is the asset
        // path the typeface was loaded from.
        org.robolectric.shadows.ShadowTypeface font = org.robolectric.shadow.api.Shadow.extract(screen.titleTV.getTypeface());
        assertEquals("fonts/nunito_semibold.ttf", font.getFontDescription().getFamilyName());
    }
}
