/*
 * Shows the sub streams that belong to the main stream recorded in the shared registration, and
 * stores the user's pick as the level-one id and name. onCreate filters the cached master
 * registration data by the main stream id. onViewCreated builds one row per match or, when none
 * match, requests the master data and builds rows from the reply. A row tap clears the level-two
 * fields and writes the level-one fields. The next button requires a level-one name, then hands
 * the registration to the User singleton and pops back to the RegistrationFragment entry.
 */
package app.feeds.common;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Registration;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubStreamFragment extends BaseFragment   {

    public String type;
    public User user;
    public Activity activity;
    public Registration registration;
    /**
     * Filtered sub streams in server order; optionNames and optionViews are built from it index by
     * index.
     */
    public ArrayList<SubStreamResponse> subStreams;
    public RelativeLayout substreamLayout;
    public LinearLayout optionsLayout;
    public Button nextButton;
    public ArrayList<String> optionNames;
    public ArrayList<View> optionViews;
    public TextView mainStreamText;



    /**
     * Clears the level-two id and name first, so a specialization picked under a different sub
     * stream is not kept. Then it highlights the tapped row, resets the others and records the
     * matching entry.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            registration.setMaster_id_level_two("");
            registration.setMaster_id_level_two_name("");


            String selected = "";
            for (int i = 0; i < optionViews.size(); i++) {

                View view = optionViews.get(i);

                // The clicked view is one of optionViews, so its own row always passes this
                // reference comparison of tags.
                if (v.getTag() == view.getTag()) {
                    view.findViewById(R.id.optioniconIBtn).setVisibility(View.VISIBLE);
                    selected = String.valueOf(styleOption(view, 1).getTag());

                } else {
                    view.findViewById(R.id.optioniconIBtn).setVisibility(View.GONE);
                    styleOption(view, 2);
                }

            }

            // Entries are read through the StreamResponse type, and only id and name are used.
            // There is no break, so if names repeat the later entry wins.
            for (int i = 0; i < subStreams.size(); i++) {
                StreamResponse response = subStreams.get(i);
                if (response.getText_name().equals(selected)) {
                    registration.setMaster_id_level_one(response.getId());
                    registration.setMaster_id_level_one_name(response.getText_name());



                }

            }

        }
    };

    /**
     * Passes type through the arguments bundle so the system can restore it when it recreates the
     * fragment; onCreate reads it back.
     */
    public static SubStreamFragment newInstance(String type) {

        SubStreamFragment pro_frag = new SubStreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        pro_frag.setArguments(bundle);
        return pro_frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");


        }

        user = User.getInstance();
        registration = user.getUser_registration_info();

        activity = getActivity();

        subStreams = new ArrayList<>();
        // Requires a cached master registration response. Only sub streams whose parent id matches
        // the main stream id are kept, and an empty result makes onViewCreated fetch from the
        // server.
        subStreams = filterSubStreams(AppPreferences.getInstance().getMasterRegistrationResponse().getMain_sub_category());


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_stream, container, false);
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the filtered list on destroy; a new instance builds its own list in onCreate.
        subStreams = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setTitle("Sub Stream");

        mainStreamText = view.findViewById(R.id.mainstreamTV);

        substreamLayout = (RelativeLayout) view.findViewById(R.id.substreamRL);
        optionsLayout = (LinearLayout) view.findViewById(R.id.substreamoptionLL);
        nextButton = (Button) view.findViewById(R.id.nextBtn);

        // Only the main stream name and the separator are shown, because no sub stream is chosen
        // yet on this screen.
        mainStreamText.setText(registration.getMaster_id_name() + " > ");

        // Cached data decides the path: rows are built at once when matches exist, otherwise the
        // master data is requested.
        if (subStreams.size() > 0){
            collectOptionNames();
        }else {

            loadSubStreams();
        }



        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or missing level-one name blocks moving on.
                if (TextUtils.isEmpty(registration.getMaster_id_level_one_name())) {
                    Toast.makeText(activity, "Kindly select any Option first", Toast.LENGTH_SHORT).show();
                }
                else {

                    user.setUser_registration_info(registration);
                    // Flag 0 pops only the entries above the one named RegistrationFragment,
                    // leaving that entry on top.
                    getFragmentManager().popBackStack("RegistrationFragment",0);

                }

            }

        });
    }

    /**
     * Unlike the specialization screen, this calls addOptionViews even for an empty list, which
     * makes the layout visible with no rows.
     */
    public void collectOptionNames() {
        optionNames = new ArrayList<>();

        for (StreamResponse subStream: subStreams) {
            optionNames.add(subStream.getText_name());
        }

        addOptionViews();
    }

    /**
     * Inflates one unselected row per name, tags it with its label and wires optionClickListener;
     * the row matching the stored level-one name is drawn selected. Rows are appended to
     * optionsLayout without removing existing children.
     */
    public void addOptionViews() {
        substreamLayout.setVisibility(View.VISIBLE);
        optionViews = new ArrayList<>();
        for (int i = 0; i < optionNames.size(); i++) {
            View optionView = View.inflate(activity, R.layout.single_row_reg_option, null);
            TextView optionTextTV = optionView.findViewById(R.id.optionTextTV);
            optionView = styleOption(optionView, 2);
            View iconView = optionView.findViewById(R.id.optioniconIBtn);
            iconView.setVisibility(View.GONE);
            optionTextTV.setText(optionNames.get(i));
            optionView.setTag(optionTextTV.getText());
            optionView.setOnClickListener(optionClickListener);
            String level1Name = optionNames.get(i);
            if (level1Name.equals(registration.getMaster_id_level_one_name())) {
                optionView = styleOption(optionView, 1);
                View icon = optionView.findViewById(R.id.optioniconIBtn);
                icon.setVisibility(View.VISIBLE);
                // Reads subStreams at the same index as optionNames, which holds because
                // collectOptionNames built the names from subStreams in order. This refreshes the
                // stored id and name from the current list for the matched entry.
                registration.setMaster_id_level_one(subStreams.get(i).getId());
                registration.setMaster_id_level_one_name(subStreams.get(i).getText_name());

            }
            optionsLayout.addView(optionView);
            optionViews.add(optionView);
        }
    }

    /**
     * Only the category URL that loadSubStreams requests starts a new request; any other URL
     * matches no case and does nothing.
     */
    public void reloadIfCategoryRequest(String url){
        switch (url){
            case "https://registration.example/index.php/data_model/user/registration/get_all_category_db":
                loadSubStreams();
                break;
        }
    }
    /**
     * Static accessor for the activity captured in onCreate, used from inside the anonymous
     * callback.
     */
    public static Activity activityOf(SubStreamFragment fragment) {
        return fragment.activity;
    }
    // option 1 draws the selected border, any other value a transparent one
    public View styleOption(View view, int option) {
        view.setBackgroundResource(R.drawable.bg_refcode_et);
        // mutate gives this row its own drawable state, so changing its stroke does not alter
        // other views that use the same background resource.
        GradientDrawable shape = (GradientDrawable) view.getBackground().mutate();
        shape.setColor(getResources().getColor(R.color.white));
        if (option == 1) {
            shape.setStroke(3, getResources().getColor(R.color.blue));

        } else {
            shape.setStroke(3, getResources().getColor(R.color.transparent));
        }
        return view;
    }
    /**
     * Fetches the full master data. It is cached only when at least one sub stream matches the
     * chosen main stream. An empty match is reported through handleError using the server message.
     * A reply after the fragment has left only dismisses the progress indicator.
     */
    private void loadSubStreams() {

        if (AppUtils.isNetworkAvailable(getActivity())) {

            showProgress();

            PostMCQ.getInstance();
            CareerPoint.createService(WebInterface.class).API_GET_MASTER_REGISTRATION_HIT().
                    enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            dismissProgress();
                            String baseURL = "https://registration.example/index.php/data_model/user/registration/get_all_category_db";
                            if (response.body() != null && isAdded()) {
                                JsonObject BR = response.body();
                                try {
                                    JSONObject JO = new JSONObject(BR.toString());
                                    Gson gson = new Gson();
                                    String data = JO.toString();
                                    // A missing status counts as failure, because optBoolean
                                    // returns false for an absent key.
                                    boolean status = JO.optBoolean("status");
                                    if (status) {
                                        AppUtils.showErrorState(baseURL, activityOf(SubStreamFragment.this), 0, 0);
                                       gson = new Gson();
                                        JSONObject object = JO.getJSONObject("data");
                                        MasterRegistrationResponse result = gson.fromJson(object.toString(), MasterRegistrationResponse.class);
                                        // The fresh filtered list replaces the empty one before
                                        // the size check, so on an empty match the field still
                                        // holds an empty list.
                                        subStreams = filterSubStreams(result.getMain_sub_category());
                                        if (subStreams.size() > 0) {
                                            AppPreferences.getInstance().setMasterRegistrationResponse(result);
                                            collectOptionNames();
                                            String post_count = "post count " + subStreams.size();


                                        } else {

                                            handleError(JO.getString("message"), baseURL);
                                        }

                                    } else {
                                        String message = JO.getString("message");
                                        handleError(message, baseURL);
                                        // optString yields an empty string when auth_code is
                                        // absent, so the handler is still called.
                                        AuthErrorHandler.handleAuthError(activityOf(SubStreamFragment.this), JO.optString("auth_code"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            if (!isAdded()) {
                                return;
                            }
                            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {

            Toast.makeText(getActivity(), R.string.Retry_with_Internet_connection ,Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Keeps entries whose parent id equals the main stream id, ignoring case, in their original
     * order. For main id "2", parent ids "2", "4", "2" keep the first and third. The input list
     * must not be null.
     */
    public ArrayList<SubStreamResponse> filterSubStreams(ArrayList<SubStreamResponse> allSubStreams) {
        ArrayList<SubStreamResponse> filteredResponses = new ArrayList<>();
        for (SubStreamResponse response : allSubStreams) {
            if (response.getParent_id().equalsIgnoreCase(registration.getMaster_id())) {
                filteredResponses.add(response);
            }
        }
        return filteredResponses;
    }

    /**
     * The two checks are independent, so a message matching both calls showErrorState twice, and a
     * message matching neither shows nothing.
     */
    public void handleError(String message, String url) {
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(url, activity, 1, 1);
        }
        if (message.contains("Something went wrong")) {
            AppUtils.showErrorState(url, activity, 1, 2);
        }
    }

}
