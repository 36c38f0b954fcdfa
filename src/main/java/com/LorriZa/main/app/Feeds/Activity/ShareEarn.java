/*
 * Shows the user's reward points and offers a share action that sends the app's store link as
 * plain text. attachBaseContext selects the locale before anything else runs. onCreate binds the
 * views, starts an asynchronous fetch of the points through the Retrofit WebInterface, and wires
 * the back and share clicks. When the response arrives, the loading dialog is dismissed and
 * rewardCoins is filled, or an error message and auth code are passed on.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.Model.MyRewardPoints;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.item.LoadingDialog;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareEarn extends AppCompatActivity {

    public TextView referEarnText;
    public ImageView backButton;
    public TextView titleView;
    public MyRewardPoints rewardPoints;
    public TextView rewardCoins;
    public LoadingDialog progressDialog;

    @Override
    public void attachBaseContext(Context base) {
        String locale = "en";
        // A stored language of 2 selects "bn"; any other value keeps "en".
        if (AppPreferences.getInstance().getInt("language") == 2) {
            locale = "bn";
        }
        Context context = base;
        // Wraps the context only on API 26 and above; older devices keep the base context
        // unchanged.
        if (Build.VERSION.SDK_INT > 25) {
            context = LocaleContextWrapper.createLocalizedContext(base, locale);
        }
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(this);
        setContentView(R.layout.activity_share_earn);
        // Created before fetchRewardPoints, which shows it.
        progressDialog = new LoadingDialog(this);
        referEarnText = (TextView) findViewById(R.id.referEarnTV);
        titleView = (TextView) findViewById(R.id.title);
        rewardCoins = (TextView) findViewById(R.id.rewardCoins);
        backButton = (ImageView) findViewById(R.id.ibt_toolbar_back);
        fetchRewardPoints();
        titleView.setText(getString(R.string.referEarn));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        referEarnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The store link is built from this app's package name.
                String shareMessage = "https://play.google.com/store/apps/details?id=" + getPackageName();
                share.putExtra(Intent.EXTRA_SUBJECT, "\n Let me recommend you this application");
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(share, "Share using"));
            }
        });

    }

    private void fetchRewardPoints() {
        // When offline, no dialog or request is made and only a toast is shown.
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = webInterface.API_GET_REWARD_POINTS(AppPreferences.getInstance().getUser().getId());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The dialog is dismissed first on every response, whether or not it carries a
                    // body.
                    progressDialog.dismiss();
                    Gson parser = new Gson();

                    // A null body, as Retrofit gives for unsuccessful HTTP codes, leaves the
                    // screen unchanged.
                    if (response.body() != null) {
                        JsonObject serializable = response.body();
                        serializable.toString();

                        JSONObject object = null;
                        try {
                            // The Gson tree is re-parsed into an org.json JSONObject so that
                            // optString and optBoolean can be used.
                            object = new JSONObject(serializable.toString());  //The value for response will have response coming from server.
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A JSON boolean true and the string "true" both pass this check and the
                        // inner optBoolean check.
                        if (object.optString("status").equals("true")) {
                            if (object.optBoolean("status")) {
                                // Deserialises the "data" field into MyRewardPoints with the
                                // shared Gson instance.
                                rewardPoints = ApiUtils.parseField(object, "data", parser, MyRewardPoints.class);
                                rewardCoins.setText(rewardPoints.getReward_points());
                            }
                        } else {
                            String apiURL = "https://api.example/index.php/data_model/user/user_reward/get_user_rewards";
                            // Any other status sends the server's message to showMessage and its
                            // "auth_code" to AuthErrorHandler.
                            String message = object.optString("message");
                            showMessage(message, apiURL);
                            AuthErrorHandler.handleAuthError(ShareEarn.this, object.optString("auth_code"));

                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On a network or conversion failure, the dialog closes and the throwable's
                    // message is shown in a toast.
                    progressDialog.dismiss();
                    Toast.makeText(ShareEarn.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showMessage(String message, String apiURL) {

    }
}
