/*
 * Shows a study-video screen with an auto-scrolling banner slider, a horizontal list of videos for
 * one of three tabs (latest, trending, favourite) and a vertical list of subjects taken from the
 * cached master feed response. onViewCreated reads the dose_id argument, and bindViews then finds
 * the views, starts the slider request, builds both lists and calls loadVideos for the current
 * tab. Each response callback fills the per-tab list chosen by categoryType at the time it
 * arrives, copies it into displayedVideos and calls displayVideos, which builds a new adapter. Tab
 * clicks set categoryType, sortBy and favourite before loading, so those fields must be set first.
 * The see-all button opens another screen with request code 1002, and its result replaces the
 * current tab's list.
 */
package app.video.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.widget.PopupMenu;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.Banner;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.adapter.BannerPagerAdapter;
import app.feeds.adapter.SuggestedVideoAdapter;
import app.ui.BaseFragment;
import app.chat.SubjectCategoryAdapter;
import app.chat.VideoSliderAdapter;

import common.ApiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyVideoFragment extends BaseFragment implements
        View.OnClickListener, PopupMenu.OnMenuItemClickListener {


    public TextView categoryTitle, favouriteTab, trendingTab, latestTab, errorTextView, errorCategoryTextView;


    public ViewPager sliderPager, videosPager;
    public LinearLayout dotsLayout;
    public RelativeLayout sliderLayout;

    public ImageView[] dots;

    public NestedScrollView mainScrollView;

    public Button seeAll;
    public SuggestedVideoAdapter suggestedVideoRVAdapter;
    public RecyclerView categoryRecycler, subWiseVideosList;
    public VideoSliderAdapter videoAdapter;

    /**
     * Per-tab caches filled by the responses and by the see-all result; displayedVideos is the
     * list the horizontal adapter shows, and is cleared and refilled from one of the other three.
     */
    public ArrayList<Video> latestVideos, trendingVideos, favouriteVideos, displayedVideos;

    public LinearLayout categoryLayout;


    public BannerPagerAdapter bannerAdapter;

    public int categoryType = 1; //1 = latest, 2 = trending, 3 = favourite
    /**
     * sortBy and favourite are sent as request parameters and stay null until a tab is clicked.
     * errormessage is only shown by displayVideos when the list to show is empty.
     */
    public String sortBy, sectionTitle = "Latest Videos", favourite, errormessage = "";
    public SubjectCategoryAdapter subjectAdapter;
    /**
     * Matched by onMenuItemClick against the titles of clicked menu items.
     */
    public ArrayList<StreamResponse> mainCategory;
    public int spareIndex, spareNumber, spareValue, spareCounter;
    public int visibleThreshold = 3;
    public int isalreadyconnected = 0;
    public boolean loading = true;
    /**
     * Drives the slider auto-scroll; onResume only restarts the slider when this is non-null, so
     * it stays null until the first slider response succeeds.
     */
    public Timer sliderTimer;
    /**
     * doseId comes from the dose_id argument and is sent with the latest and trending request; it
     * stays empty when the fragment is made without arguments.
     */
    public String subCat = "0", doseId ="";
    public int dataVersion = 0;
    /**
     * Null until the first successful slider response; updateDots and the banner adapter both read
     * it.
     */
    public ArrayList<Banner> bannereUrls;


    /**
     * Puts dose_id in the arguments, where onViewCreated reads it back into doseId before any
     * request is made.
     */
    public static Fragment newInstance(String dose_id) {
        Bundle args = ApiUtils.createBundle("dose_id", dose_id);
        StudyVideoFragment fragment = new StudyVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no arguments, so doseId keeps its empty default.
     */
    public static StudyVideoFragment createInstance() {
        return new StudyVideoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before bindViews, because bindViews calls loadVideos, whose latest and trending
        // request sends doseId.
        if (getArguments() != null) {
            doseId = getArguments().getString("dose_id");
        }
        bindViews(view);
    }


    /**
     * Resets the dots to page 0 first, because a newly set adapter starts the pager on its first
     * page. Then starts a 5-second auto-scroll. Only call this after bannereUrls has been
     * assigned, since updateDots and the adapter both read it.
     */
    private void setupSlider() {

        updateDots(0);

        bannerAdapter = new BannerPagerAdapter(activity, bannereUrls, true);
        sliderPager.setAdapter(bannerAdapter);
        sliderPager.addOnPageChangeListener(pageChangeListener);

        sliderLayout.setVisibility(View.VISIBLE);

        //Code for Slider Auto Scroll
        TimerTask swipeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so the page change is
                // posted to the pager to run on the UI thread.
                sliderPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps back to the first banner after the last one. For example, with 3
                        // banners and current item 2, (2 + 1) % 3 = 0. The count is the pager's
                        // own, so a reload that empties bannereUrls does not change it.
                        sliderPager.setCurrentItem((sliderPager.getCurrentItem()+1) % sliderPager.getAdapter().getCount());
                    }
                });
            }
        };

        if (sliderTimer != null) {
            sliderTimer.cancel();
        } else {
            sliderTimer = new Timer();
        }

        // A cancelled Timer cannot schedule again, so a new one is made on every call. The first
        // swipe comes after 5000 ms and then one every 5000 ms.
        sliderTimer = new Timer();
        sliderTimer.schedule(swipeTimerTask, 5000, 5000);

    }

    /**
     * Only onPageSelected reacts, and it redraws the dot row with the selected page highlighted.
     * The other callbacks are left empty.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds the dot row from scratch. For example, with 3 banners and currentPage 1 there are
     * three unselected dots and the second is then marked selected; with 0 or 1 banners the row is
     * left empty. bannereUrls must be non-null here.
     */
    private void updateDots(int currentPage) {
        dotsLayout.removeAllViews();

        if (bannereUrls.size() > 1) {


            dots = new ImageView[bannereUrls.size()];
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(activity);
                dots[i].setImageResource(R.drawable.nonselecteditem_dot);
                dots[i].setPadding(5, 5, 5, 0);
                dotsLayout.addView(dots[i]);
            }
            if (dots.length > 0) dots[currentPage].setImageResource(R.drawable.selecteditem_dot);
        }
    }


    /**
     * Slider views are found first because loadSliderImages is started before the rest are bound.
     * Its callback runs on the main thread only after this method returns, so every field it
     * touches is set by then.
     */
    private void bindViews(View view) {

        sliderLayout = view.findViewById(R.id.view_pagerRL);
        dotsLayout = view.findViewById(R.id.layoutDots);
        sliderPager = view.findViewById(R.id.ibt_frag_study_VP);

        sliderLayout.setVisibility(View.VISIBLE);

        loadSliderImages();

        favouriteTab = view.findViewById(R.id.categoryIIITV);
        trendingTab = view.findViewById(R.id.categoryIITV);
        latestTab = view.findViewById(R.id.categoryITV);
        categoryTitle = view.findViewById(R.id.categoryTitleTV);
        categoryRecycler = view.findViewById(R.id.categoryRV);
        subWiseVideosList = view.findViewById(R.id.subWiseVideosRV);
        errorTextView = view.findViewById(R.id.errorTV);
        errorCategoryTextView = view.findViewById(R.id.errorCatTV);
        mainScrollView = view.findViewById(R.id.mainParent);
        seeAll = view.findViewById(R.id.courseCatSeeAllBtn);
        categoryLayout = view.findViewById(R.id.categoryLL);
        videosPager = view.findViewById(R.id.ibt_frag_videos_VP);

        displayedVideos = new ArrayList<>();
        latestVideos = new ArrayList<>();
        trendingVideos = new ArrayList<>();
        favouriteVideos = new ArrayList<Video>();

        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));

        subWiseVideosList.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));

        // The subject list comes from the master feed response cached in preferences, not from a
        // request made here.
        MasterFeedsHitResponse masterFeedsHitResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
        subjectAdapter = new SubjectCategoryAdapter(activity, masterFeedsHitResponse.getCourse_subject_master());

        // The adapter is built over displayedVideos, which is still empty; displayVideos replaces
        // it once data arrives.
        suggestedVideoRVAdapter = new SuggestedVideoAdapter(activity, displayedVideos, true);
        categoryRecycler.setAdapter(suggestedVideoRVAdapter);
        subWiseVideosList.setAdapter(subjectAdapter);

        // categoryType starts at 1, so this first call loads latest videos. loadVideos also
        // requests the slider again, so two slider requests start on creation.
        loadVideos(true);

        latestTab.setOnClickListener(this);
        trendingTab.setOnClickListener(this);
        favouriteTab.setOnClickListener(this);
        seeAll.setOnClickListener(this);
    }


    /**
     * With no network it only shows a toast and sends nothing. Otherwise it shows progress, sends
     * the user id and "2", and on success stores the parsed banners under "slider" in preferences
     * before calling setupSlider.
     */
    private void loadSliderImages() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_STUDY_SLIDER_IMAGES(AppPreferences.getInstance().getUser().getId(), "2")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable throwable) {
                            dismissProgress();
                            ApiUtils.handleError(throwable, activity, 0);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson gson = new Gson();
                            // A null body only dismisses the progress, so the slider keeps
                            // whatever state it had.
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();


                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());

                                    // optString turns a boolean true into "true", so both a
                                    // boolean and a string status pass this check. Any other
                                    // value, or a missing status, hides the slider.
                                    if (jsonObject.optString("status").equals("true")) {
                                        JSONArray data = jsonObject.optJSONArray("data");
                                        // The list is replaced before parsing, so an empty data
                                        // array leaves bannereUrls empty. onResume then does not
                                        // restart the slider.
                                        bannereUrls = new ArrayList<>();
                                        if (data != null && data.length() > 0) {
                                            for (int i = 0; i < data.length(); i++) {
                                                Banner banner = new Gson().fromJson(data.optJSONObject(i).toString(), Banner.class);
                                                bannereUrls.add(banner);
                                            }
                                            AppUtils.getPreferences(activity).put("slider", bannereUrls);
                                            setupSlider();

                                        } else
                                            sliderLayout.setVisibility(View.GONE);
                                    } else {
                                        sliderLayout.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Same request and parsing as loadSliderImages, but without the progress dialog. A status
     * other than "true" also passes the response's auth_code to AuthErrorHandler.
     */
    private void refreshSliderImages(boolean pullToRefresh) {
        if (AppUtils.isNetworkAvailable(activity)) {

            CareerPoint.createService(WebInterface.class)
                    .API_STUDY_SLIDER_IMAGES(AppPreferences.getInstance().getUser().getId(), "2")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable throwable) {
                            ApiUtils.handleError(throwable, activity, 0);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (ApiUtils.getBody(response) != null) {
                                JsonObject apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    if (jsonObject.optBoolean("status")) {
                                        AppUtils.showErrorState("https://learning.example/index.php/data_model/slider/get_slider", activity, 0, 0);
                                    }
                                    if (jsonObject.optString("status").equals("true")) {
                                        JSONArray data = jsonObject.optJSONArray("data");
                                        bannereUrls = new ArrayList<>();
                                        if (data != null && data.length() > 0) {
                                            for (int i = 0; i < data.length(); i++) {
                                                Banner banner = new Gson().fromJson(data.optJSONObject(i).toString(), Banner.class);
                                                bannereUrls.add(banner);
                                            }

                                            AppUtils.getPreferences(activity).put("slider", bannereUrls);

                                            setupSlider();
                                        } else
                                            sliderLayout.setVisibility(View.GONE);
                                    } else {
                                        sliderLayout.setVisibility(View.GONE);
                                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Picks the favourite request for categoryType 3 and the latest or trending request for any
     * other value, then requests the slider again on every call.
     */
    public void loadVideos(boolean pullToRefresh) {
        if (categoryType == 3) {
            loadFavouriteVideos();
        } else {
            loadCategoryVideos();
        }

        loadSliderImages();
    }

    /**
     * Marks the chosen tab with the rounded background and white text and clears the other two. It
     * does not change categoryType; onClick sets that separately. Values other than 1 to 3 change
     * nothing.
     */
    private void selectCategory(int categoryType) {
        switch (categoryType) {
            case 1:
                updateTitle("1");
                latestTab.setBackground(getResources().getDrawable(R.drawable.bg_round_corners));
                trendingTab.setBackground(null);
                favouriteTab.setBackground(null);

                latestTab.setTextColor(getResources().getColor(R.color.white));
                trendingTab.setTextColor(getResources().getColor((R.color.black_overlay)));
                favouriteTab.setTextColor(getResources().getColor((R.color.black_overlay)));
                break;

            case 2:

                updateTitle("2");
                latestTab.setBackground(null);
                trendingTab.setBackground(getResources().getDrawable(R.drawable.bg_round_corners));
                favouriteTab.setBackground(null);

                trendingTab.setTextColor(getResources().getColor(R.color.white));
                latestTab.setTextColor(getResources().getColor((R.color.black_overlay)));
                favouriteTab.setTextColor(getResources().getColor((R.color.black_overlay)));

                break;

            case 3:
                updateTitle("3");
                latestTab.setBackground(null);
                trendingTab.setBackground(null);
                favouriteTab.setBackground(getResources().getDrawable(R.drawable.bg_round_corners));

                favouriteTab.setTextColor(getResources().getColor(R.color.white));
                latestTab.setTextColor(getResources().getColor((R.color.black_overlay)));
                trendingTab.setTextColor(getResources().getColor((R.color.black_overlay)));
                break;
        }
    }

    /**
     * Sets the section title for "1", "2" or "3"; any other id leaves the title as it is.
     */
    private void updateTitle(String c_id) {
        if (c_id.equals("1")) {
            categoryTitle.setText("Latest Videos");
        } else if (c_id.equals("2")) {
            categoryTitle.setText("Trending Videos");
        } else if (c_id.equals("3")) {
            categoryTitle.setText("Favourite Videos");
        }
    }


    /**
     * Sends the user id, the "main_cat_id" preference, sortBy and favourite. The response clears
     * displayedVideos and favouriteVideos before the status is checked, so a failed response
     * leaves both empty and handleError then shows the message.
     */
    private void loadFavouriteVideos() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_GET_FAV_VIDEOS(ApiUtils.getUserId(), AppPreferences.getInstance().getString("main_cat_id"), "0", "", sortBy, favourite, "", "")
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable throwable) {
                            dismissProgress();
                            ApiUtils.handleError(throwable, activity, 0);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson gson = new Gson();
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    if (jsonObject.optBoolean("status")) {
                                        AppUtils.showErrorState("https://learning.example/index.php/data_model/video/Video_channel/get_favourite_video_list", activity, 0, 0);
                                    }
                                    isalreadyconnected = 0;
                                    mainScrollView.setVisibility(View.VISIBLE);
                                    displayedVideos.clear();
                                    favouriteVideos.clear();

                                    if (jsonObject.optBoolean("status")) {
                                        // getJSONArray throws when data is missing. The exception
                                        // is caught below and only printed, which leaves the lists
                                        // cleared without displayVideos being called.
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                                        // The tab is checked when the response arrives, not when
                                        // it was sent. If the user has left the favourite tab by
                                        // then, no rows are added and displayVideos shows the
                                        // empty state.
                                        if (categoryType == 3) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                                Video video = new Gson().fromJson(jsonObj.toString(), Video.class);
                                                favouriteVideos.add(video);
                                            }
                                            displayedVideos.addAll(favouriteVideos);
                                        }
                                        displayVideos();
                                    } else {
                                        handleError(jsonObject.optString("message"), "https://learning.example/index.php/data_model/video/Video_channel/get_favourite_video_list");
                                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Sends the user id, sortBy, doseId and the "MAIN_CAT" preference. The same request serves
     * both latest and trending; onClick sets sortBy to "views" for trending and to a single space
     * for latest.
     */
    private void loadCategoryVideos() {

        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_GET_SINGLE_CAT_VIDEO_DATA1(ApiUtils.getUserId(), "0",
                            "", sortBy, "", "", doseId,
                            AppPreferences.getInstance().getString("MAIN_CAT"))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable throwable) {
                            dismissProgress();
                            ApiUtils.handleError(throwable, activity, 0);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson gson = new Gson();
                            if (response.body() != null) {
                                JsonObject apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    jsonObject.optBoolean("status");
                                    isalreadyconnected = 0;
                                    mainScrollView.setVisibility(View.VISIBLE);
                                    // Only displayedVideos is cleared here, then refilled below
                                    // from the per-tab list.
                                    displayedVideos.clear();

                                    if (jsonObject.optBoolean("status")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                                        // Adds the parsed rows to the list for the tab selected
                                        // when the response arrives, then copies that whole list
                                        // into displayedVideos. With categoryType 3 neither branch
                                        // runs and displayVideos shows the empty state.
                                        if (categoryType == 1) {

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                                Video video = new Gson().fromJson(jsonObj.toString(), Video.class);
                                                latestVideos.add(video);
                                            }
                                            displayedVideos.addAll(latestVideos);
                                        }
                                        if (categoryType == 2) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                                Video video = new Gson().fromJson(jsonObj.toString(), Video.class);
                                                trendingVideos.add(video);
                                            }
                                            displayedVideos.addAll(trendingVideos);
                                        }

                                        displayVideos();

                                    } else {
                                        handleError(jsonObject.optString("message"), "https://learning.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list");
                                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For the two video-list endpoints it stores the message and calls displayVideos. The callers
     * have just cleared displayedVideos, so the message is what gets shown. The message comes from
     * optString and is never null; it is then compared with the internet error string, ignoring
     * case, and with the exact text "Something went wrong".
     */
    public void handleError(String message, String apiMethod) {
        switch (apiMethod) {
            case "https://learning.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list":
            case "https://learning.example/index.php/data_model/video/Video_channel/get_favourite_video_list":
                errormessage = message;
                displayVideos();
                break;
        }

        if (message.equalsIgnoreCase(activity.getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(apiMethod, activity, 1, 1);
        }
        if (message.equals("Something went wrong")) {
            AppUtils.showErrorState(apiMethod, activity, 1, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002 is the request code used by the see-all button, whose list screen returns the list
        // it read.
        if (requestCode == 1002 && data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("see_all_videos")) {

                // The returned list is copied into a new list for the current tab, and
                // displayedVideos gets its own copy of it, so clearing displayedVideos leaves
                // that tab's list as it is.
                ArrayList<Video> seeAllVideoList = (ArrayList<Video>) data.getSerializableExtra("see_all_videos");

                if (categoryType == 1) {
                    latestVideos = new ArrayList<>(seeAllVideoList);
                    this.displayedVideos = new ArrayList<>(latestVideos);
                    refreshVideos(displayedVideos);
                } else if (categoryType == 2) {
                    trendingVideos = new ArrayList<>(seeAllVideoList);
                    this.displayedVideos = new ArrayList<>(trendingVideos);
                    refreshVideos(displayedVideos);
                } else if (categoryType == 3) {
                    favouriteVideos = new ArrayList<>(seeAllVideoList);
                    this.displayedVideos = new ArrayList<>(favouriteVideos);
                    refreshVideos(displayedVideos);
                }

                // The list was replaced above, and the old adapter still holds the previous list,
                // so a new adapter is built over the new displayedVideos.
                suggestedVideoRVAdapter = new SuggestedVideoAdapter(activity, displayedVideos, true);
                categoryRecycler.setAdapter(suggestedVideoRVAdapter);

            }
        }
    }

    private void refreshVideos(ArrayList<Video> newVideos) {
    }

    /**
     * On each menu item whose title matches a mainCategory text_name, shows that title as the
     * toolbar subtitle. This casts the host activity to BaseABNavActivity. The result comes from
     * onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (!mainCategory.isEmpty()) {
            for (int i = 0; i < mainCategory.size(); i++) {
                if (item.getTitle().equals(mainCategory.get(i).getText_name())) {
                    ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
                    ((BaseABNavActivity) activity).toolbarSubtitle.setText(String.format("%s", item.getTitle()));
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each tab click sets categoryType before calling loadVideos, because loadVideos and the
     * response callbacks branch on it. Latest and trending reuse their cached list when it is
     * non-empty, while favourites always reload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.categoryITV:
                selectCategory(1);
                categoryType = 1;
                sortBy = " ";
                favourite = " ";
                sectionTitle = "Latest Videos";
                if (latestVideos.size() == 0) {
                    loadVideos(true);
                } else {
                    displayedVideos.clear();
                    displayedVideos.addAll(latestVideos);
                    displayVideos();
                }
                break;

            case R.id.categoryIITV:
                selectCategory(2);
                sortBy = "views";
                favourite = " ";
                categoryType = 2;
                sectionTitle = "Trending Videos";
                if (trendingVideos.size() == 0) {
                    loadVideos(true);
                } else {
                    displayedVideos.clear();
                    displayedVideos.addAll(trendingVideos);
                    displayVideos();
                }
                break;

            case R.id.categoryIIITV:
                selectCategory(3);
                favourite = "favourite";
                sortBy = " ";
                categoryType = 3;
                sectionTitle = "Favourite Videos";
                loadVideos(true);
                break;

            case R.id.courseCatSeeAllBtn:

                // Passes the current tab, sortBy and favourite to the list screen. Request code
                // 1002 is the one onActivityResult checks.
                Intent seeAllIntent = new Intent(getActivity(), IBTVideooActivity.class);
                seeAllIntent.putExtra("frag_type", "see_all_videos");
                seeAllIntent.putExtra("video_category", categoryType);
                seeAllIntent.putExtra("sort_by", sortBy);
                seeAllIntent.putExtra("favourite", favourite);
                startActivityForResult(seeAllIntent, 1002);
                break;
        }

    }

    /**
     * Builds a new adapter over displayedVideos on every call. An empty or null list hides the
     * whole category section and shows the error text instead: errormessage, or no_videos_found
     * when errormessage is empty.
     */
    public void displayVideos() {
        if (displayedVideos != null && displayedVideos.size() > 0) {
            categoryRecycler.setVisibility(View.VISIBLE);
            errorCategoryTextView.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);


            suggestedVideoRVAdapter = new SuggestedVideoAdapter(activity, displayedVideos, true);
            categoryRecycler.setAdapter(suggestedVideoRVAdapter);
        } else {

            categoryLayout.setVisibility(View.GONE);
            errorCategoryTextView.setVisibility(View.VISIBLE);
            errorCategoryTextView.setText(TextUtils.isEmpty(errormessage)
                    ? activity.getString(R.string.no_videos_found) : errormessage);
        }


        // Runs in both branches, so a newly set list starts at its first item.
        categoryRecycler.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-scroll only after the slider has been set up once with at least one
        // banner, for example on return after onStop cancelled the timer. On the first resume
        // sliderTimer is still null, so the slider waits for its response.
        if (sliderTimer != null && bannereUrls != null && !bannereUrls.isEmpty()) {
            setupSlider();
        }
    }

    @Override
    public void onStop() {
        // Stops auto-scroll so no more page changes are posted after the fragment stops. onResume
        // restarts it through setupSlider.
        if (sliderTimer != null)
            sliderTimer.cancel();

        super.onStop();
    }
}
