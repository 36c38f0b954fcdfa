/*
 * Runs a one-screen payment flow for a course: the launching intent supplies buyer details, an
 * amount and a serialized course, the Checkout sheet opens at once, and its callbacks drive the
 * rest. On success the payment id is first written to the "PaymentID" preferences and then posted
 * to the course-payment completion endpoint, together with the user id, the course id and the
 * stored address and pre-transaction id. A confirmed response clears that saved id, sets
 * is_payment_done and opens My Courses. Other outcomes close the activity and leave the id in
 * place. Checkout and payment errors show a toast and go back.
 */
package com.LorriZa.main.app.payment_type;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import app.course.item.LoadingDialog;
import app.animation.AppUtils;
import app.animation.AppPreferences;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Razorpay extends AppCompatActivity implements PaymentResultListener {
    public String name;
    public String email;
    public String phone;
    public String amount;
    public String orderId;
    public Checkout chackout;
    /**
     * Read from the "singleStudy" extra; completePayment dereferences it for the course id, so the
     * launching intent must supply it.
     */
    public SinglestudyModel singleStudy;
    public static final String TAG = "Razorpay";
    public String razorpayKey;
    public Bundle savedBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razorpay);
        AppUtils.setupWindow(Razorpay.this);

        // A missing extras bundle or a failed cast lands in the catch, which only prints the
        // trace, so the activity stays open with no checkout shown.
        try {
            Bundle extras = getIntent().getExtras();
            name = extras.getString("name");
            email = extras.getString("email");
            phone = extras.getString("phNo");
            amount = extras.getString("convertedAmount");
            orderId = extras.getString("orderId");

            singleStudy = (SinglestudyModel) getIntent().getSerializableExtra("singleStudy");
            startCheckout(name, email, phone, amount, orderId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleRedirect(String redirectUrl,String redirectApi){

    }

    private void completePayment(String paymentId) {
        LoadingDialog loadingDialog = new LoadingDialog(Razorpay.this);

        // When offline no request is made and the activity stays open with a retry toast, while
        // the payment id saved in onPaymentSuccess remains stored.
        boolean isConnect = AppUtils.isNetworkAvailable(Razorpay.this);
        if (isConnect) {
            loadingDialog.show();
            WebInterface apiService =
                    CareerPoint.createService(WebInterface.class);
            // Arguments go in this order: user id, course id, saved "Address", saved
            // "pre_transaction_id", then the gateway payment id.
            Call<JsonObject> call =
                    apiService.API_COMPLETE_COURSE_PAYMENT(AppPreferences.getInstance().getUser().getId(), singleStudy.getBasic().getId(),
                            AppPreferences.getInstance().getString("Address"),
                            AppPreferences.getInstance().getString("pre_transaction_id"), paymentId);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    loadingDialog.hide();
                    if (response.body() != null) {
                        JsonElement res = response.body();
                        String s = res.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(res.toString());
                            // The status is compared as text, so both a JSON boolean true and the
                            // string "true" pass, while a missing status (optString gives "")
                            // takes the else branch.
                            if ((jsonObject.optString("status")).equals("true")) {
                                Toast.makeText(Razorpay.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // completed here, so the invoice must not complete it again
                                getSharedPreferences("PaymentID", 0).edit().clear().apply();
                                Intent i = new Intent(Razorpay.this, CourseActivity.class);
                                i.putExtra("frag_type", "My Courses");
                                // The flag is set before the next screen starts so that screen can
                                // already read it.
                                AppPreferences.getInstance().setBoolean("is_payment_done", true);
                                startActivity(i);
                                finish();
                            } else {
                                handleRedirect(jsonObject.getString("message"),
                                        "https://learning.example/index.php/data_model/courses/Course/complete_course_transaction_new");
                                // The auth_code value, or an empty string when absent, goes to the
                                // shared auth-error handler before the activity closes.
                                AuthErrorHandler.handleAuthError(Razorpay.this,jsonObject.optString("auth_code"));
                                // back to the invoice, which retries with the saved payment id
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    loadingDialog.hide();

                    String s = t.toString();
                    // A transport failure closes the screen without clearing the saved payment id.
                    finish();

                }
            });
        } else {
            loadingDialog.hide();
            Toast.makeText(Razorpay.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    public void startCheckout(String name, String email, String phone, String amount, String orderId) {
        this.chackout = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", name);
            options.put("description", "Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            options.put("theme.color", "#FF4081");
            // The amount is passed through exactly as received in "convertedAmount"; no conversion
            // happens here.
            options.put("amount", amount);
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", phone);

            options.put("prefill", preFill);

            // Results come back through onPaymentSuccess or onPaymentError because this activity
            // is the PaymentResultListener.
            chackout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
              // If the options cannot be built or the sheet cannot open, the user is sent back
              // after the error toast.
              onBackPressed();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        String val = "onPaymentSuccess: " + razorpayPaymentID;

        // The id is saved before the network call so it survives a failed completion or a process
        // kill mid-request.
        SharedPreferences pref = getSharedPreferences("PaymentID", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("TransactionID", razorpayPaymentID);
        editor.apply();

        completePayment(razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int i, String s) {

        String val = "error code " + String.valueOf(i) + " -- Payment failed " + s.toString();

        try {
            Toast.makeText(this, "Payment error please try again", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        // Every payment error, whatever its code, ends the same way: a toast and a return to the
        // previous screen.
        onBackPressed();
    }

}
