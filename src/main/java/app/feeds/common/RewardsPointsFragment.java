/*
 * Shows the current user's reward balances and referral code, and lets the user share an invite
 * link. onViewCreated binds the views and then either reuses the MyRewardPoints already held in
 * rewardPoints or calls fetchRewardPoints. That method queries the reward endpoint for the stored
 * user id through Retrofit and, on success, parses the reply's "data" object with Gson into
 * rewardPoints. updateViews then writes those values into the text views. The invite button is
 * wired to shareReferralLink only after rewardPoints is set, so the share it starts has a refer
 * code to put in the link. Error replies go to handleError and to AuthErrorHandler with the
 * reply's auth_code.
 */
package app.feeds.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.LorriZa.main.app.Model.MyRewardPoints;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardsPointsFragment extends BaseFragment {
    /**
     * View references bound in onViewCreated; they stay null until then, so updateViews must not
     * run before the view exists.
     */
    public TextView referralCodeTV, earnedValueTV, walletBalanceTV, coinBalanceTV, coinsValueTV, conversionValueTV, conversionEligibilityValueTV;
    public Button inviteBtn;
    /**
     * Holds the last successful reply; it outlives view recreation on the same instance, which is
     * what lets onViewCreated skip the network request.
     */
    public MyRewardPoints rewardPoints;
    public TextView showTransactionBtn;
    public RewardsPointsFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the fragment loads everything itself from the stored user.
     */
    public static RewardsPointsFragment newInstance() {
        RewardsPointsFragment fragment = new RewardsPointsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity reference stored here is what the later callbacks use for resources, the
        // invite listener and the share listener.
        activity = getActivity();
        AppUtils.setupWindow(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards_points, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        referralCodeTV = view.findViewById(R.id.referralcodeTV);
        earnedValueTV = view.findViewById(R.id.earningValueTV);
        walletBalanceTV = view.findViewById(R.id.walletBalanceTV);
        coinBalanceTV = view.findViewById(R.id.coinBalanceTV);
        coinsValueTV = view.findViewById(R.id.coinsValueTV);
        conversionValueTV = view.findViewById(R.id.conversionValueTV);
        conversionEligibilityValueTV = view.findViewById(R.id.conversionEligibilityValueTV);
        inviteBtn = view.findViewById(R.id.inviteBtn);
        showTransactionBtn = view.findViewById(R.id.showTransactionBtn);

        showTransactionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the transaction list through AppUtils.openPost with no post and the
                // "reward_transaction_fragment" key.
                AppUtils.openPost(activity, (PostResponse) null, "reward_transaction_fragment");
            }
        });

        // Skips the request when rewardPoints is already loaded, for example when the view is
        // recreated on the same instance; the new views are then filled from it.
        if (rewardPoints == null)
            fetchRewardPoints();
        else {
            updateViews();
            // The transaction button is shown only once reward data is available, so that is
            // repeated on this path.
            showTransactionBtn.setVisibility(View.VISIBLE);
            inviteBtn.setText(activity.getResources().getString(R.string.invite));
            inviteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareReferralLink();
                }
            });
        }
    }

    private void fetchRewardPoints() {
        // Without a network connection no request is made; only the retry toast in the else branch
        // is shown.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Both callbacks dismiss this progress dialog first, including when the body is null or
            // the fragment has already left.
            showProgress();
            PostMCQ.getInstance();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            retrofit2.Call<JsonObject> call = apiService.API_GET_REWARD_POINTS(AppPreferences.getInstance().getUser().getId());

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(@NonNull retrofit2.Call<JsonObject> call, @NonNull Throwable t) {
                    dismissProgress();
                    // The toast needs a live activity context, so once the fragment is detached
                    // the failure is dropped silently.
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    dismissProgress();
                    // Retrofit gives a null body for unsuccessful HTTP replies, so those end here
                    // with only the progress dialog dismissed.
                    if (response.body() == null || !isAdded()) {
                        return;
                    }
                    JsonObject model = response.body();
                    try {

                        // The Gson tree is re-parsed as an org.json object so that optBoolean and
                        // optJSONObject can be used; a missing "status" reads as false.
                        JSONObject js = new JSONObject(model.toString());
                        Gson parser = new Gson();
                        js.toString();
                        if (js.optBoolean("status") && js.optJSONObject("data") != null) {
                            // A reply without a "data" object takes the error branch.
                            MyRewardPoints rewardPoints1 = parser.fromJson(js.optJSONObject("data").toString(), MyRewardPoints.class);
                            rewardPoints = rewardPoints1;
                            updateViews();
                            showTransactionBtn.setVisibility(View.VISIBLE);
                            // The invite label and its share action are set only once reward data
                            // has arrived, since the link carries the refer code.
                            inviteBtn.setText(activity.getResources().getString(R.string.invite));
                            inviteBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    shareReferralLink();
                                }
                            });

                        } else {
                            // getString throws when "message" is absent, which jumps to the catch
                            // below, so the auth_code handling on the next line is then skipped.
                            handleError(js.getString("message"), "https://api.example/index.php/data_model/user/user_reward/get_user_rewards");
                            AuthErrorHandler.handleAuthError(activity, js.optString("auth_code"));
                        }


                    } catch (JSONException e) {
                        // Malformed replies are only logged; the views keep whatever they showed
                        // before.
                        e.printStackTrace();
                    }

                }
            });

        } else {
            Toast.makeText(getActivity(), R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void handleError(String message, String url) {
        // Inspects errors of the reward points request; no action is taken on them
        String parsedUrl = url;
        if (parsedUrl.equals("https://api.example/index.php/data_model/user/user_reward/get_user_rewards") && message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            message.contains("Something went wrong");
        }

    }

    /**
     * Does nothing while rewardPoints is null. For example, a conversion rate of 10 renders as
     * "10", the coins label, "=", the currency label and "1", while the wallet values get the
     * currency label with no space before the number.
     */
    public void updateViews() {
        if (rewardPoints != null) {
            ("InitData: " + rewardPoints).toString();
            conversionEligibilityValueTV.setText(String.format(getString(R.string.on_earning) + " " + rewardPoints.getMinimum_coin_to_redeem() + " Coins"));
            conversionValueTV.setText(rewardPoints.getConversion_rate()+" "+getString(R.string.coins)+" = "+activity.getResources().getString(R.string.rs)+" 1");
            walletBalanceTV.setText(activity.getResources().getString(R.string.rs)+rewardPoints.getTotal_earned_wallet());
            earnedValueTV.setText(activity.getResources().getString(R.string.rs)+rewardPoints.getCurrent_wallet());
            coinBalanceTV.setText(rewardPoints.getTotal_earned_point());
            coinsValueTV.setText(rewardPoints.getReward_points());
        }
    }
    /**
     * Needs rewardPoints to be non-null, because the refer code goes into the invitedBy query
     * parameter of the deep link and, URL-encoded, into the link parameter of the long link. The
     * completion listener is registered with the activity, so Play services removes it when that
     * activity stops.
     */
    public void shareReferralLink() {
        // Builds a short dynamic link carrying the referral code and shares it
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://quizhub.example/quizhub?invitedBy=" + rewardPoints.getRefer_code()))
                .setLongLink(Uri.parse("https://quizhub.example/?link=" + Uri.encode("https://quizhub.example/quizhub?invitedBy=" + rewardPoints.getRefer_code()) + "&efr=1"))
                .setDomainUriPrefix("https://www.company.example/")
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            // The HTML variant wraps the short link in an anchor and the plain
                            // variant appends it as text; AppUtils.shareText receives both.
                            String htmlMsg = String.format("<p>Hey There!!! Checkout new Scholaris app on your Smart Phone. Download it now with my" +
                                            "<a href=\"%s\">referrer link</a>!</p>"
                                    , shortLink.toString());
                            AppUtils.shareText(activity, "quizhub Referral Link", "Hey There!!! Checkout new Scholaris app on your Smart Phone. Download it now with my referrer link: " +
                                    shortLink.toString(), htmlMsg);
                        } else {
                            // On failure nothing is retried automatically; the user must tap
                            // invite again.
                            Toast.makeText(activity, "Link could not be generated please try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // No refresh happens here; data is only reloaded when the view is created while
        // rewardPoints is still null.
        super.onResume();
    }
}
