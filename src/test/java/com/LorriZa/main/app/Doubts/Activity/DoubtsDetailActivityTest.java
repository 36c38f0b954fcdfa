/*
 * Tests the doubt plan purchase screen: picking a price option, applying coupons, redeeming reward
 * coins, and paying either through the Paytm SDK's test response or for a free plan. Each test
 * then reads the subscription, transaction and reward rows from the server's store. open builds
 * the DoubtPlans extra from the store's plan row the way a plan row's subscribe button passes it.
 * coupon and payNow drive the dialogs, and subscription reads user 1's row. tearDown clears the
 * static Paytm test response, so one test's payment outcome cannot carry into the next.
 */
package com.LorriZa.main.app.Doubts.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Doubts.Model.DoubtPlans;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DoubtsDetailActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        AppHost.freshInstall();
        // ButterKnife's one-click-per-frame gate is static; a frame left unrun by an earlier test keeps it shut.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        PaytmPGService.setTestResponse(null);
        server.stop();
    }

    /** The plan screen as a plan row's "subscribe" opens it, with the rewards loaded. */
    private DoubtsDetailActivity open(String planId) {
        // Gson turns the store's JSON plan row into the same DoubtPlans type that the activity
        // reads from its extra.
        DoubtPlans plan = new Gson().fromJson(server.store().find("doubt_plans", "id", planId), DoubtPlans.class);
        DoubtsDetailActivity detail = AppHost.start(DoubtsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoubtsDetailActivity.class).putExtra("doubt_plan_data", plan));
        // rewardPoints stays null until the rewards reply arrives, and the coin redemption later
        // depends on that balance.
        AppHost.waitFor(() -> detail.rewardPoints != null);
        return detail;
    }

    private static void coupon(DoubtsDetailActivity detail, String code) {
        Dialog dialog = null;
        // Clicks the coupon button up to three times, each after a one-frame advance, until the
        // latest dialog is the coupon dialog. A click dropped by the debounce gate, or another
        // dialog on top, sends it round again.
        for (int tries = 0; tries < 3 && (dialog == null || dialog.findViewById(R.id.writeCouponET) == null); tries++) {
            AppHost.advance(Duration.ofMillis(10)); // ButterKnife takes one click per frame
            detail.findViewById(R.id.couponCodeBT).performClick();
            dialog = ShadowDialog.getLatestDialog();
        }
        ((EditText) dialog.findViewById(R.id.writeCouponET)).setText(code);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Clicks pay now, then confirms the AlertDialog that the click opens. The cast requires that
     * dialog to be the latest one shown.
     */
    private static void payNow(DoubtsDetailActivity detail) {
        AppHost.advance(Duration.ofMillis(10));
        detail.payNowBT.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns null when user 1 has no subscription row, which the no-payment test asserts.
     */
    private JsonObject subscription() {
        return server.store().find("doubt_subscriptions", "user_id", "1");
    }

    @Test
    public void aPaidPlanWithMoreDoubtsACouponAndCoinsIsPaidThroughPaytm() {
        DoubtsDetailActivity detail = open("951");
        // Plan 951 opens on its first price option, 199, and offers two options.
        assertEquals("199", detail.txtGrandTotalValue.getText().toString());
        assertEquals(2, detail.dayPerRV.getAdapter().getItemCount());

        // Selecting the second option changes the total to 249.
        DoubtsActivityTest.row(detail.dayPerRV, 1).findViewById(R.id.daysRB).performClick();
        assertEquals("249", detail.txtGrandTotalValue.getText().toString());

        coupon(detail, "DOUBT20");
        // The coupon is checked on the server, so the test waits for its reply, which brings the
        // 249 down to a final price of 200.
        AppHost.waitFor(() -> "200".equals(detail.finalPriceValue));

        AppHost.advance(Duration.ofMillis(10));
        // Redeeming coins spends 500 points and takes 50 off, which turns 200 into 150.
        detail.redeemCoins.performClick();
        assertEquals("150", detail.finalPriceValue);
        assertEquals("500", detail.redeemPoints);

        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("TXNID", "20231212111212800110168");
        // Makes the Paytm SDK return a successful transaction instead of opening its payment flow.
        PaytmPGService.setTestResponse(paid);
        payNow(detail);
        AppHost.waitFor(detail::isFinishing);

        JsonObject subscription = subscription();
        assertEquals("9511", subscription.get("doubt_plan_price_id").getAsString());
        assertEquals("5", subscription.get("doubts_per_day").getAsString());
        // The recorded transaction is 150, the price after both the coupon and the coins. The
        // reward balance drops to 0 because all 500 points were spent.
        assertEquals("150", server.store().find("doubt_transactions", "user_id", "1").get("amount").getAsString());
        assertEquals("0", server.store().find("rewards", "user_id", "1").get("reward_points").getAsString());
        // After a successful payment the activity finishes and opens the user's courses.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("My Courses", next.getStringExtra("frag_type"));
    }

    @Test
    public void withoutAPaymentThePlanIsNotGranted() {
        DoubtsDetailActivity detail = open("951");

        // No Paytm test response is set, so the payment returns nothing. The server keeps the
        // transaction pending, grants no plan, and no screen is started.
        payNow(detail);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("No payment"));

        assertNull(subscription());
        assertEquals("pending", server.store().find("doubt_transactions", "user_id", "1").get("status").getAsString());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aFreePlanIsGrantedWithoutPayment() {
        DoubtsDetailActivity detail = open("952");
        // Plan 952 costs 0, so confirming grants it directly without the payment SDK.
        assertEquals("0", detail.finalPriceValue);

        payNow(detail);
        AppHost.waitFor(() -> subscription() != null);

        assertEquals("FREE", subscription().get("via").getAsString());
        assertEquals("2", subscription().get("doubts_per_day").getAsString());
        // The course screen starts only after the grant reply. peek waits for it without consuming
        // it, so getNextStartedActivity can still read it.
        AppHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(CourseActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFixedCouponTakesItsAmountAndAnUnknownOneChangesNothing() {
        DoubtsDetailActivity detail = open("951");

        // An unknown code only shows a toast and leaves the price at 199.
        coupon(detail, "NOSUCH");
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid coupon code.", ShadowToast.getTextOfLatestToast());
        assertEquals("199", detail.finalPriceValue);

        coupon(detail, "SAVE100");
        // A fixed coupon of 100 on 199 leaves 99, and the status line ends in that amount.
        AppHost.waitFor(() -> "99".equals(detail.finalPriceValue));
        assertTrue(detail.txtCouponStatus.getText().toString().endsWith(" 100"));
    }
}
