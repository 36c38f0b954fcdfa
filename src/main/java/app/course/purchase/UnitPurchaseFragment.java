/*
 * Shows the units or chapters of a course with the price block and buy button of the course named
 * by the stored "id" preference, and lets the user enroll. newInstance stores the unit list, title
 * and two skip flags as arguments, and onCreate reads them back. onViewCreated binds the views and
 * picks the list adapter from the skip flags: a flat chapter list, units with their chapters, or
 * units listed without chapters. It then sets the toolbar title and requests the course's basic
 * data. That response fills singleStudy, drives updatePrice and decides whether the buy layout
 * shows, and onClick then enrolls for free or opens the invoice screen.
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
import com.LorriZa.main.app.Practice.Modal.Chapter;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ui.AppConstants;
import app.ui.BaseFragment;
import app.feeds.adapter.ChapterAdapter;
import app.feeds.adapter.CourseAdapter;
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

public class UnitPurchaseFragment extends BaseFragment implements View.OnClickListener {

    public TextView titleView;
    public RelativeLayout parentLayout;
    public ListView navList;
    public CourseAdapter unitAdapter;
    public ChapterAdapter chapterAdapter;
    public Activity activity;
    public List<TopicData> topics;
    public String label;
    public TextView priceView, mrpView;
    public RelativeLayout buttonLayout;
    public Button buyNowButton;
    public SinglestudyModel singleStudy;
    public String status;
    public String title;
    /**
     * Defaults to an empty list and is replaced in onCreate by the "unit_data" argument;
     * setupAdapter reads it and does not change it.
     */
    public ArrayList<UnitData> units =new ArrayList<>();
    public ArrayList<Chapter> chapters = new ArrayList<>();

    public TextView validityView;

    /**
     * Skip flags compared as strings in setupAdapter: "1" turns a skip on, and "" or "0" leaves
     * chapters shown.
     */
    public String skipUnit = "";
    public String skipChapter = "";

    /**
     * Work lists that setupAdapter fills: chapterList holds every chapter flattened across all
     * units, and unitList holds copies of the units without their chapters.
     */
    public ArrayList<Chapter> chapterList = new ArrayList<>();
    public ArrayList<UnitData> unitList = new ArrayList<>();


    /**
     * The four argument keys must match the ones onCreate reads; the skip values are later
     * compared only against "1", "0" and "".
     */
    public static UnitPurchaseFragment newInstance(ArrayList<UnitData> units,String title,String skipUnit,String skipChapter) {
        UnitPurchaseFragment fragment = new UnitPurchaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("unit_data", units);
        args.putString("title", title);
        args.putString("skip_unit", skipUnit);
        args.putString("skip_chapter", skipChapter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses among four price layouts from the selling price (course_sp) and the MRP, both
     * compared as strings. The validity view is visible only when ApiUtils.setValidityText returns
     * false.
     */
    private void updatePrice(Basic mBasic) {

        // Both values "0" means free and goes to the final branch; any other value in either field
        // is treated as paid.
        if (!mBasic.getCourse_sp().equals("0") || !mBasic.getMrp().equals("0")) {
            // Equal prices, e.g. "499" and "499": the MRP is shown as the price with nothing
            // crossed out.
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
                // The SPANNABLE buffer type is what lets the following cast to Spannable succeed.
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
            // Free course: the price view shows the free string and the MRP line is hidden.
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
        // This runs after navList is found, because the chosen adapter is attached to it.
        setupAdapter();
    }

    /**
     * When offline, only a toast appears and singleStudy stays null.
     */
    private void loadBasicCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_BASIC_COURSE(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // A response with no body, such as an HTTP error, is ignored.
                    if (response.body() != null) {
                        JsonObject r = response.body();

                        JSONObject response2;
                        try {
                            response2 = new JSONObject(r.toString());

                            Gson parser = new Gson();

                            response2.toString();

                            // Only a "status" of "true" counts as success; anything else goes to
                            // the auth and message handling.
                            if (response2.optString("status").equals("true")) {

                                singleStudy = parser.fromJson(response2.optString("data"), SinglestudyModel.class);
                                updatePrice(singleStudy.getBasic());
                                // A zero MRP switches the button label, and onClick later uses
                                // that label to choose buyFreeCourse.
                                if (singleStudy.getBasic().getMrp().equals("0")) {
                                    buyNowButton.setText(getString(R.string.add_my_courses));
                                }
                                // An is_purchased value of "0" shows the buy layout, stores false
                                // under "single_study", and sets the shared currentUserName to
                                // "1". Any other value hides the layout, stores true, and sets it
                                // to "0".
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
     * The button label that leads here is only set after a successful load, so singleStudy is
     * filled by then.
     */
    private void buyFreeCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            // Each path out of this method dismisses the progress indicator: response, failure or
            // no network.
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
                                // Updates only the local model and the layout; the course data is
                                // not requested again.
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

            // A label equal to add_my_courses means the MRP was "0", so the course is enrolled
            // directly instead of invoiced.
            if (buyNowButton.getText().equals(getString(R.string.add_my_courses))) {
                buyFreeCourse();
            } else if (singleStudy.getTiles() == null || singleStudy.getTiles().size() == 0) {

            } else {
                // For a paid course with tiles, this opens the invoice screen with the whole
                // singleStudy model. With null or empty tiles the click is ignored.
                Intent intent = new Intent(activity, CourseActivity.class);
                intent.putExtra("frag_type", "course_invoice");
                intent.putExtra("single_study", singleStudy);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the network callbacks and adapters, which run after onCreate.
        activity = getActivity();
        if (getArguments() != null) {
            skipUnit = getArguments().getString("skip_unit");
            skipChapter = getArguments().getString("skip_chapter");
            title = getArguments().getString("title");
            // The cast relies on newInstance having stored an ArrayList<UnitData> under
            // "unit_data".
            units = (ArrayList<UnitData>) getArguments().getSerializable("unit_data");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with TopicPurchaseFragment, so the view ids in bindViews are the
        // same in both.
        return inflater.inflate(R.layout.fragment_multi_exam_prep_layer1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter must exist before loadBasicCourse, whose callback updates them.
        bindViews(view);

        // Setting the title casts the host to CourseActivity, so the fragment must be hosted there
        // when a title is given.
        if (!TextUtils.isEmpty(title)) {
            ((CourseActivity) activity).setToolbarTitle(title);
        }
        loadBasicCourse();
        buyNowButton.setOnClickListener(this);
    }

    /**
     * Picks the list from the skip flags read in onCreate, so it must run after onCreate.
     */
    public void setupAdapter(){

        // skipUnit "1" with an empty or "0" skipChapter lists chapters directly. For example, unit
        // A with chapters a1 and a2 and unit B with b1 give chapterList a1, a2, b1 in that order.
        if(skipUnit.equalsIgnoreCase("1") && (skipChapter.equalsIgnoreCase("")||skipChapter.equalsIgnoreCase("0"))){
            for(int i=0;i<units.size();i++){
                for(int j=0;j<units.get(i).getChapter().size();j++){
                    chapterList.add(new Chapter(units.get(i).getChapter().get(j).getId(),units.get(i).getChapter().get(j).getName(),units.get(i).getChapter().get(j).getImage(),units.get(i).getChapter().get(j).getIs_live()));
                }
            }

            // The ChapterAdapter's showMessage override is empty, so its messages are not shown.
            chapterAdapter = new ChapterAdapter(getActivity(), chapterList) {
                @Override
                public void showMessage(String message, int showButton) {

                }
            };
            navList.setAdapter(chapterAdapter);
        }else{

            // skipChapter "1" (with any skipUnit, including "1") lists units without chapters.
            // Each unit is copied with its id, name, image and live flag, paired with chapterList,
            // which this path does not fill.
            if(skipChapter.equalsIgnoreCase("1")){
                for(int i=0;i<units.size();i++){
                    unitList.add(new UnitData(units.get(i).getId(),units.get(i).getName(),units.get(i).getImage(),units.get(i).getIs_live(),chapterList));
                }
                unitAdapter = new CourseAdapter(activity, unitList) {
                    @Override
                    public void onTopicSelected(String id, int isLive) {

                    }
                };
            }else{
                // Any other flag combination, such as both "" or skipUnit "0", lists the units as
                // received with their own chapters.
                unitAdapter = new CourseAdapter(activity, units) {
                    @Override
                    public void onTopicSelected(String id, int isLive) {

                    }
                };
            }

            // Both unit branches end here, so the chosen CourseAdapter is attached whichever one
            // ran.
            navList.setAdapter(unitAdapter);
        }
    }
}
