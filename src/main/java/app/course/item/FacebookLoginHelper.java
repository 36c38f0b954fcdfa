package app.course.item;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import g.j.f_2;
import g.j.h_2;
import g.j.k_2;
import g.j.l0.n_2;
import g.j.l0.p_2;
import g.j.o_2;
import g.j.r_2;
import g.j.u_2;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginHelper {

    public Context context;
    public f_2 callbackManager;
    public LoadingDialog progressDialog;
    public FacebookCallback facebookCallback;

    /**
     * registerCallback runs last because it passes callbackManager, which must already be
     * assigned.
     */
    public FacebookLoginHelper(Context context, FacebookCallback facebookCallback, LoadingDialog progressDialog) {

        o_2.b(context.getApplicationContext());

        this.facebookCallback = facebookCallback;
        this.context = context;
        new f_2.a();
        callbackManager = f_2.a.a();
        this.progressDialog = progressDialog;
        registerCallback();


    }

    /**
     * context must be an Activity here; any other Context makes the cast throw ClassCastException.
     */
    public void login() {
        n_2.a().c((Activity) context, Arrays.asList("public_profile", "email"));
    }

    public static void logOut() {
        n_2.a().a_15();
    }


    public interface FacebookCallback {
        void onSuccess(JSONObject jsonObject, u_2 response);

        void onCancel();

        void onError(k_2 error);
    }


    public void registerCallback() {
        n_2.a().a(callbackManager, new h_2<p_2>() {
            @Override
            public void a(p_2 loginResult) {

                // Shown here and kept up until the reply below arrives, so the dialog spans the
                // follow-up request.
                Dialog dialog = progressDialog;
                if (dialog != null && !dialog.isShowing()) {
                    progressDialog.show();
                }
                r_2 request = r_2.a(loginResult.a(), new r_2.j_2() {
                    @Override
                    public void a(JSONObject object, u_2 response) {

                        // onSuccess is still called when object is null, so callers must handle a
                        // null JSONObject.
                        if (object != null) {
                            String strJson = object.toString();

                        }
                        facebookCallback.onSuccess(object, response);

                        // Dismissed only after onSuccess has run. The isShowing check makes a
                        // repeated dismiss harmless, and the null check allows a helper without a
                        // dialog.
                        Dialog dialog = progressDialog;
                        if (dialog != null && dialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Asks for id, name, email and a 500 by 500 picture; callers reading the
                // JSONObject depend on these names.
                parameters.putString("fields", "id,name,email,picture.width(500).height(500)");
                request.a(parameters);
                request.a_21();
            }

            @Override
            public void a() {
                // The caller is notified before the dialog is dismissed here, while the error path
                // below dismisses first.
                facebookCallback.onCancel();

                Dialog dialog = progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void a(k_2 error) {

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
