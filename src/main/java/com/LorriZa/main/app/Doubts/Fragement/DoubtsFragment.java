/*
 * Shows the doubts screen: an experts strip, a list of subscription plans and the user's solved or
 * unsolved doubt posts, filled from two backend calls. onCreateView binds the views. onViewCreated
 * wires the toolbar category picker, the tabs and swipe refresh, then runs applyExpertMode to set
 * queryParam and the panels a regular user or an expert sees. onResume clears the three lists and
 * calls fetchDoubtQuestions and fetchDoubtPlans. Plan results fill the experts and plans lists and
 * switch panels by subscription, while question results go through feedPosts into initFeedList.
 */
package com.LorriZa.main.app.Doubts.Fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Doubts.Model.DoubtPlans;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.material.tabs.TabLayout;

import app.ui.BaseFragment;
import app.doubts.adapter.DoubtPlansAdapter;
import app.feeds.adapter.PeopleAdapter;
import app.nordenix.adapter.FeedsAdapter;
import app.animation.AppUtils;
import app.animation.AppPreferences;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the listener for the category popup menu built in initViews, through
 * onMenuItemClick.
 */
public class DoubtsFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.doubtExpertRV)
    public RecyclerView doubtExpertRV;

    @BindView(R.id.subscrbeRV)
    public RecyclerView subscrbeRV;

    @BindView(R.id.doubtQuestionRV)
    public RecyclerView profile_feedsRL;

    @BindView(R.id.askDoubtsLL)
    public LinearLayout askDoubtsTV;

    @BindView(R.id.view_all_BT)
    public TextView viewAllBT;

    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;

    @BindView(R.id.doubtsLL)
    public RelativeLayout doubtsLL;

    @BindView(R.id.expertLL)
    public RelativeLayout expertLL;

    @BindView(R.id.solvedDoubtsTV)
    public TextView solvedDoubtsTV;

    @BindView(R.id.unsolvedDoubtsTV)
    public TextView unsolvedDoubtsTV;

    @BindView(R.id.totalDoubtsTV)
    public TextView totalDoubtsTV;

    @BindView(R.id.swipeToRefresh)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each adapter is rebuilt on every successful load, so these fields always hold the most
     * recent one.
     */
    public PeopleAdapter expertAdapter;
    public FeedsAdapter feedAdapter;
    public DoubtPlansAdapter plansAdapter;
    /**
     * feedPosts, doubtPlansDataList and doubtExpertsDataList are created in initViews and emptied
     * before each reload, so every response starts from an empty list.
     */
    public ArrayList<PostResponse> feedPosts;
    public List<DoubtPlans> doubtPlansDataList;
    public List<People> doubtExpertsDataList;
    /**
     * Filled from the stored registration response in initViews; the popup menu and
     * onMenuItemClick both read it.
     */
    public ArrayList<StreamResponse> mainCategory;
    public ArrayList<SubStreamResponse> subCategories;

    /**
     * Set only by onMenuItemClick; initViews shows categoryName in the toolbar only when both this
     * and categoryName hold a value.
     */
    public String categoryId;
    public String categoryName="";
    /**
     * "1" asks for solved doubts and "2" for unsolved ones, as set by solvedDoubt and
     * unsolvedDoubt; it starts at solved, which matches the highlight fetchDoubtPlans applies.
     */
    public String doubtStatus = "1";
    /**
     * True for a regular user; fetchDoubtPlans reads it to keep the tabs hidden when that user has
     * no plan.
     */
    public boolean showMyDoubts = false;
    /**
     * Empty until applyExpertMode runs; fetchDoubtQuestions puts it right after the feed path, so
     * it must be set before the first fetch.
     */
    public String queryParam = "";

    /**
     * Copied from is_subscribed_plan; 0 means no plan, and any other value shows the doubt counts.
     */
    public int isAnyPlanSubscribed;

    /**
     * Only the exact string "1" in is_doubt_expert counts as an expert; a missing value (default
     * "0"), an empty string or any other text gives the regular-user setup. It touches bound
     * views, so it must run after ButterKnife binding, and it runs again after every plans
     * response.
     */
    private void applyExpertMode() {
        String role = AppPreferences.getInstance().getString("is_doubt_expert", "0");

        if (role == null || TextUtils.isEmpty(role) || !role.equals("1")) {
            // Regular user
            queryParam = "?get_my_doubts=";
            showMyDoubts = true;

            tabLayout.setVisibility(View.VISIBLE);
            askDoubtsTV.setVisibility(View.VISIBLE);
            expertLL.setVisibility(View.VISIBLE);

        } else {
            // Doubt Expert
            queryParam = "?get_doubt_for_expert=";
            showMyDoubts = false;

            tabLayout.setVisibility(View.GONE);
            askDoubtsTV.setVisibility(View.GONE);
            expertLL.setVisibility(View.GONE);
        }
    }

    public static DoubtsFragment newInstance() {
        DoubtsFragment fragmentFirst = new DoubtsFragment();

        return fragmentFirst;
    }

    /**
     * Casts activity to BaseABNavActivity to reach the toolbar subtitle, arrow and title layout.
     */
    private void initViews(View view) {

        mainCategory = AppPreferences.getInstance().getMasterRegistrationResponse().getMain_category();
        subCategories = AppPreferences.getInstance().getMasterRegistrationResponse().getMain_sub_category();
        // With no categories, the toolbar arrow and subtitle are left as they are and no picker is
        // attached.
        if (!mainCategory.isEmpty()) {
            ((BaseABNavActivity) activity).downArrowIV.setVisibility(View.VISIBLE);
            ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
            // If the user has not picked a category, or the saved name is not valid text, the
            // first category's name is shown as the default.
            if (TextUtils.isEmpty(categoryId) || !AppUtils.isValidText(categoryName)) {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(mainCategory.get(0).getText_name());
            } else {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(categoryName);
            }
            ((BaseABNavActivity) activity).titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is rebuilt on each tap from the current mainCategory, with each
                    // item carrying only its name; onMenuItemClick must therefore find the
                    // category again by title.
                    PopupMenu popup = new PopupMenu(activity, ((BaseABNavActivity) activity).toolbarSubtitle, Gravity.LEFT);

                    for (int i = 0; i < mainCategory.size(); i++) {
                        popup.getMenu().add(mainCategory.get(i).getText_name());
                    }
                    popup.setOnMenuItemClickListener(DoubtsFragment.this);
                    popup.show();
                }
            });

        }

        // These lists are created here, and onResume (which follows onViewCreated) fills them.
        feedPosts = new ArrayList<>();
        doubtPlansDataList = new ArrayList<>();
        doubtExpertsDataList = new ArrayList<>();

        doubtExpertRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        subscrbeRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        tabLayout.addTab(tabLayout.newTab().setText("My Doubts"));
        tabLayout.addTab(tabLayout.newTab().setText("View Subscription"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is "My Doubts", which shows the doubts panel; position 1 is "View
                // Subscription", which shows the plans list.
                if (tab.getPosition() == 0) {
                    subscrbeRV.setVisibility(View.GONE);
                    doubtsLL.setVisibility(View.VISIBLE);
                } else if (tab.getPosition() == 1) {
                    subscrbeRV.setVisibility(View.VISIBLE);
                    doubtsLL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The lists are cleared first because both fetches add to them. The spinner is stopped at
        // once instead of on response, and showProgress in each fetch covers the actual wait.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doubtExpertsDataList.clear();
                doubtPlansDataList.clear();
                feedPosts.clear();
                fetchDoubtPlans();
                fetchDoubtQuestions();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Switches the highlight, clears the posts and reloads with status "1". Any response still
     * pending for the old status is dropped in fetchDoubtQuestions.
     */
    @OnClick(R.id.solvedDoubtsTV)
    public void solvedDoubt() {
        solvedDoubtsTV.setBackgroundResource(R.drawable.bg_selected_doubt);
        unsolvedDoubtsTV.setBackgroundResource(R.drawable.bg_unselected_doubt);
        feedPosts.clear();
        doubtStatus = "1";
        fetchDoubtQuestions();
    }

    @OnClick(R.id.unsolvedDoubtsTV)
    public void unsolvedDoubt() {
        solvedDoubtsTV.setBackgroundResource(R.drawable.bg_unselected_doubt);
        unsolvedDoubtsTV.setBackgroundResource(R.drawable.bg_selected_doubt);
        feedPosts.clear();
        doubtStatus = "2";
        fetchDoubtQuestions();
    }

    /**
     * Sends the user id and, on success, fills the experts and plans lists and sets the subscribed
     * and unsubscribed panels. With no network it shows only a toast and changes nothing.
     */
    private void fetchDoubtPlans() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface webApi = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> labResponseCall = webApi.API_DOUBTS_PLAN_POST(AppPreferences.getInstance().getUser().getId());
            labResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson gsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }

                            // Checks the status as a string; optString turns a JSON boolean true
                            // into "true", so both forms pass.
                            if (jsonObject.optString("status").equals("true")) {
                                // A missing data, experts_list, is_subscribed_plan, count or plans
                                // key throws JSONException. The catch below then skips the rest of
                                // this update, including applyExpertMode and the plans list.
                                JSONObject jsonDataObject = jsonObject.getJSONObject("data");

                                JSONArray experts_list = jsonDataObject.getJSONArray("experts_list");
                                isAnyPlanSubscribed =  jsonDataObject.getInt("is_subscribed_plan");
                                String solved = jsonDataObject.getString("total_solved_doubt");
                                String unsolved = jsonDataObject.getString("total_unsolved_doubt");

                                // The panels are switched only while the first tab is selected.
                                // Without a plan, the plans list replaces the doubts panel so the
                                // user can subscribe.
                                if(tabLayout.getSelectedTabPosition() == 0) {
                                    if (isAnyPlanSubscribed == 0) {
                                        tabLayout.setVisibility(View.GONE);
                                        subscrbeRV.setVisibility(View.VISIBLE);
                                        doubtsLL.setVisibility(View.GONE);
                                    } else {
                                        tabLayout.setVisibility(View.VISIBLE);
                                        subscrbeRV.setVisibility(View.GONE);
                                        doubtsLL.setVisibility(View.VISIBLE);
                                        solvedDoubtsTV.setText(activity.getResources().getString(R.string.solved) + " ( " + solved + " )");
                                        unsolvedDoubtsTV.setText(activity.getResources().getString(R.string.unsolved) + " ( " + unsolved + " )");

                                        // Both counts must be integer strings; for example, "3"
                                        // solved and "5" unsolved give "8 Doubts".
                                        int total = Integer.parseInt(solved) + Integer.parseInt(unsolved);
                                        totalDoubtsTV.setText(String.valueOf(total) + " Doubts");

                                        solvedDoubtsTV.setBackgroundResource(R.drawable.bg_selected_doubt);
                                        unsolvedDoubtsTV.setBackgroundResource(R.drawable.bg_unselected_doubt);
                                    }
                                }

                                String jsonArray = jsonObject.toString();

                                // Experts are appended, so calls that reach here without clearing
                                // the list first would repeat entries. An empty array leaves the
                                // previous adapter and the visibility of expertLL unchanged.
                                if (experts_list != null && experts_list.length() > 0) {
                                    for (int i = 0; i < experts_list.length(); i++) {
                                        People people = new Gson().fromJson(experts_list.get(i).toString(), People.class);
                                        doubtExpertsDataList.add(people);
                                    }

                                    expertLL.setVisibility(View.VISIBLE);

                                    expertAdapter = new PeopleAdapter(new ArrayList<>(doubtExpertsDataList), activity, "people_list_feed", "doubt_experts", 0);
                                    doubtExpertRV.setAdapter(expertAdapter);
                                }
                                // This runs after the subscription-based visibility changes above,
                                // so its visibility settings are the ones left on screen, except
                                // that a regular user with no plan keeps the tabs hidden. For an
                                // expert it hides the tabs, the ask button and the experts strip
                                // whatever the subscription state is.
                                applyExpertMode();
                                if (showMyDoubts && isAnyPlanSubscribed == 0 && tabLayout.getSelectedTabPosition() == 0) {
                                    tabLayout.setVisibility(View.GONE);
                                }

                                // Plans are parsed after the experts and the panel switching, so a
                                // missing plans key still leaves those changes on screen.
                                JSONArray planJsonArray = jsonDataObject.getJSONArray("plans");

                                if (planJsonArray != null && planJsonArray.length() > 0) {
                                    for (int i = 0; i < planJsonArray.length(); i++) {
                                        DoubtPlans jobItem = new Gson().fromJson(planJsonArray.get(i).toString(), DoubtPlans.class);
                                        doubtPlansDataList.add(jobItem);
                                    }

                                    // Like the experts adapter, this one gets a copy, so a
                                    // later clear() of doubtPlansDataList does not change its
                                    // backing data.
                                    plansAdapter = new DoubtPlansAdapter(activity, new ArrayList<>(doubtPlansDataList));
                                    subscrbeRV.setAdapter(plansAdapter);
                                    // Turns off the list's own nested scrolling, so it scrolls
                                    // with its parent instead of separately.
                                    ViewCompat.setNestedScrollingEnabled(subscrbeRV, false);
                                }

                            } else {
                                // On a non-true status, shows the server message as a toast and
                                // passes auth_code to AuthErrorHandler.
                                showMessage(jsonObject.optString("message"), "https://backend.example/index.php/data_model/doubt_plan/get_plans");
                                // handle the output for auth code
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // A network or parse failure goes to ApiUtils.handleError after the progress
                    // indicator is closed.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the doubt posts for the current role and doubtStatus and shows them through
     * initFeedList.
     */
    private void fetchDoubtQuestions() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface webApi = CareerPoint.createService(WebInterface.class);
            StringBuilder buildUserDetailURL = new StringBuilder("https://backend.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
            // For example, a regular user on solved doubts gets the feed path followed by
            // "?get_my_doubts=1&get_doubt_on_status=1".
            buildUserDetailURL.append(queryParam).append("1").append("&get_doubt_on_status=");
            Call<JsonObject> labResponseCall = webApi.API_GET_FEEDS_FOR_USER(buildUserDetailURL.append(doubtStatus).toString(),AppPreferences.getInstance().getUser().getId());
            // The status is captured at request time so the response can be checked against the
            // status the user has selected now.
            final String requestStatus = doubtStatus;
            labResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    // If the user switched between solved and unsolved while this request was
                    // pending, the old result is dropped and does not overwrite the newer list;
                    // the progress indicator is still closed first.
                    if (!requestStatus.equals(doubtStatus)) {
                        return;
                    }
                    Gson gsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        String jsonArray = response.body().toString();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, 0, 0);
                            }

                            if (jsonObject.optString("status").equals("true")) {
                                JSONArray feedJsonArray = jsonObject.getJSONArray("data");
                                // Clearing here as well means overlapping responses replace the
                                // list instead of adding to it.
                                feedPosts.clear();
                                if (feedJsonArray.length() > 0) {
                                    for (int i = 0; i < feedJsonArray.length(); i++) {
                                        PostResponse people = gsonParser.fromJson(feedJsonArray.getJSONObject(i).toString(), PostResponse.class);
                                        feedPosts.add(people);
                                    }
                                }

                                // Called even when data is empty, so the list gets hidden instead
                                // of showing old posts.
                                initFeedList();
                            } else {
                                showMessage(jsonObject.optString("message"), "https://backend.example/index.php/data_model/doubt_plan/get_plans");
                                // handle the output for auth code
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes a copy of the experts list as it stands, which is empty until a plans response has
     * filled it.
     */
    @OnClick(R.id.view_all_BT)
    public void viewAllExpertList() {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("frag_type", "list_doubt_expert_view_all");
        intent.putExtra("people_list_common", new ArrayList<>(doubtExpertsDataList));
        activity.startActivity(intent);
    }

    @OnClick(R.id.askDoubtsLL)
    public void askDoubts() {
        AppUtils.openPost(activity, null, "post_frag", 6);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // activity is set here and used by every later method, so none of them may run before
        // onCreateView.
        View view = inflater.inflate(R.layout.fragment_doubt, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();

        // Empty lists keep onMenuItemClick from failing before initViews replaces them with the
        // stored categories.
        mainCategory = new ArrayList<>();
        subCategories = new ArrayList<>();
        return view;
    }

    /**
     * Goes through the categories in order and takes the first whose name equals the menu title,
     * so with duplicate names the earlier one wins; returns false if nothing matches.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The picked main category becomes the toolbar subtitle.
        for (StreamResponse category : mainCategory) {
            if (category.getText_name().equals(item.getTitle().toString())) {
                categoryId = category.getId();
                categoryName = category.getText_name();
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(categoryName);
                return true;
            }
        }
        return false;
    }

    /**
     * Both fetches are asynchronous, so their responses can arrive in either order. Each writes
     * only its own lists, though both touch the progress indicator.
     */
    @Override
    public void onResume() {
        super.onResume();
        doubtExpertsDataList.clear();
        doubtPlansDataList.clear();
        feedPosts.clear();

        fetchDoubtQuestions();
        fetchDoubtPlans();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * initViews adds the tabs and listeners before applyExpertMode, and applyExpertMode then
     * decides whether the tabs are visible.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        applyExpertMode();
    }

    /**
     * With posts, a fresh adapter and layout manager are set and the list is shown; with none, the
     * list is hidden and the old adapter stays in place.
     */
    public void initFeedList() {
        profile_feedsRL.setNestedScrollingEnabled(false);
        if (feedPosts.size() > 0) {
            profile_feedsRL.setVisibility(View.VISIBLE);
            new StringBuilder("InitfeedAdapter: ").append(feedPosts.size()).toString();
            // A new adapter is built on every load, backed by a copy of feedPosts.
            feedAdapter = new FeedsAdapter(activity, new ArrayList<>(feedPosts), activity);
            profile_feedsRL.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            profile_feedsRL.setAdapter(feedAdapter);
        } else {
            profile_feedsRL.setVisibility(View.GONE);
        }

    }

    /**
     * Shows message as a short toast; the second argument is not used.
     */
    public void showMessage(String message, String comming) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
