/*
 * Starts an email-scoped Google sign-in from any activity and reports the outcome through
 * AuthListener. signIn and the result handler share the helper's state. signIn shows
 * progressDialog and launches under RC_SIGN_IN, and callbackManager dismisses that dialog once a
 * result with that code comes back. A host that does not forward onActivityResult therefore leaves
 * the dialog open and the listener silent.
 */
package lib.app.core.common.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.course.item.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in for a screen that is not SignInActivity. signIn opens the account chooser; the
 * host hands every activity result to callbackManager, which turns the chosen account into the
 * same JSON SignInActivity builds ({img_url, email, id, name}) and passes it to the listener.
 */
public class GoogleAuthHelper {

    /**
     * Only results carrying this code are handled, so the host must not use it for another
     * request.
     */
    public static final int RC_SIGN_IN = 9001;

    public Activity activity;
    public AuthListener authListener;
    public LoadingDialog progressDialog;
    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager = new CallbackManager();

    public interface AuthListener {
        void onSignInSuccess(JSONObject jsonObject);

        void onSignInError();
    }

    /**
     * progressDialog may be null; both places that touch it check for that before showing or
     * dismissing it.
     */
    public GoogleAuthHelper(Activity activity, AuthListener authListener, LoadingDialog progressDialog) {
        this.activity = activity;
        this.authListener = authListener;
        this.progressDialog = progressDialog;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Signing out first makes the account chooser appear instead of reusing the last account.
     */
    public void signIn() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        googleSignInClient.signOut();
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public class CallbackManager {

        /**
         * Returns false for results that are not the Google sign-in's.
         */
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != RC_SIGN_IN) {
                return false;
            }
            // The dialog is dismissed before any branch, so it closes on success, on failure and
            // on a null Intent alike.
            dismissProgress();
            if (data == null) {
                authListener.onSignInError();
                return true;
            }
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when the Intent carries a failed sign-in, which ends in
                // onSignInError.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                JSONObject accountJson = new JSONObject();
                // Each key is put only when the account has it, so the listener may get an object
                // lacking any of img_url, email, id or name.
                if (account.getPhotoUrl() != null) {
                    accountJson.put("img_url", account.getPhotoUrl().toString());
                }
                if (account.getEmail() != null) {
                    accountJson.put("email", account.getEmail());
                }
                if (account.getId() != null) {
                    accountJson.put("id", account.getId());
                }
                if (account.getDisplayName() != null) {
                    accountJson.put("name", account.getDisplayName());
                }
                authListener.onSignInSuccess(accountJson);
            } catch (ApiException | JSONException e) {
                e.printStackTrace();
                authListener.onSignInError();
            }
            // True means the result was consumed, whether the sign-in ended in success or an
            // error.
            return true;
        }
    }
}
