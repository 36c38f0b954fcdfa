/*
 * The button calls submitMobile, which reads the number and the picker's country code, checks them
 * and stores them on a new User. It then calls sendChangePasswordOtp, which asks the server for an
 * OTP. When the status is "true", it opens the verification screen with the returned OTP and
 * passes resetPass on. Otherwise the reply's auth code and message are shown. countryCode and
 * mobileNumber are shared fields: submitMobile writes them and the request reads them, so each tap
 * sends the values typed at that moment.
 */
package app.auth.otp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.JsonObject;
import com.rilixtech.CountryCodePicker;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;
import common.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of a forgotten or reset password: the mobile number and its country code. The server
 * sends an OTP to that number; OtpVerificationFragment (type 2) checks it and then opens
 * ChangePasswordFragment. Both read the number from User.getInstance(), which this screen fills.
 * resetPass is true when a logged-in user comes from the profile or the app settings.
 */
public class ForgetPasswordFragment extends BaseFragment {

    public Button verifyButton;
    public EditText mobileField;
    public CountryCodePicker countryPicker;
    public String countryCode;
    public String mobileNumber;
    public boolean resetPass;

    public ForgetPasswordFragment() {
    }

    /**
     * The key "reset_pass" must match what onCreate reads; without arguments resetPass stays
     * false.
     */
    public static ForgetPasswordFragment newInstance(boolean resetPass) {
        ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("reset_pass", resetPass);
        forgetPasswordFragment.setArguments(args);
        return forgetPasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            resetPass = getArguments().getBoolean("reset_pass");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobileverification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verifyButton = (Button) view.findViewById(R.id.verifyBtn);
        mobileField = (EditText) view.findViewById(R.id.mobileET);
        countryPicker = (CountryCodePicker) view.findViewById(R.id.ccp);

        // Linking the field to the picker is what lets countryPicker.isValid() judge the typed
        // number against the selected country.
        countryPicker.registerPhoneNumberTextView(mobileField);
        // With auto-formatting off, the field keeps the text exactly as typed, so getTrimmedText
        // returns the user's own input.
        countryPicker.enablePhoneAutoFormatter(false);

        // A logged-in user resets the password of the number the account already has.
        User loggedInUser = AppPreferences.getInstance().getUser();
        // The field is prefilled only in the reset flow and only when the stored user has a
        // non-empty number; otherwise it starts empty.
        if (resetPass && loggedInUser != null && !TextUtils.isEmpty(loggedInUser.getMobile())) {
            mobileField.setText(loggedInUser.getMobile());
        }

        // The label is set in code to the submit text, replacing whatever the layout gives the
        // button.
        verifyButton.setText(R.string.submit);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobile();
            }
        });
    }

    public void submitMobile() {
        mobileNumber = AppUtils.getTrimmedText(mobileField);
        // The code includes its plus sign, as in "+44", and this exact string is both stored on
        // the User and sent to the server.
        countryCode = countryPicker.getSelectedCountryCodeWithPlus();

        // The empty check runs before the country check. In the first two branches the flag takes
        // whatever the field-marking helper returns, and the request goes ahead only when that
        // flag ends up true.
        boolean validated;
        if (TextUtils.isEmpty(mobileNumber)) {
            validated = AppUtils.validateRequired(mobileField);
        } else if (!countryPicker.isValid()) {
            validated = AppUtils.showFieldError(mobileField, 2);
        } else validated = true;
        if (!validated) return;

        // The number and code are stored before the request, so the later OTP and change-password
        // steps can read them from the User.
        User user = User.newInstance();
        user.setMobile(mobileNumber);
        user.setC_code(countryCode);
        sendChangePasswordOtp();
    }

    private void sendChangePasswordOtp() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            WebInterface service = CareerPoint.createService(WebInterface.class);
            service.API_CHANGE_PASSWORD_OTP(countryCode, mobileNumber).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    if (ApiUtils.getBody(response) != null) {
                        JSONObject parentObject = null;
                        try {
                            parentObject = new JSONObject(response.body().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Any status other than the exact string "true", including a missing one,
                        // takes the error branch.
                        if (parentObject.optString("status").equals("true")) {
                            JSONObject jsonObject = parentObject.optJSONObject("data");
                            // A reply without a "data" object still moves on, with an empty OTP
                            // string.
                            String otp = jsonObject != null ? jsonObject.optString("otp") : "";
                            // Type 2 and "otpverification" select the OTP screen, and resetPass
                            // travels on so that ChangePasswordFragment later knows where to go.
                            AppUtils.openLoginScreen(activity, otp, 2, "otpverification", resetPass);
                        } else {
                            AuthErrorHandler.handleAuthError(activity, parentObject.optString("auth_code"));
                            showToast(parentObject.optString("message"),
                                    "https://api.example/index.php/data_model/user/Mobile_auth/send_otp_for_change_password");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
