/*
 * Shows one course for purchase. The course arrives in the argument bundle, and once the views are
 * bound, readArguments loads its cover image with Ion, sets the title and calls fetchCourseInfo.
 * fetchCourseInfo requests the course's details over Retrofit and stores the parsed result in
 * singleCourseData. Tapping the buy view opens a dialog whose "buy now" view starts CourseActivity
 * with the course attached. The context saved in onAttach is used for the image load, the dialog
 * and the launch, so those steps need the fragment to be attached first.
 */
package app.course.purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.BaseFragment;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class BuyMockTestFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView mockTestList;
    public MockTestAdapter adapter;
    public ImageView coverImage;
    public TextView testNameText;
    public TextView buyButton;
    public TextView getButton;
    public TextView viewAllText;
    public TextView titleText;
    public Course course;
    public SingleCourseData singleCourseData;
    public Context context;

    /**
     * Stores the course under "course_data" as a Serializable, so a fragment rebuilt by the
     * platform through the empty constructor gets the same course back.
     */
    public static BuyMockTestFragment newInstance(Course course) {

        Bundle args = new Bundle();
        args.putSerializable("course_data",course);

        BuyMockTestFragment fragment = new BuyMockTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onViewCreated after coverImage and titleText are bound, because both the image
     * callback and the title write into them. If "course_data" is absent, no image, title or
     * request happens.
     */
    private void readArguments(Bundle arguments) {

        if(arguments.containsKey("course_data")){

            this.course = (Course) arguments.getSerializable("course_data");

            // Load the cover image as a bitmap and show it once it arrives
            Ion.with(this.context)
                    .load(this.course.getCover_image())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        // Ion delivers both outcomes here: on a failed load e is set and bitmap is
                        // null, which leaves the image view empty.
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            coverImage.setImageBitmap(bitmap);
                        }
                    });

            titleText.setText(course.getTitle());

            // Runs only after this.course is assigned, because the request reads the course id.
            fetchCourseInfo();

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The request runs only when a network is reported, and Retrofit on Android delivers the
     * callback on the main thread. A null body, such as from an error status, only dismisses the
     * progress indicator.
     */
    private void fetchCourseInfo(){

        // Used only as context for showServerMessage on a failed status.
        String url = "https://api.example/index.php/data_model/courses/course/get_single_course_info_raw";

        if (AppUtils.isNetworkAvailable(activity)) {

            showProgress();

            Call<JsonObject> call = CareerPoint.createService(WebInterface.class).API_SINGLE_COURSE_INFO_RAW(ApiUtils.getUserId(),this.course.getId());

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    dismissProgress();

                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        // The Gson tree is written back to text and parsed again with org.json so
                        // that optString and getJSONObject can be used on it.
                        String rawResponse = apiResponse.toString();

                        try {
                            JSONObject rawJSON = new JSONObject(rawResponse);
                            // optString turns a JSON boolean true into "true", so both true and
                            // "true" match. A missing status gives "" and takes the else branch.
                            if (rawJSON.optString("status").equals("true")) {

                                // Throws JSONException when "data" is missing or not an object;
                                // that exception is caught below and leaves singleCourseData as it
                                // was.
                                JSONObject dataObj = rawJSON.getJSONObject("data");

                                singleCourseData = jsonParser.fromJson(dataObj.toString(),SingleCourseData.class);

                            } else {

                                // The auth code is handed over before the server message is shown.
                                AuthErrorHandler.handleAuthError(activity,rawJSON.optString("auth_code"));

                                showServerMessage(rawJSON.optString("message"),url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    dismissProgress();

                    ApiUtils.handleError(t,activity, 0);
                }
            });

        }else{

            // Offline, no request is sent and the user gets a long toast asking to retry.
            dismissProgress();

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showServerMessage(String message, String url) {
    }

    /**
     * The platform recreates fragments through this constructor, which is why the course travels
     * in the arguments.
     */
    public BuyMockTestFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment machinery attaches the returned view to its
        // container.
        return inflater.inflate(R.layout.ibt_fragment_buy_mock_test,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coverImage = view.findViewById(R.id.mock_test_IV);
        titleText = view.findViewById(R.id.mock_test_TV_name);
        testNameText = view.findViewById(R.id.mock_test_TV_test_name);
        mockTestList = view.findViewById(R.id.ibt_fragment_mock_test_RV);
        viewAllText = view.findViewById(R.id.mock_test_TV_view_all);
        getButton = view.findViewById(R.id.mock_test_BTN_get);
        buyButton = view.findViewById(R.id.mock_test_BTN_buy);
        mockTestList = view.findViewById(R.id.ibt_fragment_mock_test_RV);

        // Arguments are null only when the fragment was built with the constructor directly, and
        // then nothing is loaded.
        if(getArguments() != null){
            readArguments(getArguments());
        }

        // The fragment itself is the listener, so onClick tells views apart by identity.
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // A new dialog is built on every tap of the buy view.
        if(view == buyButton){

            View buyNowDialogView;
            TextView buyNow;
            Dialog buyNowDialog;

            buyNowDialogView = getLayoutInflater().inflate(R.layout.ibt_buy_now_dialog,null);

            buyNowDialog = new Dialog(context);
            buyNowDialog.setContentView(buyNowDialogView);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            buyNow = buyNowDialogView.findViewById(R.id.ibt_buy_dialog_tv_buy_now);

            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The course is passed as a Serializable extra under "Courses", with
                    // "frag_type" set to the literal value shown.
                    Intent intent = new Intent(context, CourseActivity.class);
                    intent.putExtra("frag_type","singel_course");
                    intent.putExtra("Courses",course);
                    context.startActivity(intent);

                }
            });

            buyNowDialog.show();
        }

    }

}
