/*
 * Shows the topics of one chapter with the price block and buy button of the course named by the
 * stored "id" preference, and lets the user enroll. newInstance packs the topic list, unit and
 * chapter ids and title into arguments, and onCreate reads them back. onViewCreated binds the
 * views, builds the list adapter, sets the toolbar title and requests the course's basic data.
 * That response fills singleStudy, drives updatePrice and decides whether the buy layout shows.
 * onClick then either enrolls for free through buyFreeCourse or opens the invoice screen with
 * singleStudy, and onResume hides the buy layout once a payment flag in AppPreferences is set.
 */
package app.course.purchase;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ui.AppConstants;
import app.ui.BaseFragment;
import app.feeds.adapter.CourseAdapter;
import app.course.topic.TopicAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicPurchaseFragment extends BaseFragment implements View.OnClickListener {

    public TextView titleView;
    public RelativeLayout parentLayout;
    public ListView navList;
    public CourseAdapter topicAdapterGroup;
    public TopicAdapter topicAdapter;
    public Activity activity;
    public List<TopicData> topics;
    public String label;
    public TextView priceView, mrpView;
    public RelativeLayout buttonLayout;
    public Button buyNowButton;
    public SinglestudyModel singleStudy;
    public String status;
    public String title;
    public TextView validityView;

    public String unitId;
    public String chapterId;

    /**
     * Starts empty so the adapter gets a list even without arguments; onCreate replaces it with
     * the serialized "topic_data" list.
     */
    public ArrayList<TopicData> topics2 =new ArrayList<>();


    /**
     * The argument keys written here must match the ones onCreate reads, or the fragment comes up
     * with no title, ids or topics.
     */
    public static TopicPurchaseFragment newInstance(ArrayList<TopicData> topicData,String unitId,String chapterId,String title) {
        TopicPurchaseFragment fragment = new TopicPurchaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic_data", topicData);
        args.putString("title", title);
        args.putString("unit_id", unitId);
        args.putString("chapter_id", chapterId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks one of four price layouts from the selling price (course_sp) and the MRP, both
     * compared as strings. In every layout the validity view is shown only when
     * ApiUtils.setValidityText returns false, and hidden otherwise.
     */
    private void updatePrice(Basic mBasic) {

        // Both values "0" means a free course and goes to the last branch; any other value in
        // either field is treated as paid.
        if (!mBasic.getCourse_sp().equals("0") || !mBasic.getMrp().equals("0")) {
            // Equal prices, e.g. sp "499" and mrp "499": nothing is struck through and the MRP
            // alone is shown as the price.
            if (mBasic.getCourse_sp().equalsIgnoreCase(mBasic.getMrp())) {
                mrpView.setVisibility(View.INVISIBLE);
                if (!ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), mBasic.getValidity()}, validityView, mBasic, "0 Days")) {
                    validityView.setVisibility(View.VISIBLE);
                } else {
                    validityView.setVisibility(View.INVISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(mBasic.getMrp()), "/-", this.priceView);
            } else if (mBasic.getCourse_sp().equals("0")) {
                mrpView.setVisibility(View.INVISIBLE);
                if (!ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), mBasic.getValidity()}, validityView, mBasic, "0 Days")) {
                    validityView.setVisibility(View.VISIBLE);
                } else {
                    validityView.setVisibility(View.INVISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(mBasic.getMrp()), "/-", this.priceView);
            } else {
                ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(mBasic.getCourse_sp()), "/-", this.priceView);
                // BufferType.SPANNABLE is needed so that getText() on the next lines can be cast
                // to Spannable and take the strikethrough span.
                mrpView.setText(String.format("%s %s %s", new Object[]{getResources().getString(R.string.rs), mBasic.getMrp(), "/-"}), TextView.BufferType.SPANNABLE);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                Spannable spannable = (Spannable) this.mrpView.getText();
                mrpView.setVisibility(View.VISIBLE);
                ApiUtils.applySpan(new String(mBasic.getMrp()), 2, spannable, strikethroughSpan, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), mBasic.getValidity()}, validityView, mBasic, "0 Days")) {
                    validityView.setVisibility(View.VISIBLE);
                } else {
                    validityView.setVisibility(View.INVISIBLE);
                    return;
                }
            }
        } else {
            // Free course: the price view gets the free string, and the MRP view is hidden.
            priceView.setText(getResources().getString(R.string.free));

            if (!ApiUtils.setValidityText("%s %s", new Object[]{getResources().getString(R.string.validity), mBasic.getValidity()}, validityView, mBasic, "0 Days")) {
                validityView.setVisibility(View.VISIBLE);
            } else {
                validityView.setVisibility(View.INVISIBLE);
            }

            mrpView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.titleExamPrep);
        parentLayout = view.findViewById(R.id.parentLL);
        navList = view.findViewById(R.id.navLV);
        priceView = view.findViewById(R.id.priceTV);
        mrpView = view.findViewById(R.id.mrpCutTV);
        validityView = view.findViewById(R.id.validityTextTV);
        buttonLayout = view.findViewById(R.id.buttonLow);
        buyNowButton = view.findViewById(R.id.buyNowBtn);
        // The adapter needs navList, so it can only be set up after the views above are found.
        setupAdapter();
    }

    /**
     * Without a network it only shows a toast, and singleStudy stays null until a later successful
     * load.
     */
    private void loadBasicCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            PostMCQ.getInstance();
            // Sends the user id and the stored "id" preference value, and handles the reply
            // asynchronously in the callback below.
            CareerPoint.createService(WebInterface.class).API_GET_BASIC_COURSE(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // A null body, such as an error response, is ignored without a message.
                    if (response.body() != null) {
                        JsonObject r = response.body();

                        JSONObject response2;
                        try {
                            response2 = new JSONObject(r.toString());

                            Gson parser = new Gson();

                            response2.toString();

                            // Only the string "true" in "status" counts as success; a missing
                            // status reads as an empty string and goes to the error branch.
                            if (response2.optString("status").equals("true")) {

                                // From here on, singleStudy is what updatePrice, buyFreeCourse and
                                // onClick read.
                                singleStudy = parser.fromJson(response2.optString("data"), SinglestudyModel.class);
                                updatePrice(singleStudy.getBasic());
                                // An MRP of "0" relabels the button, and onClick compares this
                                // label to choose the free enrollment path over the invoice
                                // screen.
                                if (singleStudy.getBasic().getMrp().equals("0")) {
                                    buyNowButton.setText(getString(R.string.add_my_courses));
                                }
                                // An is_purchased value of "0" keeps the buy layout visible,
                                // stores false under "single_study", and sets the shared
                                // currentUserName to "1". Any other value hides the layout, stores
                                // true, and sets currentUserName to "0".
                                if (singleStudy.getIs_purchased().equals("0")) {
                                    AppConstants.currentUserName="1";
                                    buttonLayout.setVisibility(View.VISIBLE);
                                    AppPreferences.getInstance().setBoolean("single_study", false);
                                } else {
                                    AppConstants.currentUserName="0";
                                    buttonLayout.setVisibility(View.GONE);
                                    AppPreferences.getInstance().setBoolean("single_study", true);
                                }
                            } else {
                                // On a failed status, the auth_code goes to AuthErrorHandler
                                // before the message is passed to showMessage.
                                AuthErrorHandler.handleAuthError(activity, response2.optString("auth_code"));
                                showMessage(response2.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_basic_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }

            });
        } else {
            Toast toast = Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * This is only reachable once loadBasicCourse has succeeded, since only that sets the button
     * label onClick checks, so singleStudy is already filled.
     */
    private void buyFreeCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            // The progress indicator is dismissed on response, on failure and in the offline
            // branch, so it cannot stay on screen.
            showProgress();
            CareerPoint.createService(WebInterface.class).API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();

                    Gson parser = new Gson();
                    JSONObject response2;
                    if (response.body() != null) {
                        JsonObject r = response.body();
                        try {
                            response2 = new JSONObject(r.toString());


                            if (response2.optString("status").equals("true")) {
                                // Marks the local model as purchased and hides the buy layout
                                // without reloading from the server.
                                singleStudy.setIs_purchased("1");

                                buttonLayout.setVisibility(View.GONE);
                            } else {
                                AuthErrorHandler.handleAuthError(activity,response2.optString("auth_code"));
                                showMessage(response2.getString("message"), "https://courses.example/index.php/data_model/courses/Course/free_course_transaction");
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
            Toast toast = Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Receives the server message and the endpoint address of the failed call; this method has an
     * empty body.
     */
    public void showMessage(String message, String url) {
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.buyNowBtn) {

            // Compared against the label that loadBasicCourse sets for a zero MRP; paid courses
            // keep the layout's default label.
            if (buyNowButton.getText().equals(getString(R.string.add_my_courses))) {
                buyFreeCourse();
            } else if (singleStudy.getTiles() == null || singleStudy.getTiles().size() == 0) {

            } else {
                // A paid course with at least one tile opens CourseActivity on its invoice screen
                // and passes the whole singleStudy model. With null or empty tiles, the click does
                // nothing.
                Intent intent = new Intent(activity, CourseActivity.class);
                intent.putExtra("frag_type", "course_invoice");
                intent.putExtra("single_study", singleStudy);
                startActivity(intent);
            }
        }
    }

    /**
     * The activity reference is cached here because the network callbacks and the adapter use it
     * after the view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            title = getArguments().getString("title");
            unitId = getArguments().getString("unit_id");
            chapterId = getArguments().getString("chapter_id");
            // The cast assumes the "topic_data" argument is an ArrayList<TopicData>, as
            // newInstance stores it.
            topics2 = (ArrayList<TopicData>) getArguments().getSerializable("topic_data");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout is inflated by UnitPurchaseFragment, so both share the view ids used in
        // bindViews.
        return inflater.inflate(R.layout.fragment_multi_exam_prep_layer1, container, false);
    }

    @Override
    public void onResume() {
        // When the "is_payment_done" flag is true, this hides the buy layout, stores true under
        // "single_study", and clears the flag so the change applies only once. buttonLayout is
        // already bound, because onViewCreated runs before onResume.
        if(AppPreferences.getInstance().getBoolean("is_payment_done")){
            buttonLayout.setVisibility(View.GONE);
            AppPreferences.getInstance().setBoolean("single_study", true);
            AppPreferences.getInstance().setBoolean("is_payment_done",false);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and adapter setup must come before loadBasicCourse, whose callback writes to
        // these views.
        bindViews(view);

        // The cast requires the host activity to be a CourseActivity whenever a title is set.
        if (!TextUtils.isEmpty(title)) {
            ((CourseActivity) activity).setToolbarTitle(title);
        }
        loadBasicCourse();
        // The listener is attached after the load starts, so a click can arrive before singleStudy
        // is filled.
        buyNowButton.setOnClickListener(this);
    }

    public void setupAdapter(){
        // Builds the topic list from the unit id, chapter id and topics2 read in onCreate, with
        // true as the last argument. Selecting a topic does nothing here, because onTopicSelected
        // is empty.
        topicAdapterGroup = new CourseAdapter(activity, unitId, chapterId, topics2,true) {
            @Override
            public void onTopicSelected(String id, int isLive) {

            }
        };
        navList.setAdapter(topicAdapterGroup);

    }
}
