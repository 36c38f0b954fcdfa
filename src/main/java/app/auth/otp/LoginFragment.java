/*
 * Runs the sign-in screen. It reads an email and password, credentials typed into the DAMS dialog,
 * or social profile data handed over by the host activity, fills the shared user object, saves it
 * to AppPreferences and sends one of two login requests. A successful login or registration stores
 * the returned jwt and calls loadUserProfile. For a new user that call ends at home or mobile
 * verification. For an existing user it continues through loadMasterRegistration, loadMasterHit
 * and loadPreferences, and loadPreferences rebuilds the stored category map before choosing home,
 * course selection or verification. The isExistingUser and socialType fields carry state across
 * these asynchronous callbacks, so they must be set before the matching request is enqueued.
 */
package app.auth.otp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.api.endpoints.ApiCaller;
import app.ui.BaseFragment;
import common.ApiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.fragment.app.FragmentTransaction;

/**
 * The host activity must be a SignInActivity: onClick and onViewCreated cast it to that type to
 * reach handleOption, toolbarLayout and fcmToken, and any other host fails with a
 * ClassCastException. Clicks on the form's views all come back to the single onClick below.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Starts as an empty string. validateEmailLogin copies it into the user's social token, so a
     * plain email login sends this value.
     */
    public String socialToken = "";
    public ImageView facebookIcon;
    public ImageView googlePlusIcon;
    public ImageView nimbusIcon;
    public ImageView linkedInIcon;
    public TextView forgotPasswordText;
    public Button loginButton;
    public TextView signUpText;
    public EditText emailEditText;
    public EditText passwordEditText;
    public EditText damsTokenEditText;
    public EditText damsPasswordEditText;
    public ImageView damsIcon;

    /**
     * androidId, manufacturer, deviceModel, osVersion and sdkVersionName are filled once in
     * onCreate and sent with every loginWithEmail request. registerUser also sends androidId.
     * deviceToken comes from the host's fcmToken in onViewCreated and is filled lazily by the
     * validate and social methods when it is still null.
     */
    public String email, password, deviceToken, socialType, androidId, deviceModel, manufacturer, sdkVersionName, osVersion;
    /**
     * Re-read in onCreate, onViewCreated and onResume, because the network callbacks use this
     * field for toasts, preferences and navigation after the request returns.
     */
    public Activity hostActivity;
    /**
     * Set to true by both login callbacks and to false by registerUser just before
     * loadUserProfile. loadUserProfile branches on it, and saveExamPreference turns the showcase
     * flag on only when it is false.
     */
    public boolean isExistingUser;
    /**
     * The user object that the validate methods fill and the login requests read. onClick replaces
     * it on each click, and registerUser and registerStream reassign it from other sources.
     */
    public User user, userMain;
    public ApiCaller apiCaller;
    /**
     * Set by loadMasterRegistration and also saved to AppPreferences. loadPreferences reads the
     * saved copy rather than this field.
     */
    public MasterRegistrationResponse masterRegistrationResponse;
    public String damsUsername, damsPassword;
    /**
     * Built by loadPreferences as a comma-joined list of preferred sub-category ids, for example
     * "3,7", and saved under the subCatsPrefs preference.
     */
    public String subCatIds;
    public boolean hasPendingPrefs = false;
    /**
     * Keeps the most recently shown DAMS dialog so that the loginWithDams success callback can
     * dismiss it. It stays null until showDamsLoginDialog has run.
     */
    private Dialog damsDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Routes every click on the bound views by view id. The social icons only record a type and
     * hand the sign-in itself to the host. The login button and the DAMS dialog go through
     * validation before any request is made.
     */
    @Override
    public void onClick(View view) {
        // Runs before the switch, so each click, including the ones that only navigate, replaces
        // the shared user with a fresh User.newInstance(). The validate methods then fill this
        // object.
        user = User.newInstance();

        switch (view.getId()) {
            // Opens LoginCatActivity on its forgot-password screen, with reset_pass set to false.
            case R.id.forgetpasswordTV:
                Intent intent = new Intent(hostActivity, LoginCatActivity.class);
                intent.putExtra("frag_type", "forgetpassword");
                intent.putExtra("reset_pass", false);
                hostActivity.startActivity(intent);
                break;
            // The three social icons map to socialType "1" (fbIV), "3" (inIV) and "2" (gpIV). The
            // type is stored before handleOption is called so that later callbacks can still read
            // it. The host is expected to return the profile data through handleSocialLogin.
            case R.id.fbIV:
                socialType = "1";
                ((SignInActivity) hostActivity).handleOption(socialType);
                break;
            case R.id.inIV:
                socialType = "3";
                ((SignInActivity) hostActivity).handleOption(socialType);
                break;
            case R.id.gpIV:
                socialType = "2";
                ((SignInActivity) hostActivity).handleOption(socialType);
                break;
            // Swaps fourFragmentLayout for NimbusSignUpFragment.newInstance(1) and adds the
            // transaction to the back stack, so pressing Back returns to this form.
            case R.id.nimbusIV:
                FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();

                BaseFragment fragment = NimbusSignUpFragment.newInstance(1);

                fragmentTransaction1.replace(R.id.fourFragmentLayout, fragment).addToBackStack((String) null).commit();
                break;
            // Shows SignUpFragment in the same container, also on the back stack.
            case R.id.tvSignUp:
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                BaseFragment taskmanager = new SignUpFragment();
                fragmentTransaction.replace(R.id.fourFragmentLayout, taskmanager).addToBackStack((String) null).commit();
                break;
            case R.id.damsIV:
                showDamsLoginDialog(hostActivity);
                break;
            // Clears socialType first. A failed plain login therefore never takes the
            // register-on-failure branch in the login callbacks, which requires type "1" or "2",
            // and socialType is non-null when loginWithEmail later calls socialType.equals.
            case R.id.loginBtn:
                socialType = "";
                validateEmailLogin();
                break;
        }
    }

    /**
     * Collects the device details sent with login. hostActivity must already be attached here,
     * because the content resolver is read from it directly.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();

        // ANDROID_ID comes from Settings.Secure and is sent as the device id by loginWithEmail and
        // registerUser.
        androidId = Settings.Secure.getString(hostActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        manufacturer = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        int sdkint = Build.VERSION.SDK_INT;
        // The release's code name, e.g. "VANILLA_ICE_CREAM" for 35, found by the field's value.
        sdkVersionName = "";
        // Scans the public fields of Build.VERSION_CODES and keeps the name of each static field
        // whose int value equals SDK_INT. If several fields match, the last one in getFields order
        // wins. If none match, sdkVersionName stays an empty string, and an empty string is what
        // gets sent.
        for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getInt(null) == sdkint) sdkVersionName = field.getName();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


        String build = Build.BOARD + "1=======" + Build.SERIAL + "2=====" + Build.MANUFACTURER + "3=====" + Build.PRODUCT + "4=====" + Build.FINGERPRINT + "5=====" + Build.ID + "6=====" + Build.BOOTLOADER + "7=====" + Build.HARDWARE
                + "8=====" + Build.BRAND + "9=====" + Build.DISPLAY + "10=====" + Build.DEVICE + "11=======";

        String deviceKey = androidId + "=====" + deviceModel + "=====" + build;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ibt_fragment_login_new, container, false);
    }

    /**
     * Refreshes hostActivity, because callbacks enqueued before a pause may finish after the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        hostActivity = getActivity();
    }

    /**
     * Styles the host window, hides the host toolbar, binds the form's views to onClick, and may
     * start a social sign-in at once when the launch intent asks for one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hostActivity = getActivity();
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        Window window = getActivity().getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for setStatusBarColor on the next line
        // to have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(hostActivity.getResources().getColor(R.color.colorPrimaryDark4));
        ((SignInActivity) getActivity()).toolbarLayout.setVisibility(View.GONE);

        // May be null if the host has no token yet. In that case validateEmailLogin,
        // validateDamsLogin and handleSocialLogin fall back to the stored firebase_token_id, then
        // to FirebaseInstanceId.
        deviceToken = ((SignInActivity) hostActivity).fcmToken;
        new StringBuilder("deviceId: ").append(deviceToken).toString();


        // The layout must contain every id looked up below, since each result is used without a
        // null check.
        emailEditText = (EditText) view.findViewById(R.id.et_email);
        passwordEditText = (EditText) view.findViewById(R.id.et_password);
        facebookIcon = (ImageView) view.findViewById(R.id.fbIV);
        googlePlusIcon = (ImageView) view.findViewById(R.id.gpIV);
        nimbusIcon = (ImageView) view.findViewById(R.id.nimbusIV);
        linkedInIcon = (ImageView) view.findViewById(R.id.inIV);
        damsIcon = (ImageView) view.findViewById(R.id.damsIV);
        forgotPasswordText = (TextView) view.findViewById(R.id.forgetpasswordTV);
        loginButton = (Button) view.findViewById(R.id.loginBtn);
        signUpText = (TextView) view.findViewById(R.id.tvSignUp);
        signUpText.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        googlePlusIcon.setOnClickListener(this);
        nimbusIcon.setOnClickListener(this);
        linkedInIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        damsIcon.setOnClickListener(this);

        // The host's launch intent must carry an extras bundle, because getExtras() is
        // dereferenced directly. A social_type of "1" starts that sign-in straight away through
        // handleOption. A value of "2" only records the type. Any other value, or none, leaves
        // socialType untouched.
        if (hostActivity.getIntent().getExtras().getString("social_type") != null) {
            if (hostActivity.getIntent().getExtras().getString("social_type").equals("1")) {
                socialType = "1";
                ((SignInActivity) hostActivity).handleOption(socialType);

            } else if (hostActivity.getIntent().getExtras().getString("social_type").equals("2")) {
                socialType = "2";

            }
        }

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.gmaiLL);

        // Tapping the gmaiLL row opens the enquiry mail composer.
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendEnquiryEmail();
            }
        });
    }

    /**
     * Builds an ACTION_SEND mail intent with a fixed recipient and a fixed subject.
     */
    private void sendEnquiryEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry for Learning App");

        // Only the Gmail app is offered for the enquiry
        intent.setPackage("com.google.android.gm");
        // resolveActivity returns null when no installed app matches the fixed package. In that
        // case nothing happens and no message is shown, and startActivity is never reached, so no
        // ActivityNotFoundException is thrown.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(intent);
    }

    /**
     * Registers the stored user with the same social fields that the failed login sent, plus
     * androidId. It is reached from the login callbacks after a social login is rejected. On
     * success it marks the user as new and enters loadUserProfile.
     */
    private void registerUser() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Reads User.getInstance() rather than the field. It relies on handleSocialLogin
            // having saved the user to AppPreferences before the login that led here.
            user = User.getInstance();
            CareerPoint.createService(WebInterface.class).
                    API_REGISTER_USER(user.getName(), user.getEmail(), user.getPassword(), user.getMobile(), user.getC_code(),
                            user.getIs_social(), user.getSocial_type(), user.getSocial_tokken(), user.getDevice_type(), user.getDevice_tokken(),
                            androidId, user.getProfile_picture()).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (ApiUtils.getBody(response) != null) {

                                JsonObject apiResponse = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs before the status check, so the notification-blocked flag
                                // is cleared whether or not the registration succeeds.
                                AppPreferences.getInstance().setBoolean("is_notification_blocked", false);

                                // Status is compared as the string "true". optString returns an
                                // empty string when the key is missing, so a reply without a
                                // status takes the error branch.
                                if (jsonObject.optString("status").equals("true")) {
                                    JSONObject jdata = jsonObject.optJSONObject("data");
                                    AppUtils.getPreferences(hostActivity).remove("colorcode");
                                    AppPreferences.getInstance().setBoolean("is_user_logged_in", true);
                                    isExistingUser = false;
                                    // The jwt must be stored before loadUserProfile, because that
                                    // request passes no user or token arguments of its own.
                                    AppPreferences.getInstance().setString("jwt", jdata.optString("jwt"));
                                    loadUserProfile();
                                } else {
                                    // On rejection, the auth_code goes to AuthErrorHandler and the
                                    // server message is shown through showToast with a fixed URL
                                    // string.
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration");
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Transport failures go to ApiUtils.handleError with mode 0, the same
                            // call every callback in this class uses except loadMasterHit.
                            ApiUtils.handleError(t, hostActivity, 0);
                        }

                    });
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a stream registration for the stored user, using fixed "1" flags, two empty fields and
     * the stored name and email. A success reply must contain a data object. The parsed user
     * replaces the stored one, and then the exam preferences are saved.
     */
    private void registerStream() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            String subCatsPrefs = (String) AppUtils.getPreferences(hostActivity).get("subCatsPrefs");
            CareerPoint.createService(WebInterface.class).
                    API_STREAM_REGISTRATION(ApiUtils.getUserId(), "1", "1", "1", "", "", AppPreferences.getInstance().getUser().getName(), AppPreferences.getInstance().getUser().getEmail(), "1").
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (ApiUtils.getBody(response) != null) {

                                JsonObject apiResponse = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true") && jsonObject.optJSONObject("data") != null) {

                                    Gson gson = new Gson();

                                    // The user parsed from data replaces both the field and the
                                    // stored user, so the getId() in saveExamPreference reads this
                                    // new value.
                                    user = ApiUtils.parseField(jsonObject, "data", gson, User.class);


                                    AppPreferences.getInstance().setUser(user);

                                    // saveExamPreference only enqueues a request, so the
                                    // navigation and flag on the following lines run before its
                                    // response arrives.
                                    saveExamPreference();
                                    userMain = AppPreferences.getInstance().getUser();
                                    AppUtils.navigateToHome(hostActivity);
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);

                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration/stream_registration");
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, hostActivity, 0);
                        }

                    });
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the DAMS credentials that validateDamsLogin wrote to the user, together with the
     * device data and any stored invitedBy value. On success it closes the dialog and continues as
     * an existing user.
     */
    private void loginWithDams() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            String subCatsPrefs = (String) AppUtils.getPreferences(hostActivity).get("subCatsPrefs");

            // invitedBy is sent as an empty string unless the preference holds a value.
            String invitedByText = "";
            if (!ApiUtils.isPreferenceEmpty("invitedBy")) {
                invitedByText = AppPreferences.getInstance().getString("invitedBy");
            }

            CareerPoint.createService(WebInterface.class).API_USER_DAMS_LOGIN_AUTHENTICATION(user.getDams_username(),
                    user.getDams_password(), user.getIs_social(), user.getDevice_type(), user.getDevice_tokken(), invitedByText).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (ApiUtils.getBody(response) != null) {
                                JsonObject apiResponse = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true")) {
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);

                                    AppUtils.getPreferences(hostActivity).remove("colorcode");
                                    JSONObject jdata = jsonObject.optJSONObject("data");

                                    AppPreferences.getInstance().setBoolean("is_user_logged_in", true);
                                    AppPreferences.getInstance().setString("jwt", jdata.optString("jwt"));

                                    // damsDialog stays null until the dialog has been shown once,
                                    // so the null check guards the dismiss.
                                    if (damsDialog != null) {
                                        damsDialog.dismiss();
                                    }
                                    // Set before loadUserProfile, which reads it inside its own
                                    // callback to choose the existing-user chain.
                                    isExistingUser = true;
                                    loadUserProfile();

                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);

                                    // Unknown social users get registered instead
                                    if (jsonObject.optString("message").contains("User authentication failed")
                                            && ("2".equals(socialType) || "1".equals(socialType))) {
                                        registerUser();
                                    } else {
                                        showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration/login_authentication");
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, hostActivity, 0);
                        }


                    });
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Serves both plain and social logins. It sends the user's email, password, social flag, type
     * and token, the device token, the details collected in onCreate, and the stored ip_address. A
     * progress indicator is shown while the request runs.
     */
    private void loginWithEmail() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            String subCatsPrefs = (String) AppUtils.getPreferences(hostActivity).get("subCatsPrefs");

            CareerPoint.createService(WebInterface.class).API_USER_LOGIN_AUTHENTICATION(user.getEmail(),
                    user.getPassword(), user.getIs_social(), user.getSocial_type(), user.getSocial_tokken(),
                    user.getDevice_type(), user.getDevice_tokken(), manufacturer, deviceModel, osVersion,
                    AppPreferences.getInstance().getString("ip_address"), androidId, sdkVersionName).
                    enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Dismissed first, so the indicator clears on every response,
                            // including one with no body.
                            dismissProgress();
                            Gson gson = new Gson();
                            if (response.body() != null) {

                                JsonObject apiResponse = response.body();

                                apiResponse.toString();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true")) {
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                    AppUtils.getPreferences(hostActivity).remove("colorcode");
                                    JSONObject jdata = jsonObject.optJSONObject("data");

                                    AppPreferences.getInstance().setBoolean("is_user_logged_in", true);
                                    AppPreferences.getInstance().setString("jwt", jdata.optString("jwt"));

                                    // Both login types count as existing users, which sends
                                    // loadUserProfile down the master-data chain.
                                    isExistingUser = true;
                                    loadUserProfile();

                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);

                                    if (jsonObject.optString("message").contains("User authentication failed")
                                            && (socialType.equals("2") || socialType.equals("1"))) {
                                        registerUser();
                                    } else {
                                        showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration/login_authentication");
                                    }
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
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the profile for the stored jwt, stores the doubt-expert flag and the parsed user,
     * then either continues the existing-user chain or routes a newly registered user.
     */
    private void loadUserProfile() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            CareerPoint.createService(WebInterface.class).API_USER_PROFILE_WITH_TOKEN().
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.body() != null) {

                                response.body().toString();
                                Gson gson = new Gson();
                                if (response.body() != null) {

                                    JsonObject apiResponse = response.body();

                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(apiResponse.toString());
                                        jsonObject.toString();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (jsonObject.optString("status").equals("true")) {
                                        // These flags are set before the data object is parsed, so
                                        // they stay set even if the steps that follow stop early.
                                        AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                        AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                        JSONObject jdata = jsonObject.optJSONObject("data");
                                        AppPreferences.getInstance().setBoolean("is_user_logged_in", true);

                                        // is_doubt_expert is read from data.user_profile. For
                                        // example, {"user_profile":{"is_doubt_expert":"1"}} stores
                                        // "1". If user_profile or its key is missing,
                                        // getJSONObject or getString throws, and the catch stores
                                        // "0".
                                        try {
                                            JSONObject authObject = jdata.getJSONObject("user_profile");
                                            authObject.toString();
                                            AppPreferences.getInstance().setString("is_doubt_expert", authObject.getString("is_doubt_expert"));
                                        } catch (JSONException e) {
                                            AppPreferences.getInstance().setString("is_doubt_expert", "0");
                                            e.printStackTrace();
                                        }


                                        // The whole data object is parsed as the User, not only
                                        // user_profile.
                                        User user = gson.fromJson(jdata.toString(), User.class);

                                        // Existing users continue to the master data chain. New
                                        // users get a fresh stored user with showcase off. An
                                        // empty mobile sends them to verification (code 10),
                                        // a null or non-empty one goes home.
                                        if (isExistingUser) {

                                            AppPreferences.getInstance().setUser(user);
                                            AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                            loadMasterRegistration();


                                        } else {
                                            // resetUser runs before setUser, so nothing from the
                                            // stored user survives into the new user's record.
                                            AppPreferences.getInstance().resetUser();
                                            AppPreferences.getInstance().setUser(user);
                                            AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                            AppPreferences.getInstance().setBoolean("is_showcase", false);

                                            if (AppPreferences.getInstance().getUser().getMobile() != null && (AppPreferences.getInstance().getUser().getMobile().isEmpty() || AppPreferences.getInstance().getUser().getMobile().equalsIgnoreCase(""))) {
                                                AppUtils.openLoginScreen(hostActivity, "mobileverification", 10);
                                            } else {
                                                AppUtils.navigateToHome(hostActivity);
                                            }
                                        }

                                    } else {
                                        AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                        showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/user_profile/user_profile_with_token");

                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, hostActivity, 0);
                        }


                    });
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the stored user id with the subCatsPrefs list from the preference map. On success it
     * goes home. The showcase flag is turned on only for a user registered in this session, so
     * existing users skip the showcase.
     */
    private void saveExamPreference() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            String subCatsPrefs = (String) AppUtils.getPreferences(hostActivity).get("subCatsPrefs");
            CareerPoint.createService(WebInterface.class).
                    SAVE_EXAM_PREFERENCE(AppPreferences.getInstance().getUser().getId(), subCatsPrefs).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (ApiUtils.getBody(response) != null) {

                                JsonObject apiResponse = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A non-true status shows the message and stays on this screen.
                                if (jsonObject.optString("status").equals("true")) {
                                    AppUtils.navigateToHome(hostActivity);
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                    if (!isExistingUser) {
                                        AppPreferences.getInstance().setBoolean("is_showcase", true);
                                    }

                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration/update_user_prefrences");
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, hostActivity, 0);
                        }

                    });
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the master category data for an existing user. The chain continues to loadMasterHit
     * only when main_category is present and non-empty. Otherwise the user gets a retry toast and
     * stays here.
     */
    private void loadMasterRegistration() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            CareerPoint.createService(WebInterface.class).
                    API_GET_MASTER_REGISTRATION_HIT().
                    enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            // Dismissed before the body check, matching the showProgress call made
                            // before the request.
                            dismissProgress();
                            Gson gson = new Gson();
                            if (response.body() != null) {

                                JsonObject apiResponse = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());
                                    jsonObject.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (jsonObject.optString("status").equals("true")) {
                                    jsonObject.optJSONArray("data");

                                    masterRegistrationResponse = ApiUtils.parseField(jsonObject, "data", gson, MasterRegistrationResponse.class);
                                    // Both conditions are required. An empty main_category list
                                    // would leave loadPreferences with no categories to group
                                    // under.
                                    if (masterRegistrationResponse != null && masterRegistrationResponse.getMain_category().size() > 0) {
                                        AppPreferences.getInstance().setMasterRegistrationResponse(masterRegistrationResponse);
                                        loadMasterHit();
                                    } else {
                                        showToast("Try Again later,", "https://portal.example/index.php/data_model/user/registration/get_all_category_db");
                                    }

                                } else {
                                    // A non-true status only passes the auth_code to
                                    // AuthErrorHandler, and no message toast is shown.
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                }

                            }
                        }


                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);
                        }


                    });
        }
        else {
            dismissProgress();
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the feeds data for the stored user id, saves it, then loads the saved preferences.
     * Offline, this method does nothing, so the chain stops without a message.
     */
    private void loadMasterHit() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            CareerPoint.createService(WebInterface.class).API_GET_MASTER_HIT(AppPreferences.getInstance().getUser().getId()).
                    enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            if (response.body() != null) {

                                JsonObject apiResponse = response.body();
                                JSONObject jsonObject = null;
                                // The JSON parsing and every step after it sit inside the try, so
                                // a JSONException skips the whole success branch rather than
                                // continuing with a null object.
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());

                                    Gson gson = new Gson();
                                    jsonObject.toString();
                                    if (jsonObject.optString("status").equals("true")) {
                                        JSONObject jdata = jsonObject.optJSONObject("data");
                                        MasterFeedsHitResponse masterFeedsHitResponse = gson.fromJson(jdata.toString(), MasterFeedsHitResponse.class);
                                        AppPreferences.getInstance().setMasterFeedsHitResponse(masterFeedsHitResponse);

                                        loadPreferences();

                                    } else {
                                        showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/fanwall/master_hit/content");
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Unlike the other callbacks, a transport failure here shows the
                            // throwable's own message as a short toast.
                            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });
        }

    }

    /**
     * Rebuilds the user's category selection from the server's cat_id list and the stored master
     * data, saves it, then routes the user. Home is chosen when the mobile is null or non-empty,
     * course selection when there is no cat_id, and verification when the mobile is empty.
     */
    private void loadPreferences() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            CareerPoint.createService(WebInterface.class).API_GET_PREFERENCES(AppPreferences.getInstance().getUser().getId()).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            if (ApiUtils.getBody(response) != null) {

                                JsonObject apiResponse = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(apiResponse.toString());
                                    apiResponse.toString();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true")) {
                                    apiResponse.toString();
                                    JSONObject jdata = jsonObject.optJSONObject("data");
                                    List<StreamResponse> list = new ArrayList<>();
                                    ArrayList<SubStreamResponse> list2 = new ArrayList<>();
                                    Map<StreamResponse, ArrayList<SubStreamResponse>> categoryHashMap = new LinkedHashMap<>();
                                    ArrayList<SubStreamResponse> preferenceList = new ArrayList<>();
                                    // cat_id is a comma-separated list of sub-category ids.
                                    // optString returns an empty string when the key is missing,
                                    // which takes the else branch below.
                                    String dataQ = jdata.optString("cat_id");

                                    MasterRegistrationResponse masterRegistrationResponse = AppPreferences.getInstance().getMasterRegistrationResponse();

                                    // Relies on loadMasterRegistration having saved the master
                                    // response earlier in this chain.
                                    ArrayList<SubStreamResponse> subStreamList = masterRegistrationResponse.getMain_sub_category();

                                    if (dataQ != null && !TextUtils.isEmpty(dataQ)) {
                                        // Keeps the order of cat_id. Each id adds every
                                        // sub-category with an equal id, so a repeated id adds a
                                        // repeated entry. For example, cat_id "7,3" gives
                                        // preferenceList [sub 7, sub 3].
                                        String[] streamArray = dataQ.split(",");
                                        for (String aStreamArray : streamArray) {

                                            for (SubStreamResponse response1 : subStreamList) {
                                                if (response1.getId().equals(aStreamArray)) {
                                                    preferenceList.add(response1);
                                                }
                                            }
                                        }


                                        // Group the preferred sub-categories under their main categories
                                        for (StreamResponse response1 : masterRegistrationResponse.getMain_category()) {
                                            // The LinkedHashMap keys follow master main_category
                                            // order, and a main category becomes a key only if at
                                            // least one preferred sub-category has its id as
                                            // parent_id, compared ignoring case. Example: mains A
                                            // (id 1) and B (id 2), preferred sub 7 with parent 2
                                            // and sub 3 with parent 1, give {A:[3], B:[7]}.
                                            list2 = new ArrayList<>();

                                            for (SubStreamResponse response2 : preferenceList) {
                                                if (response2.getParent_id().equalsIgnoreCase(response1.getId())) {
                                                    list2.add(response2);
                                                }
                                            }

                                            if (list2.size() > 0 && response1.getId().equalsIgnoreCase(list2.get(0).getParent_id())) {

                                                categoryHashMap.put(response1, list2);
                                            }

                                        }


                                        List<StreamResponse> mainCategoryList = new ArrayList<>();
                                        List<SubStreamResponse> subCategoryList = new ArrayList<>();

                                        for (StreamResponse response1 : categoryHashMap.keySet()) {

                                            mainCategoryList.add(response1);
                                            subCategoryList.addAll(categoryHashMap.get(response1));

                                            for (SubStreamResponse subStreamResponse : categoryHashMap.get(response1)) {

                                                // The first id starts the list and each later id is
                                                // appended after a comma. Continuing the example,
                                                // the result is "3", then "3,7".
                                                if (TextUtils.isEmpty(subCatIds)) {
                                                    subCatIds = subStreamResponse.getId();
                                                } else {
                                                    subCatIds = subCatIds + "," + subStreamResponse.getId();
                                                }
                                            }
                                        }

                                        // Removes cached entries tied to the old selection before
                                        // the new category map and subCatsPrefs are written.
                                        AppPreferences.getInstance().remove("subtitle");
                                        AppPreferences.getInstance().remove("feedpreference");


                                        AppPreferences.getInstance().setBoolean("is_pref", true);
                                        AppUtils.getPreferences(hostActivity).remove("daily_dose_title");
                                        AppUtils.getPreferences(hostActivity).remove("daily_dose_home");
                                        AppUtils.getPreferences(hostActivity).remove("study_title");
                                        AppUtils.getPreferences(hostActivity).remove("slider");
                                        AppUtils.getPreferences(hostActivity).remove("study");

                                        AppUtils.getPreferences(hostActivity).put("category", categoryHashMap);
                                        AppUtils.getPreferences(hostActivity).put("subCatsPrefs", subCatIds);


                                        // A null or non-empty mobile goes home and returns. An
                                        // empty mobile drops out of the if and reaches the
                                        // verification call below.
                                        if (AppPreferences.getInstance().getUser().getMobile() == null ||
                                                !(AppPreferences.getInstance().getUser().getMobile().isEmpty() || AppPreferences.getInstance().getUser().getMobile().equalsIgnoreCase(""))) {
                                            AppUtils.navigateToHome(hostActivity);
                                            return;
                                        }
                                    } else {

                                        // Without saved cat_id, a user with a null or non-empty mobile
                                        // picks courses in ChooseCoursesActivity, and this host is
                                        // finished. An empty mobile falls through to verification.
                                        if (AppPreferences.getInstance().getUser().getMobile() == null || (!AppPreferences.getInstance().getUser().getMobile().isEmpty() && !AppPreferences.getInstance().getUser().getMobile().equalsIgnoreCase(""))) {
                                            // The host is finished before the course-selection
                                            // activity starts, so Back from there does not return
                                            // to this sign-in screen.
                                            Intent intent = new Intent(getActivity(), ChooseCoursesActivity.class);

                                            intent.putExtra("frag_type", "course_selection");
                                            hostActivity.finish();
                                            startActivity(intent);
                                            return;
                                        }
                                    }

                                    // Reached only with an empty mobile, from either branch, and
                                    // opens mobileverification with code 9.
                                    AppUtils.openLoginScreen(hostActivity, "mobileverification", 9);


                                } else {

                                    // A non-true status sends a null-mobile user to
                                    // ChooseCoursesActivity, without finishing the host, and shows
                                    // the message. Any non-null mobile, empty or not, opens
                                    // mobileverification with code 10.
                                    if (AppPreferences.getInstance().getUser().getMobile() == null) {
                                        Intent intent = new Intent(hostActivity, ChooseCoursesActivity.class);
                                        startActivity(intent);

                                        showToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration/get_prefrences");
                                        AuthErrorHandler.handleAuthError(getActivity(), jsonObject.optString("auth_code"));
                                    } else {
                                        AppUtils.openLoginScreen(hostActivity, "mobileverification", 10);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, hostActivity, 0);
                        }
                    });
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog is not cancelable, so only cancelBtn or a successful DAMS login dismisses it. Its fields are kept on the
     * fragment for validateDamsLogin.
     */
    public void showDamsLoginDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dams_login);
        dialog.setCancelable(false);
        // Overwritten each time the dialog is shown, so loginWithDams dismisses the most recent
        // instance.
        damsDialog = dialog;

        Button loginBtn = dialog.findViewById(R.id.loginBtn);
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        // The fragment fields now point at this dialog's inputs, which validateDamsLogin reads.
        damsTokenEditText = dialog.findViewById(R.id.damstokenET);
        damsPasswordEditText = dialog.findViewById(R.id.damspassET);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDamsLogin();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Takes the profile JSON for a social sign-in of the given type, fills the shared user as a
     * social login with an empty password, saves it and sends loginWithEmail. If the profile has
     * no "id" key, getString throws, the catch logs the error, and no request is sent.
     */
    public void handleSocialLogin(JSONObject jsonObject, String socialtype) {
        if (user == null) {
            user = User.newInstance();
        }
        socialType = socialtype;
        try {

            switch (socialtype) {
                case "1":
                    // For type "1" the picture URL is read from picture.data.url. A missing
                    // picture or data object gives an empty string.
                    JSONObject pictureData = jsonObject.optJSONObject("picture") != null ? jsonObject.optJSONObject("picture").optJSONObject("data") : null;
                    user.setProfile_picture(pictureData != null ? pictureData.optString("url") : "");
                    break;
                case "2":
                    user.setProfile_picture(jsonObject.optString("img_url"));
                    break;
                case "3":
                    user.setProfile_picture("pictureUrl");
                    break;
            }
            // Token fallback: the stored firebase_token_id is used first, and
            // FirebaseInstanceId.getToken() only when that is empty. An existing non-null token is
            // kept.
            if (deviceToken == null) {
                deviceToken = AppPreferences.getInstance().getString("firebase_token_id");
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                }
            }

            user.setIs_social("1");
            user.setSocial_tokken(jsonObject.getString("id"));
            user.setPassword("");
            user.setEmail(jsonObject.optString("email"));
            user.setSocial_type(socialType);
            user.setName(jsonObject.optString("name"));
            user.setGender("");
            user.setDevice_type("1");
            user.setDevice_tokken(deviceToken);

            // The user is saved before loginWithEmail so that registerUser, which reads
            // User.getInstance(), can reuse these fields if the login is rejected.
            AppPreferences.getInstance().setUser(user);

            user.getDevice_tokken();

            loginWithEmail();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the trimmed DAMS inputs from the dialog. They are checked in order, so only the first
     * empty field is flagged. With both fields empty, only the token field shows the error. A
     * valid pair is stored on the user and sent.
     */
    public void validateDamsLogin() {
        damsUsername = AppUtils.getTrimmedText(damsTokenEditText);
        damsPassword = AppUtils.getTrimmedText(damsPasswordEditText);

        boolean isValid;

        if (TextUtils.isEmpty(damsUsername)) {
            // isValid takes the value returned by AppUtils.validateRequired rather than false, so
            // the request goes ahead whenever that call returns true.
            isValid = AppUtils.validateRequired(damsTokenEditText);
        } else if (TextUtils.isEmpty(damsPassword)) {
            isValid = AppUtils.validateRequired(damsPasswordEditText);
        } else {
            isValid = true;
        }


        if (isValid) {
            if (deviceToken == null) {
                deviceToken = AppPreferences.getInstance().getString("firebase_token_id");
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                }
            }

            user.setDams_username((damsUsername));
            user.setDams_password(damsPassword);
            // A DAMS login is sent as non-social with device type "1". The user object comes from
            // the damsIV click that opened the dialog.
            user.setIs_social("0");
            user.setDevice_type("1");
            user.setDevice_tokken(deviceToken);


            AppPreferences.getInstance().setUser(user);
            loginWithDams();


        }
    }

    public void validateEmailLogin() {
        email = AppUtils.getTrimmedText(emailEditText);
        password = AppUtils.getTrimmedText(passwordEditText);

        boolean isValid;
        if (TextUtils.isEmpty(email)) {
            isValid = AppUtils.validateRequired(emailEditText);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // showFieldError's return value becomes isValid, the same way validateRequired's does
            // in the other branches.
            isValid = AppUtils.showFieldError(emailEditText, 1);
        } else if (TextUtils.isEmpty(password)) {
            isValid = AppUtils.validateRequired(passwordEditText);
        } else {
            isValid = true;
        }


        if (isValid) {
            if (deviceToken == null) {
                deviceToken = AppPreferences.getInstance().getString("firebase_token_id");
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                }
            }

            user.setEmail((email));
            user.setPassword(password);
            user.setIs_social("0");
            // socialType is the empty string set by the loginBtn click, and socialToken is the
            // empty field value, so a plain login sends both as empty strings.
            user.setSocial_type(socialType);
            user.setSocial_tokken(socialToken);
            user.setDevice_type("1");
            user.setDevice_tokken(deviceToken);


            // The user is saved before the request, matching the social and DAMS paths.
            AppPreferences.getInstance().setUser(user);
            loginWithEmail();


        }
    }
}
