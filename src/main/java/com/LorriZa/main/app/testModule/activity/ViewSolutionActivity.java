/*
 * Shows a finished test's solutions, one page per question, with a horizontal number pad for
 * jumping between them. onCreate binds views and calls bindViews, which ends in initFromIntent;
 * that reads the extras, starts the asynchronous result request, switches the app locale and wires
 * the pager listener. When the reply carries data, it is parsed into ResultTestSeries2, and
 * setupViewPager builds one fragment per question plus the pager and number-pad adapters. After
 * that the pager and number pad stay in step: a page change scrolls and highlights the pad, and a
 * pad selection through onIndexSelected moves the pager.
 */
package com.LorriZa.main.app.testModule.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.CustomViews.CustomViewPager;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.LinearLayoutManagerWithSmoothScroller;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.testModule.Model.ResultTestSeries2;

import app.course.item.LoadingDialog;
import app.animation.AppUtils;
import app.animation.AppPreferences;
import app.notes.retrofit.AuthErrorHandler;
import app.test.adapter.NumberPadAdapter;
import app.test.adapter.SectionsPagerAdapter;
import app.callback.IndexListener;
import app.test.fragment.ViewSolutionFragment;
import common.ApiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewSolutionActivity extends AppCompatActivity implements IndexListener, View.OnClickListener  {

    public RecyclerView rvNumberpad;
    public NumberPadAdapter rvNumberPadAdapter;
    public CustomViewPager viewPagerSolution;
    public SectionsPagerAdapter viewPagerAdapter;
    public TextView tvQuestionNumber;
    public ImageView imgBack;
    public FrameLayout btnNext, btnPrev;
    public TextView testSeriesName;
    public ConstraintLayout rootConstraint;
    public DrawerLayout drawerLayout;
    public RelativeLayout relativeLayout;
    public com.LorriZa.main.app.testModule.Model.ResultTestSeries2 ResultTestSeries2;
    public LoadingDialog solutionAdapter;
    public ProgressBar progressBar;

    /**
     * Static accessors used from the pager listener; both return null until setupViewPager has
     * run.
     */
    public static RecyclerView getRvNumberpad(ViewSolutionActivity viewSolutionActivity) {
        return viewSolutionActivity.rvNumberpad;
    }

    public static NumberPadAdapter getRvNumberPadAdapter(ViewSolutionActivity viewSolutionActivity) {
        return viewSolutionActivity.rvNumberPadAdapter;
    }

    /**
     * Zero-based index of the last selected page.
     */
    public int currentPosition;
    public int language;
    /**
     * Filled from the intent extras; getStringExtra yields null when an extra is missing, which
     * replaces these empty defaults.
     */
    public String test_id = "", name = "";
    /**
     * Holds one fragment per question, appended in question order by addFragment. The list is not
     * cleared here, so a list index equals a question index only while setupViewPager runs once.
     */
    public ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_solution);
        // relativeLayout and progressBar are bound before bindViews because bindViews ends in
        // fetchTestResult. That method shows the progress bar at once and later hides
        // relativeLayout.
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress2);
        AppUtils.setupWindow(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity.this);
        bindViews();
    }


    /**
     * Each fragment gets its zero-based question index, the whole result object and that
     * question's type.
     */
    private void addFragment(int currentQuestion, com.LorriZa.main.app.testModule.Model.ResultTestSeries2 ResultTestSeries2, String questionType) {
        mFragmentList.add(ViewSolutionFragment.newInstance(currentQuestion, ResultTestSeries2,questionType));
    }

    private void initFromIntent() {
        test_id = getIntent().getStringExtra("test_segment_id");
        name = getIntent().getStringExtra("name");
        language = getIntent().getIntExtra("Lang", 0);
        // The request is only enqueued here and its reply arrives later, so the locale and pager
        // listener below are set up before any question page exists.
        fetchTestResult();

        // Lang 1 selects English, anything else Hindi
        Locale locale;
        Configuration configuration;
        if (language == 1) {
            locale = new Locale("en");
            Locale.setDefault(locale);
            configuration = new Configuration();
        }
        else {
            locale = new Locale("hi");
            Locale.setDefault(locale);
            configuration = new Configuration();
        }

        // Writes the chosen locale into a fresh Configuration and applies it to this activity's
        // resources, so string lookups made afterwards use the English or Hindi resources.
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());



        viewPagerSolution.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, so the button backgrounds follow the page while a
                // swipe or smooth scroll is in progress.
                updateNavigationButtons();
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the number pad in step with the pager: it scrolls to the same index,
                // smooth-scrolls through the layout manager and marks that entry as selected.
                currentPosition = position;
                getRvNumberpad(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity.this).scrollToPosition(currentPosition);
                getRvNumberpad(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity.this).getLayoutManager().smoothScrollToPosition(getRvNumberpad(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity.this), new RecyclerView.State(), currentPosition);

                getRvNumberPadAdapter(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity.this).setSelectedPosition(position);

                // The label shows a one-based index over the server's total; for example, position
                // 2 of a 20-question test reads Question 3/20. It is skipped while no result has
                // loaded.
                if (ResultTestSeries2 != null)
                tvQuestionNumber.setText("Question "+(position+1)+"/"+ResultTestSeries2.getTotalQuestions());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Falls back to the title Solution when the name extra is missing or empty.
        if(name!=null && !name.equals(""))
            testSeriesName.setText(name);
        else
            testSeriesName.setText("Solution");

    }


    /**
     * Finds and wires the views, then hands over to initFromIntent. That call must come last
     * because it attaches a listener to viewPagerSolution and sets the title view.
     */
    private void bindViews() {
        rvNumberpad = (RecyclerView) findViewById(R.id.rvnumberpad);
        viewPagerSolution = (CustomViewPager) findViewById(R.id.view_pager_test);
        viewPagerSolution.setOffscreenPageLimit(0);
        tvQuestionNumber = (TextView) findViewById(R.id.tv_questionnumber);
        imgBack = findViewById(R.id.img_testback);
        testSeriesName = findViewById(R.id.testSeriesName);
        btnNext = findViewById(R.id.btn_next);
        btnPrev = findViewById(R.id.btn_prev);
        rootConstraint = findViewById(R.id.rootConstraint);
        drawerLayout = findViewById(R.id.drawerLayout);
        // All three controls share onClick, which tells them apart by view id.
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        initFromIntent();
    }

    /**
     * Runs only after a result with data has been parsed, and relies on ResultTestSeries2 and its
     * question list being non-null.
     */
    private void setupViewPager() {
        for (int i = 0; i < ResultTestSeries2.getQuestions().size(); i++) {

            addFragment(i, ResultTestSeries2,ResultTestSeries2.getQuestions().get(i).getQuestionType());
        }

        // The drawer layout becomes visible only now, after the pages have been created.
        drawerLayout.setVisibility(View.VISIBLE);

        // The pager adapter gets the fragment list and the question count. The number pad gets the
        // same question list, this activity as its index listener, and a true flag.
        viewPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this, mFragmentList, ResultTestSeries2.getQuestions().size());
        viewPagerSolution.setAdapter(viewPagerAdapter);
        rvNumberPadAdapter = new NumberPadAdapter(ResultTestSeries2.getQuestions(),this, R.layout.single_row_testpad_no,this,true);
        rvNumberpad.setAdapter(rvNumberPadAdapter);

        // A horizontal, non-reversed layout, so the pad scrolls sideways in question order.
        LinearLayoutManagerWithSmoothScroller llm = new LinearLayoutManagerWithSmoothScroller(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity.this, RecyclerView.HORIZONTAL, false);
        rvNumberpad.setLayoutManager(llm);
    }

    @Override
    public void onIndexSelected(int index) {
        // Called back from the number pad. Moving the pager fires onPageSelected, which then
        // updates the pad selection and the question label.
        viewPagerSolution.setCurrentItem(index);

    }

    public void updateNavigationButtons() {
        if (ResultTestSeries2 != null) {
            // currentItem is one-based. With 10 questions, index 9 gives 10, so Next takes the
            // prev background; index 0 gives 1, so Prev takes it too. In a single-question test
            // both buttons get the prev background.
            int currentItem = viewPagerSolution.getCurrentItem() + 1;

            if (currentItem == ResultTestSeries2.getQuestions().size()) {
                btnNext.setBackground(getResources().getDrawable(R.drawable.background_bg_prev));
            } else {
                btnNext.setBackground(getResources().getDrawable(R.drawable.background_bg_next));
            }


            if (currentItem == 1) {
                btnPrev.setBackground(getResources().getDrawable(R.drawable.background_bg_prev));
            } else {
                btnPrev.setBackground(getResources().getDrawable(R.drawable.background_bg_next));
            }


        }


    }


    /**
     * Sends the token, test_id, the stored "id" preference and "1". Only a reply with status true
     * loads data; its "data" object becomes ResultTestSeries2.
     */
    public void fetchTestResult() {
        // The spinner shows while the request is pending; on a reply with a true status it is
        // hidden again.
        progressBar.setVisibility(View.VISIBLE);
        WebInterface callsInterface = CareerPoint.createService(WebInterface.class);
        Call<JsonObject> call = callsInterface.getTestResult(ApiUtils.getUserId(), test_id, AppPreferences.getInstance().getString("id"), "1");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply without a body, such as one with a non-success HTTP status, does nothing
                // here.
                if (response.body() != null) {
                    JsonElement body = response.body();
                    Gson json = new Gson();

                    String result = body.toString();

                    JSONObject jsonResponse = null;
                    try {
                        // The Gson tree is reparsed into an org.json object so that optBoolean and
                        // optString can read keys with defaults. A missing status reads false, and
                        // a missing message or auth_code reads an empty string.
                        jsonResponse = new JSONObject(body.toString());

                        String msg = jsonResponse.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonResponse.optBoolean("status")) {
                        JSONObject jData = jsonResponse.optJSONObject("data");
                        // If data is absent, ResultTestSeries2 keeps its earlier value, which is
                        // null on the first load, and no pages are built.
                        if (jData != null)
                            ResultTestSeries2 = json.fromJson(jData.toString(), ResultTestSeries2.class);
                        progressBar.setVisibility(View.GONE);
                        if (ResultTestSeries2 != null) {
                            // With a parsed result, relativeLayout is hidden, the label starts at
                            // Question 1, and onResultLoaded builds the pager and number pad.
                            relativeLayout.setVisibility(View.GONE);
                            tvQuestionNumber.setText("Question 1/"+ResultTestSeries2.getTotalQuestions());
                            onResultLoaded(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity.this);
                        }
                    }
                    // The message check and the auth-code handling run whatever the status.
                    if (jsonResponse.optString("message").contains("Something went wrong") ) {
                        AppUtils.showErrorState("https://testportal.example/index.php/data_model/courses/Test_series/get_test_series_basic_result",ViewSolutionActivity.this,1,2);
                    }
                    // Every reply that has a body passes its auth_code, or an empty string when
                    // absent, to AuthErrorHandler.
                    AuthErrorHandler.handleAuthError(getApplicationContext(), jsonResponse.optString("auth_code"));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure hides relativeLayout and shows the error state. Unlike the
                // message check above, it passes 1 as the last argument.
                relativeLayout.setVisibility(View.GONE);
                AppUtils.showErrorState("https://testportal.example/index.php/data_model/courses/Test_series/get_test_series_basic_result",ViewSolutionActivity.this,1,1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static entry used from the response callback to build the pager for the given activity.
     */
    public static void onResultLoaded(com.LorriZa.main.app.testModule.activity.ViewSolutionActivity viewSolutionActivity) {
        viewSolutionActivity.setupViewPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Moves one page forward with animation, then refreshes the button backgrounds at
                // once instead of waiting for scroll callbacks.
                viewPagerSolution.setCurrentItem(viewPagerSolution.getCurrentItem() + 1,true);
                updateNavigationButtons();
                break;
            case R.id.btn_prev:
                viewPagerSolution.setCurrentItem(viewPagerSolution.getCurrentItem() - 1,true);
                updateNavigationButtons();
                break;
            case R.id.img_testback:
                // The back icon behaves the same as the system back key.
                onBackPressed();
                break;
        }
    }
}
