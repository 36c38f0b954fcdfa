/*
 * Callback contract that delivers a parsed JSON response on success, or a bare error signal.
 */
package app.auth.callback;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject response);

    void onError();
}
