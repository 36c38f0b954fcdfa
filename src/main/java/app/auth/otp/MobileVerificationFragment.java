/*
 * Collects a phone number with a country-code picker, validates it, asks the server to send an
 * OTP, and then opens the OTP verification screen. The int type, read from the fragment arguments
 * in onCreate, picks the request: types 0, 9 and 10 use the mobile-change call keyed by the
 * current user id, and any other type uses the registration call. submitMobile runs from the
 * verify button and fills mobileNumber, countryCode and user before either request method reads
 * them, so those methods depend on it running first. Both requests are async Retrofit calls. On
 * status "true" they navigate; otherwise they pass the auth code to AuthErrorHandler and show the
 * server message.
 */
package app.auth.otp;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.rilixtech.CountryCodePicker;
import com.rilixtech.Country;

import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.AppConstants;
import app.ui.BaseFragment;
import common.ApiUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileVerificationFragment extends BaseFragment {

    public Button verifyButton;

    public EditText mobileField;
    public User user;
    public CountryCodePicker countryPicker;

    public String countryCode;
    public String mobileNumber;

    /**
     * Selects the OTP flow. It stays 0 when no arguments were set, and 0 routes to the
     * mobile-change request.
     */
    public int type;

    public MobileVerificationFragment() {
    }

    /**
     * Stores type in the arguments Bundle under "type", so it survives fragment recreation and
     * onCreate can read it back.
     */
    public static MobileVerificationFragment newInstance(int type) {
        MobileVerificationFragment mobileVerificationFragment = new MobileVerificationFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        mobileVerificationFragment.setArguments(args);
        return mobileVerificationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-arg constructor instead of
        // newInstance, and type then keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobileverification, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verifyButton = (Button) view.findViewById(R.id.verifyBtn);
        mobileField = (EditText) view.findViewById(R.id.mobileET);
        countryPicker = (CountryCodePicker) view.findViewById(R.id.ccp);


        // Registers the field with the picker, which submitMobile later asks for validity through
        // isValid().
        countryPicker.registerPhoneNumberTextView(mobileField);

        // With auto-formatting off, the field keeps the digits as typed, and that text is what
        // getTrimmedText reads.
        countryPicker.enablePhoneAutoFormatter(false);


        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country country) {
                // Validity depends on the chosen country, so an error left by an earlier failed
                // check is cleared when the country changes.
                if (mobileField.getError() != null) {
                    mobileField.setError(null);
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobile();
            }
        });

    }

    public void submitMobile() {
        // The raw, untrimmed text is written before validation, so it is saved even when the
        // checks below reject the number.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MOBILE", Context.MODE_PRIVATE).edit();
        editor.putString("mobile_no", mobileField.getText().toString());
        editor.apply();

        mobileNumber = AppUtils.getTrimmedText(mobileField);
        countryCode = countryPicker.getSelectedCountryCodeWithPlus();

        boolean validated;
        // Checks run in order: empty text gets the required-field error, a number invalid for the
        // selected country gets field error 2, and either failure returns before any request is
        // sent.
        if (TextUtils.isEmpty(mobileNumber)) {
            validated = AppUtils.validateRequired(mobileField);
        } else if (!countryPicker.isValid()) {
            validated = AppUtils.showFieldError(mobileField, 2);
        } else validated = true;
        if (!validated) return;

        // A fresh User is built on each submit, holding only the mobile number and country code
        // set here.
        user = new User();
        user.setMobile(mobileNumber);
        user.setC_code(countryCode);
        // Publishes the country code and number through static fields that other screens can read
        // after this one.
        AppConstants.pendingTitle = countryCode;
        AppConstants.pendingMessage = mobileNumber;

        // types 0, 9 and 10 request the OTP through the mobile-change API
        if (type == 0 || type == 9 || type == 10) {
            sendMobileChangeOtp();
        } else {
            sendRegistrationOtp();
        }
    }


    private void sendRegistrationOtp() {
        // When offline, only a toast is shown and no request is made.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            String subCats = (String) AppUtils.getPreferences(activity).get("subCatsPrefs");
            WebInterface service = CareerPoint.createService(WebInterface.class);
            // Sends the number, the country code and the user's email to the registration OTP
            // endpoint.
            service.API_OTP(mobileNumber, countryCode, this.user.getEmail()).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (ApiUtils.getBody(response) != null) {
                        JsonElement responseObject = response.body();
                        JSONObject parentObject = null;
                        try {
                            parentObject = new JSONObject(responseObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // optString turns a JSON boolean true into "true" as well, so either form
                        // passes. A missing status yields "" and takes the error branch.
                        if (parentObject.optString("status").equals("true")) {
                            JSONObject jsonObject = parentObject.optJSONObject("data");
                            // The OTP from the data object goes to the verification screen with
                            // mode 1.
                            String otp = jsonObject.optString("otp");
                            AppUtils.openLoginScreen(activity, otp, 1, "otpverification", false);
                        } else {
                            // On failure the auth code goes to the shared handler first, then the
                            // server message is shown through showToast with a fixed URL string.
                            AuthErrorHandler.handleAuthError(activity, parentObject.optString("auth_code"));
                            String message = parentObject.optString("message");
                            String imageUrl = "https://portal.example/index.php/data_model/user/registration/update_user_prefrences";
                            showToast(message, imageUrl);
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures such as timeouts are delegated with code 0.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void sendMobileChangeOtp() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            String subCats = (String) AppUtils.getPreferences(activity).get("subCatsPrefs");
            WebInterface service = CareerPoint.createService(WebInterface.class);
            // The mobile-change request is keyed by the logged-in user id instead of an email.
            service.API_OTP_FOR_MOBILE_CHANGE(ApiUtils.getUserId(), mobileNumber, countryCode).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (ApiUtils.getBody(response) != null) {
                        JsonElement responseObject = response.body();
                        JSONObject parentObject = null;
                        try {
                            parentObject = new JSONObject(responseObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This branch reads no OTP from the response and passes the literal "otp".
                        // Modes 9 and 10 are forwarded unchanged, and every other type, including
                        // 0, maps to mode 3.
                        if (parentObject.optString("status").equals("true")) {
                            JSONObject jsonObject = parentObject.optJSONObject("data");
                            if (type == 9) {
                                AppUtils.openLoginScreen(activity, "otp", 9, "otpverification", false);
                            } else if (type == 10) {
                                AppUtils.openLoginScreen(activity, "otp", 10, "otpverification", false);
                            } else {
                                AppUtils.openLoginScreen(activity, "otp", 3, "otpverification", false);
                            }
                        } else {
                            AuthErrorHandler.handleAuthError(activity, parentObject.optString("auth_code"));
                            String message = parentObject.optString("message");
                            String imageUrl = "https://portal.example/index.php/data_model/user/registration/update_user_prefrences";
                            showToast(message, imageUrl);
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
