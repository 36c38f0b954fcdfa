/*
 * Runs the launch screen. attachBaseContext first applies the saved language. onCreate then does
 * one of two things: if the launch intent carries a DRM scheme it builds a DRM session manager,
 * and otherwise it screens the device for emulator, proxy and root signs and, when the device
 * passes and the network is up, calls launchSplash. launchSplash applies locale and theme
 * rotation, picks the next activity from the login and registration flags, saves deep link values
 * and starts a packaged video. After a fixed delay it starts the next screen and finishes. For a
 * logged-in user who changed language, that delayed step also chains fetchMasterRegistration into
 * fetchPreferences, which rebuilds the cached category selections.
 */
package com.LorriZa.main.app.Login.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.LocaleContextWrapper;
import com.app.core.base.device.PlayerState;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import com.app.core.base.utils.DeviceChecker;
import app.notes.retrofit.AuthErrorHandler;
import com.security.checks.EmulatorChecker;

import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.Utils.OfflineData.OnClearFromRecentService;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import common.ApiUtils;

public class SplashScreen extends AppCompatActivity {

    /**
     * Intent extra names read in onCreate; the presence of the scheme extra alone decides between
     * the DRM branch and the device-check branch.
     */
    public static final String DRM_SCHEME_UUID_KEY = "drm_scheme_uuid";
    public static final String DRM_LICENSE_URL_KEY = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES_KEY = "drm_key_request_properties";

    /**
     * Bound to R.id.myvideo in launchSplash; it is null until that layout is set.
     */
    public VideoView splashVideo;
    /**
     * Filled from the "Change_language" extra in launchSplash; together with network availability
     * it decides whether the Feeds path refreshes the master registration data.
     */
    public boolean changeLanguage = false;
    /**
     * Chosen in launchSplash from the login and registration flags; the delayed runnable and
     * fallbackToNextActivity both read it to build the outgoing intent and its frag_type extra.
     */
    public Class nextActivity;
    /**
     * Set by fetchMasterRegistration from the "data" field of a successful response and copied
     * into AppPreferences before fetchPreferences runs.
     */
    public MasterRegistrationResponse masterRegistrationResponse;

    /**
     * Delay in milliseconds passed to Handler.postDelayed in launchSplash before the next screen
     * is started.
     */
    public static int SPLASH_TIME_OUT = 3000;

    /**
     * Static, so it outlives this activity instance: the service is started only when this is
     * still null, which limits it to once per process.
     */
    public static Intent serviceIntent;


    /**
     *  Checks for emulators and proxies, then launches the next screen.
     *
     */

    public Uri videoUri;

    /**
     * Shared across instances; createDataSourceFactory hands it on only when its flag is true.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    public DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    public EventLogger eventLogger;
    public Handler mainHandler;
    public DefaultRenderersFactory drmSessionListener;

    /**
     * Static flag shared by every instance of the class.
     */
    public static boolean pendingRestart;
    /**
     * Holds the "category" map read from AppUtils.getPreferences at launch; keys are streams in
     * insertion order, values their selected sub-streams.
     */
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> SelectedPrefs;
    /**
     * Comma-separated sub-category ids built by fetchPreferences. It starts null and is appended
     * to on each pass, so it carries values over between calls on the same instance.
     */
    public String subCategoryIds;
    /**
     * Starts with no DRM objects; onCreate's DRM branch builds its own local manager instead of
     * assigning these.
     */
    public SplashScreen() {
        drmSessionManager = null;
        drmSessionListener = null;
    }

    @Override
    public void attachBaseContext(Context base) {
        String DEFAULT_LANG = "en";
        if (AppPreferences.getInstance().getInt("language") == 2) {
            DEFAULT_LANG = "bn";
        }
        super.attachBaseContext(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                ? LocaleContextWrapper.createLocalizedContext(base, DEFAULT_LANG)
                : base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.setupWindow(this);

        // Built before the network check but consulted only in the second emulator test.
        EmulatorChecker emulatorChecker = new EmulatorChecker(this);

        // Reads the USB debugging setting, which is 1 when enabled; the default 0 applies when the
        // setting is absent.
        adbEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);

        if (AppUtils.isNetworkAvailable(this)) {

            Intent intent = getIntent();

            // UUID.fromString throws IllegalArgumentException if the extra is present but not a
            // valid UUID, so a malformed value fails here rather than in the DRM code.
            UUID drmSchemeUuid = intent.hasExtra(DRM_SCHEME_UUID_KEY) ? UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_KEY)) : null;
            if (drmSchemeUuid == null) {

                // The checks run in order and the first match wins; every blocking case shows a
                // non-cancelable dialog whose only button finishes the activity, so the user
                // cannot continue past it.
                if (PlayerState.isEmulator()) {
                    AlertDialog.Builder alertDialogBuilder;
                    alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("Please run this application on physical device only.")
                            .setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#000000'>Ok</font>"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.show();

                } else if (emulatorChecker.isEmulator()) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("Please run this application on physical device only.")
                            .setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#000000'>Ok</font>"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.show();

                } else if (AppUtils.isProxyEnabled(this)) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("You are using proxy server")
                            .setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#000000'>Ok</font>"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.show();
                } else if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                        || DeviceChecker.isRooted(this)
                        || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.BOARD.equals("QC_Reference_Phone")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || Build.HARDWARE.contains("BlueStack")
                        || Build.HARDWARE.contains("ranchu")
                        || Build.HARDWARE.contains("goldfish")
                        || Build.PRODUCT.contains("sdk_google")
                        || Build.PRODUCT.contains("google_sdk")
                        || Build.PRODUCT.contains("sdk")
                        || Build.PRODUCT.contains("sdk_x86")
                        || Build.PRODUCT.contains("vbox86p")
                        || Build.PRODUCT.contains("emulator")
                        || Build.PRODUCT.contains("simulator")
                        || Build.DEVICE.contains("vbox86p")
                        || Build.HARDWARE.contains("vbox86")
                        || Build.HOST.startsWith("Build")
                        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                        "google_sdk".equals(Build.PRODUCT)) {

                    AlertDialog.Builder alertDialogBuilder;
                    alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("Please run this application on physical device only.")
                            .setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#000000'>Ok</font>"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.show();

                } else if (!TextUtils.isEmpty(Build.getRadioVersion())) {

                    if (AppUtils.isNetworkAvailable(this)) {

                        launchSplash();

                    } else {

                        showRetryDialog();
                    }

                } else {

                    AlertDialog.Builder alertDialogBuilder;
                    alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("Please run this application on physical device only.")
                            .setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#000000'>Ok</font>"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.show();

                }

            } else {
                // The properties array is read as alternating name and value entries by
                // buildDrmSessionManager.
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_KEY);
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_KEY);
                DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
                int errorStringId = R.string.error_drm_unknown;
                // Framework DRM support starts at API 18, so older devices get the not-supported
                // message without attempting a build.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {

                        drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);

                    } catch (UnsupportedDrmException e) {
                        // An unsupported scheme gets its own message, and every other reason maps
                        // to the generic DRM error.
                        errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme
                                : R.string.error_drm_unknown;
                    }
                }
                // A null manager means the build failed or was skipped; the user sees the chosen
                // error string and onCreate stops here.
                if (drmSessionManager == null) {

                    Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {

            showRetryDialog();

        }

    }

    /**
     * Builds a DRM session manager that fetches licenses over HTTP from licenseUrl for the given
     * scheme; FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks
     * that scheme, and the exception reaches the caller.
     */
    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, createDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            // Steps through name and value pairs; stopping at length - 1 drops an unpaired
            // trailing name. For example, a length of 5 sets pairs (0,1) and (2,3) and ignores
            // index 4.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                        keyRequestPropertiesArray[i + 1]);
            }
        }
        return new DefaultDrmSessionManager<FrameworkMediaCrypto>(uuid,
                FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, eventLogger);
    }



    /**
     * Asks the application object for its HTTP data source factory, passing the shared bandwidth
     * meter only when the flag is true; the DRM callback passes false.
     */
    private HttpDataSource.Factory createDataSourceFactory(boolean b) {
        return ((CareerPoint) getApplication())
                .createBaseDataSourceFactory(b ? BANDWIDTH_METER : null);
    }

    public int adbEnabled;

    /**
     * Entry point after the device checks and after a successful retry. Ordering matters here:
     * nextActivity must be set before the delayed runnable or fallbackToNextActivity reads it, and
     * the content view must exist before the video view is looked up.
     */
    private void launchSplash() {

        // check for the relaunch..

        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            // A launcher MAIN intent arriving when this activity is not the task root means the
            // app's task already exists, so finishing here returns the user to it instead of
            // restarting the flow.
            finish();
            return;
        }


        //check if locale change or not

        if (getIntent().getExtras() != null) {
            changeLanguage = getIntent().getExtras().getBoolean("Change_language");
        }


        // Language codes 1 and 2 both apply the stored "app_lang" string; any other value leaves
        // the current locale alone.
        if (AppPreferences.getInstance().getInt("language") == 1) {

            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""), SplashScreen.this);

        } else if (AppPreferences.getInstance().getInt("language") == 2) {

            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""), SplashScreen.this);

        }

        setContentView(R.layout.activity_splashscreen);

        AppPreferences.getInstance().setBoolean("CREATED_INSTANCE",false);

        // Unchecked cast: whatever was stored under "category" is assumed to be this map type, and
        // it is null if nothing was stored.
        SelectedPrefs = (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(SplashScreen.this)
                .get("category");



        // Rotates the stored theme through "0" to "3" on each launch: missing or "3" becomes "0",
        // otherwise the value is incremented, so "1" becomes "2". A stored value that is not an
        // integer string makes parseInt throw.
        if (ApiUtils.isPreferenceEmpty("theme") || AppPreferences.getInstance().getString("theme").equals("3")) {

            AppPreferences.getInstance().setString("theme", "0");

        } else {
            int themevalue = Integer.parseInt(AppPreferences.getInstance().getString("theme")) +1;
            AppPreferences.getInstance().setString("theme", String.valueOf(themevalue));
        }

        boolean loggedIn = AppPreferences.getInstance().getBoolean("is_user_logged_in");
        boolean regDone = AppPreferences.getInstance().getBoolean("is_user_reg_done");
        // Both flags must be true to go straight to the feed; either being false sends the user to
        // the login category screen.
        if (loggedIn && regDone) {

            nextActivity = FeedsActivity.class;

        } else {

            nextActivity = LoginCatActivity.class;
        }

        AppUtils.setupWindow(SplashScreen.this);

        Handler h = new android.os.Handler();
        // The runnable runs on the main thread after SPLASH_TIME_OUT, whether or not the video has
        // finished.
        h.postDelayed(new Runnable() {
            public void run() {

                if(serviceIntent == null) {
                    serviceIntent = new Intent(CareerPoint.getAppContext(), OnClearFromRecentService.class);
                    if (serviceIntent != null) {
                        startService(serviceIntent);
                    }
                }


                Intent i = new Intent(SplashScreen.this, nextActivity);

                if (nextActivity.equals(FeedsActivity.class)) {

                    if (AppUtils.isNetworkAvailable(SplashScreen.this) && changeLanguage) {



                        // The request is only enqueued; the next screen starts and this activity
                        // finishes without waiting, so the category refresh completes in the
                        // background on this instance's callbacks.
                        fetchMasterRegistration();
                        i.putExtra("frag_type", "Feeds");

                    } else {

                        i.putExtra("frag_type", "Feeds");
                    }

                }

                 // Each target class maps to one frag_type value, and fallbackToNextActivity
                 // repeats the same mapping.
                 if (nextActivity.equals(PostActivity.class)) {
                    i.putExtra("frag_type", "follow_the_expert_first");
                }
                if (nextActivity.equals(LoginCatActivity.class)) {
                    i.putExtra("frag_type", "intro");
                }

                if (nextActivity.equals(ChooseCoursesActivity.class)) {
                    i.putExtra("frag_type", "course_selection");
                }

                startActivity(i);
                finish();

                AppUtils.applyTransition(SplashScreen.this);

            }}, SPLASH_TIME_OUT);


        // clear the moderator stream after an app update
        int oldversionCode = AppPreferences.getInstance().getInt("version_code");
        // Clears the stored moderator stream only when a real earlier version was recorded and it
        // is lower than the running one. For example, stored 10 with running 12 removes it, while
        // stored 0 (never saved) keeps it.
        if (oldversionCode > 0 && oldversionCode < AppUtils.getAppVersionCode(this)) {
            AppPreferences.getInstance().remove("moderator_selected_stream");
        }

        // Runs in parallel with the delayed hand-off; its listener is tied to this activity, so a
        // link that resolves after the activity stops is not saved.
        saveDeepLinkParams();

        AppUtils.setupWindow(this);

        try {

            splashVideo = (VideoView) findViewById(R.id.myvideo);

            // Builds an android.resource URI from the package name; any exception while setting up
            // or starting the video skips straight to the next screen.
            String uriPath = "android.resource://" + getPackageName() + "" ;
            Uri uri = Uri.parse(uriPath);
            splashVideo.setVideoURI(uri);
            splashVideo.setZOrderOnTop(true);

            splashVideo.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                }
            });

            splashVideo.start();

        }catch (Exception e){

            e.toString();

            fallbackToNextActivity();
        }

    }
    private void fallbackToNextActivity(){
        // If the activity is already finishing, another path has already handed off, so this
        // returns instead of starting a second screen.
        if (isFinishing())
            return;

        Intent i = new Intent(SplashScreen.this, nextActivity);

        if (nextActivity.equals(FeedsActivity.class)) {
            i.putExtra("frag_type", "Feeds");
        }

         if (nextActivity.equals(PostActivity.class)) {
            i.putExtra("frag_type", "follow_the_expert_first");
        }
        if (nextActivity.equals(LoginCatActivity.class)) {
            i.putExtra("frag_type", "intro");
        }

        if (nextActivity.equals(ChooseCoursesActivity.class)) {
            i.putExtra("frag_type", "course_selection");
        }

        startActivity(i);
        finish();

        AppUtils.applyTransition(SplashScreen.this);
    }
    /**
     * Shows a borderless, non-cancelable dialog with a single retry button. Each failed retry
     * dismisses it and opens a fresh dialog, so the user stays here until a network is found, and
     * a successful retry continues with launchSplash.
     */
    private void showRetryDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog_single_button);
        Button btnRetry = (Button) dialog.findViewById(R.id.btn_retry);


        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (AppUtils.isNetworkAvailable(SplashScreen.this)) {

                    launchSplash();

                } else {

                    showRetryDialog();
                }
            }
        });

        try {
            // Showing a dialog throws if the activity window is no longer valid; the exception is
            // caught so the launch screen does not crash.
            dialog.show();
        } catch (Exception e) {
            ApiUtils.newBuilder("makeDialog: ").append(e.getMessage()).toString();
        }

    }

    /**
     * Fetches the master category data. A response is acted on only when ApiUtils.getBody returns
     * non-null and the "status" field is the string "true"; any other status is passed to
     * AuthErrorHandler with its auth_code.
     */
    private void fetchMasterRegistration() {


        if (AppUtils.isNetworkAvailable(SplashScreen.this)) {

            WebInterface api = CareerPoint.createService(WebInterface.class);

            Call<JsonObject> call = api.API_GET_MASTER_REGISTRATION_HIT();

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(final Call<JsonObject> call, Response<JsonObject> response) {

                    Object jsonObjectResp = ApiUtils.getBody(response);

                    if (jsonObjectResp == null) {

                    } else {

                        JsonObject apiResponse = response.body();
                        JSONObject mainObject1 = null;
                        try {
                            // The Gson body is re-serialized and parsed as an org.json object so
                            // optString and ApiUtils.parseField can read it.
                            mainObject1 = new JSONObject(apiResponse.toString());

                            String ff = mainObject1.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String status1 = mainObject1.optString("status");
                        if (status1.equals("true")) {


                            masterRegistrationResponse = ApiUtils.parseField(mainObject1, "data",
                                    new Gson(), MasterRegistrationResponse.class);

                            // The response must be stored in AppPreferences before
                            // fetchPreferences runs, because that method reads the master data
                            // back from there rather than from the field. An empty main category
                            // list is treated as a failure and its message is shown.
                            if (masterRegistrationResponse != null && masterRegistrationResponse.getMain_category().size() > 0) {

                                AppPreferences.getInstance().setMasterRegistrationResponse(masterRegistrationResponse);

                                fetchPreferences();

                            } else {

                                String message = mainObject1.optString("message");

                                showToastMessage(message, "https://api.example/index.php/data_model/user/registration/get_all_category_db");

                            }


                        }
                        // error case
                        else {

                            String auth_code = mainObject1.optString("auth_code");

                            AuthErrorHandler.handleAuthError(SplashScreen.this, auth_code);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or conversion failures only show the throwable's message; nothing is
                    // stored or retried.
                    Toast.makeText(SplashScreen.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


        } else {

            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the user's saved category ids and rebuilds the cached stream-to-sub-stream map
     * against the stored master data; it needs a logged-in user in AppPreferences for
     * getUser().getId().
     */
    private void fetchPreferences() {

        if (AppUtils.isNetworkAvailable(SplashScreen.this)) {

            WebInterface api = CareerPoint.createService(WebInterface.class);

            Call<JsonObject> call = api.API_GET_PREFERENCES(AppPreferences.getInstance().getUser().getId());

            call.enqueue(new Callback<JsonObject>() {
                public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {

                    Object jsonObjectResp = ApiUtils.getBody(response);

                    if (jsonObjectResp == null) {

                    } else {

                        JsonObject apiResponse = response.body();
                        JSONObject mainObject1 = null;
                        try {
                            mainObject1 = new JSONObject(apiResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String status1 = mainObject1.optString("status");
                        if (status1.equals("true")) {

                            JSONObject dataObj = mainObject1.optJSONObject("data");
                            String categoryIds = dataObj.optString("cat_id");
                            ArrayList<SubStreamResponse> subStreamSelectedArray = new ArrayList<SubStreamResponse>();
                            ArrayList<StreamResponse> streamsArray = new ArrayList<StreamResponse>();
                            LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> selectedPrefs = new LinkedHashMap<>();
                            ArrayList<SubStreamResponse> selectedSubCategories = new ArrayList<>();

                             MasterRegistrationResponse masterRegistrationResponse = AppPreferences.getInstance().getMasterRegistrationResponse();

                            ArrayList<SubStreamResponse> subStreams = masterRegistrationResponse.getMain_sub_category();

                            if (categoryIds != null && !TextUtils.isEmpty(categoryIds)) {

                                // cat_id is a comma-separated id list; every sub-stream whose id
                                // equals an entry is selected, so a repeated id selects its
                                // sub-stream twice.
                                String[] catarray = categoryIds.split(",");

                                for (String categoryId : catarray) {

                                    for (SubStreamResponse subStreamResponse : subStreams) {
                                        if (subStreamResponse.getId().equals(categoryId)) {

                                            subStreamSelectedArray.add(subStreamResponse);
                                        }
                                    }
                                }

                                //---------parent stream
                                for (StreamResponse stream : masterRegistrationResponse.getMain_category()) {

                                    ArrayList<SubStreamResponse> subStreamArray = new ArrayList<>();

                                    for (SubStreamResponse subStream : subStreamSelectedArray) {

                                        if (subStream.getParent_id().equalsIgnoreCase(stream.getId())) {
                                            subStreamArray.add(subStream);
                                        }
                                    }


                                    if (subStreamArray.size() > 0) {
                                        if (stream.getId().equalsIgnoreCase(subStreamArray.get(0).getParent_id())) {
                                            selectedPrefs.put(stream, subStreamArray);
                                        }
                                    }

                                }

                                // collect the selected sub streams and their ids
                                for (StreamResponse stream : selectedPrefs.keySet()) {
                                    streamsArray.add(stream);
                                    selectedSubCategories.addAll(selectedPrefs.get(stream));
                                    for (SubStreamResponse subStream : selectedPrefs.get(stream)) {

                                        if (TextUtils.isEmpty(subCategoryIds))
                                            subCategoryIds = subStream.getId();
                                        else
                                            subCategoryIds = subCategoryIds + "," + subStream.getId();
                                    }
                                }

                                // Drops cached feed and study data tied to the old categories
                                // before the new map and id string are written, so screens reload
                                // them for the new selection; none of this happens when cat_id is
                                // empty.
                                AppPreferences.getInstance().remove("subtitle");

                                AppPreferences.getInstance().remove("feedpreference");

                                AppPreferences.getInstance().setBoolean("is_pref",true);

                                AppUtils.getPreferences(SplashScreen.this).remove("daily_dose_title");
                                AppUtils.getPreferences(SplashScreen.this).remove("daily_dose_home");
                                AppUtils.getPreferences(SplashScreen.this).remove("study_title");
                                AppUtils.getPreferences(SplashScreen.this).remove("slider");
                                AppUtils.getPreferences(SplashScreen.this).remove("study");
                                AppUtils.getPreferences(SplashScreen.this).remove("category");


                                AppUtils.getPreferences(SplashScreen.this).put("category", selectedPrefs);
                                AppUtils.getPreferences(SplashScreen.this).put("subCatsPrefs", subCategoryIds);

                            }

                        } else {

                            // Error responses go to the auth handler first and then show the
                            // server's message as a toast.
                            String auth_code = mainObject1.optString("auth_code");

                            AuthErrorHandler.handleAuthError(SplashScreen.this, auth_code);


                            String message = mainObject1.optString("message");

                            showToastMessage(message, "https://api.example/index.php/data_model/user/registration/user_notification_settings");

                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    Toast.makeText(SplashScreen.this, t.getMessage(), Toast.LENGTH_SHORT).show();


                }
            });


        } else {

            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Shows the server message as a short toast.
     */
    public void showToastMessage (String message, String url)
    {
        String errorMessage = "Error " + message;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

//-----------------------------

    public void saveDeepLinkParams() {

        // Resolves the Firebase Dynamic Link carried by the launch intent, if any; the data passed
        // to onSuccess is null when there is no link.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if (deepLink != null) {
                            // getBooleanQueryParameter is false when the parameter is absent or
                            // its value is "false" or "0", so an id of "0" is not saved; any other
                            // value is stored as text.
                            boolean invitation = deepLink.getBooleanQueryParameter("invitedBy", false);
                            if (invitation) {
                                String uid = deepLink.getQueryParameter("invitedBy");
                                AppPreferences.getInstance().setString("invitedBy", uid);
                                String dd = "" + uid;

                            }
                            // The same rule applies to postId, which is stored under its own key
                            // independently of invitedBy.
                            boolean post = deepLink.getBooleanQueryParameter("postId", false);
                            if (post) {
                                String postId = deepLink.getQueryParameter("postId");
                                AppPreferences.getInstance().setString("postId", postId);
                                String dd = "" + postId;
                            }
                        }
                    }
                });

    }
}
