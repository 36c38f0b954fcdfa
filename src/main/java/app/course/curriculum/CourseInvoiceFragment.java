/*
 * Shows the checkout screen for one course. It fills in the price, GST, validity and image from
 * the SinglestudyModel passed in the arguments, loads the learner's reward points, and lets the
 * learner apply one coupon and redeem or unredeem points before paying. Every price change goes
 * into the string field payableAmount and into the grand total text, and several steps read the
 * number back from that text, so the two must stay in step. Proceeding either moves a zero-priced
 * course straight into the learner's courses, or starts a server transaction and opens the
 * Razorpay activity; on resume, a stored payment id completes that transaction. A Paytm path
 * (checksum, SDK payment, status call) shares the pre_transaction_id preference with it, and
 * routeByUrl re-runs a request by its endpoint key.
 */
package app.course.curriculum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.AppConstants;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.MyRewardPoints;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.payment_type.Razorpay;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.rilixtech.CountryCodePicker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import common.ApiUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class CourseInvoiceFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "CourseInvoice";
    /**
     * Filled in onResume from the "TransactionID" entry of the "PaymentID" preferences; a
     * non-empty value is what triggers completeCourseTransaction.
     */
    public String TransactionID = "";
    /**
     * payableAmount is the amount due as a decimal string. bindDataToFields sets it, coupons and
     * points change it, and the transaction calls send it. UnusedCoins holds "coins,discount" from
     * caclulateEarnedPoints. coinsUsed stays "0" until points are redeemed and is sent with both
     * the paid and the free transaction. gst and gst_include are copied from the course in
     * bindDataToFields.
     */
    public String fragType = "", couponCode = "", couponValue = "", payableAmount = "",
            UnusedCoins = "", extraColumnText = "", coinsUsed = "0", gst_include = "", gst = "";
    public View rootView;
    public TextView txtPriceValue, txtLearnerValue, txtTotalValue, txtDiscounValue, txtServiceTaxValue, serviceTaxLabel, txtGrandTotalValue, couponStatus, coupon, couponStatusValue;
    public Button btn_proceed;
    public TextView coursenameTV, ratingTV, coinsText, coinRedeemValue, coinRedeemLabel;
    public RatingBar ratingRB;
    public ImageView imageIV;
    public TableRow coinsRedeemTB;
    public Button redeemBtn;
    public MyRewardPoints rewardPoints;
    public AppCompatEditText address;
    public TextView gstValue, gstAmountTV, ibt_single_vd_tv_day;
    /**
     * Set only after the server accepts a coupon and cleared when it is removed. It blocks a
     * second coupon in the submit handler and decides whether couponCode is sent when the
     * transaction starts.
     */
    public boolean isCouponApplied = false;
    public int UnusedCoinsPoints = 0;
    /**
     * CoinDouble is set when points are redeemed and reset to 0 when they are unredeemed.
     * CoinsUsedDouble is written only by caclulateEarnedPoints when the points do not cover the
     * price, and calculatePriceAfterCoupon subtracts it from the list price.
     */
    public float CoinDouble = 0, CoinsUsedDouble = 0;

    public SingleCourseData courseData;
    public Activity hostActivity;
    public User user;
    /**
     * Written by applyCouponDiscount and then shown in couponStatus, so applyCouponDiscount has to
     * run before that text is set.
     */
    public String DiscoutnedPrice;

    public CardView cv_main;
    public TextView ibt_single_vd_tv_validity, mrpCut, priceTV;
    /**
     * GST in currency units, computed in bindDataToFields only when the course has GST included.
     * initiateCourseTransaction sends it with two decimals.
     */
    public float gstAmount = 0;
    public SinglestudyModel singleStudy;
    /**
     * Created once in onCreate and reused on every proceed tap that finds no mobile number; its
     * content view is set again on each of those taps.
     */
    public BottomSheetDialog dialogChangeMobile;
    /**
     * Set by the verify button of the mobile dialog and read by requestMobileOtp, so that request
     * must not start before the dialog has filled them.
     */
    public String mobileNumber, countryCode;

    public CourseInvoiceFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the SingleCourseData under the "course_des" key, which onCreate reads back into
     * courseData; calculateTotalWithGst takes its GST rate from there.
     */
    public static CourseInvoiceFragment newInstance(
            final SingleCourseData dataItem) {
        CourseInvoiceFragment fragment = new CourseInvoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("course_des", dataItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the model under the "single_study" key. bindDataToFields and every course request read
     * their course data from singleStudy.
     */
    public static CourseInvoiceFragment newInstance(
            final SinglestudyModel singleStudy) {
        CourseInvoiceFragment fragment = new CourseInvoiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("single_study", singleStudy);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Razorpay's Checkout.preload prepares the checkout ahead of payment. It is given the
        // application context, so the preload is not tied to this activity.
        Checkout.preload(getActivity().getApplicationContext());
        // Both keys are read no matter which factory built the fragment; a key that was not stored
        // yields null for its field.
        if (getArguments() != null) {
            fragType = getArguments().getString("frag_type");
            courseData = (SingleCourseData) getArguments().getSerializable("course_des");
            singleStudy = (SinglestudyModel) getArguments().getSerializable("single_study");
        }
        // Captured once; the network callbacks use it for toasts, dialogs and navigation after the
        // request returns.
        hostActivity = getActivity();
        // The bottom sheet is built here, before any view exists, so the proceed handler can only
        // swap its content and show it.
        dialogChangeMobile = new BottomSheetDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_invoice, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run first, because fetchRewardPoints' callback writes to coinsText and
        // address, which bindViews looks up.
        bindViews(view);
        fetchRewardPoints();
        ((CourseActivity) hostActivity).mainToolbar.setVisibility(View.GONE);


        // The host's own toolbar was just hidden, which requires the host to be a CourseActivity
        // for that cast. This layout's back arrow takes its place and forwards to the activity's
        // back handling.
        ImageView ibt_toolbar_back = (ImageView) view.findViewById(R.id.ibt_toolbar_back);
        ibt_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });


    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void releaseResources() {

    }

    /**
     * converts dp to pixels
     */
    public static int dpToPx(int dp) {
        // Uses the system display metrics rather than the fragment's resources, and the cast
        // truncates. For example, 15 dp at density 1.5 gives 22.5, which becomes 22 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * here we get paytm_checksum_hash from  server
     */

    private void getPaytmChecksumHash() {
        // Each request in this class follows the same pattern: check the network, show progress,
        // enqueue a Retrofit call, and dismiss progress in both callbacks. Without a network it
        // only shows the retry toast.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            String checksum_url = String.format("https://learn.example/Paytm/generateChecksum.php?SERVER=%s", "LIVE");
            // The request sends the order id from the pre_transaction_id preference, the user id
            // and payableAmount. startPaytmPayment later builds its order from these same values
            // and the returned hash.
            CareerPoint.createService(WebInterface.class)
                    .API_GET_CHECKSUM_FOR_PAYTM(checksum_url,
                            "PAYTM_MERCHANT_ID",
                            AppPreferences.getInstance().getString("pre_transaction_id"),
                            "PrivateEducation",
                            ApiUtils.getUserId(),
                            "WAP",
                            payableAmount,
                            "PAYTM_WEBSITE",
                            "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=" + AppPreferences.getInstance().getString("pre_transaction_id"))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call,
                                Response<JsonObject> response) {
                            dismissProgress();
                            Gson jsonParser = new Gson();

                            // A null body, such as for an HTTP error response, is ignored without
                            // any message to the user.
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();
                                apiResponse.toString();

                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(apiResponse.toString());
                                    // The hash is saved before startPaytmPayment is called,
                                    // because that method reads it back from the preferences
                                    // rather than taking it as a parameter.
                                    if (jsonObj.has("CHECKSUMHASH")) {
                                        AppPreferences.getInstance().setString("checksumhash", jsonObj.getString("CHECKSUMHASH"));
                                        startPaytmPayment();

                                    } else {
                                        AuthErrorHandler.handleAuthError(hostActivity,
                                                jsonObj.optString("auth_code"));
                                        // The key passed here is the checksum URL with its "%s"
                                        // left unformatted, which is exactly the case label in
                                        // routeByUrl and handleApiError; the formatted URL would
                                        // match neither.
                                        handleApiError(jsonObj.getString("message"), "https://learn.example/Paytm/generateChecksum.php?SERVER=%s");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);
                        }
                    });


        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * here we complete course transaction once payment is done
     */

    private void completeCourseTransaction(String razorTransid) {
        // Completes a purchase after an outside payment. It sends the saved address and
        // pre_transaction_id together with the gateway's payment id, which onResume reads back
        // from the preferences.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_COMPLETE_COURSE_PAYMENT(
                            ApiUtils.getUserId(),
                            singleStudy.getBasic().getId(),
                            AppPreferences.getInstance().getString("Address"),
                            AppPreferences.getInstance().getString("pre_transaction_id"),
                            razorTransid)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call,
                                Response<JsonObject> response) {
                            dismissProgress();
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();
                                String jsonobj = "" + apiResponse.toString();

                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(apiResponse.toString());

                                    // optString turns a JSON boolean true into "true" as well, so
                                    // this test accepts both a boolean and a string status.
                                    if (jsonObj.optString("status").equals("true")) {

                                        Toast.makeText(hostActivity, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(hostActivity, CourseActivity.class);
                                        intent.putExtra("frag_type", "My Courses");
                                        // The "is_payment_done" flag is set before CourseActivity
                                        // opens on "My Courses". Finishing the host then removes
                                        // the checkout screen from the back stack.
                                        AppPreferences.getInstance().setBoolean("is_payment_done", true);
                                        startActivity(intent);
                                        hostActivity.finish();


                                    } else {
                                        // routeByUrl has an empty case for this key, so an error
                                        // state raised here does not resend the completion.
                                        handleApiError(jsonObj.getString("message"), "https://learn.example/index.php/data_model/courses/Course/complete_course_transaction_new");
                                        AuthErrorHandler.handleAuthError(hostActivity,
                                                jsonObj.optString("auth_code"));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            t.toString();


                        }
                    });
        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * here we are fetching earned points of learner
     */
    private void fetchRewardPoints() {
        // Loads the learner's point balance and conversion rate into rewardPoints. The redeem
        // button and caclulateEarnedPoints depend on this object being loaded.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_GET_REWARD_POINTS(AppPreferences.getInstance().getUser().getId())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call,
                                Response<JsonObject> response) {
                            dismissProgress();
                            Gson jsonParser = new Gson();

                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();
                                String jsonobj = "" + apiResponse.toString();

                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(apiResponse.toString());

                                    if (jsonObj.optString("status").equals("true")) {

                                        AppUtils.showErrorState("https://learn.example/index.php/data_model/user/user_reward/get_user_rewards", hostActivity, 0, 0);
                                        rewardPoints = jsonParser.fromJson(jsonObj.optJSONObject("data").toString(), MyRewardPoints.class);
                                        // With 250 points and a rate of 100, this shows "You
                                        // currently have 250 points (100 points = 1 …)". The
                                        // unredeem step and caclulateEarnedPoints rewrite the same
                                        // template.
                                        coinsText.setText(String.format("You currently have %s points\n(%s points = 1 %s)",
                                                rewardPoints.getReward_points(), rewardPoints.getConversion_rate(), getString(R.string.rs)));
                                        // The location returned with the points pre-fills the
                                        // address box. On proceed, that text is saved as the
                                        // "Address" preference, which completeCourseTransaction
                                        // sends.
                                        address.setText(rewardPoints.getLocation());


                                    } else {
                                        // Reached when the status is not "true". optBoolean is
                                        // false for a boolean false, a "false" string or a missing
                                        // key, so those cases show a zero balance, but only if a
                                        // conversion rate is already known.
                                        if (!jsonObj.optBoolean("status")) {
                                            if (rewardPoints != null && rewardPoints.getConversion_rate() != null)
                                                coinsText.setText(String.format("You currently have %s points\n(%s points = 1 %s)", 0, rewardPoints.getConversion_rate(), getString(R.string.rs)));
                                            AuthErrorHandler.handleAuthError(hostActivity,
                                                    jsonObj.optString("auth_code"));
                                            handleApiError(jsonObj.optString("message"), "https://learn.example/index.php/data_model/user/user_reward/get_user_rewards");


                                        } else {

                                            AuthErrorHandler.handleAuthError(hostActivity,
                                                    jsonObj.optString("auth_code"));
                                            handleApiError(jsonObj.getString("message"), "https://learn.example/index.php/data_model/user/user_reward/get_user_rewards");
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            call.toString();
                            ApiUtils.handleError(t, hostActivity, 0);

                        }
                    });


        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * here we can calculate price plus it's gst and return to updated pay able amount
     */
    public String calculateTotalWithGst(String totalSellPrice) {
        // Uses whole-number arithmetic with the rate from courseData. For "999" at 18 %, 999 × 18
        // = 17982, divided by 100 gives 179, and the result is "1178". Text that is not an integer
        // makes parseInt throw.
        String total_sell_price = totalSellPrice;
        int gst_payable_amount = ((Integer.parseInt(total_sell_price) * Integer.parseInt(courseData.getGst())) / 100) + Integer.parseInt(total_sell_price);
        return String.valueOf(gst_payable_amount);

    }

    /**
     * here we initialise course transaction and open Razorpay with the returned transaction id
     */
    private void initiateCourseTransaction() {
        String dis_coupon;
        // An entered code is sent only while the server-accepted flag is set. A typed code that
        // the server rejected therefore does not reach the transaction.
        if (isCouponApplied) {
            dis_coupon = couponCode;
        } else {
            dis_coupon = "";
        }

        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // The request carries the course id, a fixed "1", the GST formatted with two decimals,
            // the points used, the coupon, the amount due, the GST fields and "RAZORPAY" as the
            // payment type.
            CareerPoint.createService(WebInterface.class)
                    .API_INITIALIZE_COURSE_PAYMENT(ApiUtils.getUserId(), singleStudy.getBasic().getId(), "1", String.format("%.02f", gstAmount),
                            coinsUsed, dis_coupon, payableAmount, gst_include, gst, "RAZORPAY")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call,
                                Response<JsonObject> response) {
                            dismissProgress();
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();

                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(apiResponse.toString());

                                    if (jsonObj.optString("status").equals("true")) {

                                        JSONObject data = jsonObj.getJSONObject("data");
                                        // Stored so that completeCourseTransaction, which onResume
                                        // triggers after the payment, and the Paytm calls all send
                                        // the same transaction id.
                                        AppPreferences.getInstance().setString("pre_transaction_id", data.optString("pre_transaction_id"));
                                        // Razorpay takes the amount in hundredths of the currency
                                        // unit. "1180.00" becomes 118000 after multiplying by 100
                                        // and rounding, and "497.50" becomes 49750.
                                        openRazorpay(AppPreferences.getInstance().getUser().getName(),
                                                AppPreferences.getInstance().getUser().getEmail(),
                                                AppPreferences.getInstance().getUser().getMobile(),
                                                String.valueOf(Math.round(Float.parseFloat(payableAmount) * 100)),
                                                data.optString("pre_transaction_id"));


                                    } else {
                                        handleApiError(jsonObj.getString("message"), "https://learn.example/index.php/data_model/courses/Course/initialize_course_transaction_new");
                                        AuthErrorHandler.handleAuthError(hostActivity,
                                                jsonObj.optString("auth_code"));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);

                        }
                    });

        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }


    }

    /**
     *  here we binding all views and fields with it's helping method
     */
    private void bindViews(View root) {
        user = AppPreferences.getInstance().getUser();
        address = (AppCompatEditText) root.findViewById(R.id.address);

        ibt_single_vd_tv_day = (TextView) root.findViewById(R.id.ibt_single_vd_tv_day);
        gstValue = (TextView) root.findViewById(R.id.gst_value);
        gstAmountTV = (TextView) root.findViewById(R.id.gstAmount);

        couponStatus = (TextView) root.findViewById(R.id.txtCouponStatus);
        coupon = (TextView) root.findViewById(R.id.txtCoupon);
        txtPriceValue = (TextView) root.findViewById(R.id.txtPriceValue);
        txtLearnerValue = (TextView) root.findViewById(R.id.txtLearnerValue);
        txtTotalValue = (TextView) root.findViewById(R.id.txtTotalValue);
        txtDiscounValue = (TextView) root.findViewById(R.id.txtDiscountValue);
        txtServiceTaxValue = (TextView) root.findViewById(R.id.txtServiceTaxValue);
        serviceTaxLabel = (TextView) root.findViewById(R.id.txtServiceTax);
        txtGrandTotalValue = (TextView) root.findViewById(R.id.txtGrandTotalValue);
        couponStatusValue = (TextView) root.findViewById(R.id.txtCoupon_Status);
        coursenameTV = (TextView) root.findViewById(R.id.coursenameTV);
        ratingTV = (TextView) root.findViewById(R.id.ratingTV);
        ratingRB = (RatingBar) root.findViewById(R.id.ratingRB);
        imageIV = (ImageView) root.findViewById(R.id.imageIV);
        btn_proceed = (Button) root.findViewById(R.id.btn_proceed);
        coinsRedeemTB = (TableRow) root.findViewById(R.id.coinsRedeemTB);
        coinsText = (TextView) root.findViewById(R.id.coinsTextTV);
        redeemBtn = (Button) root.findViewById(R.id.reddemCoinsBtn);
        coinRedeemValue = (TextView) root.findViewById(R.id.coinRedeemValue);
        coinRedeemLabel = (TextView) root.findViewById(R.id.coinRedeemTV);
        cv_main=(CardView)root.findViewById(R.id.cv_main);
        ibt_single_vd_tv_validity=(TextView)root.findViewById(R.id.validityTextTV);
        mrpCut=(TextView)root.findViewById(R.id.mrpCutTV);
        priceTV=(TextView)root.findViewById(R.id.priceTV);
        // Runs only after every view has been looked up, because it writes to most of them; the
        // click listeners are attached once the data is in place.
        bindDataToFields();
        // All four views share this fragment as their listener, and onClick tells them apart by
        // view id.
        couponStatus.setOnClickListener(this);
        btn_proceed.setOnClickListener(this);
        coupon.setOnClickListener(this);
        redeemBtn.setOnClickListener(this);
    }



    /**
     * we shows tick cross next to coupons.
     */
    private void setCoupon(boolean coupon1) {
        // The applied state writes the coupon label, the code in parentheses and two trailing
        // spaces. The "(" is what the txtCoupon click later checks to decide whether a coupon can
        // be removed.
        if (coupon1) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

            SpannableString spannableString1 = new SpannableString(getString(R.string.coupon_applied));
            spannableString1.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.black)),
                    0,
                    spannableString1.length(),
                    0);
            spanBuilder.append(spannableString1);
            SpannableString resultIdStr = new SpannableString(" (" + couponCode + ")  ");
            resultIdStr.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    0,
                    resultIdStr.length(),
                    0);
            spanBuilder.append(resultIdStr);
            // The cross icon replaces the final space, from length − 1 to length. The alignment
            // flag 1 is ImageSpan's baseline alignment. Tapping this text is how the learner
            // removes the coupon.
            spanBuilder.setSpan(
                    new ImageSpan(hostActivity, R.drawable.blue_cross, 1),
                    spanBuilder.length() - " ".length(),
                    spanBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            coupon.setText(spanBuilder, TextView.BufferType.SPANNABLE);
        } else {
            // Resetting the text to the plain label removes the "(", so further taps on the hidden
            // line no longer count as a removal.
            coupon.setVisibility(View.GONE);
            coupon.setText(getString(R.string.coupon_applied));
        }
    }

    /**
     * we are applying coupon to course.
     */
    private void applyCoupon() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // The code the learner typed is sent with the course id. The result decides whether
            // the coupon line, the discount and the grand total change.
            CareerPoint.createService(WebInterface.class)
                    .API_APPLY_COUPON_CODE(ApiUtils.getUserId(), singleStudy.getBasic().getId(), couponCode).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call,
                        Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonObject apiResponse = response.body();

                        apiResponse.toString();


                        try {
                            JSONObject jsonObj = null;
                            jsonObj = new JSONObject(apiResponse.toString());
                            // The line is made visible and marked as applied before the amounts
                            // are calculated, so it shows the applied state even if parsing "data"
                            // then throws.
                            if (jsonObj.optString("status").equals("true")) {
                                coupon.setVisibility(View.VISIBLE);
                                setCoupon(true);
                                isCouponApplied = true;
                                couponValue = jsonObj.getJSONObject("data").getString("coupon_value");
                                // A coupon_type of "1" is treated as a fixed amount and any other
                                // type as a percentage.
                                if (jsonObj.getJSONObject("data").getString("coupon_type").equals("1")) {
                                    txtDiscounValue.setText(String.format("%s %s", getString(R.string.rs), couponValue));
                                    // applyCouponDiscount runs while this argument is evaluated.
                                    // It reads the current grand total text before setText
                                    // replaces it, and it sets DiscoutnedPrice, which the next
                                    // line shows.
                                    txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), applyCouponDiscount(true, couponValue)));
                                    couponStatus.setText(String.format("- %s %s", getString(R.string.rs), DiscoutnedPrice));

                                } else {
                                    // For a percentage coupon the discount cell shows the raw
                                    // percentage, while couponStatus shows the amount worked out
                                    // in applyCouponDiscount.
                                    txtDiscounValue.setText(couponValue + "%");
                                    txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), applyCouponDiscount(false, couponValue)));
                                    couponStatus.setText(String.format("- %s %s", getString(R.string.rs), DiscoutnedPrice));
                                }


                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity,
                                        jsonObj.optString("auth_code"));
                                handleApiError(jsonObj.getString("message"), "https://learn.example/index.php/data_model/courses/course/apply_coupon_code");
                            }
                        } catch (JSONException e) {
                            // A malformed response is shown to the learner as the exception text,
                            // unlike the other requests, which only print the stack trace.
                            Toast.makeText(hostActivity, e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);

                }
            });
        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * here we calculate coupon discount amount based on coupon type either percentage wise or fixed
     * based on which we are calculating and updating prices to grand total value field
     */
    private String applyCouponDiscount(boolean isFixedCoupon, String coupon) {
        // Works out the new total from the grand total text, stores it in payableAmount and
        // records the amount taken off in DiscoutnedPrice. It returns the new total, or "0" when
        // the coupon covers the whole price.
        int discountValue, totalPrice = 0;
        // The fixed branch's subtraction cancels out to the rounded grand total text. For example,
        // "1180.00" gives 1180 whatever payableAmount holds, as long as payableAmount parses.
        if (isFixedCoupon) {

            // the amounts may carry paise ("%.2f" after GST or redeemed points)
            totalPrice = Math.round(Float.parseFloat(payableAmount)) - (Math.round(Float.parseFloat(payableAmount)) - Math.round(Float.parseFloat(txtGrandTotalValue.getText().toString().replace(getString(R.string.rs), "").trim())));
            int coupon_price = Integer.parseInt(coupon);
            int grandTotalPrice = totalPrice - coupon_price;
            // For a total of 1180 and a coupon of 200, the total becomes 980 and the discount 200.
            // A coupon of 1180 or 1500 sets the payable amount to 0, records a discount of 1180
            // and reaches the final "0".
            if (grandTotalPrice == 0 || coupon_price > totalPrice) {
                payableAmount = String.valueOf(0);
                DiscoutnedPrice = String.valueOf(totalPrice);
            } else {
                payableAmount = String.valueOf(grandTotalPrice);
                DiscoutnedPrice = String.valueOf(coupon_price);
                return String.valueOf(grandTotalPrice);
            }

        } else {
            totalPrice = Math.round(Float.parseFloat(txtGrandTotalValue.getText().toString().replace(getString(R.string.rs), "").trim()));
            int coupon_price = Integer.parseInt(coupon);
            // This test subtracts coupon_price / 100 with integer division. For a total of 1180
            // and a coupon of 10 that is 1180 − 0, so the branch below runs.
            int grandTotalPrice = totalPrice - coupon_price / 100;
            if (grandTotalPrice == 0 || grandTotalPrice < 0) {
                payableAmount = String.valueOf(0);
                DiscoutnedPrice = String.valueOf(totalPrice * coupon_price / 100);
            } else {
                // For a total of 1180 and 10 %, the discount is 11800 / 100 = 118 and the new
                // total is 1062. Both are whole numbers, because the calculation uses int
                // division.
                discountValue = (totalPrice * coupon_price) / 100;
                int grandTotal = totalPrice - discountValue;
                payableAmount = String.valueOf(grandTotal);
                DiscoutnedPrice = String.valueOf(discountValue);
                return String.valueOf(grandTotal);
            }

        }
        return "0";

    }

    /**
     * on apply coupon button click we shows alert box asking for coupon code to apply to this course.
     */
    private void showCouponEditText() {
        // Builds a fresh dialog each time. The dialog and its layout are stored on the submit
        // button as tags, so the shared onClick can read the code and close the dialog.
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View media_entry_layout = inflater.inflate(R.layout.dialog_coupon, null, false);
        Dialog qansDialog = new Dialog(hostActivity);
        // Getting the window before setContentView works for a Dialog; the transparent background
        // lets the rounded layout show without the default frame.
        qansDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        qansDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qansDialog.setCanceledOnTouchOutside(true);
        qansDialog.setContentView(media_entry_layout);
        qansDialog.show();
        EditText writeCouponET = (EditText) media_entry_layout.findViewById(R.id.writeCouponET);
        Button btn_submit = (Button) media_entry_layout.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) media_entry_layout.findViewById(R.id.btn_cancel);
        writeCouponET.setPadding(10, 0, 0, 30);
        // Two separate tag keys are used because the submit handler needs both the dialog and its
        // layout. The cancel button only needs the dialog, so it uses the plain tag.
        btn_submit.setTag(R.id.questions, qansDialog);
        btn_submit.setTag(R.id.optionsAns, media_entry_layout);
        btn_cancel.setTag(qansDialog);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A second coupon is refused until the current one is removed. An empty code only
                // shows a toast and leaves the dialog open.
                if (!isCouponApplied) {
                    Dialog dialog = (Dialog) v.getTag(R.id.questions);
                    View v1 = (View) v.getTag(R.id.optionsAns);
                    if (!TextUtils.isEmpty(((EditText) v1.findViewById(R.id.writeCouponET)).getText().toString())) {
                        couponCode = ((EditText) v1.findViewById(R.id.writeCouponET)).getText().toString();
                        applyCoupon();
                        // The dialog closes as soon as the request is sent, so a coupon the server
                        // rejects is reported through handleApiError's toast rather than in the
                        // dialog.
                        dialog.dismiss();
                    } else {
                        AppUtils.showToast(hostActivity, "Enter coupon code to get Discount", Toast.LENGTH_LONG);
                    }
                } else {
                    AppUtils.showToast(hostActivity, "you already added one coupon.", Toast.LENGTH_LONG);
                }
                break;
            case R.id.btn_cancel:
                ((Dialog) v.getTag()).dismiss();
                break;
            case R.id.btn_proceed:

                // An empty stored mobile number sends the learner through the mobile-number dialog
                // and OTP screen first; payment starts only from the other branch.
                String mobileNo = AppPreferences.getInstance().getUser().getMobile().toString().trim();


                if (TextUtils.isEmpty(mobileNo)) {
                    dialogChangeMobile.setContentView(R.layout.dialog_change_mobile_number);
                    EditText mobileET = (EditText) dialogChangeMobile.findViewById(R.id.mobileET);
                    Button verifyButton = (Button) dialogChangeMobile.findViewById(R.id.verifyBtn);
                    Button cancelButton = (Button) dialogChangeMobile.findViewById(R.id.cancelBtn);
                    CountryCodePicker ccp = (CountryCodePicker) dialogChangeMobile.findViewById(R.id.ccp);
                    verifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed number is written to the "MOBILE" preferences before its
                            // length is checked, so a number that fails the check is stored too.
                            SharedPreferences sharedPref = getActivity().getSharedPreferences("MOBILE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("mobile_no", mobileET.getText().toString());
                            editor.apply();
                            String enteredMobile = "" + mobileET.getText().toString();
                            // Exactly ten characters are required; the country code comes from the
                            // picker. For example, "98765 4321" with its space is ten characters
                            // and passes this check.
                            if (!TextUtils.isEmpty(mobileET.getText()) && mobileET.getText().toString().length() == 10) {
                                countryCode = ccp.getSelectedCountryCode();
                                mobileNumber = mobileET.getText().toString();
                                requestMobileOtp();
                                dialogChangeMobile.dismiss();
                            } else {
                                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.mobileverification_verificationmessage), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogChangeMobile.dismiss();
                        }
                    });

                    dialogChangeMobile.show();
                } else {
                    // The address is saved as the "Address" preference, or as an empty string when
                    // the box is empty. completeCourseTransaction reads this preference later, not
                    // the box.
                    if (address.getText().toString().isEmpty()) {
                        AppPreferences.getInstance().setString("Address", "");
                    } else {
                        AppPreferences.getInstance().setString("Address", address.getText().toString());
                    }

                    // "0.00" once points cover the price is nothing to pay as well
                    if (Float.parseFloat(payableAmount) != 0) {
                        // Float.parseFloat treats "0", "0.0" and "0.00" alike, so any zero amount,
                        // whether left by a coupon or by points, goes to the free transaction.
                        initiateCourseTransaction();
                    } else {
                        // a free course is moved straight into my courses
                        makeFreeCourseTransaction();

                    }
                }

                break;
            case R.id.txtCoupon:
                // A "(" in the text marks a coupon in its applied state. Removing it clears the
                // code and discount and recalculates the price before the applied flag is dropped.
                if (coupon.getText().toString().contains("(")) {
                    setCoupon(false);
                    couponStatus.setVisibility(View.VISIBLE);

                    couponCode = "";
                    txtDiscounValue.setText("");
                    couponStatus.setText(getString(R.string.have_a_coupon));
                    calculatePriceAfterCoupon();
                    isCouponApplied = false;

                }


                break;
            case R.id.txtCouponStatus:
                // The test compares the exact string "0"; an amount such as "0.00" left by points
                // still opens the coupon dialog.
                if (!(payableAmount.equals("0"))) {
                    if (couponStatus.getVisibility() == View.VISIBLE) {
                        showCouponEditText();
                    } else {
                        couponStatusValue.setVisibility(View.GONE);
                        couponStatus.setVisibility(View.VISIBLE);
                        couponCode = "";

                    }

                } else {
                    Toast.makeText(hostActivity, "Course have already at the lower Price", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtCoupon_Status:
                // Clears a coupon shown in the separate status value and falls back to the price
                // after any redeemed points.
                if (couponStatusValue.getVisibility() == View.VISIBLE) {
                    couponStatusValue.setVisibility(View.GONE);
                    couponStatus.setVisibility(View.VISIBLE);
                    couponCode = "";
                    txtDiscounValue.setText("");
                    calculatePriceAfterCoupon();
                }


                break;
            /*
             * if reward points are enough to redeem, this button redeems or unredeems them
             */
            case R.id.reddemCoinsBtn:
                // Both values are parsed as integers from rewardPoints, which the points request
                // must have loaded. For example, 250 points at a rate of 100 passes, and 80 points
                // shows the "less than" toast.
                if (Integer.parseInt(rewardPoints.getReward_points()) >= Integer.parseInt(rewardPoints.getConversion_rate())) {
                    // The button label holds the state: while it reads "redeem", a tap redeems
                    // points; after a successful redeem it reads "unredeem" and a tap undoes that.
                    if (redeemBtn.getText().toString().equalsIgnoreCase(getString(R.string.redeem))) {


                        if (!payableAmount.equals("0")) {
                            // caclulateEarnedPoints returns "coins,discount", for example
                            // "200.0,2.5"; index 0 is used as the coins and index 1 as the
                            // currency amount below.
                            UnusedCoins = caclulateEarnedPoints();
                            if (!UnusedCoins.split(",")[1].equals("0")) {
                                if (UnusedCoins.contains(",")) {

                                    coinsRedeemTB.setVisibility(View.VISIBLE);

                                    coinRedeemLabel.setText(String.format("%s (%s)", getString(R.string.coins_redeemed), UnusedCoins.split(",")[0]));
                                    coinRedeemValue.setText(String.format("- %s %s", getString(R.string.rs), UnusedCoins.split(",")[1]));
                                    CoinDouble = Float.parseFloat(UnusedCoins.split(",")[1]);
                                    // With payableAmount "500" and a discount of 2.5, this gives
                                    // "497.50". The grand total text is updated to match, and the
                                    // coins part, "200.0", becomes coinsUsed for the server.
                                    payableAmount = String.format("%.02f", Float.parseFloat(payableAmount) - Float.parseFloat(UnusedCoins.split(",")[1]));
                                    txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), payableAmount));
                                    coinsUsed = UnusedCoins.split(",")[0];
                                    redeemBtn.setText(R.string.unredeem);
                                }
                            } else {

                                coinsRedeemTB.setVisibility(View.GONE);
                                CoinDouble = 0;
                                Toast.makeText(hostActivity, "You don't have enough Points to redeem", Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(hostActivity, "Course have already at the lower Price", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        coinsRedeemTB.setVisibility(View.GONE);
                        String price = UnusedCoins.split(",")[1];

                        redeemBtn.setText(R.string.redeem);
                        CoinDouble = 0;
                        coinsUsed = "0";
                        coinsText.setText(String.format("You currently have %s points\n(%s points = 1 %s)",
                                rewardPoints.getReward_points(), rewardPoints.getConversion_rate(), getString(R.string.rs)));
                        // The amount is rebuilt from the grand total text plus the discount saved
                        // in UnusedCoins: "497.50" + 2.5 = "500.00". UnusedCoins must still hold
                        // the value from the matching redeem.
                        payableAmount = String.format("%.02f", (Float.parseFloat(txtGrandTotalValue.getText().toString().trim().replace(getString(R.string.rs), "").trim()) + Float.parseFloat(UnusedCoins.split(",")[1])));
                        txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), payableAmount));

                    }
                } else {
                    Toast.makeText(hostActivity, "Your current points is lass then " + rewardPoints.getConversion_rate(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * returns "coins used,price discount" for the available reward points
     */
    private String caclulateEarnedPoints() {
        // The local CoinDouble hides the field of the same name, so only the returned string and
        // the points text show this value.
        float CoinsInDouble = 0;
        float CoinDouble = 0;
        if (rewardPoints != null) {
            CoinsInDouble = Integer.parseInt(rewardPoints.getConversion_rate());

        }
        float AvailCoins = 0;
        if (rewardPoints != null) {
            AvailCoins = Integer.parseInt(rewardPoints.getReward_points());
        }
        // Divides the available points by the conversion rate. For example, 250 points at a rate
        // of 100 gives 2.5 currency units, and 100000 points give 1000.
        float PriceDiscount = AvailCoins / CoinsInDouble;
        // The discount is capped at the amount due. With 100000 points, a rate of 100 and "500"
        // due, it becomes 500, and 500 × 100 = 50000 points are used.
        if (PriceDiscount > Float.parseFloat(payableAmount)) {
            PriceDiscount = Float.parseFloat(payableAmount);
            CoinDouble = Float.parseFloat(payableAmount) * CoinsInDouble;
        } else {
            CoinsUsedDouble = PriceDiscount;
            // When the points do not cover the price, the coins used are rounded down to a
            // multiple of the rate: 250 − 250 % 100 = 200. The currency discount stays at 2.5.
            CoinDouble = AvailCoins - AvailCoins % CoinsInDouble;
        }


        // Shows the balance left after this redeem, for example 250 − 200 = 50.0. The unredeem
        // step restores the full balance.
        coinsText.setText(String.format("You currently have %s points\n(%s points = 1 %s)", AvailCoins - CoinDouble, rewardPoints.getConversion_rate(), getString(R.string.rs)));
        String Price_discount__coins_use = "" + CoinDouble + "," + PriceDiscount;
        return Price_discount__coins_use;
    }

    public void openRazorpay(String name, String email, String mobile, String price, String transactionId) {
        // Hands the payment to the Razorpay activity. The amount is already in hundredths, and the
        // order id is the pre_transaction_id from the server. The course model goes along as an
        // extra.
        Intent i = new Intent(getContext(), Razorpay.class);
        i.putExtra("name", name);
        i.putExtra("email", email);
        i.putExtra("phNo", mobile);
        i.putExtra("convertedAmount", price);
        i.putExtra("orderId", transactionId);
        i.putExtra("singleStudy", singleStudy);
        startActivity(i);

    }

    /**
     * we use this method to bind the single course details to our fields
     */
    private void bindDataToFields() {
        /*
         * here we are binding single course to fields , and updating prices based on condition
         */
        coursenameTV.setText(singleStudy.getBasic().getTitle());
        // Commas in the course attribute list become the separator string with spaces around it,
        // for use as the day line.
        String day = singleStudy.getBasic().getCourse_attribute().replace(",", " " + hostActivity.getResources().getString(R.string.blackdot) + " ");
        ibt_single_vd_tv_day.setText(day);
        gst = singleStudy.getBasic().getGst();
        gst_include = singleStudy.getBasic().getGst_include();
        payableAmount = singleStudy.getBasic().getCourse_sp();
        // With GST included, an amount of "1000" at 18 % gives a gstAmount of 180.0 and a
        // payableAmount of "1180.00". The GST cell shows the float as is, "180.0".
        if (gst_include.equals("1")) {

            float gst_payable_amount = Float.parseFloat(payableAmount);
            gstAmount = ((Float.parseFloat(payableAmount) * Float.parseFloat(gst))) / 100;
            payableAmount = String.format("%.2f", gst_payable_amount + gstAmount);
            gstValue.setText(String.format("%s %s", getString(R.string.rs), gstAmount));
        }
        // Ion loads the header image asynchronously; the placeholder is shown when the load fails
        // or returns no bitmap.
        Ion.with(this)
                .load(singleStudy.getBasic().getDesc_header_image())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception ex, Bitmap bitmap) {
                        if (ex == null && bitmap != null) {
                            imageIV.setImageBitmap(bitmap);
                        } else {
                            imageIV.setImageResource(R.mipmap.thumbnail_placeholder);
                        }
                    }
                });
        // Both MRP and selling price are "0" for a free course. payableAmount is reset to the raw
        // "0", so the proceed button later takes the free-transaction path.
        if (singleStudy.getBasic().getMrp().equals("0") && singleStudy.getBasic().getCourse_sp().equals("0")) {
            txtPriceValue.setText(String.format("%s %s", getString(R.string.rs), "0"));
            txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), "0"));
            //Here we are adding Label that  Course is Free
            priceTV.setText(hostActivity.getResources().getString(R.string.free));
            ibt_single_vd_tv_validity.setText(hostActivity.getResources().getString(R.string.validity) + " " + singleStudy.getBasic().getValidity());
            // A validity of exactly "0 Days" hides the validity line but keeps its space in the
            // layout (INVISIBLE); the same test repeats in each price branch.
            if(singleStudy.getBasic().getValidity().equals("0 Days")){
                ibt_single_vd_tv_validity.setVisibility(View.INVISIBLE);
            }else {
                ibt_single_vd_tv_validity.setVisibility(View.VISIBLE);
            }
            mrpCut.setVisibility(View.INVISIBLE);
            payableAmount = singleStudy.getBasic().getCourse_sp();

        } else if (!singleStudy.getBasic().getCourse_sp().equalsIgnoreCase("0")) {
            // When the selling price differs from the MRP, the selling price is shown and the MRP
            // is struck through. The grand total shows payableAmount, which already includes any
            // GST.
            if (!singleStudy.getBasic().getCourse_sp().equalsIgnoreCase(singleStudy.getBasic().getMrp())) {
                txtPriceValue.setText(String.format("%s %s", getString(R.string.rs), singleStudy.getBasic().getCourse_sp()));
                txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), payableAmount));
                priceTV.setText(String.format("%s %s %s",hostActivity.getResources().getString(R.string.rs), singleStudy.getBasic().getCourse_sp(), "/-"));
                mrpCut.setText(String.format("%s %s %s", hostActivity.getResources().getString(R.string.rs), singleStudy.getBasic().getMrp(), "/-"), TextView.BufferType.SPANNABLE);
                StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                Spannable spannable = (Spannable) mrpCut.getText();
                mrpCut.setVisibility(View.VISIBLE);
                // ApiUtils.applySpan sets the strike-through on the MRP text inside mrpCut; its
                // offset arguments depend on the "currency MRP /-" format written just above.
                ApiUtils.applySpan(new String(singleStudy.getBasic().getMrp()), 2, spannable, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ibt_single_vd_tv_validity.setText(hostActivity.getResources().getString(R.string.validity) + " " + singleStudy.getBasic().getValidity());
                if(singleStudy.getBasic().getValidity().equals("0 Days")){
                    ibt_single_vd_tv_validity.setVisibility(View.INVISIBLE);
                }else {
                    ibt_single_vd_tv_validity.setVisibility(View.VISIBLE);
                }

            } else {
                // When the selling price equals the MRP, there is no struck-through price and the
                // MRP is shown as the price.
                txtPriceValue.setText(String.format("%s %s", getString(R.string.rs), singleStudy.getBasic().getMrp()));
                txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), payableAmount));
               mrpCut.setVisibility(View.INVISIBLE);
                ibt_single_vd_tv_validity.setText(hostActivity.getResources().getString(R.string.validity) + " " + singleStudy.getBasic().getValidity());
                if(singleStudy.getBasic().getValidity().equals("0 Days")){
                    ibt_single_vd_tv_validity.setVisibility(View.INVISIBLE);
                }else {
                    ibt_single_vd_tv_validity.setVisibility(View.VISIBLE);
                }
                priceTV.setText(hostActivity.getResources().getString(R.string.rs) + singleStudy.getBasic().getMrp() + "/-");
            }
        } else {
            // A selling price of "0" with a non-zero MRP falls here. The MRP becomes both the
            // displayed total and payableAmount, replacing any GST added above.
            txtPriceValue.setText(String.format("%s %s", getString(R.string.rs), singleStudy.getBasic().getMrp()));
            txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), singleStudy.getBasic().getMrp()));
           mrpCut.setVisibility(View.INVISIBLE);
            ibt_single_vd_tv_validity.setText(hostActivity.getResources().getString(R.string.validity) + " " + singleStudy.getBasic().getValidity());
            if(singleStudy.getBasic().getValidity().equals("0 Days")){
                ibt_single_vd_tv_validity.setVisibility(View.INVISIBLE);
            }else {
                ibt_single_vd_tv_validity.setVisibility(View.VISIBLE);
            }
            priceTV.setText(hostActivity.getResources().getString(R.string.rs) + singleStudy.getBasic().getMrp() + "/-");
            payableAmount = singleStudy.getBasic().getMrp();
        }

    }

    /**
     * we are updating prices in price section based on coupon and reward points applied
     */
    private void calculatePriceAfterCoupon() {
        // Without redeemed points, only the displayed total is reset to the raw selling price;
        // payableAmount keeps its current value.
        if (TextUtils.isEmpty(coinRedeemValue.getText())) {
            txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), singleStudy.getBasic().getCourse_sp()));
        } else {
            // With points redeemed, the list price minus CoinsUsedDouble becomes the new amount.
            // For "500" and 2.5 that is "497.5", written with String.valueOf rather than two
            // decimals.
            payableAmount = String.valueOf(Float.parseFloat(txtPriceValue.getText().toString().replace(getString(R.string.rs), "").trim()) - CoinsUsedDouble);
            txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), Float.parseFloat(txtPriceValue.getText().toString().replace(getString(R.string.rs), "").trim()) - CoinsUsedDouble));
        }

    }

    /**
     * this method for transferring free course into my course
     * syntax{
     *  apikey
     *  course_id
     *  "1"
     *  use_coins
     * }
     */
    private void makeFreeCourseTransaction() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // Sends coinsUsed along, so points redeemed to bring the price to zero are recorded
            // with the free enrolment.
            CareerPoint.createService(WebInterface.class)
                    .API_MAKE_FREE_COURSE_TRANSACTION1(
                            ApiUtils.getUserId(),
                            singleStudy.getBasic().getId(),
                            "1",
                            coinsUsed)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call,
                                Response<JsonObject> response) {
                            dismissProgress();
                            Gson jsonParser = new Gson();
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();
                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(apiResponse.toString());

                                    // On success this navigates like completeCourseTransaction: it
                                    // sets the payment flag, opens "My Courses" and finishes the
                                    // host activity.
                                    if (jsonObj.optString("status").equals("true")) {
                                        Intent intent = new Intent(hostActivity, CourseActivity.class);
                                        intent.putExtra("frag_type", "My Courses");
                                        AppPreferences.getInstance().setBoolean("is_payment_done", true);
                                        startActivity(intent);
                                        hostActivity.finish();

                                    } else {
                                        AuthErrorHandler.handleAuthError(hostActivity,
                                                jsonObj.optString("auth_code"));
                                        handleApiError(jsonObj.getString("message"), "https://learn.example/index.php/data_model/courses/Course/free_course_transaction");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);
                        }
                    });


        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * retries the request that belongs to the given url
     */
    public void routeByUrl(String url) {
        // Re-runs the request that belongs to an endpoint key, using the same keys that the
        // request methods pass to handleApiError. The Paytm keys contain a literal "%s".
        switch (url) {
            case "https://learn.example/index.php/data_model/user/user_reward/get_user_rewards":
                fetchRewardPoints();
                break;
            case "https://learn.example/index.php/data_model/courses/Course/free_course_transaction":
                makeFreeCourseTransaction();
                break;
            case "https://learn.example/index.php/data_model/courses/Course/initialize_course_transaction_new":
                initiateCourseTransaction();
                break;
            // Nothing is re-run for the completion key, so a retry from that error state does
            // nothing.
            case "https://learn.example/index.php/data_model/courses/Course/complete_course_transaction_new":
                break;
            case "https://learn.example/index.php/data_model/courses/course/apply_coupon_code":
                applyCoupon();
                break;
            case "https://learn.example/Paytm/generateChecksum.php?SERVER=%s":
                getPaytmChecksumHash();
                break;
            case "https://learn.example/Paytm/TxnStatus.php?MID=%s&ORDERID=%s&SERVER=%s":
                finalPaytmTransaction();
        }
    }

    public void handleApiError(String error, String url) {
        // Only the coupon key gets its own handling here: the coupon line is hidden and the server
        // message is shown as a toast.
        switch (url) {
            case "https://learn.example/index.php/data_model/courses/course/apply_coupon_code":
                coupon.setVisibility(View.GONE);
                AppUtils.showToast(hostActivity, error, Toast.LENGTH_LONG);
                break;
        }
        // The error text is compared, ignoring case, with two string resources; only these two
        // messages raise an error state, with different flags for each.
        if (error.equalsIgnoreCase(getResources().getString(R.string.internet_error_message)))
            AppUtils.showErrorState(url, hostActivity, 1, 1);
        if (error.equalsIgnoreCase(getResources().getString(R.string.exception_api_error_message)))
            AppUtils.showErrorState(url, hostActivity, 1, 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the payment id from the "PaymentID" preferences each time the fragment resumes,
        // for example when the learner comes back from the payment activity.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PaymentID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        TransactionID = sharedPreferences.getString("TransactionID", "");
        if (!TransactionID.equals("")) {
            completeCourseTransaction(TransactionID);
            // The preferences are cleared right after the request is enqueued, before any response
            // arrives, so a later resume does not send the same id again.
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Builds a Paytm order from the stored order id, user, amount and checksum, and runs it
     * through the SDK's staging service. The SDK reports the outcome through the callback below.
     */
    private void startPaytmPayment() {

        //instance of paytm service
        PaytmPGService Service = PaytmPGService.getStagingService();

        //hashmap for paytm parameters
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        // These values repeat the ones sent in getPaytmChecksumHash, so the stored CHECKSUMHASH
        // belongs to the same parameter set.
        paramMap.put("MID", "PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", AppPreferences.getInstance().getString("pre_transaction_id"));
        paramMap.put("CUST_ID", AppPreferences.getInstance().getUser().getId());
        paramMap.put("INDUSTRY_TYPE_ID", "PrivateEducation");
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", payableAmount);
        paramMap.put("WEBSITE", "PAYTM_WEBSITE");
        paramMap.put("CALLBACK_URL", "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=" + AppPreferences.getInstance().getString("pre_transaction_id"));
        // Reads the hash that getPaytmChecksumHash stored; this method is called only after that
        // hash has been saved.
        paramMap.put("CHECKSUMHASH", AppPreferences.getInstance().getString("checksumhash"));

        //paytm sdk order paramnetres
        PaytmOrder order = new PaytmOrder(paramMap);
        // initialize must be called before startPaymentTransaction; the second argument, the
        // client certificate, is passed as null.
        Service.initialize(order, null);
        //start payment service and add call back function to get payment update
        Service.startPaymentTransaction(hostActivity, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void networkNotAvailable() {
            }

            @Override
            public void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl) {
                String errorText = inErrorMessage + inErrorCode;
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                //paytm reports the transaction result here
                String msg = "Payment Transaction : " + inResponse;
                // A missing STATUS makes the switch throw a NullPointerException; statuses other
                // than the two below are ignored.
                switch (inResponse.getString("STATUS")) {
                    case "TXN_SUCCESS": {
                        // The Paytm transaction id is saved as "post_transaction_id" before the
                        // status request is sent.
                        AppPreferences.getInstance().setString("post_transaction_id", inResponse.getString("TXNID"));
                        finalPaytmTransaction();
                        break;
                    }
                    // On failure, Paytm's own response message is shown and no server call
                    // follows.
                    case "TXN_FAILURE": {
                        Toast.makeText(hostActivity, inResponse.getString("RESPMSG"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
            }

            // Only a fixed toast is shown; the string built by ApiUtils.concat is not used.
            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                ApiUtils.concat("Payment Transaction Failed ", inErrorMessage);
                Toast.makeText(hostActivity, "Payment Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBackPressedCancelTransaction() {
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
            }
        });
    }

    /**
     * here we ask the server for the paytm transaction status
     */

    private void finalPaytmTransaction() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // Only a relative path is built. The merchant id, the stored order id and the server
            // name are filled into its three "%s" slots.
            String PAYTM_TRANS_STATUS_URL = String.format("Paytm/TxnStatus.php?MID=%s&ORDERID=%s&SERVER=%s", "PAYTM_MERCHANT_ID",
                    AppPreferences.getInstance().getString("pre_transaction_id"), "LIVE");
            CareerPoint.createService(WebInterface.class)
                    .API_FINAL_TRANSACTION_FOR_PAYTM(PAYTM_TRANS_STATUS_URL)
                    .enqueue(new Callback<JsonObject>() {
                        // The response is not read: this callback only dismisses the progress
                        // indicator.
                        @Override
                        public void onResponse(Call<JsonObject> call,
                                Response<JsonObject> response) {
                            dismissProgress();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);
                        }
                    });


        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * we have message box requesting to be verified before payment
     * so here we are calling otp for mobile change( there we are getting otp)
     */
    private void requestMobileOtp() {
        // Sends the number and country code chosen in the mobile dialog, to get an OTP for
        // changing the mobile number.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();

            CareerPoint.createService(WebInterface.class)
                    .API_OTP_FOR_MOBILE_CHANGE(
                            ApiUtils.getUserId(),
                            mobileNumber,
                            countryCode)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call,
                                Response<JsonObject> response) {
                            dismissProgress();
                            Gson jsonParser = new Gson();
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();

                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(apiResponse.toString());
                                    if (jsonObj.optString("status").equals("true")) {
                                        User user = AppPreferences.getInstance().getUser();
                                        // The country code and number are kept in shared static
                                        // fields of AppConstants for the OTP screen opened next.
                                        AppConstants.pendingTitle = countryCode;
                                        AppConstants.pendingMessage = mobileNumber;
                                        String otp = jsonObj.getJSONObject("data").optString("otp");
                                        // The OTP returned by the server is passed straight to the
                                        // login screen, which opens in mode 3 with the
                                        // "otpverification" label.
                                        AppUtils.openLoginScreen(hostActivity, otp, 3, "otpverification", false);

                                    } else {
                                        Toast.makeText(hostActivity, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                        AuthErrorHandler.handleAuthError(hostActivity,
                                                jsonObj.optString("auth_code"));


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);


                        }
                    });
        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }
}
