/*
 * Shows one layer of a course's exam-prep content inside CourseActivity, choosing practice posts,
 * PDFs, concept files, videos or tests from the content_type argument, and shows the course price
 * with a buy button. onViewCreated reads the arguments, binds views and calls loadContent for
 * practice, pdf and concept, then fetchBasicCourse for price and purchase state; onResume
 * refetches video or test lists, which showContent turns into a CourseItemAdapter. Each of the
 * five list fetches checks connectivity, shows progress, enqueues a Retrofit call and, when the
 * body's status string is "true", parses data.list with Gson into a list field. The singleStudy
 * field is filled by fetchBasicCourse, handed to each adapter and read by onClick, so it stays
 * null until that call has answered.
 */
package app.course.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.adapter2.CourseItemAdapter;
import app.course.adapter2.PdfListAdapter;
import app.course.adapter2.QuizListAdapter;
import app.ui.AppConstants;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.Total;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.ApiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment that is also its own click listener; only the buy button is registered, in
 * onViewCreated, so onClick checks for that id.
 */
public class YouTubePlayer extends BaseFragment implements View.OnClickListener {



    public ExamPrepItem examPrepItem;
    /**
     * Set from the "list" argument; its id is the item id sent by every list fetch, and its title
     * becomes the toolbar title for video content.
     */
    public Lists lists;
    /**
     * Only set when the arguments carry "test_type", which newInstance writes and
     * newInstanceWithTestType does not; fetchPdfData dereferences it for its id, so pdf content
     * needs newInstance.
     */
    public Total total;
    /**
     * contentType picks the load path: loadContent handles practice, pdf and concept, while
     * onResume handles video and test; testTypeId is sent only by fetchTestData.
     */
    public String subtitle, title, contentType, testTypeId;
    /**
     * Host activity captured in onCreate and used as context for every toast, adapter and intent;
     * onViewCreated and showContent cast it to CourseActivity, so the host must be one.
     */
    public Activity activity23;
    /**
     * Filled by fetchPracticeData, which clears it before each refill, and shown through a
     * QuizListAdapter held in fanWallAdapter.
     */
    public ArrayList<PostResponse> postResponseList = new ArrayList<>();
    public QuizListAdapter fanWallAdapter;
    public PostResponse postResponse;
    public int visibleThreshold;
    /**
     * Created in onCreate, replaced in onResume, appended to by fetchTestData and handed to
     * CourseItemAdapter by showContent.
     */
    public ArrayList<Quiz_Basic_Info> quizInfoList;
    /**
     * Created in onCreate, emptied in onResume, appended to by fetchVideoData and shown by
     * showContent for video content.
     */
    public ArrayList<Video> videoList;
    public LinkedHashMap<String, ArrayList<PostResponse>> postResponseMap = new LinkedHashMap<>();
    public String pending;
    public CourseItemAdapter videoTestAdapter;
    public boolean firsttime = true;
    public PdfListAdapter conceptAdapter;
    /**
     * Replaced with a new list on every pdf or concept response, so an adapter or intent built
     * from an earlier response keeps that earlier list.
     */
    public ArrayList<FileMeta> fileMetaList;
    /**
     * Course details parsed by fetchBasicCourse; null until that response arrives, yet passed to
     * the adapters and read by onClick and makeFreeCourseTransaction.
     */
    public SinglestudyModel singleStudy;
    public ExamPrepItem courseItem;
    /**
     * Views bound in bindViews; the network callbacks write to them, so they must be bound before
     * any response is handled, which onViewCreated ensures by binding before it fetches.
     */
    public RelativeLayout parentLayout;
    public RecyclerView examPrepRecyclerView;
    public TextView priceText,titleTextView;
    public TextView mrpText;
    public TextView validityTextView;
    public RelativeLayout buttonLowLayout;
    public Button buyNowButton;


    /**
     * Loads the practice list for lists.getId() and shows it as quiz rows, sending the user id,
     * the stored "id" preference and the literal "3" along with the item id.
     */
    private void fetchPracticeData() {
        // Offline, no request is made: the progress is dismissed and a retry toast is shown
        // instead.
        if (AppUtils.isNetworkAvailable(activity23)) {
            showProgress();
            WebInterface cpService = CareerPoint.createService(WebInterface.class);
            cpService.API_GET_PRACTICE_DATA_FIRST1(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "3", lists.getId()).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            // Progress is dismissed first so it goes away on every response; a
                            // null body, which Retrofit gives for a non-success HTTP status, then
                            // changes nothing else.
                            dismissProgress();
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();

                                try {
                                    // The Gson tree is serialized and reparsed with org.json so
                                    // the opt getters can be used; optString returns an empty
                                    // string for a missing key, so a missing status falls into the
                                    // error branch.
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    Gson jsonParser = new Gson();

                                    jsonObject.toString();

                                    if (jsonObject.optString("status").equals("true")) {

                                        // getJSONObject throws when data is missing or not an
                                        // object; that JSONException is caught below and only
                                        // logged, leaving the screen as it was.
                                        JSONObject dataObject = jsonObject.getJSONObject("data");

                                        // Cleared before refilling so that a repeated load
                                        // replaces the previous rows rather than appending to
                                        // them.
                                        if (postResponseList != null) {
                                            postResponseList.clear();
                                        }

                                        // The response must carry a data.list array; each pass
                                        // re-reads it and maps element i into a PostResponse with
                                        // Gson, and an empty array yields an empty adapter.
                                        for (int i = 0; i < dataObject.optJSONArray("list").length(); i++) {

                                            PostResponse postResponse = jsonParser.fromJson(dataObject.optJSONArray("list").get(i).toString(), PostResponse.class);
                                            postResponseList.add(postResponse);

                                        }
                                        titleTextView.setVisibility(View.GONE);
                                        // A new layout manager and adapter are installed on every
                                        // response instead of notifying an existing adapter, so
                                        // the rows always match this response.
                                        examPrepRecyclerView.setLayoutManager(new LinearLayoutManager(activity23));
                                        fanWallAdapter = new QuizListAdapter(activity23, postResponseList, YouTubePlayer.getSingleStudy(YouTubePlayer.this));
                                        examPrepRecyclerView.setAdapter(fanWallAdapter);

                                    } else {
                                        // When status is not "true", the auth code goes to
                                        // AuthErrorHandler and the server message, with the
                                        // request address, goes to showError.
                                        AuthErrorHandler.handleAuthError(activity23, jsonObject.optString("auth_code"));
                                        showError(jsonObject.optString("message"), "https://learning.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            dismissProgress();
                            // Transport failures such as no connection, a timeout or an unparsable
                            // body reach the shared handler after the progress is cleared.
                            ApiUtils.handleError(t, activity23, 0);
                        }
                    });
        } else {
            dismissProgress();
            Toast.makeText(activity23, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the quizzes for the item, passing lists.getId() in two positions plus testTypeId,
     * which is null unless the fragment came from newInstanceWithTestType.
     */
    private void fetchTestData() {
        if (AppUtils.isNetworkAvailable(activity23)) {
            showProgress();
            PostMCQ postMCQ = PostMCQ.getInstance();

            WebInterface cpService = CareerPoint.createService(WebInterface.class);
            cpService.API_GET_TEST_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "3", lists.getId(), lists.getId(),testTypeId).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            dismissProgress();
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    Gson jsonParser = new Gson();

                                    jsonObject.toString();

                                    if (jsonObject.optString("status").equals("true")) {

                                        JSONObject dataObject = jsonObject.getJSONObject("data");


                                        // Appends without clearing; onResume empties quizInfoList
                                        // before calling this, so each resume shows a single copy
                                        // of the list.
                                        for (int i = 0; i < dataObject.optJSONArray("list").length(); i++) {

                                            Quiz_Basic_Info basicInfo = jsonParser.fromJson(dataObject.optJSONArray("list").get(i).toString(), Quiz_Basic_Info.class);
                                            quizInfoList.add(basicInfo);

                                        }
                                        // showContent chooses the adapter from the host activity's
                                        // contentType, not from this fragment's field.
                                        YouTubePlayer.refreshContent(YouTubePlayer.this);

                                    } else {
                                        AuthErrorHandler.handleAuthError(activity23, jsonObject.optString("auth_code"));
                                        // getString throws when message is absent; the
                                        // JSONException is caught and logged, so nothing is shown
                                        // in that case.
                                        showError(jsonObject.getString("message"), "https://learning.example/index.php/data_model/courses/exam/get_test_data");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            dismissProgress();
                            ApiUtils.handleError(t, activity23, 0);

                        }
                    });
        } else {
            Toast.makeText(activity23, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same request and parse steps as fetchTestData, filling videoList instead; the rows appear
     * only when the host's contentType is "video".
     */
    private void fetchVideoData() {
        if (AppUtils.isNetworkAvailable(activity23)) {
            showProgress();
            PostMCQ postMCQ = PostMCQ.getInstance();

            WebInterface cpService = CareerPoint.createService(WebInterface.class);
            cpService.API_GET_VIDEO_DATA_FIRST1(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "3", lists.getId()).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            dismissProgress();
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    Gson jsonParser = new Gson();

                                    jsonObject.toString();

                                    if (jsonObject.optString("status").equals("true")) {

                                        JSONObject dataObject = jsonObject.getJSONObject("data");


                                        for (int i = 0; i < dataObject.optJSONArray("list").length(); i++) {

                                            Video video = jsonParser.fromJson(dataObject.optJSONArray("list").get(i).toString(), Video.class);
                                            // onResume empties videoList before this fetch, so
                                            // rows do not pile up across resumes.
                                            videoList.add(video);

                                        }
                                        YouTubePlayer.refreshContent(YouTubePlayer.this);

                                    } else {
                                        AuthErrorHandler.handleAuthError(activity23, jsonObject.optString("auth_code"));
                                        showError(jsonObject.getString("message"), "https://learning.example/index.php/data_model/courses/exam/get_video_data");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            dismissProgress();
                            ApiUtils.handleError(t, activity23, 0);

                        }
                    });
        } else {
            Toast.makeText(activity23, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showError(String error,String apiName){
    }

    // Static accessors used from the network callbacks.
    public static SinglestudyModel getSingleStudy(YouTubePlayer youTubePlayer) {
        return youTubePlayer.singleStudy;
    }

    /**
     * Stores the model on the given instance and returns the same reference it was given.
     */
    public static SinglestudyModel setSingleStudy(YouTubePlayer youTubePlayer, SinglestudyModel singleStudy) {
        youTubePlayer.singleStudy=singleStudy;
        return singleStudy;
    }

    public static void refreshContent(YouTubePlayer youTubePlayer) {
        youTubePlayer.showContent();
    }

    /**
     * These forwarders take the instance explicitly, which is how the anonymous callbacks reach
     * the private bindPrice, showFiles and showContent.
     */
    public static void bindPrice(YouTubePlayer youTubePlayer, Basic basic) {
        youTubePlayer.bindPrice(basic);
    }

    public static void showFiles(YouTubePlayer youTubePlayer, ArrayList fileMetaList) {
        youTubePlayer.showFiles(fileMetaList);
    }

    /**
     * Enrols the user in a free course; onClick picks this when the buy button shows the
     * add_my_courses label, which fetchBasicCourse sets when the MRP is "0".
     */
    private void makeFreeCourseTransaction(){
        if (AppUtils.isNetworkAvailable(activity23)) {
            showProgress();

            WebInterface cpService = CareerPoint.createService(WebInterface.class);
            cpService.API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        apiResponse.toString();

                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());

                            if (jsonObject.optString("status").equals("true")) {

                                // Marks the cached model purchased and hides the buy bar locally
                                // without refetching course details; singleStudy must already be
                                // set by fetchBasicCourse.
                                YouTubePlayer.getSingleStudy(YouTubePlayer.this).setIs_purchased("1");
                                buttonLowLayout.setVisibility(View.GONE);

                            } else {
                                AuthErrorHandler.handleAuthError(activity23, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"),"https://learning.example/index.php/data_model/courses/Course/free_course_transaction");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity23, 0);

                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity23, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the fetch for practice, pdf or concept content; video and test are left to onResume,
     * and any other value starts nothing.
     */
    private void loadContent(){
        String contentType=this.contentType;

        // 65535 is the largest char value and serves as a no-match marker; no case in the second
        // switch handles it, so an unknown content type falls through silently.
        char contentCase = 65535;
        // Branches on the string's hashCode and then confirms with equals, so another string with
        // a colliding hash still matches no case; contentType must be non-null here.
        switch (contentType.hashCode()) {
            case -1405517509:
                if (contentType.equals("practice"))
                    contentCase = 1;
                break;
            case 110834:
                if (contentType.equals("pdf"))
                    contentCase = 2;
                break;
            case 951024232:
                if (contentType.equals("concept"))
                    contentCase = 5;
                break;
        }

        // The case numbers 1, 2 and 5 only link the two switches; each branch starts one
        // asynchronous fetch and returns at once.
        switch (contentCase) {
            case 1:
            {
                fetchPracticeData();
                return;
            }
            case 2:{
                fetchPdfData();
                return;
            }
            case 5:{
                fetchConceptData();
                return;
            }
        }
    }

    /**
     * Packs the arguments into a Bundle so they survive fragment recreation; total goes under
     * "test_type" and no test type id is stored, so this path suits pdf content and fetchTestData
     * would send a null id.
     */
    public static YouTubePlayer newInstance(ExamPrepItem examPrepItem, Lists list, String contentType, String title, Total total,SinglestudyModel singleStudy){
        YouTubePlayer fragment = new YouTubePlayer();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examprep",examPrepItem);
        bundle.putSerializable("list",list);
        bundle.putSerializable("test_type",total);
        bundle.putString("title",title);
        // onViewCreated does not read "single_study"; the singleStudy field is filled by
        // fetchBasicCourse's response instead.
        bundle.putSerializable("single_study",singleStudy);
        bundle.putString("content_type",contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Variant for tests: stores testTypeId under "test_type_id" and accepts total without putting
     * it in the Bundle, so total stays null after onViewCreated.
     */
    public static YouTubePlayer newInstanceWithTestType(ExamPrepItem examPrepItem, Lists list, String contentType, String title, String testTypeId,Total total,SinglestudyModel singleStudy){
        YouTubePlayer fragment = new YouTubePlayer();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examprep",examPrepItem);
        bundle.putSerializable("list",list);
        bundle.putString("title",title);
        bundle.putString("test_type_id",testTypeId);
        bundle.putSerializable("single_study",singleStudy);
        bundle.putString("content_type",contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills the price block from the course's selling price (course_sp) and MRP, both compared as
     * strings, through four cases: free, no discount, zero selling price and discounted.
     */
    private void bindPrice(Basic basic) {
        // Both prices "0" means a free course: the free label replaces any amount and the MRP line
        // is hidden.
        if(basic.getCourse_sp().equals("0") && basic.getMrp().equals("0")){
            priceText.setText(activity23.getResources().getString(R.string.free));
            // setValidityText is given a format, the validity label and value, the view, the model
            // and "0 Days"; when it returns true the validity line is hidden, otherwise shown, and
            // every branch repeats this check.
            if (ApiUtils.setValidityText("%s %s",new Object[]{activity23.getResources().getString(R.string.validity), basic.getValidity()},validityTextView,basic,"0 Days")) {
                validityTextView.setVisibility(View.INVISIBLE);
            } else {
                validityTextView.setVisibility(View.VISIBLE);
            }
            mrpText.setVisibility(View.INVISIBLE);
        }else {
            // Equal prices, ignoring case, mean no discount and only the MRP is shown: for sp
            // "499" and mrp "499" the text is the R.string.rs text, a space and 499, with "/-"
            // passed as the suffix.
            if (basic.getCourse_sp().equalsIgnoreCase(basic.getMrp())) {
                mrpText.setVisibility(View.INVISIBLE);
                if (ApiUtils.setValidityText("%s %s", new Object[]{activity23.getResources().getString(R.string.validity), basic.getValidity()}, validityTextView, basic, "0 Days")) {
                    validityTextView.setVisibility(View.INVISIBLE);
                } else {
                    validityTextView.setVisibility(View.VISIBLE);
                }

                ApiUtils.setPriceText(new StringBuilder().append(activity23.getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText);
            } else if (basic.getCourse_sp().equals("0")) {
                mrpText.setVisibility(View.INVISIBLE);

                if (ApiUtils.setValidityText("%s %s", new Object[]{activity23.getResources().getString(R.string.validity), basic.getValidity()}, validityTextView, basic, "0 Days")) {
                    validityTextView.setVisibility(View.INVISIBLE);
                } else {
                    validityTextView.setVisibility(View.VISIBLE);
                }

                ApiUtils.setPriceText(new StringBuilder().append(activity23.getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText);
            } else {
                // Discount case, for example sp "499" and mrp "999": the price shows 499 while
                // mrpText shows the R.string.rs text, 999 and "/-" with a strikethrough span.
                ApiUtils.setPriceText(new StringBuilder().append(activity23.getResources().getString(R.string.rs)).append(" ").append(basic.getCourse_sp()), "/-", priceText);

                // BufferType.SPANNABLE is needed so that getText below can be cast to Spannable;
                // with a plain buffer that cast would throw.
                mrpText.setText(String.format("%s %s %s", activity23.getResources().getString(R.string.rs), basic.getMrp(), "/-"), TextView.BufferType.SPANNABLE);

                StrikethroughSpan discountedSpan = new StrikethroughSpan();

                Spannable discountedSpannable = (Spannable) mrpText.getText();

                mrpText.setVisibility(View.VISIBLE);

                // applySpan receives the MRP string, the spannable, the strikethrough span and
                // SPAN_EXCLUSIVE_EXCLUSIVE, a flag that keeps text later inserted at either edge
                // of the span unstruck.
                ApiUtils.applySpan(new String(basic.getMrp()), 2, discountedSpannable, discountedSpan, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (ApiUtils.setValidityText("%s %s",new Object[]{activity23.getResources().getString(R.string.validity), basic.getValidity()},validityTextView,basic,"0 Days")) {
                    validityTextView.setVisibility(View.INVISIBLE);
                } else {
                    validityTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the list for video or test from the already filled list fields; any other host
     * content type returns and leaves the current adapter in place.
     */
    private void showContent() {
        // parentLayout may start hidden; it is revealed when the first list is shown.
        if (parentLayout.getVisibility()== View.GONE)
            parentLayout.setVisibility(View.VISIBLE);
        // Reads the host CourseActivity's contentType, so the host's value and this fragment's
        // must agree for onResume's fetch to be displayed.
        if(((CourseActivity)activity23).contentType.equals("video")){
            titleTextView.setVisibility(View.GONE);
            examPrepRecyclerView.setLayoutManager(new LinearLayoutManager(activity23));
            // Video rows get the content type string as an extra constructor argument, while test
            // rows use the constructor without it.
            videoTestAdapter = new CourseItemAdapter(activity23,videoList,((CourseActivity)activity23).contentType,singleStudy);

            firsttime = false;
        }else if(((CourseActivity)activity23).contentType.equals("test")){
            titleTextView.setVisibility(View.GONE);
            examPrepRecyclerView.setLayoutManager(new LinearLayoutManager(activity23));
             videoTestAdapter = new CourseItemAdapter(activity23,quizInfoList,singleStudy);
        }else return;
        examPrepRecyclerView.setAdapter(videoTestAdapter);
    }

    /**
     * Shows PDF file rows in the same recycler, replacing whatever adapter was installed before.
     */
    private void showFiles(ArrayList<FileMeta> fileMetaList) {
        if (parentLayout.getVisibility()== View.GONE)
            parentLayout.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);
        examPrepRecyclerView.setLayoutManager(new LinearLayoutManager(activity23));
        conceptAdapter = new PdfListAdapter(activity23,fileMetaList,singleStudy);
        examPrepRecyclerView.setAdapter(conceptAdapter);
    }

    /**
     * Looks up all views before starting loadContent, because the fetch callbacks write to these
     * fields.
     */
    private void bindViews(View view) {
        titleTextView = view.findViewById(R.id.titleExamPrep);
        parentLayout = view.findViewById(R.id.parentLL);
        examPrepRecyclerView = view.findViewById(R.id.examPrepLayerRV);
        priceText = view.findViewById(R.id.priceTV);
        mrpText = view.findViewById(R.id.mrpCutTV);
        validityTextView = view.findViewById(R.id.validityTextTV);
        buttonLowLayout = view.findViewById(R.id.buttonLow);
        buyNowButton = view.findViewById(R.id.buyNowBtn);
        // Runs after onViewCreated has read the arguments, since loadContent needs contentType,
        // lists and, for pdf, total.
        loadContent();
    }

    /**
     * Fetches the course summary for the stored "id" preference, caches it in singleStudy, fills
     * the price block and decides whether the buy bar shows.
     */
    private void fetchBasicCourse() {
        if (AppUtils.isNetworkAvailable(activity23)) {
            showProgress();
            PostMCQ postMCQ = PostMCQ.getInstance();

            WebInterface cpService = CareerPoint.createService(WebInterface.class);
            cpService.API_GET_BASIC_COURSE(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            dismissProgress();
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    Gson jsonParser = new Gson();

                                    jsonObject.toString();

                                    if (jsonObject.optString("status").equals("true")) {

                                        // data is taken as text with optString and parsed by Gson
                                        // into SinglestudyModel, replacing any earlier model.
                                        YouTubePlayer.setSingleStudy(YouTubePlayer.this,jsonParser.fromJson(jsonObject.optString("data"), SinglestudyModel.class));

                                        // getBasic() must be non-null, since bindPrice reads its
                                        // prices and validity.
                                        YouTubePlayer.bindPrice(YouTubePlayer.this, YouTubePlayer.getSingleStudy(YouTubePlayer.this).getBasic());
                                        // An MRP of "0" relabels the button, and onClick compares
                                        // against this label to choose the free enrol path over
                                        // the invoice screen.
                                        if(YouTubePlayer.getSingleStudy(YouTubePlayer.this).getBasic().getMrp().equals("0"))buyNowButton.setText(activity23.getResources().getString(R.string.add_my_courses));

                                        // Unpurchased ("0") shows the buy bar, sets the
                                        // single_study preference to false and
                                        // AppConstants.currentUserName to "1"; any other value,
                                        // such as "1", hides the bar and sets true and "0".
                                        if(YouTubePlayer.getSingleStudy(YouTubePlayer.this).getIs_purchased().equals("0")){
                                            AppConstants.currentUserName="1";
                                            buttonLowLayout.setVisibility(View.VISIBLE);
                                            AppPreferences.getInstance().setBoolean("single_study",false);
                                        }else{
                                            AppConstants.currentUserName="0";
                                            buttonLowLayout.setVisibility(View.GONE);
                                            AppPreferences.getInstance().setBoolean("single_study",true);
                                        }

                                    } else {
                                        AuthErrorHandler.handleAuthError(activity23, jsonObject.optString("auth_code"));
                                        showError(jsonObject.getString("message"), "https://learning.example/index.php/data_model/courses/exam/get_basic_data");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            dismissProgress();
                            ApiUtils.handleError(t, activity23, 0);
                        }
                    });
        } else {
            Toast.makeText(activity23, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads concept files and opens them in a new CourseActivity screen instead of listing them in
     * this fragment.
     */
    private void fetchConceptData() {
        if (AppUtils.isNetworkAvailable(activity23)) {
            showProgress();
            PostMCQ postMCQ = PostMCQ.getInstance();

            WebInterface cpService = CareerPoint.createService(WebInterface.class);
            cpService.API_GET_CONCEPT_DATA_FIRST1(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "3", lists.getId()).
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            dismissProgress();
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    Gson jsonParser = new Gson();

                                    jsonObject.toString();

                                    if (jsonObject.optString("status").equals("true")) {

                                        // A new list per response, so the intent carries only this
                                        // response's files; the ArrayList goes through the
                                        // Serializable putExtra overload, so its elements must
                                        // serialize.
                                        fileMetaList = new ArrayList<>();
                                        JSONObject dataObject = jsonObject.getJSONObject("data");


                                        for (int i = 0; i < dataObject.optJSONArray("list").length(); i++) {

                                            FileMeta fileMeta = jsonParser.fromJson(dataObject.optJSONArray("list").get(i).toString(), FileMeta.class);
                                            fileMetaList.add(fileMeta);

                                        }
                                        Intent intent = new Intent(activity23, CourseActivity.class);
                                        intent.putExtra("study_concept",fileMetaList);
                                        // The new CourseActivity receives the files under
                                        // "study_concept" and "concepts" under "frag_type".
                                        intent.putExtra("frag_type","concepts");
                                        activity23.startActivity(intent);

                                    } else {
                                        AuthErrorHandler.handleAuthError(activity23, jsonObject.optString("auth_code"));
                                        showError(jsonObject.getString("message"), "https://learning.example/index.php/data_model/courses/exam/get_concept");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unlike the other fetches, a parse failure here also shows a
                                    // toast to the user.
                                    Toast.makeText(activity23, "Unable to open this content", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            dismissProgress();
                            ApiUtils.handleError(t, activity23, 0);
                        }
                    });
        } else {
            Toast.makeText(activity23, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads PDFs for the item using the stored "main_id" preference and total's id, then shows
     * them via showFiles; total must be set, which only newInstance arranges.
     */
    private void fetchPdfData() {
        if (AppUtils.isNetworkAvailable(activity23)) {
            showProgress();

            WebInterface cpService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = cpService.API_GET_PDF_DATA_FIRST3(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"),"3",AppPreferences.getInstance().getString("main_id"),lists.getId(),total.getId());
            ApiUtils.newBuilder("API_GET_PDF_DATA_FIRST : jwt --- ").append(AppPreferences.getInstance().getString("jwt")).toString();
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            dismissProgress();
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();

                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.toString());
                                    Gson jsonParser = new Gson();

                                   String logText = "API_GET_PDF_DATA_FIRST : "+jsonObject.toString();

                                    if (jsonObject.optString("status").equals("true")) {

                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        fileMetaList = new ArrayList<>();

                                        for (int i = 0; i < dataObject.optJSONArray("list").length(); i++) {

                                            FileMeta fileMeta = jsonParser.fromJson(dataObject.optJSONArray("list").get(i).toString(), FileMeta.class);
                                            fileMetaList.add(fileMeta);

                                        }
                                        // Goes through the static forwarder to reach the private
                                        // showFiles from the callback.
                                        YouTubePlayer.showFiles(YouTubePlayer.this, fileMetaList);

                                    } else {
                                        AuthErrorHandler.handleAuthError(activity23, jsonObject.optString("auth_code"));
                                        showError(jsonObject.optString("message"),"https://learning.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            dismissProgress();
                            ApiUtils.handleError(t, activity23, 0);
                        }
                    });
        } else {
            dismissProgress();
            Toast.makeText(activity23, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The buy button has two paths, chosen by its current label.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.buyNowBtn){
            if(buyNowButton.getText().equals(getString(R.string.add_my_courses))){
                makeFreeCourseTransaction();
            }else {
                // With tiles null or empty, the click does nothing and shows no feedback;
                // singleStudy must be non-null here, meaning fetchBasicCourse must already have
                // answered.
                if ((singleStudy.getTiles() == null) || (singleStudy.getTiles() != null && singleStudy.getTiles().size() == 0)) {
                    return;
                }
                Intent intent = new Intent(activity23, CourseActivity.class);
                intent.putExtra("frag_type", "course_invoice");
                intent.putExtra("single_study", singleStudy);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs before onViewCreated and onResume, so the activity reference and both lists exist by
     * the time any fetch or clear touches them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity23 = getActivity();
        quizInfoList = new ArrayList<>();
        videoList = new ArrayList<>();
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_exam_prep_layer2,container,false);

        return view;
    }


    /**
     * Reloads video and test lists on every resume, including a return from another screen; other
     * content types are loaded once through loadContent.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The old list is emptied and a new one allocated; showContent later builds a new adapter
        // on the new list.
        quizInfoList.clear();
        quizInfoList = new ArrayList<>();
        if (videoList == null) {
            videoList = new ArrayList<>();
        } else videoList.clear();

        // A switch on a String throws NullPointerException when contentType is null, so the
        // arguments must carry "content_type".
        switch (contentType) {
            case "video": {
                fetchVideoData();
                break;
            }
            case "test": {
                fetchTestData();
                break;
            }
        }
    }

    /**
     * Reads the arguments, sets the toolbar, binds views, then starts loadContent and
     * fetchBasicCourse; the binding must come first because both fetches write to the bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            lists = (Lists) getArguments().getSerializable("list");
            // When "test_type" is absent, total is left unset and keeps whatever value it already
            // held.
            if(getArguments().getSerializable("test_type")!=null)
                total= (Total) getArguments().getSerializable("test_type");
            contentType = getArguments().getString("content_type");
            title = getArguments().getString("title");
            testTypeId = getArguments().getString("test_type_id");
            examPrepItem = (ExamPrepItem) getArguments().getSerializable("examprep");
        }
        // Concept content sets no toolbar title; video uses the list's title, and other types use
        // the title argument only when it is not empty.
        if(!contentType.equals("concept")) {
            if(contentType.equals("video"))
                ((CourseActivity)activity23).setToolbarTitle(lists.getTitle());
            else if(!TextUtils.isEmpty(title))
                ((CourseActivity)activity23).setToolbarTitle(title);
        }
        bindViews(view);
        // Runs for every content type alongside loadContent's request, and the two responses may
        // arrive in either order.
        fetchBasicCourse();
        // Registered after the views are bound; onClick acts only on this button's id.
        buyNowButton.setOnClickListener(this);
    }
}
