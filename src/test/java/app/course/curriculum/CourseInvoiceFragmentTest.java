package app.course.curriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.payment_type.Razorpay;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CourseInvoiceFragmentTest {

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

    /** The course page's buy bar, tapped: the invoice with the course's study package. */
    private CourseInvoiceFragment openInvoice(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", "singel_course");
        // The Course extra is parsed by Gson from the store's purchase_courses record, so the page
        // is built from the same data the server holds.
        intent.putExtra("Courses", new Gson().fromJson(server.store().find("purchase_courses", "id", courseId), Course.class));
        CourseActivity coursePage = AppHost.start(CourseActivity.class, intent);
        SingleCourseFragment page = (SingleCourseFragment) coursePage.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The buy button is tapped only after both the study package and the course data have
        // loaded.
        AppHost.waitFor(() -> page.studyModel != null && page.courseData != null);
        page.buyNowBtn.performClick();
        // Tapping buy only records the invoice intent, which is then started here as its own
        // activity.
        CourseActivity activity = AppHost.start(CourseActivity.class, shadowOf(coursePage).getNextStartedActivity());
        CourseInvoiceFragment invoice = (CourseInvoiceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A non-null rewardPoints marks the invoice as ready, and the redeem tests tap their
        // button as soon as this returns.
        AppHost.waitFor(() -> invoice.rewardPoints != null);
        return invoice;
    }

    private static String grandTotal(CourseInvoiceFragment invoice) {
        return invoice.txtGrandTotalValue.getText().toString();
    }

    private void applyCoupon(CourseInvoiceFragment invoice, String code) {
        invoice.couponStatus.setVisibility(android.view.View.VISIBLE);
        invoice.couponStatus.performClick();
        // The coupon dialog is the latest dialog shown after the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.writeCouponET)).setText(code);
        dialog.findViewById(R.id.btn_submit).performClick();
        // Returns only once the coupon is applied, so callers can read the new total at once; a
        // refused code never sets this flag, which is why the refusal test waits on the toast
        // instead.
        AppHost.waitFor(() -> invoice.isCouponApplied);
    }

    @Test
    public void buyingAPaidCourseWithPointsAndACouponThroughRazorpay() {
        CourseInvoiceFragment invoice = openInvoice("701");
        // Course 701 starts at 899 with no decimals shown.
        assertEquals("\u20B9 899", grandTotal(invoice));

        applyCoupon(invoice, "TENOFF");
        // TENOFF brings 899 down to 810.
        assertEquals("\u20B9 810", grandTotal(invoice));
        invoice.redeemBtn.performClick();
        // Redeeming the user's stored points takes a further 50 off, 810 to 760.00, now shown with
        // two decimals.
        assertEquals("\u20B9 760.00", grandTotal(invoice));

        invoice.btn_proceed.performClick();
        AppHost.waitFor(() -> shadowOf(invoice.getActivity()).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(invoice.getActivity()).getNextStartedActivity();
        assertEquals(Razorpay.class.getName(), checkout.getComponent().getClassName());
        // convertedAmount is the total in paise, the smallest unit Razorpay amounts use: 760.00 ×
        // 100 = 76000.
        assertEquals("76000", checkout.getStringExtra("convertedAmount"));
        // The orderId extra is the transaction's pre_transaction_id, and the record stays pending
        // until payment succeeds.
        JsonObject pending = server.store().find("purchase_transactions", "pre_transaction_id", checkout.getStringExtra("orderId"));
        assertEquals("pending", pending.get("status").getAsString());

        Razorpay razorpay = AppHost.start(Razorpay.class, checkout);
        razorpay.onPaymentSuccess("pay_TEST0001");
        AppHost.waitFor(() -> shadowOf(razorpay).peekNextStartedActivity() != null);

        Intent myCourses = shadowOf(razorpay).getNextStartedActivity();
        assertEquals("My Courses", myCourses.getStringExtra("frag_type"));
        // The same JsonObject read before payment is checked again, so the status change was made
        // in place on the stored record.
        assertEquals("complete", pending.get("status").getAsString());
        assertEquals("pay_TEST0001", server.store().find("purchases", "course_id", "701").get("transaction_id").getAsString());
        // After success the redeemed points are gone from the user's balance.
        assertEquals("0", server.store().find("rewards", "user_id", "1").get("reward_points").getAsString());
        assertTrue(AppPreferences.getInstance().getBoolean("is_payment_done"));
    }

    @Test
    public void userWithoutAMobileNumberVerifiesOneBeforePaying() {
        User user = AppPreferences.getInstance().getUser();
        // Blanking the stored mobile number makes proceeding open the change-mobile dialog instead
        // of checkout.
        user.setMobile("");
        AppPreferences.getInstance().setUser(user);
        CourseInvoiceFragment invoice = openInvoice("701");

        invoice.btn_proceed.performClick();
        assertTrue(invoice.dialogChangeMobile.isShowing());
        ((EditText) invoice.dialogChangeMobile.findViewById(R.id.mobileET)).setText("9123456780");
        invoice.dialogChangeMobile.findViewById(R.id.verifyBtn).performClick();
        AppHost.waitFor(() -> shadowOf(invoice.getActivity()).peekNextStartedActivity() != null);

        Intent otp = shadowOf(invoice.getActivity()).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("otpverification", otp.getStringExtra("frag_type"));
        // The type extra is checked as the value 3, alongside the otpverification frag_type.
        assertEquals(3, otp.getIntExtra("type", 0));
        assertNotNull(server.store().otpFor("9123456780"));
        // No transaction record exists, so nothing went toward payment before the number is
        // verified.
        assertEquals(0, server.store().list("purchase_transactions").size());
    }

    @Test
    public void fixedCouponComesOffThePriceWithGst() {
        CourseInvoiceFragment invoice = openInvoice("703");
        // Course 703's total is shown with two decimals, 1416.00, before any coupon.
        assertEquals("\u20B9 1416.00", grandTotal(invoice));

        applyCoupon(invoice, "SAVE100");
        // SAVE100 takes a fixed amount off the total: 1416 − 100 = 1316. The total is shown
        // without decimals, and payableAmount holds the same figure as a string.
        assertEquals("\u20B9 1316", grandTotal(invoice));
        assertEquals("1316", invoice.payableAmount);
    }

    @Test
    public void couponForAnotherCourseIsRefused() {
        CourseInvoiceFragment invoice = openInvoice("703");

        invoice.couponStatus.setVisibility(android.view.View.VISIBLE);
        invoice.couponStatus.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.writeCouponET)).setText("TENOFF");
        dialog.findViewById(R.id.btn_submit).performClick();
        // TENOFF, accepted on course 701 above, is refused here, and only the toast signals it.
        AppHost.waitFor(() -> "Invalid coupon code.".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(invoice.isCouponApplied);
        assertEquals("\u20B9 1416.00", grandTotal(invoice));
    }

    @Test
    public void pointsBelowTheConversionRateCannotBeRedeemed() {
        // The stored balance is edited in place before the invoice opens, so the invoice loads 5
        // points.
        server.store().find("rewards", "user_id", "1").addProperty("reward_points", "5");
        CourseInvoiceFragment invoice = openInvoice("701");

        invoice.redeemBtn.performClick();
        // With 5 points, below the 10 named in the toast, nothing is redeemed: the total stays 899
        // and coinsUsed stays "0". The toast text is compared exactly as shown.
        assertEquals("Your current points is lass then 10", ShadowToast.getTextOfLatestToast());
        assertEquals("\u20B9 899", grandTotal(invoice));
        assertEquals("0", invoice.coinsUsed);
    }

    @Test
    public void pointsCoveringThePriceEnrolWithoutPayment() {
        // A balance of 9000 points is far above the 899 price.
        server.store().find("rewards", "user_id", "1").addProperty("reward_points", "9000");
        CourseInvoiceFragment invoice = openInvoice("701");

        invoice.redeemBtn.performClick();
        // Redeeming brings the total to zero.
        assertEquals("\u20B9 0.00", grandTotal(invoice));
        invoice.btn_proceed.performClick();
        AppHost.waitFor(() -> shadowOf(invoice.getActivity()).peekNextStartedActivity() != null);

        assertEquals("My Courses", shadowOf(invoice.getActivity()).getNextStartedActivity().getStringExtra("frag_type"));
        // Enrolment goes through as a FREE purchase with no transaction record, and 10 points are
        // left in the balance.
        assertEquals("FREE", server.store().find("purchases", "course_id", "701").get("via").getAsString());
        assertEquals("10", server.store().find("rewards", "user_id", "1").get("reward_points").getAsString());
        assertEquals(0, server.store().list("purchase_transactions").size());
    }

    @Test
    public void aPaymentThatWasNotMadeCompletesNothing() {
        CourseInvoiceFragment invoice = openInvoice("701");
        invoice.btn_proceed.performClick();
        AppHost.waitFor(() -> shadowOf(invoice.getActivity()).peekNextStartedActivity() != null);
        Razorpay razorpay = AppHost.start(Razorpay.class, shadowOf(invoice.getActivity()).getNextStartedActivity());

        // A failed or cancelled payment reaches the screen through onPaymentError.
        razorpay.onPaymentError(0, "Payment cancelled by user");

        assertEquals("Payment error please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(razorpay.isFinishing());
        // The Razorpay screen closes and no purchase is recorded for the course.
        assertNull(server.store().find("purchases", "course_id", "701"));
    }
}
