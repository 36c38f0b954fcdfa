/*
 * Hosts the sign-up and log-in screens, both in a two-tab pager and as one fragment in a container
 * layout chosen by the launching intent. It routes Facebook and Google sign-in results to
 * whichever fragment currently sits in that container. On creation it asks the server for the
 * latest Android version code and offers an update when the installed build is older. On each
 * resume, when the "location" preference is set, it stores the Wi-Fi IP and a geocoded address
 * with coordinates in AppPreferences. The Google client lives in the static
 * AppUtils.googleSignInClient, so handleOption must assign it before startGoogleSignIn or
 * signOutGoogle run, and the loading dialog is hidden again by whichever callback ends a sign-in.
 */
package com.LorriZa.main.app.Login.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.offline.download.OfflineDataStore;
import app.animation.InfoDialog;
import app.animation.LocationHelper;
import app.notes.retrofit.AuthErrorHandler;
import app.auth.callback.ApiCallback;
import app.auth.otp.LoginFragment;
import app.auth.otp.SignUpFragment;
import app.course.item.FacebookLoginHelper;
import app.course.item.LoadingDialog;
import app.ui.AppConstants;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity implements FacebookLoginHelper.FacebookCallback,
        ApiCallback, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = SignInActivity.class.getSimpleName();
    public FacebookLoginHelper socialLoginHelper;
    public SignUpFragment signUpFragment;
    public LinearLayout fragmentLayout;
    public LoginFragment logInFragment;
    public ImageView backButton;
    public LoadingDialog loadingDialog;
    public OfflineDataStore prefsHelper ;
    public LinearLayout toolbarLayout;
    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell the Google
     * result apart from results meant for the Facebook callback manager.
     */
    public final int RC_SIGN_IN = 9001;
    public InfoDialog infoDialog;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Indexed by tab position in setupTabs and used as the offscreen page limit, so it needs at
     * least one entry per fragment added in setupViewPager, sign-up first and log-in second.
     */
    public CharSequence tabTitles[] = {"Sign Up", "Log In"};
    /**
     * Holds only separators until a location resolves; requestLocation then replaces it with
     * "address,latitude,longitude,ip".
     */
    public String lastKnownLocation=" , , , ,";
    /**
     * Tab label highlighted last, so the next selection can grey it out; null until the first tab
     * is selected.
     */
    public TextView previousPosition = null;
    public boolean locationRequested = false;
    public String fcmToken;
    public GoogleSignInOptions signInOptions;
    public GoogleSignInClient googleSignInClient;
    /**
     * Set by the location callback and left at 0 until a fix arrives, even if geocoding the fix
     * later fails.
     */
    public double latitude;
    public double longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        AppUtils.setupWindow(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        fcmToken = FirebaseInstanceId.getInstance().getToken();
        prefsHelper = AppUtils.getPreferences(this);
        socialLoginHelper = new FacebookLoginHelper(this, this, loadingDialog);
        AppUtils.setupWindow(this);
        // The version check is asynchronous, so the update dialog can appear after the rest of
        // this method has finished.
        fetchAppVersion();
        infoDialog = new InfoDialog(this);
        backButton = findViewById(R.id.iv_back);
        toolbarLayout = findViewById(R.id.ll_toolbar);
        fragmentLayout = findViewById(R.id.fourFragmentLayout);
        viewPager = findViewById(R.id.tabanim_viewpager);
        // Must run before setupWithViewPager and setupTabs, because both build their tabs from
        // pagerAdapter.
        setupViewPager(viewPager);
      /* Bind the title indicator to the adapter */
        tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        setupTabs();
        // The limit equals the tab count (2), so both pager fragments stay alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // On the very first selection no label has been highlighted yet, so the greying
                // step is skipped.
                if (getPreviousPosition(SignInActivity.this) != null) {
                    getPreviousPosition(SignInActivity.this).setTextColor(getResources().getColor(R.color.greayrefcode_dark));
                }
                // The cast relies on setupTabs having given every tab a TextView custom view.
                TextView tabView = (TextView) tab.getCustomView();
                tabView.setTextColor(getResources().getColor(R.color.black));
                setPreviousPosition(SignInActivity.this, tabView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within one second
                if ((SystemClock.elapsedRealtime() - AppConstants.lastSyncTime) < 1000) {
                    return;
                }
                // The timestamp sits in a static field, so the one-second window persists across
                // instances of this activity.
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        // Reads the "type" extra; the fragment placed in the container here is what onSuccess and
        // onBackPressed inspect.
        showInitialFragment();
    }

    public static TextView getPreviousPosition( SignInActivity signInActivity ) {
        return signInActivity.previousPosition;
    }

    /**
     * Stores the label on the given activity and returns that same view.
     */
    public static TextView setPreviousPosition(SignInActivity signInActivity, TextView previousPosition) {
        signInActivity.previousPosition = previousPosition;
        return previousPosition;
    }

    /**
     * Order of addFragment fixes tab positions: sign-up at 0 and log-in at 1, matching tabTitles.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), viewPager );
        // These instances live only in the pager; showInitialFragment puts separate instances in
        // the container, and social results reach only the container's.
        this.signUpFragment = new SignUpFragment();
        this.logInFragment = new LoginFragment();
        pagerAdapter.addFragment(signUpFragment, "SIGNUP");
        pagerAdapter.addFragment(logInFragment, "LOGIN");
        viewPager.setAdapter(pagerAdapter);
    }

    /** Stores the device IP and, once a location arrives, the address with its coordinates. */
    public void requestLocation() {
        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // getIpAddress gives the IPv4 address packed into an int; formatIpAddress turns it into
        // dotted text.
        int ipAddress = wifiMan.getConnectionInfo().getIpAddress();
        final String ipAddressString = Formatter.formatIpAddress(ipAddress);
        AppPreferences.getInstance().setString("ip_address",ipAddressString);
        final LocationManager locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Runs later, once LocationHelper has a result; it captures the IP string computed above.
        LocationHelper.LocationCallback onLocalFetch = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(Location lastLocation) {
                if ( lastLocation != null ) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                    String address = getAddressFromLocation(lastLocation);
                    // When geocoding yields nothing, the stored location string and preference
                    // keep their old values.
                    if(TextUtils.isEmpty(address)) return;
                    // Example: address "12 Park Road ,  Town ,  State ,  Country ,  1200",
                    // latitude 23.5 and longitude 90.25 give "12 Park Road ,  Town ,  State ,
                    // Country ,  1200,23.5,90.25," followed by the IP; the address has its own
                    // commas, so fields cannot be split on commas alone.
                    lastKnownLocation =
                            new StringBuilder().append(address).append(",").append(latitude).append(",")
                            .append(longitude).append(",").append(ipAddressString).toString();

                    AppPreferences.getInstance().setString("last_known_location", lastKnownLocation);
                }
            }
        };
        LocationHelper helper = new LocationHelper();
        helper.requestLocation(this, onLocalFetch);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the location is refreshed each time the screen returns while
        // the preference is set.
        boolean enabled = AppPreferences.getInstance().getBoolean("location");
        if( enabled ) {
             requestLocation();
        }
    }

    /**
     * "1" starts Facebook login, "2" starts Google sign-in and "3" checks GPS; any other value
     * does nothing. Without a network it hides the loading dialog and shows a toast instead.
     */
    public void handleOption(String item) {
        if (AppUtils.isNetworkAvailable(SignInActivity.this)) {
            switch (item) {
                case "1":
                    // Ends any earlier Facebook session so the login starts fresh.
                    FacebookLoginHelper.logOut();
                    socialLoginHelper.login();
                    break;
                case "2":
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                            .build();

                    // Later steps read the client from this static field, so startGoogleSignIn and
                    // signOutGoogle work only after this assignment.
                    AppUtils.googleSignInClient = GoogleSignIn.getClient(this, gso);
                    // Clears the cached Google account before the sign-in intent launches.
                    signOutGoogle();
                    startGoogleSignIn();
                    break;
                case "3":
                    boolean isgpsEnabled = AppUtils.isGpsEnabled(SignInActivity.this);
                    // With GPS on only the loading dialog appears; with it off the info dialog is
                    // shown.
                    if (isgpsEnabled == true) {
                        loadingDialog.show();
                    } else {
                        showInfoDialog();
                    }
                    break;
            }
        } else {
            loadingDialog.hide();
            Toast.makeText(SignInActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onSuccess(JSONObject response) {
        loadingDialog.hide();
        response.toString();
        if (getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) instanceof SignUpFragment) {
            ((SignUpFragment) getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout)).applySocialData(response, "2");
        } else if (getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) instanceof LoginFragment) {
            ((LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout)).handleSocialLogin(response, "2");
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        String languageToLoad;
        int value = AppPreferences.getInstance().getInt("language");
        if(value == 2) {
            languageToLoad = "bn";
        } else {
            languageToLoad = "en";
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            super.attachBaseContext(LocaleContextWrapper.createLocalizedContext(newBase, languageToLoad));
        else
            super.attachBaseContext(newBase);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }

    @Override
    public void onSuccess(JSONObject object, GraphResponse response) {
        if (getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) instanceof SignUpFragment) {
            ((SignUpFragment) getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout)).applySocialData(object, "1");
        } else if (getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) instanceof LoginFragment) {
            ((LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout)).handleSocialLogin(object, "1");

        }
    }

    @Override
    public void onError() {
        loadingDialog.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( data != null && requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            socialLoginHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a JSON object with "img_url", "email", "id" and "name", each added only when
     * non-null, and hands it to onSuccess. An unsuccessful task or any exception calls onError and
     * signs out of Google.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            JSONObject accountJson = new JSONObject();
            String message = "handleSignInResult:" + completedTask.isSuccessful();
            if (completedTask.isSuccessful()) {
                // getResult rethrows a sign-in failure as ApiException, which the catch below
                // handles.
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                if (account.getPhotoUrl() != null) {
                    accountJson.put("img_url", account.getPhotoUrl().toString());
                }
                if (account.getEmail() != null) {
                    String email = account.getEmail();
                    accountJson.put("email", account.getEmail());
                }
                if (account.getGivenName() != null) {
                    String firstName = account.getGivenName();
                }
                if (account.getFamilyName() != null) {
                    String lastName = account.getFamilyName();
                }
                if (account.getId() != null) {
                    String id = account.getId();
                    accountJson.put("id", account.getId());
                }
                if (account.getDisplayName() != null) {
                    accountJson.put("name", account.getDisplayName());
                    String accName = account.getDisplayName();
                }
                onSuccess(accountJson);
            } else {
                onError();
                signOutGoogle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError();
            signOutGoogle();
        }
    }

    private void startGoogleSignIn() {
        // Reads the client assigned in handleOption; the result returns through onActivityResult
        // under RC_SIGN_IN.
        GoogleSignInClient signInClient = AppUtils.googleSignInClient;
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Compares the server's "data.android" code with the installed version code and shows the
     * update dialog only when the server's is strictly greater. A status other than "true" passes
     * the message to showDialog and the "auth_code" to AuthErrorHandler. Offline, it only shows a
     * toast.
     */
    private void fetchAppVersion(){
        if (AppUtils.isNetworkAvailable(SignInActivity.this)) {

            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            webInterface.API_GET_APP_VERSION().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject mJsonObject = response.body();
                    if (mJsonObject != null) {
                        final JsonObject versionResponse = response.body();
                        JSONObject versionJson = null;
                        try {
                            versionJson = new JSONObject(versionResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // optString turns a boolean true into "true", so either a boolean or a
                        // string status passes.
                        if (versionJson.optString("status").equals("true")) {

                            JSONObject dataObject = versionJson.optJSONObject("data");

                            String version = dataObject.optString("android");

                            String newVersion = TextUtils.isEmpty(version) ? "" : version;
                            // A missing version becomes 0. Example: server "42" with local 40
                            // shows the dialog; local 42 does not.
                            int latestVersion = TextUtils.isEmpty(newVersion) ? 0 : Integer.parseInt(newVersion);
                            int currentVersion = AppUtils.getAppVersionCode(SignInActivity.this);
                            if (currentVersion < latestVersion) {
                                AppUtils.showUpdateDialog(SignInActivity.this);

                            }
                        } else {
                            showDialog(SignInActivity.this, versionJson.optString("message"),
                                    "https://app.example/index.php/data_model/version/version/get_version");
                            AuthErrorHandler.handleAuthError(SignInActivity.this, versionJson.optString("auth_code"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures, such as no route or a timeout, show the throwable's
                    // message.
                    Toast.makeText(SignInActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static entry point that forwards to the given activity's notifyPrompt.
     */
    public static void showDialog(SignInActivity signInActivity, String message, String title) {

        signInActivity.notifyPrompt(message, title);

    }

    private void notifyPrompt(final String message, final String title) {

    }

    /**
     * Asks to turn on location; "Yes" opens the system location-source settings and "No" cancels.
     * setCancelable(false) means the back key cannot dismiss it.
     */
    private void promptEnableGps() {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Your GPS seems to be disabled, do you want to enable it?";
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface d,
                                                @SuppressWarnings("unused") final int id) {
                                SignInActivity.this.startActivity(new Intent(action));
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface d, @SuppressWarnings("unused") final int id) {
                                d.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().findFragmentById(R.id.fourFragmentLayout) instanceof LoginFragment){
            Intent intent = new Intent(SignInActivity.this, LoginCatActivity.class);
            intent.putExtra("frag_type", "changelanguage");
            finish();
            startActivity(intent);
            AppUtils.applyTransition(this);
        }else{
            getSupportFragmentManager().popBackStack();
        }
    }
    /*  Gives each tab a custom text view with its title */
    private void setupTabs() {
        // Walks the adapter's positions, taking titles from tabTitles and tab slots from getTabAt
        // by the same index.
        for( int i = 0; i < pagerAdapter.getCount(); i++ ) {
            LayoutInflater inflater = LayoutInflater.from(this);
            TextView tab = ( TextView )inflater.inflate(R.layout.custom_tab, null);
            tab.setText(tabTitles[i]);
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }

    /**
     * Static, and reads AppUtils.googleSignInClient, so it needs handleOption to have set the
     * client. The sign-out task is not awaited.
     */
    public static void signOutGoogle() {
        GoogleSignInClient mGoogleSignInClient = AppUtils.googleSignInClient;
        mGoogleSignInClient.signOut();

    }
    /**
     * Matching is exact and case-sensitive: "SIGNUP" shows sign-up, "signin" shows log-in, and any
     * other value leaves the container empty.
     */
    private void showInitialFragment() {
        Bundle bundle = getIntent().getExtras();
        String type = bundle.getString("type");
        FragmentTransaction transaction;
        if (type.equals("SIGNUP")) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fourFragmentLayout, new SignUpFragment()).commit();

        }else if(type.equals("signin")){
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fourFragmentLayout, new LoginFragment()).commit();

        }
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by position; addFragment appends to
     * both, so their lengths stay equal.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPager viewPager;

        public TabPagerAdapter(FragmentManager manager, ViewPager viewPager) {
            super(manager);
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }
    /**
     * Any option the user picks simply closes the dialog.
     */
    public void showInfoDialog() {
        infoDialog.show();
        infoDialog.setListener(new InfoDialog.Listener() {
            @Override
            public void onItemSelected(String option) {
                infoDialog.dismiss();
            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reverse-geocodes one result into "feature street ,  city ,  state ,  country ,  postal".
     * Only a missing street becomes empty; other missing fields appear as the text "null".
     * Geocoder failures or an empty result return "".
     */
    public String getAddressFromLocation(Location location ) {
        Geocoder geocoder = new Geocoder( this, Locale.getDefault());
        try {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            List<Address> addressList = geocoder.getFromLocation(
                    latitude , longitude , 1);
            if( addressList.isEmpty()) {
                return "";
            }
            if ( addressList.size()>0) {
                // A one-line address has no line 1, so the street comes from the thoroughfare.
                String street = addressList.get(0).getAddressLine(1) != null ? addressList.get(0).getAddressLine(1) : addressList.get(0).getThoroughfare();
                String city = addressList.get(0).getLocality();
                String postalCode = addressList.get(0).getPostalCode();
                String featureName = addressList.get(0).getFeatureName();
                String adminArea = addressList.get(0).getAdminArea();
                String countryName = addressList.get(0).getCountryName();
                return new StringBuilder().append(featureName).append(" ").append(
                        street == null ? "" : street).append(" ,  ").append(city).append(" ,  ").append(adminArea)
                        .append(" ,  ").append(countryName).append(" ,  ").append(postalCode).toString();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }
}
