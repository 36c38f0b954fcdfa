/*
 * Handles the final registration step, where the user must follow experts before reaching the home
 * screen. The expert list comes from the MasterFeedsHitResponse cached in AppPreferences when it
 * has more than five experts. Otherwise it comes from a master-hit request for the current user,
 * whose reply is stored back in that cache. The finish button compares the host PostActivity's
 * expertFollowing count with min(5, list size), then navigates home and stores "is_user_reg_done"
 * as true. Empty or unusable replies are re-requested until retryCount reaches 3, after which
 * registration finishes without experts.
 */
package app.feeds.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.feeds.adapter.PeopleAdapter;
import app.ui.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Follow experts with min 5 condition
 */
public class FollowExpertFragment extends BaseFragment {

    public RecyclerView expertRecyclerView;
    public LinearLayoutManager layoutManager;
    public PeopleAdapter expertAdapter;
    public ArrayList<People> experts;
    public TextView subtitleText;
    public RelativeLayout finishLayout;
    /**
     * Shared by fetchMasterFeeds and handleError. Each reply with a body adds one, and handleError
     * adds another for a failed master-hit status.
     */
    public int retryCount = 0;
    /**
     * Set from the cache in onViewCreated or from the latest usable reply; the finish button and
     * showExperts both read it.
     */
    public MasterFeedsHitResponse masterFeedsResponse;


    public FollowExpertFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FollowExpertFragment.
     */
    public static FollowExpertFragment newInstance() {
        FollowExpertFragment fragment = new FollowExpertFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_followanexpert, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        expertRecyclerView = view.findViewById(R.id.followexpertRV);
        subtitleText = view.findViewById(R.id.subtitlefollowTV);
        finishLayout = view.findViewById(R.id.finishbtnRL);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        expertRecyclerView.setLayoutManager(layoutManager);
        // A cached list is used as-is only with more than five experts. With exactly five, fewer,
        // or no list at all, a fresh request is made.
        if (AppPreferences.getInstance().getMasterFeedsHitResponse() != null) {
            masterFeedsResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
            if (masterFeedsResponse != null && masterFeedsResponse.getExpert_list() != null) {
                if (masterFeedsResponse.getExpert_list().size() > 5) {
                    showExperts();
                } else {
                    fetchMasterFeeds();
                }
            } else {
                fetchMasterFeeds();
            }
        } else {
            fetchMasterFeeds();
        }

        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The required follows are min(5, number of experts). With 8 experts the user
                // needs 5, with 3 experts all 3. The host must be PostActivity. With no response
                // or no expert list loaded the click does nothing.
                if (masterFeedsResponse != null && masterFeedsResponse.getExpert_list() != null && masterFeedsResponse.getExpert_list().size() >= 5) {
                    // The cast requires the host to be a PostActivity, whose expertFollowing field
                    // holds the count compared here.
                    if (((PostActivity) activity).expertFollowing >= 5) {
                        AppUtils.navigateToHome((Context)activity);
                        AppPreferences.getInstance().setBoolean("is_user_reg_done",true);
                    } else {
                        Toast.makeText(activity, "Please follow atleast 5 experts", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (masterFeedsResponse == null || masterFeedsResponse.getExpert_list() == null) {
                        return;
                    }
                    if (((PostActivity) activity).expertFollowing >= masterFeedsResponse.getExpert_list().size()) {
                        AppUtils.navigateToHome((Context)activity);
                        AppPreferences.getInstance().setBoolean("is_user_reg_done",true);
                    } else {
                        Toast.makeText(activity, "Please follow atleast " + masterFeedsResponse.getExpert_list().size() + " experts", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Without network only a toast is shown: no progress indicator is started and no retry is
     * scheduled.
     */
    private void fetchMasterFeeds() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface service = CareerPoint.createService(WebInterface.class);
            // The request is built for the id of the user stored in AppPreferences.
            Call<JsonObject> call = service.API_GET_MASTER_HIT(AppPreferences.getInstance().getUser().getId());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    dismissProgress();
                    Gson parser = new Gson();
                    if(response.body() != null) {
                        JsonObject jsonResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse.toString());
                            // retryCount rises on every reply with a body, usable or not. Three
                            // replies with empty expert lists trace as 1, 2, 3. The first two
                            // trigger another fetch, and the third sends the user home with
                            // registration marked done.
                            retryCount = retryCount + 1;
                            if (jsonObject.optString("status").equals("true") && jsonObject.optJSONObject("data") != null) {
                            /* Parsing main response */
                                masterFeedsResponse = parser.fromJson(
                                        jsonObject.optJSONObject("data").toString(), MasterFeedsHitResponse.class);
                                if (masterFeedsResponse != null && masterFeedsResponse.getExpert_list() != null) {
                                    // The reply is cached even when its expert list is empty. A
                                    // later visit then reads it in onViewCreated, finds five or
                                    // fewer experts, and requests again.
                                    AppPreferences.getInstance().setMasterFeedsHitResponse(masterFeedsResponse);
                                    if (masterFeedsResponse.getExpert_list().size() > 0) {
                                        showExperts();
                                    } else {
                                        /* Retry up to three times before finishing registration */
                                        if (retryCount < 3) {
                                            fetchMasterFeeds();
                                        } else {
                                            AppUtils.navigateToHome((Context)activity);
                                            AppPreferences.getInstance().setBoolean("is_user_reg_done",true);
                                        }
                                    }
                                } else {
                                    if (retryCount < 3) {
                                        fetchMasterFeeds();
                                    } else {
                                        AppUtils.navigateToHome((Context)activity);
                                        AppPreferences.getInstance().setBoolean("is_user_reg_done",true);
                                    }
                                }
                            } else {
                                // A failed status is not re-requested. handleError toasts the
                                // message and bumps retryCount a second time for this reply, so it
                                // counts as two toward the limit of 3.
                                handleError(jsonObject.optString("message"), "https://app.example/index.php/data_model/fanwall/master_hit/content");
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; it neither shows experts nor
                            // retries.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures toast the throwable's message, leave retryCount unchanged
                    // and make no new request.
                    dismissProgress();
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs masterFeedsResponse and its expert list to be non-null; both callers check the list
     * before calling.
     */
    private void showExperts() {
        experts = masterFeedsResponse.getExpert_list();
        if (experts.size() > 0) {

            expertAdapter = new PeopleAdapter(experts, activity, "people_list_feeds_common", "list_expert_view_all", 1);
            expertRecyclerView.setAdapter(expertAdapter);
            expertRecyclerView.setVisibility(View.VISIBLE);

            // The subtitle asks for 5 when more than five experts are listed, and for the full
            // count otherwise. For example, three experts give "Choose Minimum 3 experts for
            // feeds".
            if (experts.size() > 5) {
                subtitleText.setText(String.format("Choose Minimum 5 experts for feeds"));
            } else {
                subtitleText.setText(String.format("Choose Minimum %s experts for feeds", experts.size()));
            }
        } else {
            expertRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Toasts the message, then bumps retryCount only when the second argument is the master-hit
     * content URL; any other URL only gets the toast.
     */
    public void handleError(String message, String masterFeedsContent) {

        Toast.makeText(activity, message.toString(), Toast.LENGTH_SHORT).show();

        switch (masterFeedsContent) {
            case "https://app.example/index.php/data_model/fanwall/master_hit/content":
                retryCount = retryCount + 1;
                break;
            default:
                break;
        }
    }
}
