/*
 * Shows the user's account and app settings and keeps them in sync with local preferences and a
 * remote API. onCreate fills the views from stored preferences, restores the location switch, then
 * loads the notification settings from the server. The notification, tagging and location switches
 * get their change listener only once that load succeeds, so restoring their state does not send
 * anything back. Changing the language stores the choice, sets the locale and fetches master
 * registration data, which chains into fetching the user's category preferences. That last step
 * rebuilds the stored category map, relaunches the splash screen and closes this task.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AlertDialog;

import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.NotificationSettingsResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.course.item.LoadingDialog;
import app.animation.AppUtils;
import app.animation.AppPreferences;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The class is its own click listener and its own checked-change listener; one callback each tells
 * the views apart by id. Night mode gets a separate anonymous checked listener instead.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public ImageView ivBack;
    public LinearLayout llLogout, llNightMode;
    public LinearLayout llResetPassword;
    public AppPreferences preferenceManager;
    public TextView tvChangeLanguage;
    public TextView tvEmail, tvLanguageSelected;
    public RelativeLayout toolbar;
    /**
     * The location, notification and tagging switches share onCheckedChanged. They are wired only
     * in fetchNotificationSettings, so before that response arrives toggling them does nothing.
     */
    public Switch switchNightMode, locationSwitch, notificationSwitch, taggingSwitch;
    public TextView textView;
    public MasterRegistrationResponse masterRegistrationResponse;
    /**
     * Built as a comma-joined id list in fetchPreferences. It starts as null, which
     * TextUtils.isEmpty treats as empty, so the first id is stored without a leading comma.
     */
    public String selectedSubCategoryIds;
    public LoadingDialog progressDialog;
    public User user;
    /**
     * Holds the setting key chosen in onCheckedChanged ("other_notification" or "allow_tagging").
     * saveSetting and the update methods read it later, so it must be set before saveSetting runs.
     */
    public String notificationType;
    /**
     * The switch state handed from onCheckedChanged to the update methods, which turn it into the
     * "0"/"1" value each endpoint expects.
     */
    public boolean isNotificationChecked;

    @Override
    public void onBackPressed() {
        // finish() after super makes sure the activity closes even when the back action is handled
        // elsewhere; onClick also routes the toolbar back icon here.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Location changes stay on the device and go through a dialog. The other two switches
        // record which key and state changed, then send them to the server through saveSetting.
        switch (buttonView.getId()) {
            case R.id.location_switch:
                handleLocationToggle(isChecked);
                break;

            case R.id.notification_switch:
                notificationType = "other_notification";
                isNotificationChecked = isChecked;
                saveSetting();
                break;

            case R.id.tagging_switch:
                notificationType = "allow_tagging";
                isNotificationChecked = isChecked;
                saveSetting();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every id except the language row is handled in the switch below and returns early. The
        // night mode row and switch clicks fall to default and do nothing here; the switch's own
        // checked listener saves its value.
        if (id != R.id.ibt_settings_tv_change_lang) {
            switch (id) {
                case R.id.ibt_toolbar_back:
                    onBackPressed();
                    return;
                case R.id.app_setting_LL_logout:
                    // Logout needs confirmation. Only the positive button calls AppUtils.logout,
                    // and the negative button passes a null listener, so "no" just closes the
                    // dialog.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.logout_title)
                            .setMessage(R.string.logout_confirmation_message)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    AppUtils.logout(AppSettingsActivity.this);
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();
                    return;
                case R.id.profile_reset_password:
                    // Reuses the login activity for the password reset screen. The frag_type and
                    // reset_pass extras choose that screen.
                    Intent intent = new Intent(this, LoginCatActivity.class);
                    intent.putExtra("frag_type", "forgetpassword");
                    intent.putExtra("reset_pass", true);
                    startActivity(intent);
                    return;
                default:
                    return;
            }
        }
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialogBuilder.setTitle(R.string.change_language);
        // A one-element array lets the anonymous dialog listeners change the selection, since
        // captured locals must be effectively final. Index 0 is chosen only when the stored
        // app_lang is exactly "en"; any other value, including "bn", preselects index 1.
        final int[] selected = {!this.preferenceManager.getString("app_lang").equals("en") ?
                1 : 0};
        dialogBuilder.setSingleChoiceItems(getResources().getStringArray(R.array.dialog_choose_language_array), selected[0], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only tracks the tapped row; nothing is saved until OK is pressed, so Cancel
                // leaves the preferences unchanged.
                selected[0] = which;
            }
        }).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Preferences are written only when the choice differs from what is stored. For
                // example, choosing index 1 while app_lang is "en" stores "bn" and language 2,
                // while choosing index 1 when it is already "bn" writes nothing. The language int
                // set here is what onCreate reads to label the current language.
                if (selected[0] == 1) {
                    if (AppSettingsActivity.this.preferenceManager.getString("app_lang").equals("en")) {
                        AppSettingsActivity.this.preferenceManager.setString("app_lang", "bn");
                        AppSettingsActivity.this.preferenceManager.setInt("language", 2);
                    }
                } else if (AppSettingsActivity.this.preferenceManager.getString("app_lang").equals("bn")) {
                    AppSettingsActivity.this.preferenceManager.setString("app_lang", "en");
                    AppSettingsActivity.this.preferenceManager.setInt("language", 1);
                }
                // "bn" is labelled Bengali, matching the label onCreate uses when the language int
                // is not 1.
                AppSettingsActivity.this.tvLanguageSelected.setText(AppSettingsActivity.this.preferenceManager.getString("app_lang").equals("bn") ? AppSettingsActivity.this.getResources().getString(R.string.bengali) : AppSettingsActivity.this.getResources().getString(R.string.english));
                // Clears the cached feed preference so content is loaded again after the language
                // switch.
                AppPreferences.getInstance().remove("feedpreference");
                // The inner getString is the default for the outer one, so when app_lang has no
                // value the locale is set from an empty string.
                AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", AppPreferences.getInstance().getString("app_lang", "")), AppSettingsActivity.this);
                // Refreshes master registration data, presumably localized by the server. On
                // success this chains into fetchPreferences, which restarts the app from the
                // splash screen.
                AppSettingsActivity.this.fetchMasterRegistration();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create();
        dialogBuilder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ibt_app_settings);
        // Created before any network call; every request method shows it and dismisses it in both
        // onFailure and onResponse.
        progressDialog = new LoadingDialog(this);
        this.preferenceManager = AppPreferences.getInstance();
        this.llLogout = (LinearLayout) findViewById(R.id.app_setting_LL_logout);
        this.tvEmail = (TextView) findViewById(R.id.app_setting_tv);
        this.toolbar = (RelativeLayout) findViewById(R.id.ibt_settings_toolbar);
        this.tvChangeLanguage = (TextView) findViewById(R.id.ibt_settings_tv_change_lang);
        this.tvLanguageSelected = (TextView) findViewById(R.id.ibt_settings_tv_lang);
        this.llNightMode = (LinearLayout) findViewById(R.id.ibt_setting_night_mode_LL);
        this.llResetPassword = (LinearLayout) findViewById(R.id.profile_reset_password);
        this.switchNightMode = (Switch) findViewById(R.id.ibt_setting_night_mode_switch);
        this.locationSwitch = (Switch) findViewById(R.id.location_switch);
        this.notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        this.taggingSwitch = (Switch) findViewById(R.id.tagging_switch);
        // The back icon and the title live inside the included toolbar layout, so they are looked
        // up on the toolbar view rather than the activity.
        this.ivBack = (ImageView) this.toolbar.findViewById(R.id.ibt_toolbar_back);
        this.textView = (TextView) this.toolbar.findViewById(R.id.title);
        this.llLogout.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        this.tvChangeLanguage.setOnClickListener(this);
        this.llNightMode.setOnClickListener(this);
        this.llResetPassword.setOnClickListener(this);
        this.switchNightMode.setOnClickListener(this);

        // Cached for its id, which every user-specific request below sends.
        user = AppPreferences.getInstance().getUser();

        // Assumes a logged-in user is stored; getUser() is dereferenced directly.
        this.tvEmail.setText(this.preferenceManager.getUser().getEmail());
        // Only a stored language of 1 shows English; any other value, including an unset one,
        // shows Bengali.
        this.tvLanguageSelected.setText(this.preferenceManager.getInt("language") == 1 ? getResources().getString(R.string.english) : getResources().getString(R.string.bengali));
        this.textView.setText(R.string.app_settings);
        // The night mode switch shows and saves the stored night_mode value.
        this.switchNightMode.setChecked(this.preferenceManager.getBoolean("night_mode"));
        // Restored before any checked listener is attached to the location switch, so setChecked
        // here does not open the location dialog.
        restoreLocationSwitch();
        // Its success path attaches the listeners for the notification, tagging and location
        // switches, after their states have been set from the server.
        loadNotificationSettings();

        // Attached after setChecked above, so restoring the saved value does not trigger a save of
        // the same value.
        this.switchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettingsActivity.this.preferenceManager.setBoolean("night_mode", b);
            }
        });
    }

    /**
     * Turning the switch on asks for confirmation before the preference is stored. Cancel and
     * dismissing the dialog both turn it back off. Their setChecked(false) re-enters
     * onCheckedChanged with false, which lands on the branch at the end and stores false again.
     */
    private void handleLocationToggle(boolean isChecked) {
        if (isChecked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.location_on);
            builder.setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system location settings screen; the app only records that the
                    // user chose to open it, not whether location services were actually enabled.
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    AppSettingsActivity.this.startActivity(intent);
                    AppSettingsActivity.this.locationSwitch.setChecked(true);
                    AppPreferences.getInstance().setBoolean("location", true);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppSettingsActivity.this.locationSwitch.setChecked(false);
                    AppPreferences.getInstance().setBoolean("location", false);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    AppSettingsActivity.this.locationSwitch.setChecked(false);
                    AppPreferences.getInstance().setBoolean("location", false);
                }
            });
            builder.show();
            return;
        }
        this.locationSwitch.setChecked(false);
        AppPreferences.getInstance().setBoolean("location", false);
    }

    /**
     * Sends the tagging choice for the current user. The mapping is inverted: checked sends "0"
     * and unchecked sends "1", which matches fetchNotificationSettings showing the switch as
     * checked when allow_tagging is "0".
     */
    private void updateTaggingSetting() {
        if (AppUtils.isNetworkAvailable(AppSettingsActivity.this)) {
            progressDialog.show();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // The offline check is done again here as well as in saveSetting, so this method can
            // be called on its own.
            String strNotificationToggle = "";
            if (isNotificationChecked) {
                strNotificationToggle = "0";
            } else {
                strNotificationToggle = "1";
            }
            Call<JsonObject> getBookDetailsResponseCall = webInterface.API_EDIT_ALLOW_TAGGING(user.getId(), strNotificationToggle);
            getBookDetailsResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(AppSettingsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    // The response body is not read; a successful HTTP call only closes the
                    // loading dialog, and the switch keeps whatever state the user set.
                    progressDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(AppSettingsActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the notification key and state ("1" when checked, "0" when not) for the current user.
     * notificationType must already hold the key, which onCheckedChanged sets.
     */
    private void updateNotificationSetting() {
        if (AppUtils.isNetworkAvailable(AppSettingsActivity.this)) {
            progressDialog.show();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            String otherNotificationType = "";
            if (isNotificationChecked) {
                otherNotificationType = "1";
            } else {
                otherNotificationType = "0";
            }
            // notificationType is sent as given, so the server sees which setting is being changed
            // alongside its new value.
            Call<JsonObject> getBookDetailsResponseCall = webInterface.API_EDIT_NOTIFICATION_SETTING(user.getId(), notificationType, otherNotificationType);
            getBookDetailsResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(AppSettingsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    // A null body, for example from a non-2xx response, is ignored apart from
                    // closing the loading dialog.
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(apiResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success is the string "true" in the status field, compared via
                        // optString, so a boolean true in the JSON also matches after conversion.
                        if (jsonObj.optString("status").equals("true")) {
                            Toast.makeText(AppSettingsActivity.this, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Failure goes to the shared auth handler with the response's
                            // auth_code, then to showApiError, which shows a toast only for the
                            // internet error message.
                            AuthErrorHandler.handleAuthError(AppSettingsActivity.this, jsonObj.optString("auth_code"));
                            showApiError(jsonObj.optString("message"), "https://portal.example/index.php/data_model/user/registration/edit_user_notification");
                        }
                    }
                }
            });
        } else {
            Toast.makeText(AppSettingsActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first step of the language-change chain. On success it stores the master registration
     * data and calls fetchPreferences, which needs that stored data to resolve category ids.
     */
    private void fetchMasterRegistration() {
        if (AppUtils.isNetworkAvailable(AppSettingsActivity.this)) {
            progressDialog.show();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> getBookDetailsResponseCall = webInterface.API_GET_MASTER_REGISTRATION_HIT();
            getBookDetailsResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(AppSettingsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(apiResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success is detected the same way as the other requests:
                        // optString("status") equal to "true".
                        if (jsonObj.optString("status").equals("true")) {
                            masterRegistrationResponse =
                                    ApiUtils.parseField(jsonObj, "data", new Gson(), MasterRegistrationResponse.class);
                            // The data is stored, and the chain continues, only when it has at
                            // least one main category. Otherwise nothing is stored and no restart
                            // follows.
                            if (masterRegistrationResponse != null && masterRegistrationResponse.getMain_category().size() > 0) {
                                AppPreferences.getInstance().setMasterRegistrationResponse(masterRegistrationResponse);
                                fetchPreferences();
                            }
                        } else {
                            showApiError(jsonObj.optString("message"), "https://portal.example/index.php/data_model/user/registration/edit_user_notification");
                            AuthErrorHandler.handleAuthError(AppSettingsActivity.this, jsonObj.optString("auth_code"));
                        }
                    }
                }
            });
        } else {
            Toast.makeText(AppSettingsActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the server-side notification and tagging settings into the switches. Listeners are
     * attached only after the states are set, so the setChecked calls here do not trigger
     * saveSetting.
     */
    private void fetchNotificationSettings() {
        if (AppUtils.isNetworkAvailable(AppSettingsActivity.this)) {
            progressDialog.show();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> getBookDetailsResponseCall = webInterface.API_GET_NOTIFICATION_SETTING(user.getId());
            getBookDetailsResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(AppSettingsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(apiResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObj.optString("status").equals("true")) {
                            NotificationSettingsResponse notificationSettingsResponse =
                                    ApiUtils.parseField(jsonObj, "data", new Gson(), NotificationSettingsResponse.class);
                            if (notificationSettingsResponse != null) {
                                // other_notification "1" shows the notification switch as checked;
                                // allow_tagging "0" shows the tagging switch as checked, the
                                // inverse of the value updateTaggingSetting sends.
                                notificationSwitch.setChecked(notificationSettingsResponse.getOther_notification().equals("1"));
                                taggingSwitch.setChecked(notificationSettingsResponse.getAllow_tagging().equals("0"));
                                if (notificationSettingsResponse.getOther_notification().equals("1")) {
                                    // Only ever sets the flag to true; a value other than "1"
                                    // leaves any earlier stored value unchanged.
                                    AppPreferences.getInstance().setBoolean("is_notification_blocked", true);
                                }

                                //to prevent from auto click event
                                notificationSwitch.setOnCheckedChangeListener(AppSettingsActivity.this);
                                // The location switch is wired here too, so it stays inactive if
                                // this request fails or the device is offline.
                                locationSwitch.setOnCheckedChangeListener(AppSettingsActivity.this);
                                taggingSwitch.setOnCheckedChangeListener(AppSettingsActivity.this);
                            }
                        } else {
                            showApiError(jsonObj.optString("message"), "https://portal.example/index.php/data_model/user/registration/user_notification_settings");
                            AuthErrorHandler.handleAuthError(AppSettingsActivity.this, jsonObj.optString("auth_code"));
                        }
                    }
                }
            });
        } else {
            Toast.makeText(AppSettingsActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the user's selected categories from their saved sub-category ids and the stored
     * master registration data, then restarts the app so the new preferences take effect.
     */
    private void fetchPreferences() {
        if (AppUtils.isNetworkAvailable(AppSettingsActivity.this)) {
            progressDialog.show();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> getBookDetailsResponseCall = webInterface.API_GET_PREFERENCES(user.getId());
            getBookDetailsResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(AppSettingsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(apiResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObj.optString("status").equals("true")) {
                            // cat_id is a comma-separated list of sub-category ids, for example
                            // "5,9".
                            String categoryIds = jsonObj.optJSONObject("data").optString("cat_id");
                            //fetch only child categories
                            ArrayList<StreamResponse> streamResponses = new ArrayList<>();
                            ArrayList<SubStreamResponse> subStreamResponsesSelected = new ArrayList<>();
                            LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> contactsList = new LinkedHashMap<>();

                            ArrayList<SubStreamResponse> subStreamResponseArrayList = new ArrayList<>();
                            // Reads the copy fetchMasterRegistration just stored, so this must run
                            // after that store succeeds.
                            MasterRegistrationResponse masterRegistrationResponse = AppPreferences.getInstance().getMasterRegistrationResponse();
                            ArrayList<SubStreamResponse> subStreamResponses = masterRegistrationResponse.getMain_sub_category();
                            // An empty or missing cat_id skips everything below, so no restart
                            // happens and the activity stays open with only the loading dialog
                            // closed.
                            if (categoryIds != null && !TextUtils.isEmpty(categoryIds)) {
                                // Matches each id against the master sub-category list, keeping
                                // the order of cat_id. An id listed twice is added twice; an id
                                // with no match is skipped.
                                for (String id : categoryIds.split(",")) {
                                    for (SubStreamResponse subStreamResponse : subStreamResponses) {
                                        if (subStreamResponse.getId().equals(id)) {
                                            subStreamResponseArrayList.add(subStreamResponse);
                                        }
                                    }
                                }

                                // Groups the matched sub-categories under their parent main
                                // category by comparing ids without regard to case. The
                                // LinkedHashMap keeps main_category order and holds only parents
                                // with at least one match. Example: sub 5 under parent 1 and sub 9
                                // under parent 2 give {1:[5], 2:[9]}.
                                for (StreamResponse streamResponse : masterRegistrationResponse.getMain_category()) {
                                    ArrayList<SubStreamResponse> subStreamResponsesTemp = new ArrayList<SubStreamResponse>();
                                    for (SubStreamResponse subStreamResponse : subStreamResponseArrayList) {
                                        if (subStreamResponse.getParent_id().equalsIgnoreCase(streamResponse.getId())) {
                                            subStreamResponsesTemp.add(subStreamResponse);
                                        }
                                    }
                                    if (subStreamResponsesTemp.size() > 0) {
                                        if (streamResponse.getId().equalsIgnoreCase(subStreamResponsesTemp.get(0).getParent_id())) {
                                            contactsList.put(streamResponse, subStreamResponsesTemp);
                                        }
                                    }
                                }
                                ArrayList<StreamResponse> categorySelected = new ArrayList<>();

                                // Flattens the map back into a comma-joined id string appended to
                                // selectedSubCategoryIds. With the example above, starting from
                                // null, the result is "5,9".
                                for (StreamResponse parent : contactsList.keySet()) {
                                    categorySelected.add(parent);

                                    subStreamResponsesSelected.addAll(contactsList.get(parent));

                                    for (SubStreamResponse secondLawItem : contactsList.get(parent)) {
                                        if (TextUtils.isEmpty(selectedSubCategoryIds)) {
                                            selectedSubCategoryIds = secondLawItem.getId();
                                        } else {
                                            selectedSubCategoryIds = selectedSubCategoryIds + "," + secondLawItem.getId();
                                        }
                                    }
                                }

                                // The splash screen is started before the caches are cleared; the
                                // removals and puts below run synchronously in this callback
                                // before finishAffinity closes the activities in this task.
                                Intent intent = new Intent(AppSettingsActivity.this, SplashScreen.class);
                                startActivity(intent);
                                AppPreferences.getInstance().remove("subtitle");
                                AppPreferences.getInstance().remove("feedpreference");
                                // Marks that category preferences are set and clears the cached
                                // home and feed sections so they are fetched again.
                                AppPreferences.getInstance().setBoolean("is_pref", true);
                                AppUtils.getPreferences(AppSettingsActivity.this).remove("daily_dose_title");
                                AppUtils.getPreferences(AppSettingsActivity.this).remove("daily_dose_home");
                                AppUtils.getPreferences(AppSettingsActivity.this).remove("study_title");
                                AppUtils.getPreferences(AppSettingsActivity.this).remove("slider");
                                AppUtils.getPreferences(AppSettingsActivity.this).remove("study");
                                // Saves the parent-to-children map and the flat id string as the
                                // new category preferences.
                                AppUtils.getPreferences(AppSettingsActivity.this).put("category", contactsList);
                                AppUtils.getPreferences(AppSettingsActivity.this).put("subCatsPrefs", selectedSubCategoryIds);
                                finishAffinity();
                            }
                        } else {
                            AuthErrorHandler.handleAuthError(AppSettingsActivity.this, jsonObj.optString("auth_code"));
                            showApiError(jsonObj.optString("message"), "https://portal.example/index.php/data_model/user/registration/user_notification_settings");
                        }
                    }
                }
            });
        } else {
            Toast.makeText(AppSettingsActivity.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches on notificationType. Only "allow_tagging" goes to the tagging endpoint; any other
     * value, in practice "other_notification", goes to the notification endpoint.
     */
    private void saveSetting() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (notificationType.equals("allow_tagging")) {
                updateTaggingSetting();
            } else {
                updateNotificationSetting();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without a connection only a toast is shown, and the notification, tagging and location
     * listeners are never attached for this screen.
     */
    private void loadNotificationSettings() {
        if (AppUtils.isNetworkAvailable(this)) {
            fetchNotificationSettings();
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the switch from the stored location flag. An unset flag reads as false here.
     */
    private void restoreLocationSwitch() {
        if (AppPreferences.getInstance().getBoolean("location")) {
            locationSwitch.setChecked(true);
        } else {
            locationSwitch.setChecked(false);
        }
    }

    /**
     * Shows a toast only when the message equals the app's internet error string, compared without
     * regard to case, and the request was one of the two notification endpoints. Every other
     * message or endpoint is ignored silently.
     */
    public void showApiError(String message, String requestUrl) {
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            switch (requestUrl) {
                case "https://portal.example/index.php/data_model/user/registration/user_notification_settings":
                case "https://portal.example/index.php/data_model/user/registration/edit_user_notification":
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    }
}
