/*
 * Runs the Facebook SDK login and then fetches the user's profile. The constructor initialises the
 * SDK, creates a callback manager and registers one login callback. login() asks for the public
 * profile and email permissions and needs context to be an Activity. After a login succeeds, the
 * progress dialog is shown, a Graph "me" request is sent, and its JSON and response go to the
 * caller's FacebookCallback before the dialog is dismissed. Cancel and error dismiss the dialog
 * and forward the event. The hosting activity must pass its activity results to callbackManager,
 * as the SDK requires, for these callbacks to fire.
 */
package app.course.item;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginHelper {

    public Context context;
    public CallbackManager callbackManager;
    public LoadingDialog progressDialog;
    public FacebookCallback facebookCallback;

    public FacebookLoginHelper(Context context, FacebookCallback facebookCallback, LoadingDialog progressDialog) {

        // The SDK is initialised before the callback manager is created and the LoginManager is
        // used.
        FacebookSdk.sdkInitialize(context.getApplicationContext());

        this.facebookCallback = facebookCallback;
        this.context = context;
        new CallbackManager.Factory();
        callbackManager = CallbackManager.Factory.create();
        this.progressDialog = progressDialog;
        registerCallback();


    }

    public void login() {
        // The cast throws ClassCastException if the helper was built with a Context that is not an
        // Activity.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
    }

    public static void logOut() {
        LoginManager.getInstance().logOut();
    }


    /**
     * Callers receive the profile lookup result, a cancelled login or a login error through this
     * interface.
     */
    public interface FacebookCallback {
        void onSuccess(JSONObject jsonObject, GraphResponse response);

        void onCancel();

        void onError(FacebookException error);
    }


    public void registerCallback() {
        LoginManager.getInstance().registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Dialog dialog = progressDialog;
                // The dialog is shown only when it is not already visible, so repeated success
                // events do not show it twice.
                if (dialog != null && !dialog.isShowing()) {
                    progressDialog.show();
                }
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        if (object != null) {
                            String strJson = object.toString();

                        }
                        // Called even when object is null, so callers must check both object and
                        // response.
                        facebookCallback.onSuccess(object, response);

                        Dialog dialog = progressDialog;
                        if (dialog != null && dialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks for the id, name, email and a 500 by 500 picture in a single request.
                parameters.putString("fields", "id,name,email,picture.width(500).height(500)");
                request.setParameters(parameters);
                // Runs off the calling thread, so onCompleted fires later and the dialog stays up
                // until then.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                facebookCallback.onCancel();

                Dialog dialog = progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(FacebookException error) {

                // The dialog is closed before the error is passed on, so the caller's handler does
                // not run behind it.
                Dialog dialog = progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String errorLog = new StringBuilder()
                        .append("error")
                        .append(error.toString())
                        .toString();

                facebookCallback.onError(error);
            }
        });
    }

}
