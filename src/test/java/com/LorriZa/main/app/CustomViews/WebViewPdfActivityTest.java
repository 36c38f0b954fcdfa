/*
 * Tests WebViewPdfActivity under Robolectric: how it loads a link or an HTML page, and what a tap
 * on the download icon does in each permission state. A PDF link is loaded through an online
 * viewer, with the link passed as its url parameter. Downloading checks storage permission first,
 * keeping an entry under "pdf" in preferences while it waits for the answer. A grant issues
 * exactly one DownloadManager request to the path savedFile() rebuilds. The answers to permission
 * requests reach the screen only through systemAnswers(), which plays the system's part.
 */
package com.LorriZa.main.app.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import standin.server.StandInServer;

/** Viewing and downloading a topic's PDF, as the Study screen's PDF row opens it, with the storage permission flow. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPdfActivityTest {

    /**
     * The link the tests open; the viewer address and the download destination are checked against
     * it and the title.
     */
    private static final String LINK = "https://media.example/study/911/pyq.pdf";
    /**
     * The two storage permissions, in the order the result arrays below answer them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both refused, used for two refusals in a row.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent StudyQuestionAdapter builds for a PDF row. */
    private WebViewPdfActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPdfActivity.class);
        intent.putExtra("url", LINK);
        intent.putExtra("title", "Kinematics previous year questions");
        return AppHost.start(WebViewPdfActivity.class, intent);
    }

    /** The system's answer to the permission request (it ends the request, then tells the screen). */
    private static void systemAnswers(WebViewPdfActivity pdf, int[] results) {
        // Activity keeps this flag while a request is open and will not start a new one until it
        // is cleared; clearing it lets the screen ask again after a refusal, as the second test
        // needs.
        org.robolectric.util.ReflectionHelpers.setField(android.app.Activity.class, pdf, "mHasCurrentPermissionsRequest", false);
        pdf.onRequestPermissionsResult(123, STORAGE, results);
    }

    /**
     * The screen's save path: a folder named after the package under external storage, then
     * Downloaded, then the title plus ".pdf".
     */
    private static File savedFile(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName()
                + "/Downloaded/Kinematics previous year questions.pdf");
    }

    @Test
    public void pdfIsShownAndDownloadedOnceStorageIsAllowed() {
        WebViewPdfActivity pdf = open();
        WebView web = pdf.findViewById(R.id.webView);
        // The link is appended to the viewer address as its url parameter, and the title comes
        // straight from the intent.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + LINK, shadowOf(web).getLastLoadedUrl());
        assertEquals("Kinematics previous year questions", pdf.tv_title.getText().toString());

        // The first tap asks for storage; the file waits in the store meanwhile.
        pdf.iv_download.performClick();
        // Without the permission, the tap only requests it and leaves an entry under "pdf" in
        // preferences so the download can go ahead after the answer.
        assertNotNull(shadowOf(pdf).getLastRequestedPermission());
        assertNotNull(app.animation.AppUtils.getPreferences(pdf).get("pdf"));

        // The grant is set in the shadow first, so the screen finds the permission held when it
        // checks after the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        systemAnswers(pdf, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowDownloadManager downloads = shadowOf((DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request reaches DownloadManager, and the pending "pdf" entry is removed.
        assertEquals(1, downloads.getRequestCount());
        assertNull(app.animation.AppUtils.getPreferences(pdf).get("pdf"));
    }

    @Test
    public void twoRefusalsSendTheUserToTheAppSettings() {
        WebViewPdfActivity pdf = open();
        pdf.iv_download.performClick();
        // Every permission request shows up as a started activity with the platform's
        // request-permissions action, so the test counts requests by reading started activities.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(pdf).getNextStartedActivity().getAction());

        // The first refusal asks once more.
        systemAnswers(pdf, DENIED);
        // After one refusal the screen asks again.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(pdf).getNextStartedActivity().getAction());

        systemAnswers(pdf, DENIED);
        // After the second refusal the screen opens this app's details in system settings instead
        // and starts nothing else.
        Intent settings = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertNull(shadowOf(pdf).getNextStartedActivity());
    }

    @Test
    public void aDownloadedPdfOpensInsteadOfDownloadingAgain() throws Exception {
        // With the permission granted up front, the first tap downloads straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        WebViewPdfActivity pdf = open();
        pdf.iv_download.performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The download lands where the screen looks for it.
        DownloadManager.Request request = downloads.getRequest(0);
        File target = savedFile(pdf);
        // The request's destination must equal the path savedFile builds, because that is where
        // the screen looks later.
        assertEquals(target.getAbsolutePath(), shadowOf(request).getDestination().getPath());

        // Creates the file where the download would have put it; createNewFile returns false when
        // the file already exists, hence the fallback check.
        target.getParentFile().mkdirs();
        assertTrue(target.createNewFile() || target.exists());
        // The second tap finds the file and opens it with a PDF view intent, and the request count
        // stays at one.
        pdf.iv_download.performClick();

        Intent view = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void aPageOfHtmlHasNothingToDownload() {
        // Content passed as "data" instead of "url": an HTML page with no file behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPdfActivity.class);
        intent.putExtra("data", "<p>Kinematics formulae</p>");
        intent.putExtra("title", "Kinematics formulae");
        WebViewPdfActivity page = AppHost.start(WebViewPdfActivity.class, intent);

        page.iv_download.performClick();
        // Tapping download neither asks for permission nor queues a download.
        assertNull(shadowOf(page).getLastRequestedPermission());
        assertEquals(0, shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void aPdfLinkWithItsOwnQueryIsShownWhole() {
        // A link that already carries a query string with its own & and =.
        String link = LINK + "?token=ab12&v=2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPdfActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("title", "Kinematics previous year questions");
        WebViewPdfActivity pdf = AppHost.start(WebViewPdfActivity.class, intent);

        String loaded = shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl();
        // The url parameter must give back the whole link; placed unencoded, it would be cut at
        // its first &, leaving the link ending in "?token=ab12".
        assertEquals(link, android.net.Uri.parse(loaded).getQueryParameter("url"));
    }
}
