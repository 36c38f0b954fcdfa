package common;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.Model.offlineData;
import com.google.gson.Gson;
import com.koushikdutta.ion.builder.Builders;
import com.tonyodev.fetch.Fetch;

import org.json.JSONObject;

import app.animation.AppPreferences;
import retrofit2.Response;

/**
 * Small helpers shared by the screens that talk to the server: the signed-in user's id, request
 * parameters, response bodies, failure toasts, and the price and validity texts of the purchase
 * screens.
 */
public class ApiUtils {

    /**
     * The signed-in user's id, sent as "user_id" with the requests; "" while no user is saved.
     */
    public static String getUserId() {
        User user = AppPreferences.getInstance().getUser();
        return user == null ? "" : user.getId();
    }

    public static boolean isCurrentUser(String userId) {
        return getUserId().equals(userId);
    }

    /**
     * True when the preference under key is missing or empty.
     */
    public static boolean isPreferenceEmpty(String key) {
        return TextUtils.isEmpty(AppPreferences.getInstance().getString(key));
    }

    /**
     * The response body, or null when the server answered with an error code.
     */
    public static <T> T getBody(Response<T> response) {
        return response.body();
    }

    /**
     * Reads the object under key of json into type, e.g. the "data" of a server reply.
     */
    public static <T> T parseField(JSONObject json, String key, Gson gson, Class<T> type) {
        JSONObject field = json.optJSONObject(key);
        return field == null ? null : gson.fromJson(field.toString(), type);
    }

    /**
     * Shows the failure's message as a toast of the given length.
     */
    public static void handleError(Throwable throwable, Activity activity, int duration) {
        Toast.makeText(activity, throwable.getMessage(), duration).show();
    }

    /**
     * Adds the signed-in user's id as the body parameter named key.
     */
    public static Builders.Any.U addUserParam(Builders.Any.B builder, String key) {
        return builder.setBodyParameter(key, getUserId());
    }

    /**
     * Gives a saved download record the downloader's current state of its request.
     */
    public static void attachRequestInfo(offlineData data, Fetch downloader) {
        data.setRequestInfo(downloader.get(data.getDownloadid()));
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends the parts to builder and returns it.
     */
    public static StringBuilder append(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /**
     * The parts joined into one string, e.g. concat("Call ", 3) gives "Call 3".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static void setButtonBackground(Activity activity, int drawable, View button) {
        button.setBackground(ContextCompat.getDrawable(activity, drawable));
    }

    /**
     * Shows the formatted validity text and tells whether the course's validity equals
     * emptyValidity (e.g. "0 Days"), in which case callers hide the line.
     */
    public static boolean setValidityText(String format, Object[] args, TextView textView, Basic basic, String emptyValidity) {
        textView.setText(String.format(format, args));
        return basic.getValidity().equals(emptyValidity);
    }

    /**
     * Appends suffix (e.g. "/-") to the price text and shows it.
     */
    public static void setPriceText(StringBuilder price, String suffix, TextView textView) {
        price.append(suffix);
        textView.setText(price.toString());
    }

    /**
     * Spans the amount inside a text that starts with a currency prefix: from start to the
     * amount's length plus offset, e.g. a strike-through over the MRP of "Rs 500 /-".
     */
    public static void applySpan(String amount, int start, Spannable text, Object span, int offset, int flags) {
        text.setSpan(span, start, amount.length() + offset, flags);
    }
}
