package app.animation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.google.gson.Gson;

/**
 * The app's key-value settings: strings, ints and booleans, plus a few models kept as Gson JSON.
 * Everything lives in one SharedPreferences file of the Application's context, so values survive
 * a restart of the app. Missing keys read as "", 0, false or null.
 */
public class AppPreferences {

    public static final String PREFS_NAME = "app_preferences";

    public static final String KEY_USER = "user";
    public static final String KEY_MASTER_REGISTRATION = "master_registration_response";
    public static final String KEY_MASTER_FEEDS_HIT = "master_feeds_hit_response";
    public static final String KEY_POST = "post";
    public static final String KEY_UNIT_DATA = "unit_data";
    public static final String KEY_VIDEO = "video";

    private static AppPreferences instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The single instance, opened on the Application's context (CareerPoint.appContext), which
     * CareerPoint sets in onCreate.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(CareerPoint.getAppContext().getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * The signed-in user, or null before one is saved or after resetUser.
     */
    public User getUser() {
        return getObject(KEY_USER, User.class);
    }

    public void setUser(User user) {
        setObject(KEY_USER, user);
    }

    public void resetUser() {
        remove(KEY_USER);
    }

    public MasterRegistrationResponse getMasterRegistrationResponse() {
        return getObject(KEY_MASTER_REGISTRATION, MasterRegistrationResponse.class);
    }

    public void setMasterRegistrationResponse(MasterRegistrationResponse response) {
        setObject(KEY_MASTER_REGISTRATION, response);
    }

    public MasterFeedsHitResponse getMasterFeedsHitResponse() {
        return getObject(KEY_MASTER_FEEDS_HIT, MasterFeedsHitResponse.class);
    }

    public void setMasterFeedsHitResponse(MasterFeedsHitResponse response) {
        setObject(KEY_MASTER_FEEDS_HIT, response);
    }

    /**
     * The last post that a screen changed, read back by the screens that list it.
     */
    public PostResponse getPost() {
        return getObject(KEY_POST, PostResponse.class);
    }

    public void setPost(PostResponse post) {
        setObject(KEY_POST, post);
    }

    public UnitData getUnitData() {
        return getObject(KEY_UNIT_DATA, UnitData.class);
    }

    public void setUnitData(UnitData unitData) {
        setObject(KEY_UNIT_DATA, unitData);
    }

    /**
     * The last video whose counts (comments, likes, views) a screen changed.
     */
    public void setVideo(Video video) {
        setObject(KEY_VIDEO, video);
    }

    private <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    private void setObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
