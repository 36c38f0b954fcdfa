/*
 * Shows a course's exam-prep content in a fragment and the purchase bar beneath it. onViewCreated
 * reads the arguments and binds the views, then either renders a prebuilt ExamPrepItem or calls
 * dispatchContentType. That method picks one of five fetch methods, and each one enqueues a
 * Retrofit call behind a LoadingDialog and parses the JSON reply. When the reply's status is
 * "true", each fetch turns "data" into an ExamPrepItem, stores it in array and passes it to
 * showExamPrep or showCourseItems. The fields activity, list, contentType and singlestudyModel are
 * shared state, so onCreate and the argument reads must run before any fetch.
 */
package app.course.purchase;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.Gson;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.course.adapter2.ConceptAdapter;
import app.course.adapter2.ExamPrepAdapter;
import app.course.item.LoadingDialog;
import app.feeds.adapter.CourseAdapter;
import app.ui.AppConstants;
import app.ui.BaseFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

public class ExamPrepFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys and content-type values; the content-type constants are matched against the
     * string passed to newInstance.
     */
    private static final String EXAM_PREP = "examprep";
    private static final String LIST = "list";
    private static final String SINGLE_STUDY = "single_study";
    private static final String TEST = "test";
    private static final String CONCEPT = "concept";
    private static final String VIDEO = "video";
    private static final String PRACTICE = "practice";
    private static final String CONTENT_TYPE = "content_type";
    private static final String PDF = "pdf";

    public RelativeLayout parentLayout;
    public ExamPrepAdapter examAdapter;
    public Activity activity;
    public TextView titleExamPrepTV, priceTV, mrpCutTV, validityTextTV;
    public ExpandableListAdapter groupAdapter;
    public ConceptAdapter practiceAdapter;
    public ExpandableListView expandableListView;
    public RecyclerView examPrepLayerRV;
    public Lists list;
    public String label;
    public ListView navLV;
    public List<TopicData> topicDataList;
    public CourseAdapter courseAdapter;
    public ExamPrepItem examPrepItem;
    public String contentType, title;
    public RelativeLayout buttonLow;
    public LoadingDialog progressDialog;
    public SinglestudyModel singlestudyModel;
    public Button  buyNowBtn;
    /**
     * Holds the ExamPrepItem parsed from the most recent successful fetch.
     */
    public ExamPrepItem array;
    public int cprStatus = 0;

    /**
     * Packs every input into the arguments Bundle so the fragment can be rebuilt from it. The
     * title goes under the literal key "title", which onViewCreated reads back with the same
     * literal.
     */
    public static ExamPrepFragment newInstance(ExamPrepItem examPrepItem, Lists list,
                                               String contentType, String title, SinglestudyModel singlestudyModel) {
        ExamPrepFragment fragment = new ExamPrepFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXAM_PREP, examPrepItem);
        bundle.putSerializable(SINGLE_STUDY, singlestudyModel);
        bundle.putSerializable(LIST, list);
        bundle.putString("title", title);
        bundle.putString(CONTENT_TYPE, contentType);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Needs the list field to be set, since list.getId() is sent with the user id, the stored
     * preference "id" and the literal "2". When offline, it shows only a toast and never creates a
     * dialog.
     */
    private void fetchVideoData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            // A new dialog replaces the field on every call, and each callback hides the one held
            // at the time it runs.
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            PostMCQ.getInstance();
            Call<JsonObject> dat = CareerPoint.createService(WebInterface.class).API_GET_VIDEO_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "2", list.getId());
            dat.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call,
                                       Response<JsonObject> response) {
                    progressDialog.hide();
                    // A null body, such as an error status with no parsed body, hides the dialog
                    // and renders nothing.
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            // Re-parses Gson's tree through its string form into org.json, so that
                            // optString can read missing keys as "" rather than throwing.
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();
                            String list = jsonObject.toString();
                            // Status is compared as text, so a missing or non-"true" status goes
                            // to the error branch.
                            if (jsonObject.optString("status").equals("true")) {
                                // optString returns the "data" value as JSON text, which Gson maps
                                // onto ExamPrepItem.
                                array = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                showExamPrep(array);
                            } else {
                                // The auth handler runs first. getString("message") then throws
                                // JSONException when the key is absent, and that exception is only
                                // printed by the catch below.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showErrorWithLink(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_video_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    // Network or conversion failures go to the shared handler with code 0 after
                    // the dialog is hidden.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same request and parse flow as fetchVideoData, using the test endpoint and
     * rendering through showExamPrep.
     */
    private void fetchTestData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            PostMCQ.getInstance();
            Call<JsonObject> dat = CareerPoint.createService(WebInterface.class).API_GET_TEST_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "2", list.getId());
            dat.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call,
                                       Response<JsonObject> response) {
                    progressDialog.hide();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();
                            String list = jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                array = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                showExamPrep(array);

                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showErrorWithLink(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_test_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same flow for concepts, but renders through showCourseItems, which binds
     * ConceptAdapter instead of ExamPrepAdapter.
     */
    private void fetchConceptData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            PostMCQ.getInstance();

            Call<JsonObject> dat =
                    CareerPoint.createService(WebInterface.class).API_GET_CONCEPT_DATA_FIRST_subject(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "2", list.getId());
            dat.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();
                            String list = jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {

                                array = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                showCourseItems(array);
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showErrorWithLink(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_basic_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    ApiUtils.handleError(t, activity, 0);
                }
            });

        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same flow with the PDF endpoint. The result is shown through showExamPrep.
     */
    private void fetchPdfData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            PostMCQ.getInstance();
            Call<JsonObject> dat = CareerPoint.createService(WebInterface.class).API_GET_PDF_DATA_FIRST1(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "2", list.getId());
            dat.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call,
                                       Response<JsonObject> response) {
                    progressDialog.hide();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();
                            String list = jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                array = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                showExamPrep(array);

                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showErrorWithLink(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_practice");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same flow with the practice endpoint. The result is shown through showExamPrep.
     */
    private void fetchPracticeData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.show();
            PostMCQ.getInstance();
            Call<JsonObject> dat = CareerPoint.createService(WebInterface.class).API_GET_PRACTICE_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "2", list.getId());
            dat.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.hide();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();
                            String list = jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                array = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                showExamPrep(array);

                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showErrorWithLink(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_practice");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    // Sizes the list to fit all groups plus the children of groups that will be expanded after the click
    private void adjustListHeight(ExpandableListView listView, int groupDepth) {
        // groupDepth is the position of the group just clicked, so it is measured as if its toggle
        // had already happened.
        ExpandableListAdapter myListAdapter = listView.getExpandableListAdapter();

        int totalHeightListItem = 0;
        // Rows are measured at the list's exact width with unbounded height, so each reports its
        // natural height for that width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int listItemPos = 0; listItemPos < myListAdapter.getGroupCount(); listItemPos++) {
            // A null convertView makes the adapter build a fresh view for measuring.
            View listGroup = myListAdapter.getGroupView(listItemPos, false, null, listView);
            listGroup.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeightListItem += listGroup.getMeasuredHeight();

            // Children are counted when a group is open and not the clicked one (it stays open),
            // or closed and the clicked one (it is about to open). A clicked open group is skipped
            // because it is about to collapse.
            if ((listView.isGroupExpanded(listItemPos) && listItemPos != groupDepth)
                    || (!listView.isGroupExpanded(listItemPos) && listItemPos == groupDepth)) {
                for (int childListItemPos = 0; childListItemPos < myListAdapter.getChildrenCount(listItemPos); childListItemPos++) {
                    View listItem = myListAdapter.getChildView(listItemPos, childListItemPos, false, null, listView);
                    listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                    totalHeightListItem += listItem.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        // Adds one divider between each pair of groups. For example, three 50px groups with 2px
        // dividers, none open, and group 0 clicked with two 40px children: 150 + 80 + 2 × 2 = 234.
        totalHeightListItem = totalHeightListItem + ((myListAdapter.getGroupCount() - 1) * dividerHeight);
        // Totals under 10 fall back to a fixed 200. With no groups at all the divider term is
        // negative, so this fallback applies.
        listParams.height = (totalHeightListItem < 10) ? 200 : totalHeightListItem;
        listView.setLayoutParams(listParams);
        listView.requestLayout();
    }

    /**
     * Switching on a null contentType throws NullPointerException. An unmatched type starts no
     * fetch, so the list stays empty.
     */
    private void dispatchContentType() {
        switch (contentType) {
            case TEST:
                fetchTestData();
                break;
            case CONCEPT:
                fetchConceptData();
                break;
            case VIDEO:
                fetchVideoData();
                break;
            case PRACTICE:
                fetchPracticeData();
                break;
            case PDF:
                fetchPdfData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here because every fetch, toast and cast below goes through
        // this field.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_exam_prep_layer1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before bindViews, because bindViews can start a fetch that reads
        // list and contentType.
        if (getArguments() != null) {
            list = (Lists) getArguments().getSerializable(LIST);
            contentType = getArguments().getString(CONTENT_TYPE);
            title = getArguments().getString("title");
            examPrepItem = (ExamPrepItem) getArguments().getSerializable(EXAM_PREP);
            singlestudyModel = (SinglestudyModel) getArguments().getSerializable(SINGLE_STUDY);

        }
        bindViews(view);

        buyNowBtn.setOnClickListener(this);

        if (singlestudyModel != null) {
            updatePrices(singlestudyModel.getBasic());
            // An MRP of "0" relabels the button. onClick compares against this same text to choose
            // free enrollment over the invoice screen.
            if (singlestudyModel.getBasic().getMrp().equals("0")) {
                buyNowBtn.setText(activity.getResources().getString(R.string.add_my_courses));
            }
            // An unpurchased course shows the buy bar, stores "1" in the global and stores false
            // under the "single_study" preference. A purchased course does the reverse.
            if (singlestudyModel.getIs_purchased().equals("0")) {
                AppConstants.currentUserName = "1";
                buttonLow.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().setBoolean("single_study", false);
            } else {
                AppConstants.currentUserName = "0";
                buttonLow.setVisibility(View.GONE);
                AppPreferences.getInstance().setBoolean("single_study", true);
            }
        }

        // The host is cast to CourseActivity, so a different host activity throws
        // ClassCastException.
        if (!TextUtils.isEmpty(title)) {
            ((CourseActivity) activity).setToolbarTitle(title);
        }

    }

    /**
     * Registers the current user for the course in the "id" preference without payment, and calls
     * showProgress before the request.
     */
    private void enrollFreeCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            Call<JsonObject> dat = CareerPoint.createService(WebInterface.class).API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(),
                    AppPreferences.getInstance().getString("id"));

            dat.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        String list = baseResponse.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());

                            // On success the shared model is marked purchased, and the buy bar is
                            // hidden without a reload.
                            if (jsonObject.optString("status").equals("true")) {
                                singlestudyModel.setIs_purchased("1");
                                buttonLow.setVisibility(View.GONE);
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showErrorWithLink(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/Course/free_course_transaction");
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
            // Offline, the progress is dismissed even though showProgress was never called on this
            // path.
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void bindViews(View view) {
        titleExamPrepTV = view.findViewById(R.id.titleExamPrep);
        parentLayout = view.findViewById(R.id.parentLL);
        examPrepLayerRV = view.findViewById(R.id.examPrepLayerRV);
        navLV = view.findViewById(R.id.navLV);
        priceTV = view.findViewById(R.id.priceTV);
        mrpCutTV = view.findViewById(R.id.mrpCutTV);
        validityTextTV = view.findViewById(R.id.validityTextTV);
        buttonLow = view.findViewById(R.id.buttonLow);
        buyNowBtn = view.findViewById(R.id.buyNowBtn);

        // A vertical layout manager must be in place before either render method sets an adapter
        // on this RecyclerView.
        examPrepLayerRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                false));

        // The passed-in item is reused only when the host's isThirdTest flag is set and the type
        // is test. Every other case fetches from the network. A null examPrepItem short-circuits
        // before contentType is read.
        if (examPrepItem != null && ((CourseActivity) activity).isThirdTest &&
                contentType.equals(TEST)) {
            showCourseItems(examPrepItem);
        } else {
            dispatchContentType();
        }
    }

    private void showCourseItems(ExamPrepItem examPrepItem) {
        // Reveals the content area and hides navLV, but only when the parent is still GONE.
        if (parentLayout.getVisibility() == View.GONE) {
            parentLayout.setVisibility(View.VISIBLE);
            examPrepLayerRV.setVisibility(View.VISIBLE);
            navLV.setVisibility(View.GONE);
        }
        ((CourseActivity) activity).setToolbarTitle(title);
        // This reads the host activity's contentType, not this fragment's. For concepts the
        // heading comes from list, and otherwise from the item's first list entry when that list
        // is present.
        if (((CourseActivity) activity).contentType.equals(CONCEPT)) {
            titleExamPrepTV.setText(list.getTitle());
        } else {
            if (examPrepItem.getList() != null) {
                titleExamPrepTV.setText(examPrepItem.getList().get(0).getTitle());
            }
        }
        // ConceptAdapter receives this fragment and the course model along with the item.
        practiceAdapter = new ConceptAdapter(activity,
                examPrepItem, ExamPrepFragment.this, singlestudyModel);
        examPrepLayerRV.setAdapter(practiceAdapter);
    }


    public void setTopics(List<TopicData> topics) {
    }

    /**
     * Public because the fetch callbacks call it. It always takes the heading from list, so list
     * must be non-null.
     */
    public void showExamPrep(ExamPrepItem examPrepItem) {
        if (parentLayout.getVisibility() == View.GONE) {
            parentLayout.setVisibility(View.VISIBLE);
            examPrepLayerRV.setVisibility(View.VISIBLE);
            navLV.setVisibility(View.GONE);
        }
        titleExamPrepTV.setText(list.getTitle());
        examAdapter = new ExamPrepAdapter(activity,
                examPrepItem, this, singlestudyModel);
        examPrepLayerRV.setAdapter(examAdapter);
    }

    /**
     * Picks one of four displays from the selling price (course_sp) and MRP strings. When both are
     * "0", the course shows as free. When they are equal, ignoring case, one price is shown with
     * no strike. When course_sp is "0" and MRP is not, the MRP is shown. Otherwise course_sp is
     * shown with the MRP struck through, so course_sp "499" and MRP "999" show 499 as the price
     * and 999 struck.
     */
    private void updatePrices(Basic basic) {

        if (!basic.getCourse_sp().equals("0") || !basic.getMrp().equals("0")) {
            if (basic.getCourse_sp().equalsIgnoreCase(basic.getMrp())) {
                mrpCutTV.setVisibility(View.INVISIBLE);

                // setValidityText returns a boolean, and a true result hides the validity line.
                if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity),
                                basic.getValidity()},
                        validityTextTV, basic, "0 Days")) {
                    validityTextTV.setVisibility(View.INVISIBLE);
                } else {
                    validityTextTV.setVisibility(View.VISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceTV);
            } else if (basic.getCourse_sp().equals("0")) {
                mrpCutTV.setVisibility(View.INVISIBLE);
                if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity),
                                basic.getValidity()},
                        validityTextTV, basic, "0 Days")) {
                    validityTextTV.setVisibility(View.INVISIBLE);
                } else {
                    validityTextTV.setVisibility(View.VISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceTV);

            } else {

                ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getCourse_sp()), "/-", priceTV);
                // SPANNABLE buffer type is required so the cast of getText() to Spannable below
                // succeeds.
                mrpCutTV.setText(String.format("%s %s %s", getResources().getString(R.string.rs), basic.getMrp(), "/-"), TextView.BufferType.SPANNABLE);

                StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                Spannable spannable = (Spannable) mrpCutTV.getText();
                mrpCutTV.setVisibility(View.VISIBLE);

                final String price = new String(basic.getMrp());

                // Applies the strike span to the spannable MRP text through the shared helper.
                ApiUtils.applySpan(price, 2, spannable, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity),
                                basic.getValidity()},
                        validityTextTV, basic, "0 Days")) {
                    validityTextTV.setVisibility(View.INVISIBLE);
                } else {
                    validityTextTV.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Only reached when both course_sp and MRP are exactly "0".
            priceTV.setText(getResources().getString(R.string.free));
            if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity),
                            basic.getValidity()},
                    validityTextTV, basic, "0 Days")) {
                validityTextTV.setVisibility(View.INVISIBLE);
            } else {
                validityTextTV.setVisibility(View.VISIBLE);
            }
            mrpCutTV.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyNowBtn:
                // The button text decides the path, and it matches only when onViewCreated
                // relabelled it for an MRP of "0".
                if (buyNowBtn.getText().equals(getString(R.string.add_my_courses))) {
                    enrollFreeCourse();
                } else {
                    // The invoice screen opens only when the model has a non-empty tile list. A
                    // null or empty list makes the click do nothing.
                    if (singlestudyModel.getTiles() != null) {
                        if (singlestudyModel.getTiles().size() != 0) {
                            // Starts CourseActivity again with "course_invoice" as frag_type and
                            // the whole model as an extra.
                            Intent intent = new Intent(activity, CourseActivity.class);
                            intent.putExtra("frag_type", "course_invoice");
                            intent.putExtra("single_study", singlestudyModel);

                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    public void showErrorWithLink(String message, String url) {
    }

    /**
     * Attaches groupAdapter and wires group, expand and child listeners on expandableListView,
     * which must already be set.
     */
    private void setupExpandableList(HashMap<String, List<String>> item) {

        expandableListView.setAdapter(groupAdapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Resizes before the default toggle runs. Returning false lets ExpandableListView
                // still expand or collapse the group.
                adjustListHeight(parent, groupPosition);
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Keeps only the most recently expanded group open
            public int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Opening a different group collapses the previously opened one. The first expand
                // passes the starting value -1.
                if (groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Returning false leaves child clicks unconsumed.
                return false;
            }
        });


    }

}
