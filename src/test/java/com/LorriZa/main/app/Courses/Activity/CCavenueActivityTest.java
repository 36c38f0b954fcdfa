/*
 * Each test seeds a pending purchase_transactions row for ORDER in setUp, then starts the screen
 * through open or pay. From there it either drives the page's return by hand through
 * returnFromGateway or makes the key request fail. pay waits until the WebView has its HTMLOUT
 * bridge and the activity holds an encrypted request. returnFromGateway must come after that,
 * since it calls the page client's onPageFinished and then feeds the bridge the page fetched by
 * statusPage. Outcomes are read from toasts, dialogs, started intents and the server's purchases
 * and transactions.
 */
package com.LorriZa.main.app.Courses.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.animation.AppPreferences;
import standin.server.StandInServer;

/**
 * Paying a course's initialised transaction through CCAvenue. Nothing in the app opens this screen
 * (the invoice pays through Razorpay); it is started here as its code reads it: the transaction's
 * pre_transaction_id (also kept in the preferences, as the invoice keeps it), the amount and the
 * course. The gateway is a stand-in that answers unpaid unless a test's own call says paid; its
 * page comes back to the app's status page, whose HTML the screen's JavaScript bridge reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CCavenueActivityTest {

    /**
     * The single order id ties together the transaction row, the preference, the intent extra, the
     * status page request and the order row that the paid test edits.
     */
    private static final String ORDER = "PRE9001";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        app.course.CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // The transaction the invoice initialised for course 201.
        JsonObject transaction = new JsonObject();
        transaction.addProperty("pre_transaction_id", ORDER);
        transaction.addProperty("user_id", "1");
        transaction.addProperty("course_id", "201");
        transaction.addProperty("amount", "2999.00");
        transaction.addProperty("points_used", "0");
        // pay_via and the pending status mark an unfinished gateway payment; the paid test checks
        // that the status moves off pending.
        transaction.addProperty("pay_via", "CCAVENUE");
        transaction.addProperty("status", "pending");
        server.store().list("purchase_transactions").add(transaction);
        // Stored in the preferences as well as passed in the intent, matching how the invoice
        // leaves both.
        AppPreferences.getInstance().setString("pre_transaction_id", ORDER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static CCavenueActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCavenueActivity.class);
        intent.putExtra("pre_transaction_id", ORDER);
        intent.putExtra("final_price_value", "2999.00");
        intent.putExtra("course_id", "201");
        return AppHost.start(CCavenueActivity.class, intent);
    }

    private CCavenueActivity pay() {
        CCavenueActivity activity = open();
        WebView page = activity.findViewById(R.id.webview);
        // Waiting for the HTMLOUT interface and then requiring encryptedRequest confirms that the
        // screen has reached the point where the gateway page can report back.
        AppHost.waitFor(() -> shadowOf(page).getJavascriptInterface("HTMLOUT") != null);
        assertNotNull(activity.encryptedRequest);
        return activity;
    }

    /** What the gateway's redirect shows: the app's status page for the order. */
    private String statusPage() throws Exception {
        // A plain HTTP POST from the test thread, outside the WebView, sending the order_id form
        // field to the status page.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()
                + "/index.php/data_model/payment_request/process_status").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("order_id=" + ORDER).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(body);
        }
        return body.toString(StandardCharsets.UTF_8.name());
    }

    /** The status page finishes loading and the page's script hands its HTML to the bridge. */
    private void returnFromGateway(CCavenueActivity activity) throws Exception {
        WebView page = activity.findViewById(R.id.webview);
        // Calls onPageFinished directly with the status page's URL, in place of a real page load
        // finishing in the WebView.
        shadowOf(page).getWebViewClient().onPageFinished(page, server.url() + "/index.php/data_model/payment_request/process_status");
        Object bridge = shadowOf(page).getJavascriptInterface("HTMLOUT");
        // The bridge's class may not be public, so processHTML is looked up and invoked by
        // reflection with access forced on.
        Method processHtml = bridge.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        // The fetched page is wrapped in head and body tags before it is handed to the bridge.
        processHtml.invoke(bridge, "<head><body>" + statusPage() + "</body></head>");
    }

    @Test
    public void unpaidGatewayAnswerDeclinesAndNothingIsBought() throws Exception {
        CCavenueActivity activity = pay();

        returnFromGateway(activity);
        AppHost.waitFor(() -> true);
        // A declined answer must leave only the toast: no started screen and no purchase row.
        assertEquals("Transaction Declined!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(0, server.store().list("purchases").size());
    }

    @Test
    public void paidGatewayAnswerCompletesThePurchaseAndOpensMyCourses() throws Exception {
        CCavenueActivity activity = pay();
        // The test's own call: the gateway took the payment.
        server.store().find("course_ccavenue_orders", "order_id", ORDER).addProperty("order_status", "Success");

        returnFromGateway(activity);
        // Completion starts a new activity, so the test waits for that intent before reading the
        // server's rows.
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent myCourses = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), myCourses.getComponent().getClassName());
        assertEquals("My Courses", myCourses.getStringExtra("frag_type"));
        assertTrue(AppPreferences.getInstance().getBoolean("is_payment_done"));
        assertEquals("complete", server.store().find("purchases", "course_id", "201").get("status").getAsString());
        assertTrue(activity.isFinishing());
        // Only that the status left pending is checked, not what it became.
        assertFalse(server.store().find("purchase_transactions", "pre_transaction_id", ORDER).get("status").getAsString().equals("pending"));
    }

    @Test
    public void keyReplyWithoutAKeyShowsTheErrorAndNothingIsBought() {
        // The key endpoint now fails with its own message, yet the dialog is expected to read "No
        // response", so the server's text is not what the screen shows.
        server.on("payment_request/get_rsa", r -> StandInServer.fail("Order not found"));
        CCavenueActivity activity = open();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("No response", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No encrypted request is built when the key reply carries no key.
        assertNull(activity.encryptedRequest);
        assertEquals(0, server.store().list("purchases").size());
    }
}
