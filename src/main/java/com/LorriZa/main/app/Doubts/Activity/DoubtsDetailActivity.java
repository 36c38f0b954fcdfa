/*
 * Shows one doubt plan from the launching intent and lets the user pick a validity period and a
 * per-day doubt option, apply a coupon, redeem reward points and then pay. The amount to pay lives
 * in finalPriceValue as a whole-rupee string. The spinner and applyDoubtPrice reset it, while
 * coupons and redemption lower it. Paying starts with a confirmation dialog: a zero amount calls
 * the free-transaction endpoint, and any other amount runs initializeCoursePayment,
 * fetchPaytmChecksum, startPayment and completeDoubtPayment in that order, passing the order id
 * and checksum between them through AppPreferences. Every network step shows the shared loading
 * dialog and hides it in both its response and failure callbacks.
 */
package com.LorriZa.main.app.Doubts.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Doubts.Model.DoubtPlans;
import com.LorriZa.main.app.Doubts.Model.DoubtsPerPrice;
import com.LorriZa.main.app.Doubts.Model.PriceInfo;
import com.LorriZa.main.app.Model.MyRewardPoints;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.course.item.LoadingDialog;
import app.doubts.adapter.DoubtsPerPriceAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

/**
 * The views are bound by ButterKnife in onCreate. The fields below are shared between the click
 * handlers and the Retrofit callbacks, which on Android are delivered on the main thread, so they
 * are read and written from one thread.
 */
public class DoubtsDetailActivity extends AppCompatActivity {
    public static final String TAG = "DoubtsDetail";

    @BindView(R.id.txtGrandTotalValue)
    public TextView txtGrandTotalValue;

    @BindView(R.id.daysSP)
    public Spinner daysSp;

    @BindView(R.id.doubtTitleTV)
    public TextView doubtTitleTV;

    @BindView(R.id.descTV)
    public TextView descTV;

    @BindView(R.id.subjectTV)
    public TextView subjectTV;

    @BindView(R.id.doubtLogo)
    public ImageView doubtLogo;

    @BindView(R.id.dayPerRV)
    public RecyclerView dayPerRV;

    @BindView(R.id.title)
    public TextView titleToolbar;

    @BindView(R.id.daysPriceTV)
    public TextView daysPriceTV;

    @BindView(R.id.packagePrice)
    public TextView packagePrice;

    @BindView(R.id.reddemCoinsBtn)
    public Button redeemCoins;

    @BindView(R.id.paynowBT)
    public Button payNowBT;

    @BindView(R.id.coinsTextTV)
    public TextView coinsTextTV;

    @BindView(R.id.coinsRedeemTB)
    public RelativeLayout coinsRedeemTB;

    @BindView(R.id.coinRedeemTV)
    public TextView coinRedeemTV;

    @BindView(R.id.coinRedeemValue)
    public TextView coinRedeemValue;

    @BindView(R.id.txtCouponStatus)
    public TextView txtCouponStatus;

    @BindView(R.id.doubtPriceLL)
    public RelativeLayout doubtPriceLL;

    @BindView(R.id.doubtPriceText)
    public TextView doubtPriceText;

    @BindView(R.id.doubtPriceValue)
    public TextView doubtPriceValue;

    /**
     * Read from the "doubt_plan_data" extra in setupViews. Most methods dereference it without a
     * check, so the screen needs that extra to be present.
     */
    public DoubtPlans doubtPlan;
    /**
     * Sent as JSON with the paid-transaction request. It holds the whole list for the selected
     * validity, or only the single option chosen in applyDoubtPrice.
     */
    public List<DoubtsPerPrice> doubtsPerPriceList;
    public DoubtsPerPriceAdapter daysPriceRVAdapter;
    /**
     * Code typed in the coupon dialog and sent by applyCouponCode. applyCoupon clears it when it
     * first reveals the coupon status row.
     */
    public String couponCode = "";
    /**
     * Several methods parse this with Integer.parseInt, so it must always hold a plain integer.
     * The exact value "0" sends payNow down the free-transaction path and makes the coupon and
     * redeem buttons refuse.
     */
    public String finalPriceValue = "0";
    /**
     * Last result of calculateRedeemableCoins in the form "points,amount". The unredeem branch
     * adds back the amount stored here, so it must not change between redeeming and unredeeming.
     */
    public String str = "";
    /**
     * Id of the selected validity option, copied from PriceInfo on spinner selection. Both the
     * paid and the free transaction calls send it.
     */
    public String doubtPlanID;
    /**
     * Number of points reported as redeemed to initializeCoursePayment. It is reset to "0" on
     * unredeem.
     */
    public String redeemPoints = "0";
    /**
     * MRP of the selected validity. applyDoubtPrice adds the per-day doubt price to this base, not
     * to the current total.
     */
    public String priceValueWitoutPlan = "0";
    public LoadingDialog progressDialog;
    /**
     * Stays null until fetchRewardPoints succeeds. calculateRedeemableCoins returns "0,0" while it
     * is null.
     */
    public MyRewardPoints rewardPoints;
    /**
     * Assigned only in the branch of calculateRedeemableCoins where the balance does not cover the
     * price.
     */
    public int coinsToRedeem = 0;


    @OnClick(R.id.btnHamburger)
    public void backToolbar() {
        onBackPressed();
    }

    /**
     * Does nothing on a zero price. On a paid price, the first tap while the status row is hidden
     * only reveals it and clears any coupon code. A tap while the row is visible opens the coupon
     * dialog.
     */
    @OnClick(R.id.couponCodeBT)
    public void applyCoupon() {

        if (!finalPriceValue.equals("0")) {
            if (txtCouponStatus.getVisibility() == View.VISIBLE) {
                showCouponDialog();
            }else{
                txtCouponStatus.setVisibility(View.VISIBLE);
                couponCode = "";
            }

        } else {
            Toast.makeText(this, "Course have already at the lower Price", Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.paynowBT)
    public void payNow() {

        // Confirms before paying. The choice between the paid and the free path is made when "Yes"
        // is tapped, using the price at that moment.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.pay_for_doubt_plan)).setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                //call payment Api
                if (!finalPriceValue.equals("0")) {
                    initializeCoursePayment();
                } else {
                    makeFreeCourseTransaction();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // AlertDialog only creates its message view during show(), so the font can be set only
        // after the dialog is shown.
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setTypeface(ResourcesCompat.getFont(this, R.font.nunito_semibold));

    }

    @OnClick(R.id.reddemCoinsBtn)
    public void redeemPoints() {
        // The button text is the toggle state. While it reads the "redeem" string, a tap redeems;
        // any other text means points are applied and a tap undoes them.
        if (redeemCoins.getText().toString().equalsIgnoreCase(getString(R.string.redeem))) {

            if (!finalPriceValue.equals("0")) {
                // Example: a balance of 95 points at 10 points per rupee against a price of 50
                // gives "90,9". The price drops to 41 and redeemPoints becomes "90".
                str = calculateRedeemableCoins();
                // An amount of "0" covers both a balance smaller than one rupee's worth and reward
                // points that have not loaded yet.
                if (!str.split(",")[1].equals("0")) {
                    if (str.contains(",")) {
                        coinsRedeemTB.setVisibility(View.VISIBLE);
                        coinRedeemTV.setText(String.format("%s (%s)", getString(R.string.coins_redeemed), str.split(",")[0]));
                        coinRedeemValue.setText(String.format("- %s %s", getString(R.string.rs), str.split(",")[1]));

                        // Redemption is taken off the current price, which may already include a
                        // coupon or a per-day option.
                        this.finalPriceValue = String.valueOf(Integer.parseInt(finalPriceValue) - Integer.parseInt(str.split(",")[1]));
                        txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), finalPriceValue));
                        redeemPoints = str.split(",")[0];
                        redeemCoins.setText(R.string.unredeem);

                    }
                } else {
                    coinsRedeemTB.setVisibility(View.GONE);
                    Toast.makeText(this, getString(R.string.you_do_not_have_enough_point), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.course_have_already_at_low_price), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reverses the last redemption using the amount saved in str. The points text is
            // rebuilt from the full balance, because calculateRedeemableCoins showed the balance
            // that would remain.
            coinsRedeemTB.setVisibility(View.GONE);
            String coinsRedeemed = str.split(",")[1];

            redeemCoins.setText(R.string.redeem);
            coinsTextTV.setText(String.format("You currently have %s points\n(%s points = 1 %s)", rewardPoints.getReward_points(), rewardPoints.getConversion_rate(), getString(R.string.rs)));
            // Example: after "90,9" lowered 50 to 41, this adds 9 back to give 50.
            finalPriceValue = String.valueOf(Integer.parseInt(finalPriceValue) + Integer.parseInt(str.split(",")[1]));
            txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), finalPriceValue));
            redeemPoints = "0";
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come after setContentView, so that the bound views exist.
        // setupViews then relies on them.
        setContentView(R.layout.activity_doubts_detail);
        progressDialog = new LoadingDialog(this);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Sends the user id, the plan id and couponCode. On success it lowers finalPriceValue and
     * shows the deduction in the coupon status row. A failure status first goes to
     * AuthErrorHandler with the response's auth_code, then shows the server message.
     */
    private void applyCouponCode() {
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            CareerPoint.createService(WebInterface.class).API_APPLY_COUPON_CODE(ApiUtils.getUserId(), doubtPlan.getId(), couponCode).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            // The status is compared as the string "true", so a boolean true in
                            // the JSON also matches, because optString renders it as "true".
                            if (jsonObject.optString("status").equals("true")) {
                                // coupon_type "1" takes a fixed amount off, any other type a
                                // percentage of the current price; never more than the price.
                                JSONObject couponData = jsonObject.getJSONObject("data");
                                // Examples with a price of 500: type "1" with value 100 gives 400,
                                // and any other type with value 20 gives 500*20/100 = 100 off, so
                                // 400. A fixed value of 600 is capped at 500, giving 0. Integer
                                // division truncates, so 15% of 99 takes 14.
                                int price = Integer.parseInt(finalPriceValue);
                                int couponValue = Integer.parseInt(couponData.getString("coupon_value"));
                                int discount = couponData.getString("coupon_type").equals("1") ? couponValue : price * couponValue / 100;
                                discount = Math.min(discount, price);
                                finalPriceValue = String.valueOf(price - discount);
                                txtGrandTotalValue.setText(String.format("%s %s", getString(R.string.rs), finalPriceValue));
                                // The status row shows only this coupon's discount. Applying
                                // another coupon replaces the text, but its discount is taken from
                                // the already lowered price.
                                txtCouponStatus.setText(String.format("- %s %s", getString(R.string.rs), discount));
                                Toast.makeText(DoubtsDetailActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                AuthErrorHandler.handleAuthError(DoubtsDetailActivity.this, jsonObject.optString("auth_code"));
                                showServerMessage(jsonObject.optString("message"), "https://api.example/index.php/data_model/courses/course/apply_coupon_code");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(DoubtsDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server to generate a payment checksum for the pending order. The order id is the
     * pre_transaction_id saved by initializeCoursePayment, so that call must succeed first. The
     * amount sent is finalPriceValue at this moment.
     */
    private void fetchPaytmChecksum() {
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            // The merchant, industry, channel, website, amount and callback values here must match
            // those startPayment puts in the order, because the checksum is computed over them.
            CareerPoint.createService(WebInterface.class).API_GET_CHECKSUM_FOR_PAYTM(String.format("https://edu-portal.example/Paytm/generateChecksum.php?SERVER=%s", "LIVE"), "YOUR_MERCHANT_ID", AppPreferences.getInstance().getString("pre_transaction_id"),
                    "PrivateEducation", ApiUtils.getUserId(), "WAP", finalPriceValue, "YOUR_WEBSITE_NAME", ApiUtils.newBuilder("https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=").append(AppPreferences.getInstance().getString("pre_transaction_id")).toString()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            // The checksum goes through AppPreferences rather than being passed as
                            // an argument, and startPayment reads it back from there.
                            if (jsonObject.has("CHECKSUMHASH")) {
                                AppPreferences.getInstance().setString("checksumhash", jsonObject.getString("CHECKSUMHASH"));
                                startPayment();
                            } else {
                                AuthErrorHandler.handleAuthError(DoubtsDetailActivity.this, jsonObject.optString("auth_code"));
                                showServerMessage(jsonObject.optString("message"), "https://edu-portal.example/Paytm/generateChecksum.php?SERVER=%s");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(DoubtsDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's reward balance and conversion rate into rewardPoints, then shows them in
     * coinsTextTV. setupViews starts this request before the plan is read, and the request is
     * asynchronous, so redeeming before it returns yields "0,0".
     */
    private void fetchRewardPoints() {
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            CareerPoint.createService(WebInterface.class).API_GET_REWARD_POINTS(AppPreferences.getInstance().getUser().getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            if (jsonObject.optBoolean("status")) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                // The fields of MyRewardPoints are later parsed as integers in
                                // calculateRedeemableCoins, so the server must send the balance
                                // and the rate as whole numbers.
                                rewardPoints = gson.fromJson(dataObj.toString(), MyRewardPoints.class);
                                coinsTextTV.setText(String.format("You currently have %s points\n(%s points = 1 %s)", rewardPoints.getReward_points(), rewardPoints.getConversion_rate(), getString(R.string.rs)));
                            } else {
                                if (jsonObject.optBoolean("status")) {
                                    showServerMessage(jsonObject.optString("message"), "https://edu-portal.example/index.php/data_model/doubt_plan/get_plans");
                                } else {
                                    // With a false status, the text shows 0 points. The rate comes
                                    // from any earlier successful load, or "0" when nothing has
                                    // loaded.
                                    AuthErrorHandler.handleAuthError(DoubtsDetailActivity.this, jsonObject.optString("auth_code"));
                                    coinsTextTV.setText(String.format("You currently have %s points\n(%s points = 1 %s)", 0, rewardPoints != null ? rewardPoints.getConversion_rate() : "0", getString(R.string.rs)));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(DoubtsDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First step of the paid flow. It sends the user, the plan, the selected validity id, the
     * chosen per-day options as JSON, the redeemed points and the final price. The server answers
     * with a pre_transaction_id that becomes the payment order id.
     */
    private void initializeCoursePayment() {
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            CareerPoint.createService(WebInterface.class).API_INITIALIZE_COURSE_PAYMENT(ApiUtils.getUserId(), doubtPlan.getId(), doubtPlanID, "2", "1", "1", new Gson().toJson(doubtsPerPriceList), redeemPoints, finalPriceValue).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            if (jsonObject.optString("status").equals("true")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                // Saved before fetchPaytmChecksum runs, because both that method
                                // and startPayment read the order id from preferences.
                                AppPreferences.getInstance().setString("pre_transaction_id", dataObj.optString("pre_transaction_id"));

                                fetchPaytmChecksum();

                            } else {
                                showServerMessage(jsonObject.optString("message"), "https://edu-portal.example/index.php/data_model/courses/Course/initialize_course_transaction_new");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(DoubtsDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used when the price is "0". It sends the validity id and the plan id, and on success marks
     * is_payment_done and opens the My Courses tab of CourseActivity. Unlike completeDoubtPayment,
     * it does not finish this activity.
     */
    private void makeFreeCourseTransaction() {
        if (AppUtils.isNetworkAvailable(DoubtsDetailActivity.this)) {
            progressDialog.show();
            CareerPoint.createService(WebInterface.class).API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(), doubtPlanID, "2", doubtPlan.getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonObject res = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            if (jsonObject.optString("status").equals("true")) {
                                Intent intent = new Intent(DoubtsDetailActivity.this, CourseActivity.class);
                                intent.putExtra("frag_type", "My Courses");
                                AppPreferences.getInstance().setBoolean("is_payment_done", true);
                                startActivity(intent);
                            } else {
                                AuthErrorHandler.handleAuthError(DoubtsDetailActivity.this, jsonObject.optString("auth_code"));
                                showServerMessage(jsonObject.optString("message"), "https://edu-portal.example/index.php/data_model/courses/Course/free_course_transaction");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(DoubtsDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the header from the intent's plan and builds the validity spinner. Reward points are
     * requested first so the network call overlaps the view setup.
     */
    private void setupViews() {
        fetchRewardPoints();
        dayPerRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        doubtPlan = (DoubtPlans) getIntent().getSerializableExtra("doubt_plan_data");
        doubtTitleTV.setText(doubtPlan.getTitle());
        descTV.setText(doubtPlan.getShortDesc());
        subjectTV.setText(ApiUtils.newBuilder("Subject :- ").append(doubtPlan.getSubjects()).toString());
        ((Builders.IV.F) Ion.with(doubtLogo).error(R.mipmap.default_pic)).load(doubtPlan.getImage());
        titleToolbar.setText(R.string.details);

        List<String> spinnerList = new ArrayList<>();
        final List<PriceInfo> priceInfoList = doubtPlan.getPriceInfo();

        // One spinner entry per PriceInfo, in list order. The spinner position therefore indexes
        // priceInfoList directly in the listener.
        for (PriceInfo priceInfo : priceInfoList) {
            spinnerList.add(priceInfo.getValidityDays() + "  Days");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daysSp.setAdapter(dataAdapter);
        // A Spinner reports its initial selection once laid out, so position 0 sets the price
        // fields without a tap. With an empty price list, nothing is selected, finalPriceValue
        // stays "0" and doubtPlanID stays null.
        daysSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PriceInfo priceInfo = priceInfoList.get(position);
                // Each validity change rebuilds the per-day adapter from that option's own list.
                doubtsPerPriceList = priceInfo.getDoubtsPerPrice();

                daysPriceRVAdapter = new DoubtsPerPriceAdapter(DoubtsDetailActivity.this, doubtsPerPriceList);
                dayPerRV.setAdapter(daysPriceRVAdapter);

                daysPriceTV.setText(getResources().getString(R.string.rs) + " " + priceInfo.getMrp());
                packagePrice.setText(getResources().getString(R.string.rs) + " " + priceInfo.getMrp());
                txtGrandTotalValue.setText(priceInfo.getMrp());

                // The extra per-day price row is hidden because the total below starts again from
                // the MRP alone.
                doubtPriceLL.setVisibility(View.GONE);

                // Both the payable price and the base for applyDoubtPrice restart at the MRP. Any
                // earlier coupon or redemption deduction is no longer part of finalPriceValue
                // after a change. The MRP must be an integer string for the later parseInt calls.
                DoubtsDetailActivity.this.finalPriceValue = priceInfo.getMrp();
                DoubtsDetailActivity.this.priceValueWitoutPlan = priceInfo.getMrp();

                DoubtsDetailActivity.this.doubtPlanID = priceInfo.getDoubtPlanId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // DO Nothing
            }
        });
    }

    /**
     * Builds the payment order from the saved order id and checksum and opens the Paytm SDK's
     * payment screen. The result comes back through the callback, and only TXN_SUCCESS leads on to
     * completeDoubtPayment.
     */
    private void startPayment() {
        PaytmPGService paymentService = PaytmPGService.getStagingService();
        // LinkedHashMap keeps the parameters in insertion order when the order is built.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("MID", "YOUR_MERCHANT_ID");
        paramMap.put("ORDER_ID", AppPreferences.getInstance().getString("pre_transaction_id"));
        paramMap.put("CUST_ID", AppPreferences.getInstance().getUser().getId());
        paramMap.put("INDUSTRY_TYPE_ID", "PrivateEducation");
        paramMap.put("CHANNEL_ID", "WAP");
        // The amount is read again here, so finalPriceValue must not change between the checksum
        // request and this call, or it no longer matches the checksum.
        paramMap.put("TXN_AMOUNT", finalPriceValue);
        paramMap.put("WEBSITE", "YOUR_WEBSITE_NAME");
        paramMap.put("CALLBACK_URL", "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=" + AppPreferences.getInstance().getString("pre_transaction_id"));
        paramMap.put("CHECKSUMHASH", AppPreferences.getInstance().getString("checksumhash"));

        paymentService.initialize(new PaytmOrder(paramMap), null);
        paymentService.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void networkNotAvailable() {
            }

            @Override
            public void onBackPressedCancelTransaction() {
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                // Only the two statuses below are handled. Any other status leaves the screen as
                // it is.
                switch (bundle.getString("STATUS")) {
                    case "TXN_FAILURE":
                        Toast.makeText(DoubtsDetailActivity.this, bundle.getString("RESPMSG"), Toast.LENGTH_SHORT).show();
                        break;
                    case "TXN_SUCCESS":
                        // The gateway transaction id is stored as post_transaction_id and also
                        // passed directly to the completion call.
                        AppPreferences.getInstance().setString("post_transaction_id", bundle.getString("TXNID"));
                        completeDoubtPayment(bundle.getString("TXNID"));
                        break;
                }
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                ApiUtils.concat("Payment Transaction Failed ", s);
                Toast.makeText(DoubtsDetailActivity.this, "Payment Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                String errorMsg = s + i;
            }

            @Override
            public void clientAuthenticationFailed(String s) {
            }

            @Override
            public void someUIErrorOccurred(String s) {
            }
        });
    }

    /**
     * Builds a custom coupon dialog. It is shown before its buttons are wired, which works because
     * the listeners are attached to views of the already inflated layout.
     */
    private void showCouponDialog() {

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = li.inflate(R.layout.dialog_coupon, null, false);

        final Dialog couponDialog = new Dialog(DoubtsDetailActivity.this);
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        couponDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, which Android rejects otherwise.
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setCanceledOnTouchOutside(true);
        couponDialog.setContentView(sheetView);

        couponDialog.show();

        final EditText couponEditText = sheetView.findViewById(R.id.writeCouponET);
        Button submitBtn = sheetView.findViewById(R.id.btn_submit);
        Button cancelBtn = sheetView.findViewById(R.id.btn_cancel);
        couponEditText.setPadding(10, 0, 0, 30);

        submitBtn.setTag(R.id.questions, couponDialog);
        submitBtn.setTag(R.id.optionsAns, sheetView);

        cancelBtn.setTag(couponDialog);


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the dialog open with a hint. A non-empty code is stored in
                // couponCode before applyCouponCode reads it, and then the dialog closes without
                // waiting for the server.
                if (!TextUtils.isEmpty(couponEditText.getText().toString())) {
                    couponCode = couponEditText.getText().toString();
                    applyCouponCode();
                    couponDialog.dismiss();
                } else {
                    AppUtils.showToast((Context) DoubtsDetailActivity.this, "Enter coupon code to get Discount", Toast.LENGTH_LONG);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
            }
        });

    }

    /**
     * Shows the server's message as a toast only when it is non-empty. The url argument is not
     * read.
     */
    public void showServerMessage(String errorMsg, String url) {
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports a successful Paytm payment to the server, which then grants the plan; the user lands
     * on My Courses.
     */
    private void completeDoubtPayment(String postTransactionId) {
        // The body sends the user id, the plan id, the stored "Address" preference and both
        // transaction ids.
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            CareerPoint.createService(WebInterface.class).API_COMPLETE_COURSE_PAYMENT(ApiUtils.getUserId(), doubtPlan.getId(),
                    AppPreferences.getInstance().getString("Address"), AppPreferences.getInstance().getString("pre_transaction_id"),
                    postTransactionId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.optString("status").equals("true")) {
                                Intent intent = new Intent(DoubtsDetailActivity.this, CourseActivity.class);
                                intent.putExtra("frag_type", "My Courses");
                                AppPreferences.getInstance().setBoolean("is_payment_done", true);
                                startActivity(intent);
                                // Finishing here means that back from My Courses does not return
                                // to a plan that has already been paid for.
                                finish();
                            } else {
                                AuthErrorHandler.handleAuthError(DoubtsDetailActivity.this, jsonObject.optString("auth_code"));
                                showServerMessage(jsonObject.optString("message"), "https://api.example/index.php/data_model/courses/Course/complete_course_transaction_new");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(DoubtsDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    // Returns "points,amount" that can be redeemed against the current price.
    private String calculateRedeemableCoins() {
        // Without loaded points, nothing can be redeemed. The caller treats an amount of "0" as
        // not enough points.
        if (this.rewardPoints == null) {
            return "0,0";
        }
        int conversion_rate = Integer.parseInt(rewardPoints.getConversion_rate());
        int rewardPoints = this.rewardPoints != null ? Integer.parseInt(this.rewardPoints.getReward_points()) : 0;

        // Whole rupees the balance can cover. For example, 95 points at a rate of 10 gives 9, and
        // integer division drops the leftover 5 points.
        int redeemableCoins = rewardPoints / conversion_rate;
        int redeemedPoints;
        // When the balance is worth more than the price, only the price is redeemed. For example,
        // 250 points at a rate of 10 against a price of 20 gives amount 20, points 200, and a
        // remaining balance of 50 in the text.
        if (redeemableCoins > Integer.parseInt(finalPriceValue)) {
            redeemableCoins = Integer.parseInt(finalPriceValue);
            redeemedPoints = Integer.parseInt(finalPriceValue) * conversion_rate;
        } else {
            coinsToRedeem = redeemableCoins;
            // Uses only the points that make whole rupees. For example, 95 points at a rate of 10
            // spends 90, and 5 remain.
            redeemedPoints = rewardPoints - (rewardPoints % conversion_rate);
        }

        // Shows the balance that would remain after this redemption. The caller's unredeem branch
        // restores the full balance text.
        coinsTextTV.setText(String.format("You currently have %s points\n(%s points = 1 %s)", (rewardPoints - redeemedPoints), this.rewardPoints.getConversion_rate(), getString(R.string.rs)));
        return String.valueOf(redeemedPoints) + "," + String.valueOf(redeemableCoins);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Adds one per-day doubt option to the selected validity. The total is always the MRP plus
     * this option's price; for example, an MRP of 300 and a price of 50 gives 350. Choosing
     * another option replaces the previous one rather than adding to it.
     */
    public void applyDoubtPrice(DoubtsPerPrice price) {
        doubtPriceLL.setVisibility(View.VISIBLE);
        doubtPriceText.setText(price.getNoOfDoubts()+" doubt/day");
        doubtPriceValue.setText(ApiUtils.newBuilder("Rs ").append(price.getPrice()).toString());
        int finalPrice = Integer.parseInt(priceValueWitoutPlan) + Integer.parseInt(price.getPrice());
        // Unlike the other total updates, this text has no currency prefix.
        txtGrandTotalValue.setText(String.valueOf(finalPrice));
        // From here on, the paid-transaction request carries only this option instead of the
        // validity's full list.
        doubtsPerPriceList = Collections.singletonList(price);

        // This replaces any coupon or redemption deduction made earlier, because it is computed
        // from priceValueWitoutPlan.
        finalPriceValue = String.valueOf(finalPrice);
    }
}
