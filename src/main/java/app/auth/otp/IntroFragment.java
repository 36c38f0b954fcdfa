/*
 * Runs the onboarding screen inside LoginCatActivity and also holds the social sign-in steps. The
 * view side is a three-image ViewPager that a Timer advances with a slowed scroller, a row of dots
 * redrawn on each page change, and a skip link that relaunches LoginCatActivity on its language
 * step. The login side is a chain: handleNetworkResult starts Google sign-in, and
 * handleSocialLogin turns account JSON into the User and stores it. loginUser then sends that user
 * to the login endpoint; on success the returned profile replaces the stored user, and
 * saveExamPreferences uploads the saved sub-category choice. onAttach must run first, because the
 * host cast to LoginCatActivity supplies the context for the pager, the dots, the timer's
 * UI-thread hops and every toast.
 */
package app.auth.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.firebase.iid.FirebaseInstanceId;

import app.course.item.LoadingDialog;
import app.course.selection.ImagePagerAdapter;
import app.course.selection.IntroPagerAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.api.endpoints.ApiCaller;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroFragment extends Fragment implements View.OnClickListener {
    public Button loginBTN;
    public String subCategory = "";
    public User user;
    public LinearLayout dot_layout;
    public ImageView logoImage;
    public TextView stats, titleText, subtitleText, skipText;
    public ImagePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public IntroPagerAdapter categoryAdapter;
    public ApiCaller networkCall;
    /**
     * Three slide images. The length of this array sets how many dots updateDots draws, while
     * AutoSlideTask steps through indices 0 to 2 explicitly.
     */
    public int[] xmlId = {R.mipmap.onboarding_1, R.mipmap.onboarding_2, R.mipmap.onboarding_4};
    public ImageView[] dots;
    public int dotscounts;
    /**
     * Started in bindViews and cancelled in onDestroyView, so each created view owns exactly one
     * running timer.
     */
    public Timer slideTimer;

    public View rootView;
    public Context context;
    public TextView bottomText, headingText, captionText, detailText;
    public RelativeLayout bottomLayout;
    public LinearLayout fbBtn;

    /**
     * Set in onAttach by casting the host, so attaching to any other activity type throws
     * ClassCastException.
     */
    public LoginCatActivity loginActivity;
    /**
     * Defaults to false. It decides whether loginUser resets the stored user and whether
     * saveExamPreferences clears "is_showcase".
     */
    public boolean isFirstLogin;
    public String socialType;
    /**
     * Cached after the first handleSocialLogin, so later calls reuse the same token.
     */
    public String deviceId;
    public LoadingDialog loadingDialog;
    public IntroFragment() {
    }

    public static IntroFragment newInstance(int showType, String subCategory) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("type", showType);
        args.putString("sub_cat", subCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("sub_cat")) {
                subCategory = getArguments().getString("sub_cat");
            }
        }
        loadingDialog =  new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ibt_activity_intro, null);
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
        titleText = (TextView) view.findViewById(R.id.tv_header1);
        subtitleText = (TextView) view.findViewById(R.id.tv_header2);
        skipText = (TextView) view.findViewById(R.id.tv_skip);

        //Set Text
        titleText.setText("Online classes");
        subtitleText.setText("Learn Every concept visually\n" +
                "for a strong foundation");



        skipText.setOnClickListener(this);

       // Uses the context saved in onAttach, which has already run by the time the view is
       // created.
       pagerAdapter = new ImagePagerAdapter(xmlId, context);

        viewPager.setAdapter(pagerAdapter);

        slideTimer = new Timer();
        // The first slide comes 4000 ms after the view is built, then one every 6000 ms. Each
        // animated change lasts 3000 ms with FixedDurationScroller, so it ends well before the
        // next tick.
        slideTimer.scheduleAtFixedRate(new IntroFragment.AutoSlideTask(), 4000, 6000);

        // Installed before the timer's first tick at 4000 ms, so even the first automatic slide
        // uses the fixed duration.
        slowDownViewPager();

        // Draws the initial dots with page 0 active. Later redraws come only from the page
        // listener registered next.
        updateDots(0);
        registerPageListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer thread; otherwise it would keep posting page changes to a ViewPager that
        // no longer has a view.
        if (slideTimer != null)
            slideTimer.cancel();
    }



    private void slowDownViewPager() {
        try {
            // Replaces ViewPager's private mScroller field through reflection. If the field is
            // missing or not accessible, the exception is swallowed and the default scroller stays
            // in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext());
            scrollerField.set(viewPager, scroller);
        } catch (Exception ex) {
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Any host must be a LoginCatActivity, since sign-in, toasts, dots and the timer's
        // runOnUiThread all go through this reference.
        loginActivity = (LoginCatActivity) context;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_skip:
                // Relaunches LoginCatActivity with frag_type "changelanguage". finish only
                // schedules the close, so the current activity is still usable for startActivity
                // and the transition that follow.
                Intent i=new Intent(loginActivity, LoginCatActivity.class);
                i.putExtra("frag_type","changelanguage");
                loginActivity.finish();
                startActivity(i);
                AppUtils.applyTransition(loginActivity);
                break;

            default:
                break;
        }
    }

    /**
     * A Scroller that gives every ViewPager page change the same duration, for user swipes as well
     * as timer slides.
     */
    public class FixedDurationScroller extends Scroller {

        /**
         * Duration in milliseconds used for every scroll, 3000 by default.
         */
        public int mScrollDuration = 3000;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        // The requested duration is ignored; every scroll takes mScrollDuration.
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

    }

    /**
     * Only onPageSelected acts, so the dots change once the target page is settled, not during the
     * drag.
     */
    private void registerPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index given to onPageSelected is passed on to redraw the dots.
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class AutoSlideTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's background thread, so the ViewPager changes are posted
            // to the activity's UI thread.
            loginActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances one page per tick over the three slides. The jump from the last
                    // back to 0 is not animated.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1, true);
                    } else if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(2, true);
                    } else if (viewPager.getCurrentItem() == 2) {
                        viewPager.setCurrentItem(0);
                    }

                }
            });

        }
    }

    private void updateDots(int current_position) {
        if (dot_layout != null)
            dot_layout.removeAllViews();
        // Rebuilds the whole row on each call, one ImageView per slide. For position 1 this gives
        // inactive, active, inactive.
        dots = new ImageView[xmlId.length];
        for (int i = 0; i < xmlId.length; i++) {
            if (dots != null) {
                dots[i] = new ImageView(loginActivity);
                dots[i].setImageResource((i == current_position) ? (R.mipmap.dot_active_white) : R.mipmap.dot_inactive_whit);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so dots sit 30 px apart whatever the screen density.
                params.setMargins(15, 0, 15, 0);
                dot_layout.addView(dots[i], params);


            }
        }
    }

    public void handleNetworkResult(String result) {
        if (AppUtils.isNetworkAvailable(loginActivity)) {
            // Only result "1" acts, starting Google sign-in through the host's googleAuthHelper.
            // Any other value is ignored while online.
            switch (result) {
                case "1":
                    loginActivity.googleAuthHelper.signIn();
                    break;
            }
        } else {
            // When offline, the host's progress dialog is hidden before the toast, so a spinner
            // started by the caller does not remain on screen.
            loginActivity.progressDialog.hide();
            Toast.makeText(loginActivity, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picture source depends on socialType: "1" reads picture.data.image and "2" reads
     * img_url. The keys id, email and name are required. If any is missing, getString throws, the
     * JSONException is printed, a toast is shown, and loginUser is not called.
     */
    public void handleSocialLogin(JSONObject user_data, String socialType) {


        // The User is created once and then reused, so a second sign-in attempt updates the same
        // object.
        if (user == null)
            user = User.newInstance();

        this.socialType = socialType;

        try {
            switch (socialType) {

                case "1":
                    // Both levels are optional. A missing "picture" or "data" object leaves an
                    // empty picture string instead of throwing.
                    JSONObject pictureData = user_data.optJSONObject("picture") != null ? user_data.optJSONObject("picture").optJSONObject("data") : null;
                    user.setProfile_picture(pictureData != null ? pictureData.optString("image") : "");
                    break;

                case "2":
                    user.setProfile_picture(user_data.optString("img_url"));
                    break;

                case "3":
                    // Type "3" stores this literal text as the picture, and any other type leaves
                    // the picture unchanged.
                    user.setProfile_picture("pictureUrl");
                    break;
            }

            // Prefers the saved "firebase_token_id" and falls back to the FirebaseInstanceId token
            // when the saved value is null or empty.
            if (deviceId == null) {
                deviceId = AppPreferences.getInstance().getString("firebase_token_id");
                if (deviceId == null || deviceId.isEmpty())
                    deviceId = FirebaseInstanceId.getInstance().getToken();
            }

            user.setIs_social("1");
            user.setSocial_tokken(user_data.getString("id"));
            user.setEmail(user_data.getString("email"));
            user.setSocial_type(this.socialType);
            user.setName(user_data.getString("name"));
            // gender is optional; optString gives an empty string when it is absent.
            user.setGender(user_data.optString("gender"));
            user.setDevice_type("1");
            user.setDevice_tokken(deviceId);

            // Stored before the request is sent. loginUser then reads its credentials from
            // User.getInstance(), not from this field.
            AppPreferences.getInstance().setUser(user);

            loginUser();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(loginActivity, "Unable to read account details. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loginUser() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showLoading();
            // Request values come from User.getInstance(), so the login uses whatever that call
            // returns at this moment.
            User user = User.getInstance();
            CareerPoint.createService(WebInterface.class)
                    .API_USER_LOGIN_AUTHENTICATION(user.getId(), user.getPassword(), user.getIs_social(), user.getSocial_type(),
                            user.getSocial_tokken(), user.getDevice_type(), user.getDevice_tokken())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissLoading();
                            Gson jsonParser = new Gson();
                            // A null body, such as from an error status, only dismisses the dialog
                            // and shows nothing.
                            if (response.body() != null) {
                                JsonElement data = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(data.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // optString turns a JSON boolean true into "true", so the status
                                // can come back as either a string or a boolean.
                                if (jsonObject.optString("status").equals("true")) {
                                    AppUtils.navigateToHome(loginActivity);
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", false);

                                    JSONObject userProfileJson = jsonObject.optJSONObject("data");
                                    AppPreferences.getInstance().setBoolean("is_user_logged_in", true);
                                    User user = jsonParser.fromJson(userProfileJson.toString(), User.class);

                                    // Unless isFirstLogin is true, the old stored user is cleared
                                    // before the server's profile is saved.
                                    if (!isFirstLogin)
                                        AppPreferences.getInstance().resetUser();

                                    AppPreferences.getInstance().setUser(user);
                                    // Must follow setUser, because saveExamPreferences reads the
                                    // user id from AppPreferences.getUser().
                                    saveExamPreferences();
                                } else {
                                    AuthErrorHandler.handleAuthError(loginActivity, jsonObject.optString("auth_code"));
                                    showErrorToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration/login_authentication");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissLoading();
                            // Shows the throwable's message, which for network failures is the raw
                            // exception text.
                            Toast.makeText(loginActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Dismissing is safe here even though nothing was shown, because dismissLoading checks
            // isShowing first.
            dismissLoading();
            Toast.makeText(loginActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetching user information
     */
    private void fetchUserProfile() {
        if (AppUtils.isNetworkAvailable(getActivity())) {

            showLoading();

            CareerPoint.createService(WebInterface.class)
                    .API_USER_PROFILE_WITH_TOKEN()
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissLoading();
                            Gson jsonParser = new Gson();
                            if (response.body() != null) {
                                JsonElement data = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(data.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                AppPreferences.getInstance().setBoolean("is_notification_blocked", false);
                                jsonParser = new Gson();
                                if (jsonObject.optString("status").equals("true")) {
                                    JSONObject userProfileJson = jsonObject.optJSONObject("data");
                                    AppUtils.getPreferences(loginActivity).remove("colorcode");
                                    AppPreferences.getInstance().setBoolean("is_user_logged_in", true);
                                    isFirstLogin = false;
                                    // The jwt from the profile data is stored under "jwt" in
                                    // AppPreferences.
                                    AppPreferences.getInstance().setString("jwt",userProfileJson.optString("jwt"));
                                    fetchUserProfile();
                                } else {
                                    AuthErrorHandler.handleAuthError(loginActivity, jsonObject.optString("auth_code"));
                                    showErrorToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/user_profile/user_profile_with_token");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Toast.makeText(loginActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            dismissLoading();
            Toast.makeText(loginActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Save user preference to server
     */
    private void saveExamPreferences() {
        if (AppUtils.isNetworkAvailable(getActivity())) {

            // "subCatsPrefs" is read from AppUtils' preference map and sent as it is, as one
            // string, alongside the user id.
            String subCatsData = (String) AppUtils.getPreferences(loginActivity).get("subCatsPrefs");

            CareerPoint.createService(WebInterface.class)
                    .SAVE_EXAM_PREFERENCE(AppPreferences.getInstance().getUser().getId(), subCatsData)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.body() != null) {
                                JsonElement data = response.body();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(data.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject.optString("status").equals("true")) {
                                    AppUtils.navigateToHome(loginActivity);
                                    AppPreferences.getInstance().setBoolean("is_user_reg_done", true);
                                    // Unless isFirstLogin is true, "is_showcase" is set to false
                                    // after a successful save.
                                    if (!isFirstLogin)
                                        AppPreferences.getInstance().setBoolean("is_showcase", false);
                                } else {
                                    AuthErrorHandler.handleAuthError(loginActivity, jsonObject.optString("auth_code"));
                                    showErrorToast(jsonObject.optString("message"), "https://portal.example/index.php/data_model/user/registration/update_user_prefrences");
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Toast.makeText(loginActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(loginActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void showErrorToast(String message, String url) {
        Toast.makeText(loginActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * loadingDialog is created in onCreate, so it is null only if this is called before that.
     */
    public void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    public void dismissLoading() {
        // Checks isShowing, so paths that never showed the dialog can still call this without
        // effect.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
