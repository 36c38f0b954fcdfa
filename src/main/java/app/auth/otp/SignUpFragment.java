/*
 * Collects sign-up details on a form, checks them, and chains network calls that carry a new user
 * into the app. The signup button runs validateSignUp, which stores a User in AppPreferences and
 * calls sendOtp to open the OTP screen. applySocialData builds a User from a social profile and
 * runs onVerificationDone, registerUser and fetchProfile, ending in ChooseCoursesActivity. The
 * dams dialog runs validateDamsLogin, damsLogin and savePreferences before going home. The user
 * field, which onClick replaces on every click, is shared by these paths, and the validators copy
 * deviceToken and categoryId into it.
 */
package app.auth.otp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.selection.SpinnerTextAdapter;
import app.ui.BaseFragment;
import app.ui.WebViewFragment;

import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.spinner_data;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rilixtech.CountryCodePicker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * Holds the form's views and the values read from them in public fields. Network callbacks and the
 * dialog handlers read and write these fields after the calls that started them have returned.
 * onViewCreated casts the host to SignInActivity, so any other host activity fails with a
 * ClassCastException.
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener {

    public ImageView nimbusIcon;

    /**
     * Snapshot of the dams checkbox, taken in validateSignUp; it decides whether the dams id field
     * is required.
     */
    public Boolean damsChecked;
    public RelativeLayout relativeLayout;
    /**
     * Values read from the fragment arguments in onCreate; they stay null when no arguments were
     * passed. enrollId is later stored as NIMBUS_ID.
     */
    public String argEmail, argName, argCourse, argContact, sku, enrollId;
    /**
     * deviceToken starts as "" and is first taken from the host's fcmToken. When it is still empty
     * at submit time, the validators fall back to the firebase_token_id preference and then to
     * FirebaseInstanceId.
     */
    public String socialType, socialToken, androidId, cityValue, stateValue, damsTokenValue, deviceToken = "";
    public Activity hostActivity;
    public User user, currentUser;

    public CountryCodePicker countryCodePicker;
    public String nameValue, emailValue, mobileValue = "", countryCode, passwordValue, referralValue, damsUsername;
    public String damsPassword;
    public EditText nameField, emailField, mobileField, passwordField, referralField, stateField, cityField;

    public CheckBox damsIdCheckBox, termsCheckBox;
    public TextView signInText, termsText, loginText;

    public Button signUpButton;
    public EditText damsIdField, damsTokenField, damsPassField;
    public TextInputLayout passwordLayout;
    public EditText phoneField;
    /**
     * Starts as "" and is only replaced once the spinner reports a selection. A submit made before
     * the categories load therefore sends an empty user type.
     */
    public String categoryId = "";
    /**
     * Backing list for spinnerAdapter. loadSpinnerData clears and refills it, and the selection
     * listener indexes into it by spinner position.
     */
    public ArrayList<spinner_data> categories = new ArrayList<>();
    public SpinnerTextAdapter spinnerAdapter;
    public Spinner categorySpinner;
    public ImageView damsIcon, facebookIcon, linkedinIcon, googleIcon, extraIcon;

    public SignUpFragment() {
        // Required empty public constructor
    }

    /**
     * Copies the six string arguments into fields before any view exists, so onViewCreated can
     * prefill the form from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // Without arguments every arg field stays null, which onViewCreated treats as an empty
        // form.
        if (getArguments() != null) {
            argEmail = getArguments().getString("EMAIL");
            argName = getArguments().getString("SNAME");
            argCourse = getArguments().getString("COURSE");
            argContact = getArguments().getString("CONTACT");
            sku = getArguments().getString("SKU");
            enrollId = getArguments().getString("ENROLL");

            String user_string = (argEmail) + (argName) + (argCourse) + (argContact) + (sku) + (enrollId);
        }
    }

    /**
     * Passes false for attach because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.signup_fragment_new, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires every view, prefills the form, starts the category download and decides the preset
     * social type. It must run before any click, because onClick and the validators read the views
     * found here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Panning instead of resizing keeps the focused field visible above the keyboard without
        // relaying out the long form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The ANDROID_ID read here is sent with the registration request in registerUser.
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        int currentApiVersion = Build.VERSION.SDK_INT;
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark4));
        ((SignInActivity)getActivity()).toolbarLayout.setVisibility(View.GONE);
        // Takes the push token the host activity already holds. It may be empty; the validators
        // and applySocialData fill it lazily before building a user.
        deviceToken = ((SignInActivity) hostActivity).fcmToken;
        String deviceIdText = "deviceId: " + deviceToken;
        nameField = view.findViewById(R.id.nameTV);
        emailField = view.findViewById(R.id.emailTV);
        phoneField = view.findViewById(R.id.et_mobile);
        mobileField = view.findViewById(R.id.mobileTV);
        passwordField = view.findViewById(R.id.passwordET);
        passwordLayout = view.findViewById(R.id.textInputLayout);
        damsIdField = view.findViewById(R.id.damsidET);
        referralField = view.findViewById(R.id.referralET);
        signInText = view.findViewById(R.id.tvSignin);
        damsIcon = view.findViewById(R.id.damsIV);
        termsText = view.findViewById(R.id.tv_term_and_condition);

        stateField = view.findViewById(R.id.et_State);
        cityField = view.findViewById(R.id.et_city);
        signUpButton = view.findViewById(R.id.signupBtn);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);

        damsIdCheckBox = view.findViewById(R.id.damsidCB);
        loginText = view.findViewById(R.id.loginTV);
        termsCheckBox = view.findViewById(R.id.check_box);

        facebookIcon = view.findViewById(R.id.fbIV);
        googleIcon = view.findViewById(R.id.gpIV);
        nimbusIcon = view.findViewById(R.id.nimbusIV);
        linkedinIcon = view.findViewById(R.id.inIV);

        // Only a non-null name counts as prefilled data; email and contact are then copied as they
        // are, even if they are null.
        if (argName != null) {
            nameField.setText(argName);
            emailField.setText(argEmail);
            phoneField.setText(argContact);
        } else {
            nameField.setText("");
            emailField.setText("");
            phoneField.setText("");
        }

        // Maps the chosen row back to its category through the categories list. The list and the
        // spinner share positions because the adapter is built from that same list.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categories.get(categorySpinner.getSelectedItemPosition()).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Runs after the listener is set so that the first selection made once the adapter arrives
        // is captured in categoryId.
        loadSpinnerData();

        // The password visibility toggle is switched off by validateSignUp when the password is
        // empty or short. This watcher switches it back on as soon as the user edits the field
        // again.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                passwordLayout.setPasswordVisibilityToggleEnabled(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        signInText.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        loginText.setOnClickListener(this);

        facebookIcon.setOnClickListener(this);
        nimbusIcon.setOnClickListener(this);

        googleIcon.setOnClickListener(this);
        linkedinIcon.setOnClickListener(this);
        damsIcon.setOnClickListener(this);
        termsText.setOnClickListener(this);

        countryCodePicker = view.findViewById(R.id.fragment_signup_next_ccp);


        countryCodePicker.setTypeFace(ResourcesCompat.getFont(hostActivity, R.font.nunito_semibold));

        // Ties the dams id field to the checkbox: it is enabled and shown only while the box is
        // checked. Any error left on it is cleared when the box is unchecked, so a hidden field
        // keeps no stale error.
        damsIdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                damsIdField.setEnabled(isChecked);
                if (!damsIdCheckBox.isChecked() && damsIdField.getError() != null) {
                    damsIdField.setError(null);
                }
                damsIdField.setVisibility(damsIdCheckBox.isChecked() ? View.VISIBLE : View.GONE);
            }
        });

        // Puts the cursor in the name field, which is the first field validateSignUp checks.
        AppUtils.requestFocus(nameField);
        // A social_type of "2" in the host intent presets socialType, which validateSignUp later
        // copies into the user.
        if (hostActivity.getIntent().getExtras().getString("social_type") != null &&
                hostActivity.getIntent().getExtras().getString("social_type").equals("2")) {
            socialType = "2";
        }
    }

    /**
     * Routes every click registered in onViewCreated. The user field is replaced with
     * User.newInstance() before the switch, so validateSignUp and the dams dialog fill the object
     * created by the click that started them.
     */
    @Override
    public void onClick(View view) {
        user = User.newInstance();
        switch (view.getId()) {
            // Returns to the previous back-stack entry instead of opening a new sign-in screen.
            case R.id.tvSignin: {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            break;
            case R.id.ibt_toolbar_back:
                Intent in = new Intent(hostActivity, LoginCatActivity.class);
                in.putExtra("frag_type", "intro");
                hostActivity.startActivity(in);
                break;
            // The codes 1, 2 and 3 for the three social buttons are the same codes that
            // applySocialData switches on to find the profile picture.
            case R.id.fbIV:
                socialType = "1";
                ((SignInActivity) hostActivity).handleOption(socialType);
                break;
            // Swaps in NimbusSignUpFragment in the shared container and keeps this fragment on the
            // back stack, so Back returns to the form.
            case R.id.nimbusIV:
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment nimbusFragment = NimbusSignUpFragment.newInstance(2);
                ft.replace(R.id.fourFragmentLayout, nimbusFragment).addToBackStack(null).commit();
                break;
            case R.id.gpIV:
                socialType = "2";
                ((SignInActivity) hostActivity).handleOption(socialType);
                break;
            case R.id.inIV:
                socialType = "3";
                ((SignInActivity) hostActivity).handleOption(socialType);
                break;
            // Opens the dams dialog; its login button later fills the user object created at the
            // top of this click.
            case R.id.damsIV:
                showDamsLoginDialog(hostActivity);
                break;
            // Moves the host pager to page 1 with animation instead of starting a new screen.
            case R.id.loginTV: {
                ((SignInActivity) hostActivity).viewPager.setCurrentItem(1, true);
            }
            break;
            // Shows the terms page in the shared container on the back stack, so Back returns here
            // with the form's state intact.
            case R.id.tv_term_and_condition: {
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment webviewFragment = WebViewFragment.newInstance("https://learn-portal.example/index.php/web_panel/Home/tnc");
                t.replace(R.id.fourFragmentLayout, webviewFragment).addToBackStack(null).commit();
            }
            break;
            // Only validateSignUp decides whether anything is sent; the country picker calls
            // before it have no effect on the request.
            case R.id.signupBtn:
                String phoneNumber = countryCodePicker.getFullNumberWithPlus()
                        + ' ' + countryCodePicker.getNumber()
                        + ' ' + countryCodePicker.getPhoneNumber()
                        + ' ' + "getSelectedCountryCodeWithPlus " + countryCodePicker.getSelectedCountryCodeWithPlus()
                        + ' ' + countryCodePicker.getFullNumber();
                countryCodePicker.getFullNumber();
                validateSignUp();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after registerUser has stored the jwt. On status "true" it marks registration and login
     * done, replaces the stored user with the parsed profile, then finishes the host and opens
     * ChooseCoursesActivity for course selection. Any other status goes to AuthErrorHandler with
     * the auth_code and shows the server message.
     */
    private void fetchProfile() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_USER_PROFILE_WITH_TOKEN()
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson jsonparse = new Gson();
                            if (response.body() != null) {
                                JsonElement profile = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(profile.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                Gson jsonparser = new Gson();
                                if (jsonObject.optString("status").equals("true")) {
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    AppPreferences.getInstance().setBoolean("is_user_logged_in", true);
                                    User model = jsonparser.fromJson(data.toString(), User.class);
                                    // The stored user is reset before the parsed profile is saved,
                                    // so no fields of the sign-up user remain next to the server's
                                    // copy.
                                    AppPreferences.getInstance().resetUser();
                                    AppPreferences.getInstance().setUser(model);
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                    AppPreferences.getInstance().setBoolean("is_showcase", false);
                                    Intent in = new Intent(hostActivity, ChooseCoursesActivity.class);
                                    in.putExtra("frag_type", "course_selection");
                                    hostActivity.finish();
                                    startActivity(in);

                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    showToast(jsonObject.optString("message"), "https://learn-portal.example/index.php/data_model/user/user_profile/user_profile_with_token");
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
     * Sends the registration fields read from User.getInstance(), together with the ANDROID_ID
     * from onViewCreated. On success it drops the colorcode preference, stores the returned jwt
     * and then chains into fetchProfile. On failure it reports through AuthErrorHandler and
     * showMessage.
     */
    private void registerUser() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            user = User.getInstance();
            CareerPoint.createService(WebInterface.class)
                    .API_REGISTER_USER(user.getName(),
                            user.getEmail(), user.getPassword(),
                            user.getMobile(), user.getC_code(), user.getIs_social(),
                            user.getSocial_type(), user.getSocial_tokken(), user.getDevice_type(),
                            user.getDevice_tokken(), androidId, user.getProfile_picture()
                    )
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson jsonparse = new Gson();
                            if (response.body() != null) {
                                JsonElement profile = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(profile.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                Gson jsonparser = new Gson();
                                if (jsonObject.optString("status").equals("true")) {
                                    JSONObject data = jsonObject.optJSONObject("data");

                                    AppUtils.getPreferences(hostActivity).remove("colorcode");

                                    // The jwt is saved before callFetchProfile in the same
                                    // callback, so the profile request always starts after the
                                    // token is stored.
                                    AppPreferences.getInstance().setString("jwt", data.optString("jwt"));
                                    callFetchProfile(SignUpFragment.this);


                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    showMessage(jsonObject.optString("message"), "https://learn-portal.example/index.php/data_model/user/registration");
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
     * Fetches the category list. On a true status it refills categories and installs a new
     * adapter; otherwise it toasts the server message. Clearing first keeps a repeated call from
     * duplicating rows.
     */
    private void loadSpinnerData() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {

            showProgress();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.GET_SPINNER_DATA()
                    .enqueue(new Callback<com.LorriZa.main.app.Model.Spinner>() {
                        @Override
                        public void onResponse(Call<com.LorriZa.main.app.Model.Spinner> call, Response<com.LorriZa.main.app.Model.Spinner> response) {
                            dismissProgress();

                            if (response.body() != null) {
                                com.LorriZa.main.app.Model.Spinner spinner = response.body();
                                if (spinner.getStatus()) {
                                    categories.clear();
                                    categories.addAll(spinner.getData());
                                    spinnerAdapter = new SpinnerTextAdapter(hostActivity, categories);

                                    // Setting a non-empty adapter makes the spinner select row 0,
                                    // so categoryId gets the first category even if the user never
                                    // touches the spinner.
                                    categorySpinner.setAdapter(spinnerAdapter);
                                } else
                                    Toast.makeText(hostActivity, spinner.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<com.LorriZa.main.app.Model.Spinner> call, Throwable t) {

                            dismissProgress();
                            ApiUtils.handleError(t, hostActivity, 0);
                        }
                    });
        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts registration and sets is_phone_verified right away; the flag is written as soon as
     * the request is queued, not when the server answers.
     */
    private void onVerificationDone() {
        registerUser();
        AppPreferences.getInstance().setBoolean("is_phone_verified", true);
    }


    /**
     * Sends the subCatsPrefs value together with the id of the user currently held in
     * AppPreferences. A caller must therefore store the user first, as damsLogin does before it
     * calls this. On success it marks registration done and goes home.
     */
    private void savePreferences() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            // The stored value is cast to String; a value of any other type there would throw a
            // ClassCastException here.
            String preferences = (String) AppUtils.getPreferences(hostActivity).get("subCatsPrefs");
            CareerPoint.createService(WebInterface.class)
                    .SAVE_EXAM_PREFERENCE(AppPreferences.getInstance().getUser().getId(), preferences)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();

                            Gson jsonparse = new Gson();
                            if (response.body() != null) {
                                JsonElement responseBody = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(responseBody.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true")) {
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                    AppPreferences.getInstance().setBoolean("is_showcase", false);
                                    AppUtils.navigateToHome(hostActivity);

                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    showMessage(jsonObject.optString("message"), "https://learn-portal.example/index.php/data_model/user/registration/update_user_prefrences");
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
     * Static entry point that simply forwards to the private savePreferences of the given
     * instance.
     */
    public static void callSavePreferences(SignUpFragment signUpFragment) {
        signUpFragment.savePreferences();
    }

    public static void callFetchProfile(SignUpFragment signUpFragment) {
        signUpFragment.fetchProfile();
    }

    /**
     * Logs in with the dams credentials that validateDamsLogin put on the user field. It adds the
     * invitedBy preference when one exists and an empty string otherwise. Unlike the other calls
     * it shows no progress. On success it saves the returned user, stores NIMBUS_ID, then calls
     * savePreferences and navigateToHome.
     */
    private void damsLogin() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            CareerPoint.createService(WebInterface.class)
                    .API_USER_DAMS_LOGIN_AUTHENTICATION(user.getDams_username(), user.getDams_password(),
                            user.getIs_social(), user.getDevice_type(),
                            user.getDevice_tokken(), !ApiUtils.isPreferenceEmpty("invitedBy") ? AppPreferences.getInstance().getString("invitedBy") : "")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Gson jsonparse = new Gson();
                            if (response.body() != null) {
                                JsonElement responseBody = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(responseBody.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true")) {
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                    AppUtils.getPreferences(hostActivity).remove("colorcode");
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    AppPreferences.getInstance().setBoolean("is_user_logged_in", true);
                                    User model = jsonparse.fromJson(data.toString(), User.class);
                                    String user_string = (jsonparse.toJson(user)).toString();
                                    // The user must be stored before callSavePreferences, because
                                    // savePreferences reads the user id from AppPreferences.
                                    AppPreferences.getInstance().setUser(model);
                                    AppPreferences.getInstance().setString("NIMBUS_ID", enrollId);
                                    callSavePreferences(SignUpFragment.this);
                                    AppUtils.navigateToHome(hostActivity);
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                    AppPreferences.getInstance().setBoolean("is_showcase", false);

                                } else {
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                    showToast(jsonObject.optString("message"), "https://learn-portal.example/index.php/data_model/user/registration/login_authentication");
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ApiUtils.handleError(t, hostActivity, 0);
                        }
                    });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests an OTP for the mobile, country code and email on the user built by validateSignUp.
     * On a true status it opens the OTP verification screen through AppUtils.openLoginScreen;
     * otherwise it reports the server message.
     */
    private void sendOtp() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            String preferences = (String) AppUtils.getPreferences(hostActivity).get("subCatsPrefs");

            CareerPoint.createService(WebInterface.class)
                    .API_OTP(user.getMobile(), user.getC_code(), user.getEmail())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();

                            Gson jsonparse = new Gson();
                            if (response.body() != null) {
                                JsonElement responseBody = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(responseBody.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true")) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    AppUtils.openLoginScreen(hostActivity, "otp", 4, "otpverification", false);

                                } else {
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonObject.optString("auth_code"));
                                    showToast(jsonObject.optString("message"), "https://learn-portal.example/index.php/data_model/user/mobile_auth/send_otp");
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
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a dialog without a title that Back and outside taps cannot close; only the cancel
     * button dismisses it. The two input fields are kept in fields so that validateDamsLogin can
     * read them. The login button validates but does not close the dialog.
     */
    public void showDamsLoginDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dams_login);
        dialog.setCancelable(false);

        Button loginBtn = (Button) dialog.findViewById(R.id.loginBtn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);

        damsTokenField = dialog.findViewById(R.id.damstokenET);
        damsPassField = dialog.findViewById(R.id.damspassET);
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
     * Turns a social profile JSON into a User and goes straight to registration through
     * onVerificationDone. A missing "id" makes getString throw, the catch prints the trace, and
     * nothing is saved or sent. A social type other than 1, 2 or 3 skips the picture lookup.
     */
    public void applySocialData(JSONObject resp, String social_type) {
        try{

            user = User.newInstance();
            boolean flag = false;
            switch (social_type) {
                case "1":
                    flag = true;
                    break;
                case "2":
                    flag = true;
                    break;
                case "3":
                    flag = true;
            }
            // The profile picture sits in a different field for each social provider
            if (flag) {
                switch (social_type) {
                    case "1":
                        // For type 1 the image sits at picture.data.image; if either object is
                        // missing, the picture becomes "".
                        JSONObject pictureobject = resp.optJSONObject("picture");
                        JSONObject dataobj = pictureobject != null ? pictureobject.optJSONObject("data") : null;
                        user.setProfile_picture(dataobj != null ? dataobj.optString("image") : "");
                        break;
                    case "2":
                        user.setProfile_picture(resp.optString("img_url"));
                        break;
                    case "3":
                        user.setProfile_picture(resp.optString("pictureUrl"));
                }
            }
            // Same two-step fallback as in the validators: the stored firebase_token_id first,
            // then FirebaseInstanceId, only when the host gave no token.
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = AppPreferences.getInstance().getString("firebase_token_id");
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                }
            }
            user.setSocial_type(social_type);
            user.setDevice_type("1");
            user.setDevice_tokken(deviceToken);
            user.setIs_social("1");
            user.setSocial_tokken(resp.getString("id"));
            user.setEmail(resp.optString("email"));
            user.setName(resp.optString("name"));
            user.setGender("");
            AppPreferences.getInstance().setUser(user);
            onVerificationDone();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Toasts the message and closes AppUtils.dialogHandler when the type contains the registration
     * endpoint path. The preference-update path passed by savePreferences extends that path, so
     * contains() matches it too.
     */
    public void showMessage(String message, String type) {

        Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
        if (type.contains("https://learn-portal.example/index.php/data_model/user/registration")) {
            if (AppUtils.dialogHandler != null) {
                AppUtils.dialogHandler.dismiss();
            }
        }
    }


    /**
     * Reads and trims every field, then checks them in a fixed order and stops at the first
     * failure, so only one error is shown per tap. City, state and referral are never required.
     * Only a full pass builds the user, stores it with NIMBUS_ID and calls sendOtp.
     */
    public void validateSignUp() {
        nameValue = AppUtils.getTrimmedText(this.nameField);
        emailValue = AppUtils.getTrimmedText(this.emailField);
        mobileValue = AppUtils.getTrimmedText(phoneField);
        countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
        passwordValue = AppUtils.getTrimmedText(this.passwordField);
        damsTokenValue = AppUtils.getTrimmedText(this.damsIdField);
        referralValue = AppUtils.getTrimmedText(this.referralField);
        cityValue = AppUtils.getTrimmedText(this.cityField);
        stateValue = AppUtils.getTrimmedText(this.stateField);
        damsChecked = damsIdCheckBox.isChecked();
        boolean validationFlag = false;
        if (TextUtils.isEmpty(nameValue)) {

            validationFlag = AppUtils.validateRequired(this.nameField);
        } else if (TextUtils.isEmpty(emailValue)) {

            validationFlag = AppUtils.validateRequired(emailField);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
            validationFlag = AppUtils.showFieldError(emailField, 1);
        } else if (TextUtils.isEmpty(mobileValue)) {
            validationFlag = AppUtils.validateRequired(phoneField);
        } else if (!Patterns.PHONE.matcher(mobileValue).matches() || (mobileValue.length() != 10)) {
            validationFlag = AppUtils.showFieldError(phoneField, 2);
        } else if (TextUtils.isEmpty(passwordValue)) {

            // The visibility toggle is disabled on password errors; the password watcher turns it
            // back on at the next edit.
            if (this.passwordLayout.isPasswordVisibilityToggleEnabled()) {
                this.passwordLayout.setPasswordVisibilityToggleEnabled(false);
            }
            validationFlag = AppUtils.validateRequired(passwordField);
        } else if (passwordValue.trim().length() < 8) {
            if (this.passwordLayout.isPasswordVisibilityToggleEnabled()) {
                this.passwordLayout.setPasswordVisibilityToggleEnabled(false);
            }
            validationFlag = AppUtils.showFieldError(passwordField, 3);
        } else if (!termsCheckBox.isChecked()) {
            AppUtils.showToast(hostActivity, getString(R.string.please_accept_terms_conditions), 2);
            validationFlag = false;
        } else if (damsChecked && TextUtils.isEmpty(damsTokenValue)) {
            validationFlag = AppUtils.validateRequired(damsIdField);
        } else {
            validationFlag = true;
        }

        if (validationFlag) {
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = AppPreferences.getInstance().getString("firebase_token_id");
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                }
            }
            user.setName(nameValue);
            user.setEmail(emailValue);
            user.setMobile(mobileValue);
            user.setC_code(countryCode);
            user.setPassword(passwordValue);
            user.setIs_social("0");
            // socialType is null unless a social button was tapped or the host intent preset it to
            // "2" in onViewCreated; is_social stays "0" either way.
            user.setSocial_type(socialType);
            user.setSocial_tokken(socialToken);
            user.setDevice_type("1");
            user.setDevice_tokken(deviceToken);
            user.setDams_tokken(damsTokenValue);
            user.setCity(cityValue);
            user.setState(stateValue);
            user.setUser_type(categoryId);
            AppPreferences.getInstance().setUser(user);
            AppPreferences.getInstance().setString("NIMBUS_ID", enrollId);
            sendOtp();
        }
    }

    /**
     * Checks username, then password, stopping at the first empty one. On success it fills the
     * user object created by the click that opened the dialog, stores it with NIMBUS_ID, and calls
     * damsLogin.
     */
    public void validateDamsLogin() {
        damsUsername = AppUtils.getTrimmedText(this.damsTokenField);
        damsPassword = AppUtils.getTrimmedText(this.damsPassField);
        boolean validationFlag = false;

        if (TextUtils.isEmpty(damsUsername)) {

            validationFlag = AppUtils.validateRequired(this.damsTokenField);
        } else if (TextUtils.isEmpty(damsPassword)) {

            validationFlag = AppUtils.validateRequired(damsPassField);
        } else {
            validationFlag = true;
        }
        if (validationFlag) {
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = AppPreferences.getInstance().getString("firebase_token_id");
                // Same as the TextUtils.isEmpty check used elsewhere: a null or empty token moves
                // on to FirebaseInstanceId.
                if (deviceToken == null || deviceToken.isEmpty()) {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                }
            }
            user.setDams_username(damsUsername);
            user.setDams_password(damsPassword);
            user.setIs_social("0");
            user.setDevice_type("1");
            user.setDevice_tokken(deviceToken);
            AppPreferences.getInstance().setUser(user);
            AppPreferences.getInstance().setString("NIMBUS_ID", enrollId);
            damsLogin();
        }
    }

}
