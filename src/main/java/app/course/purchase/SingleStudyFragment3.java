/*
 * Shows one course's detail screen: a price area, a buy or add button and a RecyclerView list for
 * the course's content tiles. Each onResume calls loadBasicCourse, which fetches the course model
 * into singleStudy, fills the price area and may open a roll-number dialog, after which
 * loadFirstCard fetches the content for the first tile's type. Tile picks reported by the adapter
 * arrive in onItemSelected, which sets loadingStarted so that each later response refreshes the
 * existing adapter instead of building a new one. The network methods share one callback pattern:
 * hide the progress indicator, re-parse the body with org.json, treat a status of "true" as
 * success, and otherwise pass auth_code and message to the error handlers.
 */
package app.course.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Practice.Modal.TestList;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.ui.AppConstants;
import app.ui.BaseFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import common.ApiUtils;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import app.notes.retrofit.AuthErrorHandler;
import app.course.adapter2.SingleStudyAdapter2;
import app.course.adapter2.SingleStudyAdapter3;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the listener for SingleStudyAdapter2 item selection, for SingleStudyAdapter3
 * content types and for its own buy button. The setup methods cast activity to CourseActivity to
 * set the toolbar title, so the host must be that activity.
 */
public class SingleStudyFragment3 extends BaseFragment implements SingleStudyAdapter2.OnItemSelectListener, SingleStudyAdapter3.ContentTypeListener, View.OnClickListener {


    public ArrayList<TestList> testList = new ArrayList<>();
    public RecyclerView courseRecycler;
    public LinearLayoutManager layoutManager;
    public TextView priceText, mrpText, validityText;
    public Button buyNowButton;
    public RelativeLayout buttonLayout;
    /**
     * Bound to the private CourseID preferences file each time loadBasicCourse succeeds, and null
     * until then.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Captured in onCreate and used as the Context for every request, toast, dialog and adapter,
     * including inside the response callbacks.
     */
    public Activity activity;
    public SingleStudyAdapter2 studyAdapter;
    /**
     * Course model from the last successful loadBasicCourse. Every content loader, loadFirstCard
     * and the buy button read it, so they assume that call has already completed.
     */
    public SinglestudyModel singleStudy;
    /**
     * Content item from the most recent tile response; setupBasicAdapter reuses it when it only
     * refreshes.
     */
    public ExamPrepItem examPrepItem;
    public SearchBookList courseList;


    /**
     * Stays false until the user picks a tile in onItemSelected. While it is false a setup method
     * builds a new adapter and sets the buy area; once it is true the setup methods only swap data
     * into the existing adapter, and nothing in this class sets it back to false.
     */
    public boolean loadingStarted = false;
    /**
     * Used only by setupSubjectAdapter, whose refresh branch expects an earlier call to have
     * created it.
     */
    public SingleStudyAdapter3 subjectAdapter;
    /**
     * Fetches the PDF content for the course whose id is stored under the "id" preference and
     * hands it to setupExamAdapter with content type "pdf". The test, practice, video and concept
     * loaders follow the same steps against their own endpoints and differ only in the endpoint
     * and the content type string.
     */
    private void loadPdfData()
    {
        // Without a connection nothing is requested and a long toast asks the user to retry; the
        // progress indicator is not shown in that case.
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ postTestData = PostMCQ.getInstance();
            // Retrofit delivers these callbacks on the Android main thread, which is why they can
            // update views and the adapter directly.
            CareerPoint.createService(WebInterface.class).API_GET_PDF_DATA_FIRST1(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "1").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Progress is dismissed first so that it closes on every outcome, including a
                    // null body or a parse error.
                    dismissProgress();
                    JsonObject base;

                    // Retrofit leaves the body null for non-2xx responses, and that case shows
                    // nothing to the user.
                    if (response.body() != null) {
                        base = response.body();
                        try {
                            // The Gson tree is serialised and re-parsed with org.json so that
                            // optString can be used; the "data" value is then handed back to Gson
                            // as a JSON string to build the model.
                            JSONObject jsonObject = new JSONObject(base.toString());
                            Gson parser = new Gson();
                            String postParameters = "API_GET_PDF_DATA_FIRST : " + jsonObject.toString();
                            // optString renders a boolean true as "true", so both the string and
                            // the boolean count as success; any other value, or a missing status,
                            // takes the error branch.
                            if (jsonObject.optString("status").equals("true")) {
                                examPrepItem = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                setupExamAdapter(singleStudy, examPrepItem, "pdf");
                            } else {
                                // The auth handler reacts to auth_code first, and then showError
                                // decides from the message text whether to show an error state.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_video_data");
                            }
                        } catch (JSONException e) {
                            // getString throws when "message" is absent; the exception is only
                            // printed, so the list keeps whatever it showed before.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // Transport failures, where no response arrived at all, go to
                    // ApiUtils.handleError instead of showError.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Loads the practice tile's content with the same request and response steps as loadPdfData
     * and shows it with content type "practice".
     */
    private void loadPracticeData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ postTestData = PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_PRACTICE_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "1").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    JsonObject base;

                    if (response.body() != null) {
                        base = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(base.toString());
                            Gson parser = new Gson();

                            jsonObject.toString();

                            if (jsonObject.optString("status").equals("true")) {
                                examPrepItem = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                setupExamAdapter(singleStudy, examPrepItem, "practice");
                            } else {
                                // Unlike the other loaders, showError runs before the auth handler
                                // here.
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_practice");
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the test tile's content and shows it with content type "test".
     */
    private void loadTestData()
    {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ postTestData = PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_TEST_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "1").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    JsonObject base;

                    if (response.body() != null) {
                        base = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(base.toString());
                            Gson parser = new Gson();

                            jsonObject.toString();

                            if (jsonObject.optString("status").equals("true")) {
                                examPrepItem = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);

                                setupExamAdapter(singleStudy, examPrepItem, "test");
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_test_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the video tile's content and shows it with content type "video", using the same
     * ExamPrepItem model and adapter as the test and PDF tiles.
     */
    private void loadVideoData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ postTestData = PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_VIDEO_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "1").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    JsonObject base;

                    if (response.body() != null) {
                        base = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(base.toString());
                            Gson parser = new Gson();

                            jsonObject.toString();

                            if (jsonObject.optString("status").equals("true")) {
                                ArrayList<Course_subject_master> subjects = new ArrayList<>();
                                examPrepItem = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);

                                setupExamAdapter(singleStudy, examPrepItem, "video");
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_video_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Enrols the user in a free course. The buy button reaches this method only when its label is
     * add_my_courses. On success it updates the local model, hides the buy area and reloads the
     * course so that the price area and tiles match the new state.
     */
    private void addFreeCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class).API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    JsonObject base;

                    if (response.body() != null) {
                        base = response.body();
                        base.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(base.toString());

                            if (jsonObject.optString("status").equals("true")) {
                                // Marks the local copy purchased so that code reading is_purchased
                                // sees the change before the reload replaces singleStudy.
                                singleStudy.setIs_purchased("1");
                                buttonLayout.setVisibility(View.GONE);
                                loadBasicCourse();

                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/Course/free_course_transaction");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * No arguments are attached, because the course id is read from the "id" preference instead.
     */
    public static SingleStudyFragment3 newInstance() {
        return new SingleStudyFragment3();
    }


    /**
     * Fills priceText, mrpText and validityText from the basic block, choosing one of four cases
     * by comparing the course_sp and mrp strings. For example, both "0" shows the free label;
     * "999" with "999" shows 999 as the price with no struck value; course_sp "0" with mrp "999"
     * also shows 999 alone; course_sp "499" with mrp "999" shows 499 as the price and a
     * struck-through 999 beside it.
     */
    private void updatePrice(Basic basic) {
        // The comparisons are on text, so "0" counts as free but "0.00" does not.
        if (basic.getCourse_sp().equals("0") && basic.getMrp().equals("0")) {
            priceText.setText(getResources().getString(R.string.free));
            // In every branch the validity line is hidden when ApiUtils.setValidityText returns true
            // and shown when it returns false.
            if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days"))
                validityText.setVisibility(View.INVISIBLE);
            else
                validityText.setVisibility(View.VISIBLE);
            mrpText.setVisibility(View.INVISIBLE);
        } else {
            // Equal texts, compared ignoring case, mean there is no discount, so only one price is
            // shown and the mrp line is hidden.
            if (basic.getCourse_sp().equalsIgnoreCase(basic.getMrp())) {
                mrpText.setVisibility(View.INVISIBLE);
                if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days"))
                    validityText.setVisibility(View.INVISIBLE);
                else
                    validityText.setVisibility(View.VISIBLE);
                ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText);
            } else {
                // A course_sp of "0" with a nonzero mrp shows the mrp as the price, with no
                // strike-through.
                if (basic.getCourse_sp().equals("0")) {
                    mrpText.setVisibility(View.INVISIBLE);
                    if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days"))
                        validityText.setVisibility(View.INVISIBLE);
                    else
                        validityText.setVisibility(View.VISIBLE);
                    ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText);
                } else {
                    ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getCourse_sp()), "/-", priceText);
                    // BufferType.SPANNABLE makes getText return a Spannable, and the cast two
                    // lines below depends on that.
                    mrpText.setText(String.format("%s %s %s", getResources().getString(R.string.rs), basic.getMrp(), "/-"),
                            TextView.BufferType.SPANNABLE);
                    StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                    Spannable span = (Spannable) mrpText.getText();
                    mrpText.setVisibility(View.VISIBLE);
                    // ApiUtils.applySpan receives the mrp text and the Spannable to mark it struck
                    // through; setText has to come first so that the span lands on the displayed
                    // text.
                    ApiUtils.applySpan(new String(basic.getMrp()), 2, span, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days"))
                        validityText.setVisibility(View.INVISIBLE);
                    else
                        validityText.setVisibility(View.VISIBLE);
                }
            }
        }
    }




    /**
     * Shows a content item in the list. On a first call, while loadingStarted is false, it sets
     * the toolbar title, may relabel the buy button, builds a new SingleStudyAdapter2 from the
     * course and the item, and sets the buy area and the single_study preference from
     * is_purchased. After a tile pick it only pushes the new item and content type into the
     * existing adapter and refreshes it, leaving the title, button and buy area as they were.
     */
    private void setupExamAdapter(SinglestudyModel singleStudyModel, ExamPrepItem test_ids, String contentType) {
        if (loadingStarted) {
            studyAdapter.setExamPrepItem(test_ids);
            studyAdapter.contentType = contentType;
            studyAdapter.refreshData();
        } else {
            loadingStarted = false;
            ((CourseActivity) activity).setToolbarTitle(singleStudyModel.getBasic().getTitle());
            // The new label is what later routes the buy button to addFreeCourse, since onClick
            // compares the button text with this same string.
            if (singleStudyModel.getBasic().getMrp().equals("0"))
                buyNowButton.setText(getString(R.string.add_my_courses));
            studyAdapter = new SingleStudyAdapter2(activity, singleStudyModel, test_ids, this);
            studyAdapter.contentType = contentType;

            courseRecycler.setAdapter(studyAdapter);
            // An is_purchased of "0" shows the buy area and stores single_study false with
            // AppConstants.currentUserName "1"; any other value hides the area and stores true
            // with "0".
            if (singleStudyModel.getIs_purchased().equals("0")) {
                AppConstants.currentUserName = "1";

                buttonLayout.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().setBoolean("single_study", false);
            } else {
                AppConstants.currentUserName = "0";

                buttonLayout.setVisibility(View.GONE);
                AppPreferences.getInstance().setBoolean("single_study", true);
            }
        }
    }

    /**
     * Uses the same first-call and refresh split as setupExamAdapter, but the first call builds
     * the adapter from the course alone, with no content item. loadFirstCard uses it for a "Book"
     * first tile. On refresh it reuses the examPrepItem field, which holds whatever a tile loader
     * stored last.
     */
    private void setupBasicAdapter(SinglestudyModel singleStudyModel, String contentType) {
        if (loadingStarted) {
            studyAdapter.setExamPrepItem(examPrepItem);
            studyAdapter.contentType = contentType;
            studyAdapter.refreshData();
        } else {
            loadingStarted = false;
            ((CourseActivity) activity).setToolbarTitle(singleStudyModel.getBasic().getTitle());
            if (singleStudyModel.getBasic().getMrp().equals("0"))
                buyNowButton.setText(getString(R.string.add_my_courses));
            studyAdapter = new SingleStudyAdapter2(activity, singleStudyModel, this);
            studyAdapter.contentType = contentType;

            courseRecycler.setAdapter(studyAdapter);
            if (singleStudyModel.getIs_purchased().equals("0")) {
                AppConstants.currentUserName = "1";

                buttonLayout.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().setBoolean("single_study", false);
            } else {
                AppConstants.currentUserName = "0";

                buttonLayout.setVisibility(View.GONE);
                AppPreferences.getInstance().setBoolean("single_study", true);
            }
        }
    }

    /**
     * Uses the same first-call and refresh split again, but with SingleStudyAdapter3 and a list of
     * subjects in place of a content item.
     */
    private void setupSubjectAdapter(SinglestudyModel singleStudyModel,ArrayList<Course_subject_master> subjects, String contentType) {
        if (loadingStarted) {
            subjectAdapter.setSubjects(subjects);
            subjectAdapter.contentType = contentType;
            subjectAdapter.refreshData();
        } else {
            loadingStarted = false;
            ((CourseActivity) activity).setToolbarTitle(singleStudyModel.getBasic().getTitle());
            if (singleStudyModel.getBasic().getMrp().equals("0"))
                buyNowButton.setText(getString(R.string.add_my_courses));
            subjectAdapter = new SingleStudyAdapter3(activity, singleStudyModel, subjects, this);
            subjectAdapter.contentType = contentType;

            courseRecycler.setAdapter(subjectAdapter);
            if (singleStudyModel.getIs_purchased().equals("0")) {
                AppConstants.currentUserName = "1";

                buttonLayout.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().setBoolean("single_study", false);
            } else {
                AppConstants.currentUserName = "0";

                buttonLayout.setVisibility(View.GONE);
                AppPreferences.getInstance().setBoolean("single_study", true);
            }
        }
    }

    /**
     * Opens the coupon dialog layout, relabelled to ask for a roll number, and on submit sends the
     * entry with rollId through submitRollNo. The flag only decides whether outside taps and the
     * back key are changed: when it is true, outside taps no longer close the dialog and releasing
     * back also calls the activity's onBackPressed; when it is false, the dialog keeps its default
     * behaviour.
     */
    private void showCouponDialog(boolean cancelable, final String rollId) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_coupon,null, false);

        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must run before setContentView or Android throws; the transparent
        // drawable removes the window's default background behind the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {

                            activity.onBackPressed();
                        }
                    }
                    // Returning false leaves the key to the dialog's normal handling as well,
                    // after the activity callback has run.
                    return false;
                }
            });
        }
        dialog.show();
        final EditText writeCouponET = (EditText) view.findViewById(R.id.writeCouponET);
        Button submitBtn = (Button) view.findViewById(R.id.btn_submit);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        writeCouponET.setPadding(10, 0, 0, 30);

        // text is the same view as writeCouponET, looked up a second time; the hint and title
        // replace the coupon wording with roll-number wording.
        EditText text = (EditText) view.findViewById(R.id.writeCouponET);
        TextView title = (TextView) view.findViewById(R.id.profileName);
        text.setHint(getString(R.string.enter_roll_no));
        title.setText(getString(R.string.update_roll_no_));
        submitBtn.setTag(R.id.questions, dialog);
        submitBtn.setTag(R.id.optionsAns, view);
        cancelBtn.setTag(dialog);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty entry keeps the dialog open and shows a toast; a non-empty one closes
                // the dialog and then submits.
                if (!TextUtils.isEmpty(writeCouponET.getText().toString())) {
                    dialog.dismiss();
                    submitRollNo(rollId, writeCouponET.getText().toString());
                } else {
                    AppUtils.showToast(getActivity(), "Enter roll no.", 1);
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the entered roll number together with rollId. The user id here comes from the stored
     * user object rather than from ApiUtils.getUserId. Success only shows the server's message in
     * a short toast, and the course is not reloaded.
     */
    private void submitRollNo(String rollId, String rollNo) {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class).API_SEND_ROLL_NO_POST(AppPreferences.getInstance().getUser().getId(), rollNo, rollId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    dismissProgress();
                    JsonObject base;

                    if (response.body() != null) {
                        base = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(base.toString());
                            Gson parser = new Gson();

                            jsonObject.toString();

                            if (jsonObject.optString("status").equals("true")) {
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_test_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    //get basic course
    private void loadBasicCourse() {
        // Loads the screen's main data and is called from every onResume and after a free
        // enrolment. On success it replaces singleStudy, stores the course id, updates the price
        // area, may ask for a roll number and then loads the first tile through loadFirstCard. The
        // later steps all read the singleStudy set here.
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ postTestData = PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_BASIC_COURSE(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    JsonObject base;

                    if (response.body() != null) {
                        base = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(base.toString());
                            Gson parser = new Gson();

                            jsonObject.toString();

                            if (jsonObject.optString("status").equals("true")) {
                                singleStudy = parser.fromJson(jsonObject.optString("data"), SinglestudyModel.class);

                                // The basic id is saved under Course_Id in the private CourseID
                                // file, and apply writes it to disk in the background.
                                prefs = getActivity().getSharedPreferences("CourseID", Context.MODE_PRIVATE);
                                editor = prefs.edit();

                                // optJSONObject returns null for a missing key, so this chain and
                                // the roll_no checks below require data, basic and roll_no to be
                                // objects in the response.
                                editor.putString("Course_Id", jsonObject.optJSONObject("data").optJSONObject("basic").optString("id"));
                                editor.apply();

                                updatePrice(singleStudy.getBasic());

                                // A roll_no id of "0" opens no dialog. For any other id, for
                                // example "12", a core_type of "0" calls showCouponDialog(false,
                                // "12") and any other core_type calls showCouponDialog(true,
                                // "12").
                                if (!jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("id").equalsIgnoreCase("0")) {
                                    if (jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("core_type").equalsIgnoreCase("0")) {
                                        showCouponDialog(false, jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("id"));
                                    } else {
                                        showCouponDialog(true, jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("id"));
                                    }


                                }
                                // Runs even while the roll-number dialog is open, so the tile
                                // content loads behind it.
                                loadFirstCard();
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_basic_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Loads the concept tile's content and shows it with content type "concept".
     */
    private void loadConceptData()
    {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ postTestData = PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_CONCEPT_DATA_FIRST1(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "1").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    JsonObject base;

                    if (response.body() != null) {
                        base = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(base.toString());
                            Gson parser = new Gson();
                            jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                examPrepItem = parser.fromJson(jsonObject.optString("data"), ExamPrepItem.class);
                                setupExamAdapter(singleStudy, examPrepItem, "concept");
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showError(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_video_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called when a tile is chosen. Each known type sets loadingStarted before its request, so the
     * response refreshes the current adapter instead of replacing it. The types are matched with
     * exact lowercase text, unlike in loadFirstCard.
     */
    @Override
    public void onItemSelected(String contentType) {
        switch (contentType) {
            case "test":
                loadingStarted = true;
                loadTestData();
                break;
            case "practice":
                loadingStarted = true;
                loadPracticeData();
                break;
            case "video":
                loadingStarted = true;
                loadVideoData();
                break;
            case "pdf":
                loadingStarted = true;
                loadPdfData();
                break;
            case "concept":
                loadingStarted = true;
                loadConceptData();
                break;
            // Other values, including "book", are ignored and leave loadingStarted unchanged.
            default:
                break;

        }
    }

    /**
     * Only two messages raise an alert: one equal, ignoring case, to the internet_error_message
     * string, and one containing "Something went wrong" with exact case. Any other message shows
     * nothing. The url is only passed on to AppUtils.showErrorState.
     */
    public void showError(String message, String url) {
        switch (url) {
            case "https://courses.example/index.php/data_model/courses/course/get_single_course_info_raw":

                break;
            default:
                break;

        }
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(url, activity, 1, 1);
        }
        if (message.contains("Something went wrong")) {
            AppUtils.showErrorState(url, activity, 1, 2);
        }
    }


    /**
     * Handles only the buy button. With the add_my_courses label it enrols the user directly;
     * otherwise it opens CourseActivity on the course_invoice screen with singleStudy as an extra,
     * but only when the course has at least one tile.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyNowBtn:
                // The check compares the displayed text, so it depends on a setup method having
                // relabelled the button for a course whose mrp is "0".
                if (buyNowButton.getText().equals(getString(R.string.add_my_courses))) {
                    addFreeCourse();
                } else {
                    if (singleStudy.getTiles() != null && singleStudy.getTiles().size() != 0) {
                        Intent i = new Intent(activity, CourseActivity.class);
                        i.putExtra("frag_type", "course_invoice");
                        // Passing the model as an extra requires SinglestudyModel to be
                        // Serializable or Parcelable.
                        i.putExtra("single_study", singleStudy);
                        startActivity(i);
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is stored here so that the callbacks and helpers below have a Context.
        activity = getActivity();
        getArguments();
    }

    /**
     * Inflates the view without attaching it; the views are looked up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_study, container, false);
    }


    /**
     * Reloads the course every time the fragment resumes, so returning from the invoice screen
     * shows fresh data. When the is_payment_done preference is true, the buy area is hidden and
     * single_study is set true before the reload, and the flag is cleared so this happens once for
     * each payment.
     */
    @Override
    public void onResume() {
        if (AppPreferences.getInstance().getBoolean("is_payment_done")) {
            buttonLayout.setVisibility(View.GONE);
            AppPreferences.getInstance().setBoolean("single_study", true);

            AppPreferences.getInstance().setBoolean("is_payment_done", false);
        }
        // The view fields are already bound at this point, because onViewCreated runs earlier in
        // the fragment lifecycle.
        loadBasicCourse();
        super.onResume();

    }

    /**
     * Binds the views used by the price, setup and click code, gives the list a vertical layout
     * and attaches the buy button's click handler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        courseRecycler = (RecyclerView) view.findViewById(R.id.studyCourseRV);
        priceText = (TextView) view.findViewById(R.id.priceTV);
        mrpText = (TextView) view.findViewById(R.id.mrpCutTV);
        validityText = (TextView) view.findViewById(R.id.validityTextTV);
        buyNowButton = (Button) view.findViewById(R.id.buyNowBtn);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.buttonLow);

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        courseRecycler.setLayoutManager(layoutManager);
        // Clearing single_study here leaves it unset until a setup method stores the purchase
        // state for this course.
        AppPreferences.getInstance().remove("single_study");
        buyNowButton.setOnClickListener(this);
    }

    /**
     * Picks what to load from the type of the first tile only, compared ignoring case. Test,
     * Video, Practice, Concept and pdf start the matching loader, Book builds the adapter from the
     * course alone, and any other type or a null or empty tile list loads nothing. On the first
     * load loadingStarted is still false, so the resulting setup call builds a new adapter; after
     * a tile pick, a reload from onResume only refreshes the existing one.
     */
    public void loadFirstCard() {
        if (singleStudy.getTiles() != null && singleStudy.getTiles().size() != 0) {
            if (singleStudy.getTiles().get(0).getType().equalsIgnoreCase("Test")) {
                loadTestData();
            } else if (singleStudy.getTiles().get(0).getType().equalsIgnoreCase("Video")) {
                loadVideoData();
            } else if (singleStudy.getTiles().get(0).getType().equalsIgnoreCase("Practice")) {
                loadPracticeData();
            }else if (singleStudy.getTiles().get(0).getType().equalsIgnoreCase("Concept")) {
            loadConceptData();
        } else if (singleStudy.getTiles().get(0).getType().equalsIgnoreCase("pdf")) {
                loadPdfData();
            } else if (singleStudy.getTiles().get(0).getType().equalsIgnoreCase("Book")) {
                // Book needs no request here; the adapter is built from the course model alone.
                setupBasicAdapter(singleStudy,  "book");
            }
        }
    }
}
