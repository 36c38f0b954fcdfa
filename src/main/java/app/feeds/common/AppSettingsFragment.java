/*
 * Builds the settings screen from stored preferences and the signed-in user, then wires the click
 * and switch handlers to this fragment. Location and night mode live only in local preferences.
 * The notification and tagging switches are loaded from the server and saved to it, each request
 * guarded by a network check and a progress indicator. readBody turns each reply into a
 * JSONObject, and a reply counts as success only when status is the string "true"; otherwise its
 * auth code goes to AuthErrorHandler and its message is shown.
 */
package app.feeds.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.NotificationSettingsResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "App Settings" entry of the home drawer, shown in the home shell's container (which has its
 * own toolbar and title). It offers what AppSettingsActivity offers: the account e-mail, the
 * language (a change restarts the app through SplashScreen with "Change_language"), resetting the
 * password, logout, and the location, notification and tagging switches.
 */
public class AppSettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public LinearLayout logoutLayout, resetPasswordLayout;
    public TextView emailText, changeLanguageText, selectedLanguageText;
    public Switch nightModeSwitch, locationSwitch, notificationSwitch, taggingSwitch;
    /**
     * Read in onViewCreated; its id keys every server request below, so those requests assume it
     * is set.
     */
    public User user;

    public AppSettingsFragment() {
    }

    public static AppSettingsFragment newInstance() {
        return new AppSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for the dialogs, toasts and request callbacks below, which run after onCreate.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ibt_app_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = AppPreferences.getInstance().getUser();
        // Hidden so that the layout's own toolbar doesn't show inside the host's.
        view.findViewById(R.id.ibt_settings_toolbar).setVisibility(View.GONE);
        logoutLayout = (LinearLayout) view.findViewById(R.id.app_setting_LL_logout);
        resetPasswordLayout = (LinearLayout) view.findViewById(R.id.profile_reset_password);
        emailText = (TextView) view.findViewById(R.id.app_setting_tv);
        changeLanguageText = (TextView) view.findViewById(R.id.ibt_settings_tv_change_lang);
        selectedLanguageText = (TextView) view.findViewById(R.id.ibt_settings_tv_lang);
        nightModeSwitch = (Switch) view.findViewById(R.id.ibt_setting_night_mode_switch);
        locationSwitch = (Switch) view.findViewById(R.id.location_switch);
        notificationSwitch = (Switch) view.findViewById(R.id.notification_switch);
        taggingSwitch = (Switch) view.findViewById(R.id.tagging_switch);

        // The stored user must exist by now, or this call throws a NullPointerException.
        emailText.setText(user.getEmail());
        // Only a stored language of 2 shows Bengali; any other value shows English.
        selectedLanguageText.setText(AppPreferences.getInstance().getInt("language") == 2
                ? getString(R.string.bengali) : getString(R.string.english));
        // Both switches take their saved state before their listeners are attached, so these calls
        // don't write the same values back.
        nightModeSwitch.setChecked(AppPreferences.getInstance().getBoolean("night_mode"));
        locationSwitch.setChecked(AppPreferences.getInstance().getBoolean("location"));

        logoutLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
        changeLanguageText.setOnClickListener(this);
        // The notification and tagging switches get no listener here; loadNotificationSettings
        // attaches them once the server's values have arrived.
        locationSwitch.setOnCheckedChangeListener(this);
        nightModeSwitch.setOnCheckedChangeListener(this);
        loadNotificationSettings();
    }

    @Override
    public void onClick(View view) {
        // One handler serves the three clickable rows, told apart by view id.
        switch (view.getId()) {
            case R.id.app_setting_LL_logout:
                // Logout runs only after the user confirms; No just closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.logout_title)
                        .setMessage(R.string.logout_confirmation_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AppUtils.logout(activity);
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
                break;
            case R.id.profile_reset_password:
                // Sends the user into the login screens' forgot-password flow rather than a screen
                // of its own.
                Intent intent = new Intent(activity, LoginCatActivity.class);
                intent.putExtra("frag_type", "forgetpassword");
                intent.putExtra("reset_pass", true);
                startActivity(intent);
                break;
            case R.id.ibt_settings_tv_change_lang:
                showLanguageDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Location and night mode change only local preferences. The other two switches go to the
        // server, where saveSetting's first argument selects the tagging request.
        switch (buttonView.getId()) {
            case R.id.location_switch:
                AppPreferences.getInstance().setBoolean("location", isChecked);
                break;
            case R.id.ibt_setting_night_mode_switch:
                AppPreferences.getInstance().setBoolean("night_mode", isChecked);
                break;
            case R.id.notification_switch:
                saveSetting(false, isChecked);
                break;
            case R.id.tagging_switch:
                saveSetting(true, isChecked);
                break;
        }
    }

    /**
     * Index 0 is English (language 1, "en") and 1 is Bengali (language 2, "bn"). A different
     * choice restarts the app so that every screen and the saved preferences follow it.
     */
    private void showLanguageDialog() {
        // Preselects the stored language in the list; any stored value other than 2 counts as
        // English.
        final int current = AppPreferences.getInstance().getInt("language") == 2 ? 1 : 0;
        // A one-element array lets the list's click handler record the choice, because the
        // anonymous classes can capture only effectively final locals.
        final int[] selected = {current};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.change_language)
                .setSingleChoiceItems(getResources().getStringArray(R.array.dialog_choose_language_array), current, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                    }
                })
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Pressing OK on the language already stored does nothing, so no restart
                        // happens.
                        if (selected[0] == current) {
                            return;
                        }
                        // Example: from English, choosing index 1 stores "bn" and language 2, then
                        // drops the saved feedpreference before the restart.
                        AppPreferences.getInstance().setString("app_lang", selected[0] == 1 ? "bn" : "en");
                        AppPreferences.getInstance().setInt("language", selected[0] == 1 ? 2 : 1);
                        AppPreferences.getInstance().remove("feedpreference");
                        Intent languageIntent = new Intent(activity, SplashScreen.class);
                        languageIntent.putExtra("Change_language", true);
                        startActivity(languageIntent);
                        // Finishes this activity and those below it in the task, so Back cannot
                        // return to screens drawn in the old language.
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The switches get their listeners only once they show the server's values, so setting them
     * here saves nothing. other_notification "1" is on; allow_tagging "0" is on.
     */
    private void loadNotificationSettings() {
        // With no network only a toast appears, and the two server switches keep their layout
        // state and get no listeners.
        if (!AppUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        showProgress();
        CareerPoint.createService(WebInterface.class).API_GET_NOTIFICATION_SETTING(user.getId()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                JSONObject jsonObj = readBody(response);
                // Stops on an empty or unparsable reply, or once the fragment is detached, because
                // the switches belong to a view that may be gone.
                if (jsonObj == null || !isAdded()) {
                    return;
                }
                if (jsonObj.optString("status").equals("true") && jsonObj.optJSONObject("data") != null) {
                    NotificationSettingsResponse settings = new Gson().fromJson(jsonObj.optJSONObject("data").toString(), NotificationSettingsResponse.class);
                    // Example: other_notification "1" with allow_tagging "1" checks the
                    // notification switch and leaves tagging unchecked.
                    notificationSwitch.setChecked("1".equals(settings.getOther_notification()));
                    taggingSwitch.setChecked("0".equals(settings.getAllow_tagging()));
                    // The listeners are attached only after the values are set, so loading doesn't
                    // echo them back to the server as edits.
                    notificationSwitch.setOnCheckedChangeListener(AppSettingsFragment.this);
                    taggingSwitch.setOnCheckedChangeListener(AppSettingsFragment.this);
                } else {
                    // The auth code is handled first, and then showToast gets the message together
                    // with the request's address.
                    AuthErrorHandler.handleAuthError(activity, jsonObj.optString("auth_code"));
                    showToast(jsonObj.optString("message"), "https://api.example/index.php/data_model/user/registration/user_notification_settings");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // When the request fails, the switches stay without listeners and only the error
                // text is shown.
                dismissProgress();
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * tagging selects which request to send; isChecked is the switch's new position.
     */
    private void saveSetting(boolean tagging, boolean isChecked) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        showProgress();
        WebInterface webInterface = CareerPoint.createService(WebInterface.class);
        // The two settings use opposite encodings: notifications on sends "1", while tagging on
        // sends "0", the same way loadNotificationSettings reads them.
        Call<JsonObject> call = tagging
                ? webInterface.API_EDIT_ALLOW_TAGGING(user.getId(), isChecked ? "0" : "1")
                : webInterface.API_EDIT_NOTIFICATION_SETTING(user.getId(), "other_notification", isChecked ? "1" : "0");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                JSONObject jsonObj = readBody(response);
                // An empty or unparsable reply ends the request with no message, and the switch
                // keeps its new position.
                if (jsonObj == null) {
                    return;
                }
                if (jsonObj.optString("status").equals("true")) {
                    Toast.makeText(activity, jsonObj.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    // Neither branch moves the switch back, so after an error the switch still
                    // shows the position the user chose.
                    AuthErrorHandler.handleAuthError(activity, jsonObj.optString("auth_code"));
                    showToast(jsonObj.optString("message"), "https://api.example/index.php/data_model/user/registration/edit_user_notification");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns the Gson body into an org.json object for optString lookups. It returns null for a
     * missing body or for text that fails to parse, and both callers then stop without a message.
     */
    private static JSONObject readBody(Response<JsonObject> response) {
        if (response.body() == null) {
            return null;
        }
        try {
            return new JSONObject(response.body().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
