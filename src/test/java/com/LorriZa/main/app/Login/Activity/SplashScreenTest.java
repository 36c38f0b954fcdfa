/*
 * Robolectric tests start SplashScreen on a fresh install with a new StandInServer, move the clock
 * forward with AppHost.advance, then check which activity the splash started or which dialog it
 * showed. Tests that expect the splash to get through its checks call AppHost.physicalPhone()
 * first; the one that leaves it out expects the physical-device refusal. The cases cover a new
 * user, a signed-in user, a restart after a language change, an opened share link, missing network
 * with retry, and a proxy or an installed root manager package.
 */
package com.LorriZa.main.app.Login.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import app.animation.AppPreferences;
import app.animation.AppUtils;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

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

    private SplashScreen launch() {
        return AppHost.start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
    }

    @Test
    public void newUserIsSentToTheIntroAfterTheSplash() {
        AppHost.physicalPhone();
        SplashScreen splash = launch();
        // Four seconds is the step each of these tests advances before looking at what the splash
        // started.
        AppHost.advance(Duration.ofSeconds(4));

        // Without signedIn the user counts as new, so the next activity must be LoginCatActivity
        // opened on its "intro" fragment.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("intro", next.getStringExtra("frag_type"));
    }

    @Test
    public void signedInRegisteredUserGoesToTheFeed() {
        AppHost.physicalPhone();
        // Signing in user "1" on the server is what routes the splash to FeedsActivity instead of
        // the intro.
        AppHost.signedIn(server, "1");
        SplashScreen splash = launch();
        AppHost.advance(Duration.ofSeconds(4));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void languageChangeRestartReloadsCategoriesAndSavedPreferences() {
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        // As ProfileActivity and AppSettingsFragment restart the app after a language change.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
        // The Change_language flag is the only difference from the signed-in launch above; with it
        // the test expects reloaded preferences as well as the feed.
        intent.putExtra("Change_language", true);
        SplashScreen splash = AppHost.start(SplashScreen.class, intent);
        AppHost.advance(Duration.ofSeconds(4));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Feeds", next.getStringExtra("frag_type"));
        // The feed is already started here, yet the subCatsPrefs value is polled for rather than
        // read at once.
        AppHost.waitFor(() -> AppUtils.getPreferences(splash).get("subCatsPrefs") != null);
        assertEquals("11", AppUtils.getPreferences(splash).get("subCatsPrefs"));
        @SuppressWarnings("unchecked")
        Map<StreamResponse, ArrayList<SubStreamResponse>> category =
                (Map<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(splash).get("category");
        StreamResponse stream = category.keySet().iterator().next();
        assertEquals("Engineering", stream.getText_name());
        assertEquals("JEE Main", category.get(stream).get(0).getText_name());
        assertTrue(AppPreferences.getInstance().getBoolean("is_pref"));
    }

    @Test
    public void aSharedPostsLinkThatOpensTheAppKeepsThePostId() {
        AppHost.physicalPhone();
        // the short link a post's share made (as FeedPostView asks for it), opened on this phone
        Uri shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://app.example/?postId=516")).setDomainUriPrefix("links.example")
                .buildShortDynamicLink().getResult().getShortLink();
        // The short link built above is delivered as ACTION_VIEW data, as when a shared link opens
        // the app.
        AppHost.start(SplashScreen.class, new Intent(Intent.ACTION_VIEW, shortLink, RuntimeEnvironment.getApplication(), SplashScreen.class));
        // Only ten milliseconds pass, far less than the four-second step, so the post id must be
        // saved without waiting out the splash.
        AppHost.advance(Duration.ofMillis(10));

        // "516" is the postId query parameter of the long link behind the short one.
        assertEquals("516", AppPreferences.getInstance().getString("postId"));
    }

    @Test
    public void deviceThatIsNotAPhysicalPhoneIsRefused() {
        // No physicalPhone() call here, so the splash must refuse instead of moving on.
        SplashScreen splash = launch();
        AppHost.advance(Duration.ofSeconds(4));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("physical device"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheSplashWaitsOnRetryUntilTheNetworkIsBack() {
        AppHost.physicalPhone();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept before clearing it so the test can bring the network
        // back later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = launch();
        AppHost.advance(Duration.ofSeconds(4));

        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Retry while still offline asks again.
        offline.findViewById(R.id.btn_retry).performClick();
        // Pressing retry while still offline must show a fresh dialog, not the same instance, and
        // still start nothing.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != offline && again.isShowing());
        AppHost.advance(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once the saved network info is restored, retry lets the splash continue to the intro as
        // for any new user.
        again.findViewById(R.id.btn_retry).performClick();
        AppHost.advance(Duration.ofSeconds(4));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("intro", next.getStringExtra("frag_type"));
    }

    @Test
    public void proxyAndRootedPhonesAreRefused() {
        AppHost.physicalPhone();
        // The proxy properties are JVM-wide, so they are cleared in finally right after launch
        // whether or not it throws, keeping them out of later tests; the dialog checked below
        // therefore depends on what the screen saw while starting.
        System.setProperty("http.proxyHost", "10.0.0.8");
        System.setProperty("http.proxyPort", "8888");
        SplashScreen proxied;
        try {
            proxied = launch();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        AppHost.advance(Duration.ofSeconds(4));
        AlertDialog proxy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are using proxy server", shadowOf(proxy).getMessage().toString());
        assertNull(shadowOf(proxied).getNextStartedActivity());
        // Confirming the proxy dialog and letting one millisecond pass must leave the screen
        // finishing.
        proxy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(Duration.ofMillis(1));
        assertTrue(proxied.isFinishing());

        // A root manager app is installed.
        PackageInfo magisk = new PackageInfo();
        // Installing a package by this name into the shadow PackageManager is the root condition
        // this test checks; the new dialog must differ from the proxy one and carry the
        // physical-device message.
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(magisk);
        SplashScreen rooted = launch();
        AppHost.advance(Duration.ofSeconds(4));
        AlertDialog root = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(root != proxy);
        assertEquals("Please run this application on physical device only.", shadowOf(root).getMessage().toString());
        assertNull(shadowOf(rooted).getNextStartedActivity());
    }
}
