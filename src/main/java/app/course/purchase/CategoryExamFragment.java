/*
 * Lists the exams of one category. newInstance packs position, category, sub-category and a
 * Course_Data into the arguments. onViewCreated reshapes the host's toolbar into a back-navigable
 * list screen, reads those arguments, titles the screen with the category name, then calls
 * fetchCategoryExams. That request sends the user id, position, category and sub-category. On
 * status "true", each element of the data array becomes a SearchBookList, and the list is shown
 * through a TestSeriesAdapter2. Every toolbar change casts the host to BaseABNavActivity, so the
 * fragment must live in one, and onDestroy hides the host toolbar again.
 */
package app.course.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.Course_Data;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.BaseFragment;
import app.animation.AppUtils;
import app.course.adapter2.TestSeriesAdapter2;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CategoryExamFragment extends BaseFragment {
    public TestSeriesAdapter2 courseAdapter;
    public RecyclerView courseRecyclerView;
    public Course_Data courseData;
    /**
     * Filled by the response in server order and handed to the adapter.
     */
    public ArrayList<SearchBookList> courseDataArrayList;
    /**
     * Read from the arguments as strings and sent unchanged in the request; subCategory may be
     * null.
     */
    public String category, subCategory, position;

    /**
     * putSerializable with a String stores the String itself, so getString in readArguments gets
     * it back. A null param2 leaves subCategory null.
     */
    public static CategoryExamFragment newInstance(String position, String param1, @Nullable String param2, Course_Data courseData) {
        CategoryExamFragment fragment = new CategoryExamFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", param1);
        args.putSerializable("position", position);
        args.putSerializable("sub_cat", param2);
        args.putSerializable("course_data", courseData);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryExamFragment() {
        // Required empty public constructor
    }

    /**
     * getString returns null for an absent key. courseData is set only when its key exists.
     */
    private void readArguments(Bundle arguments) {

        category = arguments.getString("category");
        subCategory = arguments.getString("sub_cat");
        position = arguments.getString("position");

        if (arguments.containsKey("course_data"))
            courseData = (Course_Data) arguments.getSerializable("course_data");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ibt_fragment_view_all_practice_test, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The host toolbar is reshaped first: the arrow, subtitle, title layout and filter are
        // hidden, the view-all label is shown, and the navigation icon becomes a back button.
        // setupActionBar is then called to apply the changes.
        super.onViewCreated(view, savedInstanceState);

        ((BaseABNavActivity) activity).downArrowIV.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).titleLayout.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).viewAllText.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) activity).filterCircleImage.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).toolbar.setNavigationIcon(R.drawable.ibt_back);
        ((BaseABNavActivity) activity).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        ((BaseABNavActivity) activity).setupActionBar();


        // A fresh list on each view creation, so a view rebuilt from the back stack starts empty
        // before the fetch refills it.
        courseDataArrayList = new ArrayList<SearchBookList>();
        courseRecyclerView = view.findViewById(R.id.courseListRV);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Arguments must be read before the title lines below, because those lines take the name
        // from courseData.
        if (getArguments() != null) {
            readArguments(getArguments());
        }

        ((BaseABNavActivity) activity).toolbarTitle.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) activity).toolbarTitle.setText(courseData.getCategory_info().getName());
        ((BaseABNavActivity) activity).viewAllText.setText(courseData.getCategory_info().getName());

        // Called last, because the response sets its adapter on the recycler view prepared above.
        fetchCategoryExams();

    }

    /**
     * Runs only when a network is reported, with the callback on the main thread. A null body only
     * dismisses the progress indicator.
     */
    private void fetchCategoryExams() {

        String url = "https://api.example/index.php/data_model/courses/course/get_all_category_data_exam";

        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            Call<JsonObject> call = CareerPoint.createService(WebInterface.class).API_GET_ALL_CATEGORY_DATA_EXAM(ApiUtils.getUserId(), position, category, subCategory);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    dismissProgress();

                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        String rawResponse = apiResponse.toString();

                        try {
                            JSONObject rawJSON = new JSONObject(rawResponse);
                            // optString turns a boolean true into "true", so both forms match; a
                            // missing status takes the else branch.
                            if (rawJSON.optString("status").equals("true")) {

                                // optJSONArray gives null when "data" is missing or not an array.
                                // The loop condition covers that case, so the adapter is still
                                // set, with an empty list.
                                JSONArray courseArray = rawJSON.optJSONArray("data");

                                for (int i = 0; courseArray != null && i < courseArray.length(); i++) {
                                    // Each element is turned back into text and parsed into a
                                    // SearchBookList, keeping the server's order.
                                    SearchBookList courseList = jsonParser.fromJson(courseArray.get(i).toString(), SearchBookList.class);

                                    courseDataArrayList.add(courseList);
                                }

                                // A new adapter is built for each successful response, wrapping
                                // the shared list.
                                courseAdapter = new TestSeriesAdapter2(activity, courseDataArrayList, true);

                                courseRecyclerView.setAdapter(courseAdapter);

                            } else {
                                // The auth code is handed over before the server message is shown.
                                AuthErrorHandler.handleAuthError(activity, rawJSON.optString("auth_code"));

                                showServerMessage(rawJSON.optString("message"), url);
                            }
                        } catch (JSONException e) {
                            // Thrown only when the body text does not parse as an object; the list
                            // and adapter stay unchanged.
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    dismissProgress();

                    ApiUtils.handleError(t, activity, 0);
                }
            });

        } else {

            // Offline, no request is sent and a long toast asks the user to retry.
            dismissProgress();

            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    public void showServerMessage(String message, String url) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.GONE);


    }
}
