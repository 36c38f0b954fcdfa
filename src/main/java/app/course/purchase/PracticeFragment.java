/*
 * Hosts the practice screen, with one ViewPager page of PracticeChildFragment for each course type
 * from the stored master feeds and a toolbar popup for choosing a stream. onCreateView creates the
 * lists, and initViews builds the pages, refreshes the first page with a progress dialog and links
 * tabs and pages. onViewCreated then runs loadCategories, which fills mainCategory from stored
 * preferences and chooses selectedStreamId. Child pages read selectedStreamId and courseTypes
 * directly from this fragment. A stream picked in the popup, or a preference change noticed in
 * onResume, refreshes the current page. search sends a course query and opens CourseSearchFragment
 * with the results.
 */
package app.course.purchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.animation.AppUtils;
import app.animation.AppPreferences;
import app.notes.retrofit.AuthErrorHandler;
import app.course.adapter2.PracticePagerAdapter;
import app.ui.BaseFragment;

import androidx.appcompat.widget.PopupMenu;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.ApiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks in the stream popup built in onViewCreated.
 */
public class PracticeFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener{


    public  TabLayout tabLayout;
    public  ViewPager viewPager;
    public StreamResponse selectedStream;
    /**
     * Streams in the key order of the stored LinkedHashMap; a popup entry is added for each one.
     */
    public ArrayList<StreamResponse> mainCategory;
    public Activity hostActivity;
    public String selectedStreamId;
    /**
     * One tab and one page exist for each element, and a page's position is its index here.
     */
    public ArrayList<People>  courseTypes;
    public String searchContent;
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> categoryMap;
    public PracticePagerAdapter pagerAdapter;
    public RelativeLayout noDataLayout;
    /**
     * Set when ChooseCoursesActivity is opened; onResume clears it and reloads categories.
     */
    public boolean prefChanged=false;
    /**
     * Kept in step with mFragmentList: index i holds the title of page i.
     */
    public ArrayList<String> mFragmentTitleList;
    public ArrayList<Fragment> mFragmentList;
    public LinkedHashMap<String, ArrayList<Video>> videosByCourse;
    /**
     * subStreams holds the entries of allSubStreams whose parent id matches the stream chosen in
     * the popup.
     */
    public ArrayList<SubStreamResponse> subStreams, allSubStreams;


    public String last_course_id = "";
    public String title = "";
    public static PracticeFragment newInstance() {
        Bundle args = new Bundle();
        PracticeFragment fragment = new PracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Creates the page lists once per instance, so addFragmentForCourseType can append to them.
     */
    public PracticeFragment() {
        mFragmentList = new ArrayList<>();
        mFragmentTitleList = new ArrayList<>();
    }


    /**
     * Inflates a custom tab view labelled with the course type's name and adds it to tabLayout.
     */
    private void addCustomTab(People courseType){
        View view = getLayoutInflater().inflate(R.layout.ibt_custom_tab_layout, null);
        TextView tabName = view.findViewById(R.id.ibt_custom_tab_TV);
        tabName.setText(courseType.getName());

        tabLayout.addTab(tabLayout.newTab().setCustomView(view));
    }

    /**
     * Adds a page and its title at the same index, keeping the two lists aligned.
     */
    private void addFragmentForCourseType(int position) {
        mFragmentList.add(PracticeChildFragment.newInstance(position));
        mFragmentTitleList.add(courseTypes.get(position).getName());
    }



    /**
     * The host must be a BaseABNavActivity, because the toolbar, action bar and swipe refresh are
     * reached through it.
     */
    private void initViews(View view) {
        this.tabLayout = view.findViewById(R.id.tab_layout_practice);
        this.viewPager =  view.findViewById(R.id.view_pager_videos_parent);
        this.noDataLayout = view.findViewById(R.id.rl_no_data_found);
        subStreams = new ArrayList<>();
        ((BaseABNavActivity)hostActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity)hostActivity).toolbar.setTitle("Practice");
        ((BaseABNavActivity)hostActivity).toolbar.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) hostActivity).swipeRefreshLayout.setEnabled(false);

        // When there is no master feeds response, courseTypes stays the empty list from
        // onCreateView and no pages are built.
        if (AppPreferences.getInstance().getMasterFeedsHitResponse() != null) {
            courseTypes = AppPreferences.getInstance().getMasterFeedsHitResponse().getCourse_type_master();
        }

            // Each page receives its index, which the child later uses to look up its course type.
            for (int i = 0; i < courseTypes.size(); i++) {
                addFragmentForCourseType(i);
            }
            viewPager.setCurrentItem(0);
            pagerAdapter = new PracticePagerAdapter(getChildFragmentManager(), hostActivity, mFragmentList, mFragmentTitleList, courseTypes.size());

            viewPager.setAdapter(pagerAdapter);
            ((PracticeChildFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refresh(selectedStreamId, courseTypes.get(viewPager.getCurrentItem()).getId(),true, hostActivity);

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int currentSelectedTabIndex) {
                    viewPager.setCurrentItem(currentSelectedTabIndex);
                    // Refreshes only a PracticeChildFragment, and only while the pager is still on
                    // the selected index.
                    if (pagerAdapter.getItem(currentSelectedTabIndex) instanceof PracticeChildFragment && viewPager.getCurrentItem() ==currentSelectedTabIndex) {
                        String categoryId = selectedStreamId + "&&" + courseTypes.get(currentSelectedTabIndex).getId();
                        PracticeChildFragment practiceChildFragment = (PracticeChildFragment) pagerAdapter.getItem(currentSelectedTabIndex);

                        // Every page selection reloads that page without a progress dialog.
                        practiceChildFragment.refresh( selectedStreamId, courseTypes.get(currentSelectedTabIndex).getId(),false, hostActivity);
                    }
                }
            });

            // setupWithViewPager rebuilds the tabs from the pager adapter; the added listener also
            // moves the pager when a tab is selected.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });



    }



    /**
     * Sends searchContent and last_course_id as the paging cursor; a non-empty result replaces the
     * container with CourseSearchFragment.
     */
    private void searchCourses() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_SEARCH_COURSE_EXAM(ApiUtils.getUserId(), searchContent, last_course_id).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissed first, so every later branch, including a parse error, ends with
                    // the dialog closed.
                    dismissProgress();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();

                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            Gson jsonParser = new Gson();
                            String data = jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                // optJSONArray returns null instead of throwing, so a missing
                                // "data" is handled like an empty result.
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<SearchBookList> courselistArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SearchBookList courselist = jsonParser.fromJson(jsonArray.get(i).toString(), SearchBookList.class);
                                        courselistArrayList.add(courselist);
                                    }
                                    // The id of the last returned course is kept as the query's
                                    // paging cursor; a new query (search) starts again from "".
                                    last_course_id=courselistArrayList.get(courselistArrayList.size()-1).getId();
                                    // The results screen goes on the back stack as
                                    // "course_searched_query", so Back returns here.
                                    FragmentTransaction fragmentTransaction = ((BaseABNavActivity) hostActivity).getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.fragment_container, CourseSearchFragment.newInstance( courselistArrayList));
                                    fragmentTransaction.addToBackStack("course_searched_query");
                                    fragmentTransaction.commit();

                                } else {
                                    // An empty result shows the server's message as a toast.
                                    showMessage(jsonObject.getString("message"), "https://api.example/index.php/data_model/courses/Course/search_course_exam");

                                }

                            }  else{
                                // The auth code is handled before the failure message is shown.
                                AuthErrorHandler.handleAuthError(hostActivity,jsonObject.optString("auth_code"));
                                showMessage(jsonObject.getString("message"), "https://api.example/index.php/data_model/courses/Course/search_course_exam");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);

                }
            });

        }else{
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reads the stream-to-substream map stored under "category", then chooses a stream. When
     * "sub_title1" is set, it starts from the stream stored under "exam_pref_title" and looks for
     * a stream whose name equals that title; otherwise it takes the first stream. Whatever was
     * chosen, the final branch sets selectedStreamId from selectedStream when there is one, or
     * from the first stream otherwise, and saves that stream's name as "sub_title1".
     */
    private void loadCategories() {
        categoryMap = (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(hostActivity).get("category");
        if(categoryMap != null) {
            // Appends to mainCategory and allSubStreams, so callers clear mainCategory before
            // calling this again, as onResume does.
            for (StreamResponse streamResponse : categoryMap.keySet()) {
                mainCategory.add(streamResponse);
                allSubStreams.addAll(categoryMap.get(streamResponse));
            }
            if (!AppPreferences.getInstance().getString("sub_title1").isEmpty()) {
                selectedStream = (StreamResponse) AppUtils.getPreferences(hostActivity).get("exam_pref_title");
                if (selectedStream != null) {
                    selectedStreamId = selectedStream.getId();
                }
                for (int i = 0; i < mainCategory.size(); i++) {
                    if (AppPreferences.getInstance().getString("sub_title1").equals(mainCategory.get(i).getText_name())) {
                        selectedStreamId = mainCategory.get(i).getId();
                        break;
                    }
                }

            } else {
                selectedStream = mainCategory.get(0);
            }

            // An empty or null id falls back to the first stream.
            if(TextUtils.isEmpty(selectedStreamId)){
                selectedStreamId = mainCategory.get(0).getId();
                selectedStream=mainCategory.get(0);
            }
            if (selectedStream != null) {
                ((BaseABNavActivity) hostActivity).toolbarSubtitle.setText(selectedStream.getText_name());
                AppPreferences.getInstance().setString("sub_title1", String.format("%s", selectedStream.getText_name()));
                selectedStreamId = selectedStream.getId();
            } else {
                ((BaseABNavActivity) hostActivity).toolbarSubtitle.setText(mainCategory.get(0).getText_name());
                AppPreferences.getInstance().setString("sub_title1", String.format("%s", mainCategory.get(0).getText_name()));
                selectedStreamId = mainCategory.get(0).getId();
            }
        }
    }

    /**
     * Entry point for a new search query.
     */
    public void search(String searchContent) {
        this.searchContent = searchContent;
        // A new query starts from its first page.
        last_course_id = "";
        searchCourses();
    }

    /**
     * Only msg is shown; url is not used.
     */
    public void showMessage(String msg, String url) {
        Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ibt_fragment_practice, null);
        hostActivity = getActivity();
        // The lists must exist before initViews, which reads courseTypes and adds to the page
        // lists.
        mainCategory = new ArrayList<>();

        allSubStreams = new ArrayList<>();
        courseTypes = new ArrayList<>();
        initViews(rootView);
        return rootView;
    }

    /**
     * The preferences entry opens ChooseCoursesActivity and sets prefChanged. Any other title is
     * matched against stream names to switch the stream and refresh the current page. Any
     * exception in either branch, including a failed cast of a title that is not a String, reaches
     * the catch block, which also opens ChooseCoursesActivity.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {

            if (((String)item.getTitle()).equalsIgnoreCase(getResources().getString(R.string.my_preferences))) {
                prefChanged=true;
                Intent intent = new Intent(hostActivity, ChooseCoursesActivity.class);
                startActivity(intent);
            } else {
                    if(!mainCategory.isEmpty()) {
                        for (int i = 0; i < mainCategory.size(); i++) {
                            // Matches by display name; if two streams share a name, the later one
                            // is selected last.
                            if (item.getTitle().equals(mainCategory.get(i).getText_name())) {
                                 ((BaseABNavActivity) hostActivity).toolbarSubtitle.setText(item.getTitle().toString());
                                if(!subStreams.isEmpty()) {
                                    subStreams.clear();
                                }
                                // Rebuilds subStreams from all substreams whose parent id equals
                                // the chosen stream's id.
                                for ( SubStreamResponse subStream : allSubStreams) {
                                    if (subStream.getParent_id().equals(mainCategory.get(i).getId())){
                                        subStreams.add(subStream);

                                    }
                                }
                                selectedStreamId = mainCategory.get(i).getId();
                                selectedStream = mainCategory.get(i);
                                ((PracticeChildFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refresh(selectedStreamId, courseTypes.get(viewPager.getCurrentItem()).getId(),false, hostActivity);
                                // Stored so that a later loadCategories can restore this choice.
                                AppUtils.getPreferences(hostActivity).put("exam_pref_title", selectedStream);

                            }
                        }

                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
            Intent intent = new Intent(hostActivity, ChooseCoursesActivity.class);
            startActivity(intent);
            prefChanged=true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseABNavActivity)hostActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity)hostActivity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((BaseABNavActivity)hostActivity).toolbar.setNavigationIcon(null);
        ((BaseABNavActivity)hostActivity).toolbar.setTitle("Study");
        ((BaseABNavActivity)hostActivity).toolbar.setVisibility(View.VISIBLE);
        // Reloads when this fragment opened the preferences screen or when "is_pref" is set; the
        // flag is cleared first so the reload runs once.
        if(prefChanged || AppPreferences.getInstance().getBoolean("is_pref")) {
            AppPreferences.getInstance().setBoolean("is_pref", false);
        // Clears the current choice so loadCategories chooses again.
        this.selectedStreamId = "";
        this.selectedStream=null;
        prefChanged=false;

        if(mainCategory.size()>0){
            mainCategory.clear();
        }
        // With the stored stream removed, the choice falls back to matching "sub_title1" by name
        // or to the first stream.
        AppUtils.getPreferences(hostActivity).remove("exam_pref_title");
        loadCategories();
        ((PracticeChildFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refresh(selectedStreamId, courseTypes.get(viewPager.getCurrentItem()).getId(),false, hostActivity);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Must run before the popup is built, because the popup lists mainCategory.
        loadCategories();

        if(!mainCategory.isEmpty()) {
            ((BaseABNavActivity) hostActivity).downArrowIV.setVisibility(View.VISIBLE);
            ((BaseABNavActivity) hostActivity).toolbarSubtitle.setVisibility(View.VISIBLE);
            // Shows the saved title when there is one, otherwise the first stream's name.
            if(AppPreferences.getInstance().getString("sub_title1").isEmpty()){
                ((BaseABNavActivity) hostActivity).toolbarSubtitle.setText(mainCategory.get(0).getText_name());

            }else{
                ((BaseABNavActivity) hostActivity).toolbarSubtitle.setText(AppPreferences.getInstance().getString("sub_title1"));

            }

            ((BaseABNavActivity) hostActivity).toolbarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anchored to the subtitle, with one entry per stream and the bold, coloured
                    // preferences entry added last.
                    PopupMenu popup = new PopupMenu(hostActivity, ((BaseABNavActivity) hostActivity).toolbarSubtitle, Gravity.LEFT);
                    for (int i = 0; i < mainCategory.size(); i++) {
                        popup.getMenu().add(mainCategory.get(i).getText_name());
                    }
                    SpannableString s = new SpannableString(getResources().getString(R.string.my_preferences));
                    s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
                    popup.getMenu().add(s);
                    popup.setOnMenuItemClickListener(PracticeFragment.this);
                    popup.show();
                }
            });


        }
        // Lets the pager adapter refresh its pages once the streams are loaded.
        pagerAdapter.notifyDataSetChanged();

    }

}
