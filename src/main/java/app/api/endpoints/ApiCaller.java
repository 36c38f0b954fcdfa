package app.api.endpoints;

import android.app.Activity;
import android.content.Context;

import com.LorriZa.main.app.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONException;
import org.json.JSONObject;

import app.animation.AppUtils;
import app.course.item.LoadingDialog;

/**
 * Runs one Ion request per call. The callback builds the request for a url, and gets the reply
 * as JSON in onSuccess or a message in onError, both with the url it was for.
 */
public class ApiCaller {

    public interface ApiCallback {
        /**
         * The request for url, or null to send nothing.
         */
        Builders.Any.B createCall(String url);

        void onSuccess(JSONObject response, String url) throws JSONException;

        void onError(String message, String url);
    }

    public final ApiCallback callback;
    public final Context context;
    public LoadingDialog loadingDialog;

    public ApiCaller(ApiCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Sends the request that the callback builds for url. Without a connection, onError gets the
     * internet error message; a failed request or a reply that is not JSON gets the
     * "Something went wrong" message. showProgress shows a loading dialog while the request runs.
     */
    public void callApi(final String url, boolean showProgress) {
        if (!AppUtils.isNetworkAvailable(context)) {
            callback.onError(context.getString(R.string.internet_error_message), url);
            return;
        }
        Builders.Any.B request = callback.createCall(url);
        if (request == null) {
            return;
        }
        if (showProgress) {
            showProgress();
        }
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                dismissProgress();
                if (e != null || result == null) {
                    callback.onError(context.getString(R.string.something_went_wrong), url);
                    return;
                }
                try {
                    callback.onSuccess(new JSONObject(result), url);
                } catch (JSONException jsonException) {
                    callback.onError(context.getString(R.string.something_went_wrong), url);
                }
            }
        });
    }

    public void showProgress() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
