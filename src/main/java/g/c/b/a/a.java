package g.c.b.a;

import android.app.Activity;

import com.LorriZa.main.app.Model.offlineData;
import com.koushikdutta.ion.builder.Builders;
import com.tonyodev.fetch.Fetch;

import common.ApiUtils;

/**
 * The app's R8 outline class: short sequences that the shrinker moved out of their callers. Each
 * one does what the common.ApiUtils method of the same role does.
 */
public class a {

    /**
     * The signed-in user's id.
     */
    public static String a() {
        return ApiUtils.getUserId();
    }

    /**
     * Adds the signed-in user's id as the body parameter named key.
     */
    public static Builders.Any.U a(Builders.Any.B builder, String key) {
        return ApiUtils.addUserParam(builder, key);
    }

    /**
     * Gives a saved download record the downloader's current state of its request.
     */
    public static void a(offlineData data, Fetch downloader) {
        ApiUtils.attachRequestInfo(data, downloader);
    }

    /**
     * Toasts the failure's message.
     */
    public static void a(Throwable throwable, Activity activity, int duration) {
        ApiUtils.handleError(throwable, activity, duration);
    }

    /**
     * A builder holding the five parts in order.
     */
    public static StringBuilder a(String s1, String s2, String s3, String s4, String s5) {
        return ApiUtils.append(new StringBuilder(), s1, s2, s3, s4, s5);
    }

    /**
     * Appends the four parts to builder.
     */
    public static StringBuilder a(StringBuilder builder, String s1, String s2, String s3, String s4) {
        return ApiUtils.append(builder, s1, s2, s3, s4);
    }
}
