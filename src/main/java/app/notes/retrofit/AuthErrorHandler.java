package app.notes.retrofit;

import android.content.Context;
import android.text.TextUtils;

import app.animation.AppUtils;

/**
 * Acts on the "auth_code" of a failed server reply. The server sends a code only when it no
 * longer accepts the session (the callers pass "" when the reply has none), so a code ends the
 * session: the user is logged out and taken back to the login screens.
 */
public class AuthErrorHandler {

    public static void handleAuthError(Context context, String authCode) {
        if (!TextUtils.isEmpty(authCode)) {
            AppUtils.logout(context);
        }
    }
}
