/*
 * Collects a four-digit one-time code and checks it with a server, then carries on with
 * registration, password reset or a mobile-number change depending on the integer otpType read
 * from the fragment arguments. The typed text lives in one hidden field, and the text watcher
 * copies it digit by digit into four display boxes; the focus and key listeners send all input
 * back to that hidden field. The verify button picks a verify request by otpType, and a "true"
 * status leads to onOtpResult, which starts the next request: registerUser (which for some types
 * chains into fetchUserProfile), updateMobileNumber, or opening the login screen. A two-minute
 * countdown hides the resend row, and resending restarts it and calls one of the send methods.
 * Shared fields such as user, enteredOtp and mobilePrefsEditor are set in onViewCreated or the
 * click handlers before the asynchronous Retrofit callbacks read them.
 */
package app.auth.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.AppConstants;
import app.ui.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * Serves as its own focus, key and text-change listener, so one instance handles events from all
 * five PIN fields, and the callbacks tell them apart by view id.
 */
public class OtpVerificationFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {
    /**
     * Display-only boxes for digits one to four; they are filled from the hidden field's text,
     * never typed into directly.
     */
    public EditText mPinFirstDigitEditText;
    public EditText mPinSecondDigitEditText;
    public EditText mPinThirdDigitEditText;
    public EditText mPinForthDigitEditText;
    /**
     * Holds the real code text; its length decides which display box changes in onTextChanged and
     * onKey.
     */
    public EditText mPinHiddenEditText;
    /**
     * Starts as the "otp" argument and is replaced by the code returned when sendOtp succeeds.
     */
    public String otp;
    public TextView mresendotpTV;
    public TextView verifyTextTV;
    public ImageView backButton;
    public Button verifyButton;
    /**
     * Set from the hidden field when verify is pressed, or from an SMS; onOtpResult passes it on
     * to the login screen for type 2.
     */
    public String enteredOtp = "";
    /**
     * onOtpResult compares its argument against this exact string, and the verify callbacks pass
     * this same field when the server status is "true".
     */
    public String statusTrue = "true";
    /**
     * Chosen in onViewCreated from otpType; registerUser later replaces it with
     * User.getInstance().
     */
    public User user;
    /**
     * Selects the verify request, the resend request and the follow-up in onOtpResult; only 1, 2,
     * 3, 4, 5, 9 and 10 have branches.
     */
    public int otpType;
    public BroadcastReceiver smsReceiver;
    /**
     * Assigned in the verify click handler, so verifyOtpWithMobile can clear the same file after a
     * success.
     */
    public SharedPreferences mobilePrefs;
    public SharedPreferences.Editor mobilePrefsEditor;
    public String androidId;
    public LinearLayout llResend;
    public TextView tvTimer;
    /**
     * Only one countdown exists at a time; startResendTimer cancels the old one, and onDestroyView
     * cancels and drops it.
     */
    public CountDownTimer countDownTimer = null;
    /**
     * Not read or written in this class.
     */
    public boolean timerRunning = false;
    /**
     * Seconds remaining from the last tick, rounded down by integer division.
     */
    public long secondsLeft = 0;
    /**
     * Passed to the login screen after a type 2 success; it defaults to false when the
     * two-argument newInstance was used.
     */
    public boolean resetPass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host activity in the inherited activity field, which the keyboard helpers,
        // toasts and callbacks use later.
        activity = getActivity();
        // Without arguments, otp stays null, otpType stays 0 and resetPass stays false; with type
        // 0, no verify or resend branch runs.
        if (getArguments() != null) {
            otp = getArguments().getString("otp");
            otpType = getArguments().getInt("type");
            resetPass = getArguments().getBoolean("reset_pass");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_otp_verification_new, container,
                false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // If any of the four display boxes gains focus, focus moves to the hidden field and the
        // keyboard opens, so typing always goes into one place. Losing focus, or focus on any
        // other view, returns early; for example, tapping box three only opens the keyboard for
        // the hidden field.
        switch (v.getId()) {
            case R.id.OPT1ET: {
                if (hasFocus)
                    break;
                return;
            }
            case R.id.OPT2ET: {
                if (hasFocus)
                    break;
                return;
            }
            case R.id.OPT3ET: {
                if (hasFocus)
                    break;
                return;
            }
            case R.id.OPT4ET: {
                if (hasFocus)
                    break;
                return;
            }
            default: {
                return;
            }
        }
        // Reached only through a break, which means one of the four boxes just gained focus.
        focusEditText(mPinHiddenEditText);
        showKeyboard(mPinHiddenEditText);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled, so each press acts once and not again on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.pin_hidden_edittext: {
                    // On delete, clear the digit box of the last entered character
                    if (KeyEvent.KEYCODE_DEL == keyCode) {
                        // The length is read before the delete is applied, so it points at the box
                        // of the character being removed. For example, with "482" (length 3) a
                        // delete clears box three, then the text watcher sees length 2 and
                        // rewrites box two with '8'.
                        if (mPinHiddenEditText.getText().length() == 4)
                            mPinForthDigitEditText.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            mPinThirdDigitEditText.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            mPinSecondDigitEditText.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            mPinFirstDigitEditText.setText("");
                    }

                    break;
                }

            }
        }
        // Returning false leaves the event unconsumed, so the hidden field still deletes the
        // character itself.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The timer's callbacks write to tvTimer and llResend, so it is cancelled here before the
        // views go away; otherwise ticks would keep touching views of a destroyed layout.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Matches the hidden text's length to one box: it writes the newest character into the box
        // at that position and clears the boxes after it. Typing "4821" sets box one to '4' and
        // clears the rest, then sets '8', '2' and finally '1'. Length 0 clears only box one, and a
        // length above four matches no branch, so the boxes keep what they show.
        if (s.length() == 0)
            mPinFirstDigitEditText.setText("");
        else if (s.length() == 1) {
            mPinFirstDigitEditText.setText("" + s.charAt(0));
            mPinSecondDigitEditText.setText("");
            mPinThirdDigitEditText.setText("");
            mPinForthDigitEditText.setText("");
        } else if (s.length() == 2) {
            mPinSecondDigitEditText.setText("" + s.charAt(1));
            mPinThirdDigitEditText.setText("");
            mPinForthDigitEditText.setText("");
        } else if (s.length() == 3) {
            mPinThirdDigitEditText.setText("" + s.charAt(2));
            mPinForthDigitEditText.setText("");
        } else if (s.length() == 4) {
            mPinForthDigitEditText.setText("" + s.charAt(3));
            // Closes the keyboard once the fourth digit is in.
            hideKeyboard(mPinForthDigitEditText);
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once when the view is created; registerUser sends it for types 4 and 5.
        androidId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        tvTimer = view.findViewById(R.id.tv_timer);
        mPinFirstDigitEditText = (EditText) view.findViewById(R.id.OPT1ET);
        mPinSecondDigitEditText = (EditText) view.findViewById(R.id.OPT2ET);
        mPinThirdDigitEditText = (EditText) view.findViewById(R.id.OPT3ET);
        mPinForthDigitEditText = (EditText) view.findViewById(R.id.OPT4ET);
        mPinHiddenEditText = (EditText) view.findViewById(R.id.pin_hidden_edittext);
        mresendotpTV = (TextView) view.findViewById(R.id.resendotpTV);
        verifyTextTV = (TextView) view.findViewById(R.id.verifyTextTV);
        llResend = view.findViewById(R.id.ll_resend);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        verifyButton = (Button) view.findViewById(R.id.verifyBtn);

        // Listeners are attached before any text is set, so later setText calls on the hidden
        // field go through onTextChanged.
        bindPinListeners();
        // Starts the countdown at once, so the resend row stays hidden for the first two minutes.
        startResendTimer();

        // Types 1 and 2 take the in-memory User.getInstance(); every other type, including 3, 9
        // and 10, reads the stored user from AppPreferences.
        if (otpType == 3 || otpType == 9 || otpType == 10) {
            user = AppPreferences.getInstance().getUser();
        } else if (otpType == 1 || otpType == 2) {
            user = User.getInstance();
        } else {
            user = AppPreferences.getInstance().getUser();
        }
        if (otpType != 4) {

        }
        // Hidden, so the pop-back-stack listener below only fires if the button is made visible
        // again.
        backButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text of the hidden field, which is what the verify request sends.
                enteredOtp = mPinHiddenEditText.getText().toString().trim();

                // The mobile number is read from the private "MOBILE" file and falls back to "" if
                // it is missing. The editor is kept in a field so a later success can clear that
                // file.
                mobilePrefs = getActivity().getSharedPreferences("MOBILE", getActivity().MODE_PRIVATE);
                mobilePrefsEditor = mobilePrefs.edit();
                String mobileNumber = mobilePrefs.getString("mobile_no", "");
                // Type 2 uses the forgot-password check, and types 1, 4 and 5 check against
                // user.getMobile(). Types 3, 9 and 10 check against the number stored in prefs,
                // and any other type sends nothing.
                if (otpType == 2) {
                    verifyForgotOtp(enteredOtp);
                } else if (otpType == 1 || otpType == 4) {
                    verifyOtp(enteredOtp);
                } else if (otpType == 3 || otpType == 9 || otpType == 10) {
                    verifyOtpWithMobile(enteredOtp, mobileNumber);
                } else if (otpType == 5) {
                    verifyOtp(enteredOtp);
                }
                ApiUtils.newBuilder("opt:  ").append(enteredOtp).toString();
            }
        });

        mresendotpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts and the resend row hides before the request is sent, even
                // when there is no network and no request goes out.
                startResendTimer();
                // The resend request follows the same type grouping as verify, except that type 5
                // is grouped with 1 and 4 here.
                if (otpType == 1 ||
                        otpType == 4 || otpType == 5) {
                    sendOtp();
                } else if (otpType == 2) {
                    sendChangePasswordOtp();

                } else if (otpType == 3 || otpType == 9 || otpType == 10) {
                    sendOtpForMobileChange();
                }
            }
        });
    }

    /**
     * Cancels any running countdown, then starts a new one of 2*60*1000 = 120000 ms that ticks
     * every 1000 ms. A tick with 119000 ms left shows "Resend in 119 seconds"; because the
     * division is integer, 999 ms shows 0. When it finishes, the resend row appears and the label
     * is cleared.
     */
    private void startResendTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // INVISIBLE keeps the row's layout space, so the screen does not shift when it reappears.
        llResend.setVisibility(View.INVISIBLE);
        // The first tick comes right after start(), so the label is filled at once and not after
        // the first second.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondsLeft = millisUntilFinished / 1000;
                tvTimer.setText(ApiUtils.newBuilder("Resend in ").append(secondsLeft).append(" seconds").toString());


            }

            @Override
            public void onFinish() {
                llResend.setVisibility(View.VISIBLE);
                tvTimer.setText("");

            }
        }.start();
    }

    /**
     * Leaves out "reset_pass", so onCreate's getBoolean returns false for it.
     */
    public static OtpVerificationFragment newInstance(String otp, int type) {
        OtpVerificationFragment otpVerificationFragment = new OtpVerificationFragment();

        Bundle args = new Bundle();
        args.putString("otp", otp);
        args.putInt("type", type);
        otpVerificationFragment.setArguments(args);

        return otpVerificationFragment;
    }

    /**
     * Same as the two-argument form, and also stores resetPass for onOtpResult to pass on after a
     * type 2 success.
     */
    public static OtpVerificationFragment newInstance(String otp, int type, boolean resetPass) {
        OtpVerificationFragment otpVerificationFragment = new OtpVerificationFragment();

        Bundle args = new Bundle();
        args.putString("otp", otp);
        args.putInt("type", type);
        args.putBoolean("reset_pass", resetPass);
        otpVerificationFragment.setArguments(args);

        return otpVerificationFragment;
    }

    /**
     * Only the hidden field gets the text watcher. The four boxes get focus listeners so a tap can
     * redirect input, and all five get the key listener, though onKey only acts for the hidden
     * field's id.
     */
    private void bindPinListeners() {
        mPinHiddenEditText.addTextChangedListener(this);
        mPinFirstDigitEditText.setOnFocusChangeListener(this);
        mPinSecondDigitEditText.setOnFocusChangeListener(this);
        mPinThirdDigitEditText.setOnFocusChangeListener(this);
        mPinForthDigitEditText.setOnFocusChangeListener(this);
        mPinFirstDigitEditText.setOnKeyListener(this);
        mPinSecondDigitEditText.setOnKeyListener(this);
        mPinThirdDigitEditText.setOnKeyListener(this);
        mPinForthDigitEditText.setOnKeyListener(this);
        mPinHiddenEditText.setOnKeyListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shows the soft keyboard for the given view.
     *
     * @param editText the focus view
     */
    public void showKeyboard(EditText editText) {
        // A null view is ignored. The inherited activity field must already be set by onCreate.
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with no extra options.
        imm.showSoftInput(editText, 0);
    }

    /**
     * Hides the soft keyboard for the given view.
     *
     * @param editText the focus view
     */
    public void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token; the view must be attached to a window for this to
        // close the keyboard.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * Requests focus to a text edit.
     *
     * @param editText the focus view
     */
    public static void focusEditText(final EditText editText) {
        if (editText == null) {
            return;
        }
        // A view that is not focusable refuses requestFocus, so both focusable flags are set
        // first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }


    /**
     * Only the exact string "true" counts as success; anything else shows the mismatch toast. Type
     * 2 opens the login screen in "changepassword" mode with the code and resetPass. Types 1, 4
     * and 5 start registration, and types 3, 9 and 10 update the mobile number.
     */
    public void onOtpResult(String result) {
        if (statusTrue.equals(result)) {
            if (otpType == 2) {
                AppUtils.openLoginScreen(activity, enteredOtp, "changepassword", resetPass);
            } else if (otpType == 1 || otpType == 4 || otpType == 5) {
                if (otpType == 5) {
                    User currentUser = User.getInstance();
                    currentUser.getEmail();
                    currentUser.getUser_tokken();
                    currentUser.getDevice_tokken();
                }
                // registerUser only enqueues its request, so the flag below is written before the
                // registration response arrives, whatever that response is.
                registerUser();
                AppPreferences.getInstance().setBoolean("is_phone_verified",
                        true);
            } else if (otpType == 3 || otpType == 9 || otpType == 10) {
                // Sends the pending number and code held in AppConstants to the server, then moves
                // on to course selection.
                updateMobileNumber();
            }
        } else {
            Toast.makeText(activity, "OTP does not match.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the code against user.getMobile(), which for type 2 comes from User.getInstance().
     * With no network it only shows a toast, and no progress dialog was opened.
     */
    private void verifyForgotOtp(String otp) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);

            Call<JsonObject> apiResponse = apiInterface
                    .API_OTP_FORGOT_VERIFY(user.getMobile(), otp);
            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    // Retrofit gives a null body for unsuccessful HTTP responses, so in that case
                    // the dialog closes and nothing else happens.
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());
                            json.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // optString returns "" for a missing key, so a reply without "status"
                        // takes the error branch.
                        if (json.optString("status").equals("true")) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            onOtpResult(statusTrue);

                        } else {
                            // The auth_code is handled first, then the server's message is shown.
                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                            showToast(json.optString("message"),
                                    "https://app.example/index.php/data_model/user/registration/update_user_prefrences");
                        }
                    }
                }
            });

        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the user id with AppConstants.pendingTitle and pendingMessage. On success the stored
     * user's mobile becomes pendingMessage and c_code becomes pendingTitle.
     */
    private void updateMobileNumber() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);

            Call<JsonObject> apiResponse = apiInterface
                    .API_UPDATE_MOBILE_NUMBER(ApiUtils.getUserId(),
                            AppConstants.pendingTitle, AppConstants.pendingMessage);
            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json.optString("status").equals("true")) {
                            String message = json.optString("message");
                            showToast(message,
                                    "https://app.example/index.php/data_model/user/User_mobile_change/update_mobile_number");
                            // The updated user is written to both preference stores, so later
                            // reads from either one see the new number.
                            AppPreferences.getInstance().setBoolean("is_phone_verified", true);
                            User user = AppPreferences.getInstance().getUser();
                            user.setMobile(AppConstants.pendingMessage);
                            user.setC_code(AppConstants.pendingTitle);
                            AppUtils.getPreferences(activity).put("user", user);
                            AppPreferences.getInstance().setUser(user);
                            Intent intent = new Intent(activity, ChooseCoursesActivity.class);
                            intent.putExtra("frag_type", "course_selection");
                            SharedPreferences.Editor mobilePrefsEditor;


                            // Writes "mobile_update" = "1" to the separate "No_update" file before
                            // the next screen starts.
                            SharedPreferences mobilePrefs = getActivity().getSharedPreferences("No_update", getActivity().MODE_PRIVATE);
                            mobilePrefsEditor = mobilePrefs.edit();
                            mobilePrefsEditor.putString("mobile_update", "1").apply();
                            // Starts course selection and then finishes the current activity, so
                            // Back does not return here.
                            startActivity(intent);
                            activity.finish();


                        } else {
                            String message = json.optString("message");
                            showToast(message,
                                    "https://app.example/index.php/data_model/user/User_mobile_change/update_mobile_number");

                        }
                    }
                }
            });

        } else {
            // Closes any progress dialog still showing, then reports that there is no connection.
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onOtpResult calls this only for types 1, 4 and 5, which are the types that assign
     * apiResponse. Type 1 sends the profile fields with the last known location and invitedBy (""
     * when that preference is empty). Types 4 and 5 send the user token, user type, state, city,
     * the device id and the FCM token instead.
     */
    private void registerUser() {
        // Read before the network check, so it is available to both request branches.
        String fcmId = AppPreferences.getInstance().getString("firebase_token_id");
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            // Replaces the field with the in-memory user, which may differ from the stored user
            // chosen in onViewCreated.
            user = User.getInstance();
            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);

            Call<JsonObject> apiResponse = null;
            if (otpType == 1) {
                apiResponse = apiInterface
                        .API_REGISTER_USER(user.getName(),
                                user.getEmail(),
                                user.getPassword(),
                                user.getMobile(),
                                user.getC_code(),
                                user.getIs_social(),
                                user.getSocial_type(),
                                user.getSocial_tokken(),
                                user.getDevice_type(),
                                user.getDevice_tokken(),//dtoken
                                user.getProfile_picture(),
                                AppPreferences.getInstance().getString("last_known_location"),
                                !ApiUtils.isPreferenceEmpty("invitedBy") ? AppPreferences.getInstance().getString("invitedBy") : "");
            } else if (otpType == 4 || otpType == 5) {
                apiResponse = apiInterface
                        .API_REGISTER_USER1(user.getName(),
                                user.getEmail(),
                                user.getPassword(),
                                user.getMobile(),
                                user.getC_code(),
                                user.getIs_social(),
                                user.getSocial_type(),
                                user.getSocial_tokken(),
                                user.getDevice_type(),
                                user.getDevice_tokken(),
                                user.getUser_tokken(),
                                user.getUser_type(),

                                user.getState(),
                                user.getCity(),
                                androidId, fcmId);
            }

            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reset whenever a body arrives, even when the status is not "true".
                        AppPreferences
                                .getInstance()
                                .setBoolean(
                                        "is_notification_blocked",
                                        false);
                        Gson jsonParser = new Gson();
                        if (json.optString("status").equals("true")) {
                            AppPreferences
                                    .getInstance()
                                    .setBoolean(
                                            "is_notification_blocked",
                                            false);
                            JSONObject jsonObject = json.optJSONObject("data");
                            // Removes any saved "colorcode" after a successful registration.
                            AppUtils.getPreferences(activity).remove(
                                            "colorcode");

                            // Type 1 finishes here: the user is marked logged in, the stored user
                            // is replaced with the returned data, and the app goes home. Types 4
                            // and 5 save the returned jwt and then load the profile.
                            if (otpType == 1) {
                                AppPreferences
                                        .getInstance()
                                        .setBoolean(
                                                "is_user_logged_in",
                                                true);

                                User user = parser.fromJson(
                                        jsonObject.toString(), User.class);

                                // The stored user is reset before the new one is set, so nothing
                                // from the previous user stays.
                                AppPreferences.getInstance().resetUser();
                                AppPreferences.getInstance().setUser(user);

                                AppUtils.navigateToHome(activity);

                                AppPreferences.getInstance().setBoolean("is_user_reg_done", true);


                            } else if (otpType == 4 || otpType == 5) {
                                // Saved before fetchUserProfile enqueues its request, which takes
                                // no arguments.
                                AppPreferences.getInstance().setString("jwt", jsonObject.optString("jwt"));

                                fetchUserProfile();
                            }

                        } else {

                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                            showToast(json.optString("message"),
                                    "https://app.example/index.php/data_model/user/registration");
                        }
                    }
                }
            });

        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the profile after a type 4 or 5 registration. On success it sets the logged-in,
     * registration-done and showcase flags, replaces the stored user with the returned data, and
     * opens course selection.
     */
    private void fetchUserProfile() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);

            Call<JsonObject> apiResponse = apiInterface
                    .API_USER_PROFILE_WITH_TOKEN();
            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Gson jsonParser = new Gson();
                        if (json.optString("status").equals("true")) {
                            AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                            AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                            JSONObject jsonObject = json.optJSONObject("data");
                            AppPreferences.getInstance().setBoolean("is_user_logged_in", true);

                            // Fails on a missing "data" object, because jsonObject would be null
                            // here.
                            User userData = parser.fromJson(jsonObject.toString(), User.class);
                            AppPreferences.getInstance().resetUser();
                            AppPreferences.getInstance().setUser(userData);
                            AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                            AppPreferences.getInstance().setBoolean("is_showcase", false);
                            Intent intent = new Intent(activity, ChooseCoursesActivity.class);
                            intent.putExtra("frag_type", "course_selection");
                            // The current activity is finished before course selection starts.
                            activity.finish();
                            startActivity(intent);


                        }

                        else {

                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                            showToast(json.optString("message"),
                                    "https://app.example/index.php/data_model/user/user_profile/user_profile_with_token");
                        }
                    }
                }
            });

        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends user.getMobile() with the code. For type 1 that user came from User.getInstance(), and
     * for types 4 and 5 from the stored user in AppPreferences.
     */
    private void verifyOtp(String otp) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);

            Call<JsonObject> apiResponse = apiInterface
                    .API_OTP_VERIFY(user.getMobile(), otp);
            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());
                            json.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json.optString("status").equals("true")) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            // onOtpResult then starts registration for types 1, 4 and 5.
                            onOtpResult(statusTrue);
                        } else {

                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                            showToast(json.optString("message"),
                                    "https://app.example/index.php/data_model/user/registration/update_user_prefrences");
                        }
                    }
                }
            });
        } else {

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the code against the number read from the "MOBILE" prefs in the click handler, not
     * against the user object.
     */
    private void verifyOtpWithMobile(String otp, String mobilenumber) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);

            Call<JsonObject> apiResponse = apiInterface
                    .API_OTP_VERIFY(mobilenumber, otp);
            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());
                            json.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json.optString("status").equals("true")) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            onOtpResult(statusTrue);
                            // Clears every key in the "MOBILE" file, not only mobile_no, and does
                            // so only after onOtpResult has started the number update. commit
                            // writes to disk synchronously.
                            mobilePrefsEditor.clear();
                            mobilePrefsEditor.commit();
                        } else {
                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                            showToast(json.optString("message"),
                                    "https://app.example/index.php/data_model/user/registration/update_user_prefrences");
                        }
                    }
                }
            });
        } else {

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Types 4 and 5 send only mobile, country code and email. Type 1 sends the full sign-up
     * fields. On success the otp field takes the code the server returns.
     */
    private void sendOtp() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);
            Call<JsonObject> apiResponse;

            // Only reached for types 1, 4 and 5, so this branch carries type 1.
            if (otpType != 4 && otpType != 5) {
                apiResponse = apiInterface
                        .API_OTP(user.getEmail(), user.getMobile(),
                                user.getC_code(), user.getName(),
                                user.getPassword(), user.getIs_social(),
                                user.getSocial_type(), user.getSocial_tokken(),
                                user.getDevice_type(), user.getDevice_tokken());
            } else {
                apiResponse = apiInterface.API_OTP(user.getMobile(), user.getC_code(), user.getEmail()

                );
            }
            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json.optString("status").equals("true")) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            // The code from the reply replaces the value that came in through the
                            // arguments.
                            otp = jsonObject.optString("otp");
                        } else {

                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                        }
                        // The server message is shown for both success and failure.
                        showToast(json.optString("message"),
                                "https://app.example/index.php/data_model/user/Mobile_auth/send_otp_for_change_password");
                    }
                }
            });
        } else {

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server for a new code for the pending number change, using the user id and the two
     * AppConstants pending values. A success changes nothing on screen, and a failure shows the
     * server message.
     */
    private void sendOtpForMobileChange() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            String subCatString = (String) AppUtils.getPreferences(activity).get(
                    "subCatsPrefs");
            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);
            Call<JsonObject> apiResponse;


            // The argument order here is message then title, which is the reverse of the order
            // passed to API_UPDATE_MOBILE_NUMBER.
            apiResponse = apiInterface.API_OTP_FOR_MOBILE_CHANGE(ApiUtils.getUserId(), AppConstants.pendingMessage, AppConstants.pendingTitle);

            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());
                            json.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json.optString("status").equals("true")) {
                            JSONObject jsonObject = json.optJSONObject("data");
                        } else {

                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                            showToast(json.optString("message"),
                                    "https://app.example/index.php/data_model/user/registration/update_user_prefrences");
                        }
                    }
                }
            });
        } else {

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resends the password-change code to user.getMobile(). The server message is shown whether or
     * not the status is "true".
     */
    private void sendChangePasswordOtp() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface apiInterface = CareerPoint
                    .createService(WebInterface.class);
            Call<JsonObject> apiResponse;

            apiResponse = apiInterface
                    .API_CHANGE_PASSWORD_OTP0(user.getMobile());
            apiResponse.enqueue(new Callback<JsonObject>() {

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement mainResponse = response.body();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(mainResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json.optString("status").equals("true")) {

                        } else {

                            AuthErrorHandler.handleAuthError(activity, json.optString("auth_code")
                            );

                        }
                        showToast(json.optString("message"),
                                "https://app.example/index.php/data_model/user/Mobile_auth/send_otp_for_change_password");
                    }
                }
            });
        } else {
            // Closes any progress dialog still showing before the toast.
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the receiver for incoming SMS messages that fills in the OTP.
     */
    public void registerSmsReceiver() {

        // Builds a receiver and stores it in smsReceiver. Messages with the fixed marker word have
        // their code extracted and copied into all five fields. An exception inside the try, such
        // as a code shorter than four characters, is printed and leaves the fields partly filled.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Reads the "message" extra as the SMS text.
                String messageBody = intent.getExtras().getString("message");

                ApiUtils.concat("", messageBody);

                try {
                    // Only messages that contain this exact marker, case-sensitive, are used.
                    if (messageBody.contains("ExampleApp")) {
                        enteredOtp = extractOtp(messageBody);
                        String step1Verification = enteredOtp;


                        // setText replaces the whole text at once, so the watcher sees length 4
                        // and fills only box four. That is why boxes one to three are then set
                        // explicitly.
                        mPinHiddenEditText.setText(enteredOtp);
                        // When no code was found, the text is "" and charAt(0) throws, so the
                        // catch below is reached after the hidden field has been emptied.
                        mPinFirstDigitEditText.setText(String.valueOf(enteredOtp.charAt(0)));
                        mPinSecondDigitEditText.setText(String.valueOf(enteredOtp.charAt(1)));
                        mPinThirdDigitEditText.setText(String.valueOf(enteredOtp.charAt(2)));
                        mPinForthDigitEditText.setText(String.valueOf(enteredOtp.charAt(3)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };
    }

    /**
     * Finds four-digit runs that stand as separate words and returns the last one, or "" if there
     * is none. "Code 4821 valid for 10 min" gives "4821"; "12345" gives no match because \b needs
     * a boundary on both sides; "ref 1111 code 2222" gives "2222".
     */
    private String extractOtp(String text) {
        // Regular expression to match a 4-digit number (OTP)
        String regex = "\\b\\d{4}\\b";

        // Create a Pattern object and Matcher object
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        String otp = "";
        // Each new match overwrites the previous one, so the last four-digit word in the text
        // wins.
        while (matcher.find()) {
            otp = matcher.group(0);
        }


        return otp;
    }


}
