/*
 * The button calls submitPassword, which checks the two fields on the device and only then calls
 * updatePassword. That method sends the country code, the OTP from the arguments, the mobile
 * number and the new password through the WebInterface service. A reply whose status is "true"
 * shows its message and calls onPasswordChanged; any other reply goes to AuthErrorHandler with its
 * auth_code and then to showToast. The OTP and resetPass are read in onCreate and user in
 * onViewCreated, so a submit can only happen once the view exists.
 */
package app.auth.otp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.JsonObject;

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
 * Last step of a forgotten or reset password: the new password, typed twice, is sent with the OTP
 * that OtpVerificationFragment accepted and the number ForgetPasswordFragment put in
 * User.getInstance(). A logged-in user (resetPass) then goes home; anyone else signs in again.
 */
public class ChangePasswordFragment extends BaseFragment {

    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public Button changePasswordButton;
    /**
     * Filled only from the arguments of newInstance; a fragment made with the bare constructor
     * keeps null and false here.
     */
    public String otp;
    public boolean resetPass;
    /**
     * Read in onViewCreated, so it carries the mobile number and country code that the first step
     * stored before this screen opened.
     */
    public User user;

    public ChangePasswordFragment() {
    }

    /**
     * The keys "otp" and "reset_pass" must match the ones onCreate reads back, or the fragment
     * gets null and false.
     */
    public static ChangePasswordFragment newInstance(String otp, boolean resetPass) {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString("otp", otp);
        args.putBoolean("reset_pass", resetPass);
        changePasswordFragment.setArguments(args);
        return changePasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because the Retrofit callbacks use this field for toasts and navigation, not
        // getActivity().
        activity = getActivity();
        if (getArguments() != null) {
            otp = getArguments().getString("otp");
            resetPass = getArguments().getBoolean("reset_pass");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = User.getInstance();
        newPasswordField = (EditText) view.findViewById(R.id.newPasswordET);
        confirmPasswordField = (EditText) view.findViewById(R.id.confirmPasswordET);
        changePasswordButton = (Button) view.findViewById(R.id.changePasswordBtn);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    public void submitPassword() {
        // Both fields are trimmed before any check, so "  abcd1234 " counts as the eight
        // characters "abcd1234".
        String password = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            AppUtils.validateRequired(newPasswordField);
        } else if (password.length() < 8) {
            newPasswordField.setError(getString(R.string.auth_password_length_error));
            newPasswordField.requestFocus();
        } else if (!password.equals(confirmPassword)) {
            confirmPasswordField.setError(getString(R.string.auth_password_mismatch_error));
            confirmPasswordField.requestFocus();
        } else {
            updatePassword(password);
        }
    }

    private void updatePassword(String password) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            WebInterface service = CareerPoint.createService(WebInterface.class);
            service.API_UPDATE_PASSWORD_WITH_OTP(user.getC_code(), otp, user.getMobile(), password).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The dialog is closed before anything else in both callbacks, so it is gone
                    // whatever the reply turns out to be.
                    dismissProgress();
                    // Only a response for which ApiUtils.getBody returns non-null is read;
                    // otherwise this callback ends without a message of its own.
                    if (ApiUtils.getBody(response) != null) {
                        JSONObject parentObject = null;
                        try {
                            parentObject = new JSONObject(response.body().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // optString gives an empty string for a missing key, so a reply with no
                        // status field is handled as a failure.
                        if (parentObject.optString("status").equals("true")) {
                            Toast.makeText(activity, parentObject.optString("message"), Toast.LENGTH_SHORT).show();
                            onPasswordChanged();
                        } else {
                            // The auth code is handed on first, and the server's message is then
                            // shown whatever that handler did.
                            AuthErrorHandler.handleAuthError(activity, parentObject.optString("auth_code"));
                            showToast(parentObject.optString("message"),
                                    "https://api.example/index.php/data_model/user/registration/update_password_via_otp");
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
            // Offline, no request is made and no progress dialog appears; only the toast is shown.
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The forget-password, OTP and this screen each run in their own LoginCatActivity, so the next
     * screen clears the task rather than returning through them.
     */
    private void onPasswordChanged() {
        // resetPass separates a logged-in user, who returns home, from a user who has to sign in
        // again with the new password.
        if (resetPass) {
            AppUtils.navigateToHome(activity);
        } else {
            Intent intent = new Intent(activity, SignInActivity.class);
            intent.putExtra("type", "signin");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
