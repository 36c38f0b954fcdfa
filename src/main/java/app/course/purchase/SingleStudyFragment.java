/*
 * Shows one course's subjects, price and buy button, loading them from the basic-course endpoint
 * for the current user and the stored "id" preference. onCreate reads the arguments and
 * onViewCreated binds the views, so loadCourseDetails can then fill the shared studyModel that
 * showPrice, displayCourses and onClick all read. The response may also open a roll-number dialog,
 * whose submit posts through submitRollNo. The buy button either records a free enrolment in place
 * or opens the invoice screen. Purchase state is kept in step through the "single_study" and
 * "is_payment_done" preferences, the second of which onResume consumes.
 */
package app.course.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.BaseFragment;
import app.ui.AppConstants;
import app.course.adapter2.CourseAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

/**
 * Handles only the buy button's clicks itself; the dialog buttons use their own anonymous
 * listeners.
 */
public class SingleStudyFragment extends BaseFragment implements View.OnClickListener {

    public CourseAdapter adapter;
    public LinearLayoutManager layoutManager;
    public Activity activity;
    /**
     * Stays null until the first successful course response, and is then shared by the price
     * display, the adapter, the purchase flows and the invoice intent.
     */
    public SinglestudyModel studyModel;
    public RecyclerView courseRecyclerView;
    public TextView priceText;
    public TextView mrpText;
    public TextView validityText;
    public RelativeLayout buttonLayout;
    public Button buyNowButton;
    /**
     * Set to true only once a non-null subject list has been handed to the adapter.
     */
    public boolean isArrayListAdded = false;
    /**
     * Start empty but are replaced in onCreate by argument values, which are null for any key the
     * arguments bundle lacks.
     */
    public String unitName = "", chapterName = "", image = "";


    /**
     * Arguments go under fixed keys that onCreate reads back, for example the first parameter is
     * stored as "skip_unit" and later lands in unitName, and the second is stored as
     * "skip_chapter" and lands in chapterName.
     */
    public static SingleStudyFragment newInstance(String arrayList, String unitName, String image) {
        SingleStudyFragment fragment = new SingleStudyFragment();
        Bundle args = new Bundle();
        args.putString("skip_unit", arrayList);
        args.putString("skip_chapter", unitName);
        args.putString("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_multple_study, container, false);
    }

    /**
     * Runs after onCreate, so activity is already set when it is used as the layout manager's
     * context; the request starts before the click listener is attached, but its result only
     * arrives later on the main thread.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        courseRecyclerView = view.findViewById(R.id.studyCourseRV);
        priceText = view.findViewById(R.id.priceTV);
        mrpText = view.findViewById(R.id.mrpCutTV);
        validityText = view.findViewById(R.id.validityTextTV);
        buyNowButton = view.findViewById(R.id.buyNowBtn);
        buttonLayout = view.findViewById(R.id.buttonLow);
        // A vertical, non-reversed list; the adapter is set only after the response arrives.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        courseRecyclerView.setLayoutManager(layoutManager);


        loadCourseDetails();

        buyNowButton.setOnClickListener(this);

    }

    /**
     * Caches the host activity once so the network callbacks can use it without calling
     * getActivity again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            unitName = getArguments().getString("skip_unit");
            chapterName = getArguments().getString("skip_chapter");
            image = getArguments().getString("image");


        }
    }

    /**
     * Without a network connection it only shows a retry toast, leaving the list and price empty
     * and studyModel null.
     */
    private void loadCourseDetails() {
        if (AppUtils.isNetworkAvailable(activity)) {
            PostMCQ.getInstance();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            api.API_GET_BASIC_COURSE(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body, as with a non-2xx response, is silently ignored and leaves the
                    // screen unfilled.
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            // The Gson tree is reparsed into org.json so the handler can use
                            // opt-style lookups; optString returns an empty string for a missing
                            // key, so a missing status falls to the error branch.
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson jsonParser = new Gson();
                            String finalText = jsonObject.toString();
                            String status = jsonObject.optString("status");
                            if (status.equals("true")) {
                                String subjectsText;
                                // Gson maps the "data" object into the model; the nested lookups
                                // below read the same data again directly from the JSON.
                                studyModel = jsonParser.fromJson(jsonObject.optString("data"), SinglestudyModel.class);
                                subjectsText = "" + jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("id");
                                // a non-zero roll_no id means the course asks for the user's roll number
                                if (!jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("id").equalsIgnoreCase("0")) {
                                    // A core_type of "0" opens the dialog in its dismissible form,
                                    // and any other value opens it as mandatory, with no cancel on
                                    // outside touch and back handled by the screen.
                                    if (jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("core_type").equalsIgnoreCase("0")) {
                                        showCouponDialog(false, jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("id"));
                                    } else {
                                        showCouponDialog(true, jsonObject.optJSONObject("data").optJSONObject("basic").optJSONObject("roll_no").optString("id"));
                                    }
                                }
                                // Runs before the MRP check below, so the price views are filled
                                // even for free courses.
                                showPrice(studyModel.getBasic());
                                // An MRP of "0" switches the button label to the add-to-my-courses
                                // text, and onClick compares against that exact label to choose
                                // the free-enrolment path.
                                if (studyModel.getBasic().getMrp().equals("0"))
                                    buyNowButton.setText(activity.getResources().getString(R.string.add_my_courses));

                                // "0" means not yet bought: the buy bar is shown and the
                                // "single_study" preference is cleared; any other value hides the
                                // bar and sets the preference to true.
                                if (studyModel.getIs_purchased().equals("0")) {
                                    AppConstants.currentUserName = "1";
                                    buttonLayout.setVisibility(View.VISIBLE);
                                    AppPreferences.getInstance().setBoolean("single_study", false);
                                } else {
                                    AppConstants.currentUserName = "0";
                                    buttonLayout.setVisibility(View.GONE);
                                    AppPreferences.getInstance().setBoolean("single_study", true);
                                }


                                // When subjects are null the list stays empty and the toolbar
                                // title is not set.
                                if (studyModel.getSubjects() != null) {
                                    ArrayList<Course_subject_master> courseArrayList = studyModel.getSubjects();
                                    isArrayListAdded = true;
                                    displayCourses(courseArrayList, unitName, chapterName, studyModel);
                                }
                            } else {
                                // The auth code goes to the shared handler before the message is
                                // read, so an auth failure is handled even when "message" is
                                // missing.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                String msg = jsonObject.getString("message");
                                handleError(msg, "https://learning.example/index.php/data_model/courses/exam/get_basic_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures such as a timeout or no route go to the shared handler;
                    // the screen stays unfilled.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any other view id falls through to the default branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyNowBtn:
                // The label set in the response handler decides the path, so a free course never
                // reaches the tile check or the invoice screen.
                if (buyNowButton.getText().equals(getString(R.string.add_my_courses))) {
                    makeFreeCourseTransaction();
                    return;
                }
                // With no tiles the click is ignored, so there is nothing to invoice.
                if (studyModel.getTiles() == null || studyModel.getTiles().size() == 0) {
                    return;
                }
                // The whole model travels as an extra, which requires SinglestudyModel to be
                // Serializable or Parcelable for putExtra to accept it.
                Intent intent_course = new Intent(activity, CourseActivity.class);
                intent_course.putExtra("frag_type", "course_invoice");
                intent_course.putExtra("single_study", studyModel);
                startActivity(intent_course);
                return;
            default:
                return;
        }
    }

    /**
     * Posts the free-enrolment call for the same user and stored "id" as the details request; the
     * progress indicator is dismissed on every exit path.
     */
    private void makeFreeCourseTransaction() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface api = CareerPoint.createService(WebInterface.class);
            api.API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            String status = jsonObject.optString("status");
                            if (status.equals("true")) {
                                // Only the local model is marked as bought, so the "single_study"
                                // preference and AppConstants are left as the details load set
                                // them.
                                studyModel.setIs_purchased("1");
                                buttonLayout.setVisibility(View.GONE);
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                handleError(jsonObject.getString("message"), "https://learning.example/index.php/data_model/courses/Course/free_course_transaction");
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
            // Returns here so the dismiss and toast below run only in the offline case.
            return;
        }
        dismissProgress();
        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * The payment flow sets "is_payment_done", and this hides the buy bar, marks the course as
     * bought and clears the flag so the update happens once per payment; it runs before
     * super.onResume.
     */
    @Override
    public void onResume() {
        if (AppPreferences.getInstance().getBoolean("is_payment_done")) {
            buttonLayout.setVisibility(View.GONE);
            AppPreferences.getInstance().setBoolean("single_study", true);
            AppPreferences.getInstance().setBoolean("is_payment_done", false);
        }
        super.onResume();
    }

    /**
     * Chooses one of four layouts from the selling price (course_sp) and MRP strings, and in each
     * one validityText is hidden whenever ApiUtils.setValidityText returns true.
     */
    private void showPrice(Basic basic) {
        // Entered unless both prices are "0"; for example sp "0" with MRP "0" skips to the free
        // text at the end.
        if (!basic.getCourse_sp().equals("0") || !basic.getMrp().equals("0")) {
            // Equal prices, such as "999" and "999", show one price built from the MRP and hide
            // the struck-through MRP.
            if (basic.getCourse_sp().equalsIgnoreCase(basic.getMrp())) {
                mrpText.setVisibility(View.INVISIBLE);
                if (ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days")) {
                    validityText.setVisibility(View.INVISIBLE);
                } else {
                    validityText.setVisibility(View.VISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText);
            } else if (basic.getCourse_sp().equals("0")) {
                mrpText.setVisibility(View.INVISIBLE);
                if (ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days")) {
                    validityText.setVisibility(View.INVISIBLE);
                } else {
                    validityText.setVisibility(View.VISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText);

            } else {
                // A different non-zero selling price, such as sp "499" with MRP "999", shows 499
                // as the price and 999 struck through beside it.
                ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs)).append(" ").append(basic.getCourse_sp()), "/-", priceText);
                // BufferType.SPANNABLE makes getText return a Spannable, so the cast on the next
                // line is valid and the span can be attached.
                mrpText.setText(String.format("%s %s %s", new Object[]{activity.getResources().getString(R.string.rs), basic.getMrp(), "/-"}), android.widget.TextView.BufferType.SPANNABLE);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                Spannable spannable = (Spannable) mrpText.getText();
                mrpText.setVisibility(View.VISIBLE);
                // strike through the MRP amount that follows the currency prefix
                ApiUtils.applySpan(new String(basic.getMrp()), 2, spannable, strikethroughSpan, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days")) {
                    validityText.setVisibility(View.INVISIBLE);
                } else {
                    validityText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The free label replaces any price, and the MRP view is hidden.
            priceText.setText(activity.getResources().getString(R.string.free));
            if (ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()}, validityText, basic, "0 Days")) {
                validityText.setVisibility(View.INVISIBLE);
            } else {
                validityText.setVisibility(View.VISIBLE);
            }
            mrpText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The host activity must be a CourseActivity, otherwise the cast throws; the course title is
     * used both as the toolbar title and as an adapter argument.
     */
    private void displayCourses(ArrayList<Course_subject_master> courseArrayList, String unit_name, String chapter_name, SinglestudyModel singlestudyModel) {
        ((CourseActivity) activity).setToolbarTitle(singlestudyModel.getBasic().getTitle());
        adapter = new CourseAdapter(activity, courseArrayList, unit_name, chapter_name, singlestudyModel, image, singlestudyModel.getBasic().getTitle());
        courseRecyclerView.setAdapter(adapter);


    }


    /**
     * Builds the roll-number dialog from the coupon layout, relabelling its hint and heading;
     * roll_no_id is carried through to submitRollNo unchanged.
     */
    private void showCouponDialog(boolean state, String roll_no_id) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_coupon, null, false);
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);

        // In the dismissible form the dialog keeps the default back and outside-touch cancelling.
        if (state) {
            // mandatory roll number: back key leaves the screen instead of closing the dialog
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            activity.onBackPressed();
                            // Returning false leaves the key unconsumed, so the dialog's own back
                            // handling still runs.
                            return false;
                        }
                    }
                    return false;
                }
            });
        }

        dialog.show();

        final EditText writeCouponET = customView.findViewById(R.id.writeCouponET);
        final Button submit = customView.findViewById(R.id.btn_submit);
        Button cancel = customView.findViewById(R.id.btn_cancel);
        // writeCouponET and promocode_et look up the same view id, so the hint set below applies
        // to the field that is read on submit.
        writeCouponET.setPadding(10, 0, 0, 30);
        EditText promocode_et = customView.findViewById(R.id.writeCouponET);
        TextView promocode_tv = customView.findViewById(R.id.profileName);
        promocode_et.setHint(getString(R.string.enter_roll_no));
        promocode_tv.setText(getString(R.string.update_roll_no_));
        submit.setTag(R.id.questions, dialog);
        submit.setTag(R.id.optionsAns, customView);
        cancel.setTag(dialog);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty entry keeps the dialog open with a toast; a non-empty one closes it
                // before the request starts.
                if (!TextUtils.isEmpty(writeCouponET.getText().toString())) {
                    dialog.dismiss();
                    submitRollNo(roll_no_id, writeCouponET.getText().toString());
                } else {
                    AppUtils.showToast(getActivity(), "Enter roll no.", 1);
                }


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Sends the entered roll number against the roll_no id; offline it only shows the retry toast,
     * and the dialog is already gone.
     */
    private void submitRollNo(String id, String code) {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            // The user id comes from the stored user object rather than ApiUtils.getUserId, which
            // the other two requests use.
            apiService.API_SEND_ROLL_NO_POST(AppPreferences.getInstance().getUser().getId(), code, id).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissed first so the progress indicator clears even when the body is null.
                    dismissProgress();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson jsonParser = new Gson();
                            String finalText = jsonObject.toString();
                            String status = jsonObject.optString("status");
                            if (status.equals("true")) {
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                String msg = jsonObject.getString("message");
                                handleError(msg, "https://learning.example/index.php/data_model/courses/exam/get_test_data");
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
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called by all three response handlers whenever status is not "true", with the server message
     * and the address of the endpoint that failed.
     */
    public void handleError(String message, String api) {

    }
}
