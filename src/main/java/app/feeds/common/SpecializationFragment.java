/*
 * Shows the specializations that belong to the sub stream already chosen in the shared
 * registration record, and stores the user's pick back into that record. onCreate filters the
 * cached master registration data by the level-one id. onViewCreated then either builds one
 * tappable row per match or, when nothing matched, requests the master data and builds rows from
 * the reply. Tapping a row writes the level-two id and name into the registration. The next button
 * either saves free text or requires a level-two id, then hands the registration to the User
 * singleton and pops the back stack to the entry named RegistrationFragment.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Registration;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.SpecializationResponse;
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

public class SpecializationFragment extends BaseFragment {


    public String type;

    public Activity activity;

    public String optionalText;
    public User user;
    public Registration registration;
    public MasterRegistrationResponse masterResponse;
    public ArrayList<SpecializationResponse> specializations;
    public EditText otherEditText;
    public RelativeLayout specializationLayout;
    public LinearLayout optionsLayout;
    public Button nextButton;
    /**
     * Starts as an empty response so it is not null before any row is tapped; a tap replaces it
     * with the matching list entry.
     */
    public SpecializationResponse selectedSpecialization = new SpecializationResponse();
    /**
     * While true, the next button saves the text in otherEditText instead of checking for a listed
     * choice.
     */
    public boolean otherSelected = false;
    /**
     * Row labels and inflated row views, kept in the same order as specializations and filled by
     * populateOptionNames and addOptionViews.
     */
    public ArrayList<String> optionNames;
    public ArrayList<View> optionViews;

    public TextView mainStreamText;


    /**
     * Handles a tap on any option row: the tapped row is highlighted, every other row is reset,
     * and the registration is updated from the list entry whose name equals the tapped row's
     * label.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            String selected = "";

            for (int i = 0; i < optionViews.size(); i++) {

                View view = optionViews.get(i);

                // The clicked view is one of optionViews, so its own row always passes this
                // reference comparison of tags.
                if (v.getTag() == view.getTag()) {
                    view.findViewById(R.id.optioniconIBtn).setVisibility(View.VISIBLE);
                    // styleOption returns the same view it was given, so its tag (the row's label
                    // text) becomes the selected name.
                    selected = String.valueOf(styleOption(view, 1).getTag());

                } else {
                    view.findViewById(R.id.optioniconIBtn).setVisibility(View.GONE);
                    styleOption(view, 2);
                }

            }

            // The loop does not stop at the first match, so if two entries share a name the later
            // one wins. Choosing a listed entry clears any optional text and hides the free-text
            // field.
            for (int i = 0; i < specializations.size(); i++) {
                SpecializationResponse response = specializations.get(i);
                if (response.getText_name().equals(selected)) {
                    selectedSpecialization = response;
                    registration.setMaster_id_level_two(selectedSpecialization.getId());
                    registration.setMaster_id_level_two_name(selectedSpecialization.getText_name());
                    registration.setOptional_text("");

                    otherEditText.setVisibility(View.GONE);
                    otherEditText.setText("");
                    otherSelected = false;
                }

            }

        }
    };

    /**
     * Passes type through the arguments bundle so the system can restore it when it recreates the
     * fragment; onCreate reads it back.
     */
    public static SpecializationFragment newInstance(String type) {

        SpecializationFragment pro_frag = new SpecializationFragment();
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

        // Edits made on this screen go to this registration reference, which is handed back to the
        // User singleton before leaving.
        user = User.getInstance();
        activity = getActivity();
        registration = user.getUser_registration_info();

        specializations = new ArrayList<>();
        // Requires a cached master registration response. Only entries whose parent id matches the
        // chosen level-one id are kept, and an empty result makes onViewCreated fetch from the
        // server.
        specializations = filterSpecializations(AppPreferences.getInstance().getMasterRegistrationResponse().getSpecialization());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specialization, container, false);
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the filtered list on destroy; a new instance builds its own list in onCreate.
        specializations = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setTitle("Specialization");

        mainStreamText = view.findViewById(R.id.mainstreamTV);

        otherEditText = view.findViewById(R.id.otherET);

        specializationLayout = (RelativeLayout) view.findViewById(R.id.specializationRL);
        optionsLayout = (LinearLayout) view.findViewById(R.id.specializationoptionLL);
        nextButton = (Button) view.findViewById(R.id.nextBtn);
        // Breadcrumb of main stream and sub stream names; for names A and B it reads "A > B".
        mainStreamText.setText(registration.getMaster_id_name() + " > " + registration.getMaster_id_level_one_name());

        // Cached data decides the path: rows are built at once when matches exist, otherwise the
        // master data is requested.
        if (specializations.size() > 0){
            populateOptionNames();

        }else {
            loadSpecializations();
        }


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The free-text path takes priority over a listed choice; otherwise a level-two id
                // must be set before the registration is saved.
                if (otherSelected) {
                    saveOptionalText();
                } else if ((TextUtils.isEmpty(registration.getMaster_id_level_two())) && (TextUtils.isEmpty(registration.getMaster_id_level_two()))) {
                    Toast.makeText(activity, "Kindly select any Option first", Toast.LENGTH_SHORT).show();
                } else {
                    user.setUser_registration_info(registration);
                    // Flag 0 pops only the entries above the one named RegistrationFragment,
                    // leaving that entry on top.
                    getFragmentManager().popBackStack("RegistrationFragment",0);

                }
            }
        });

    }

    /**
     * Non-empty text always proceeds. Empty text is marked on the field by
     * AppUtils.validateRequired and does not proceed. The level-two id and name are blanked so the text replaces any listed
     * choice.
     */
    public void saveOptionalText() {
        optionalText = AppUtils.getTrimmedText(otherEditText);
        boolean shouldContinue = TextUtils.isEmpty(optionalText) ? AppUtils.validateRequired(otherEditText) : true;
        if (shouldContinue) {
            registration.setMaster_id_level_two("");
            registration.setMaster_id_level_two_name("");
            registration.setOptional_text(optionalText);
            user.setUser_registration_info(registration);

            getFragmentManager().popBackStack("RegistrationFragment",0);
        }


    }

    /**
     * Copies each entry's name in list order, so index i of optionNames and of specializations
     * refer to the same entry. Rows are built only when at least one name exists.
     */
    public void populateOptionNames() {
        optionNames = new ArrayList<>();

        for (int i = 0; i < specializations.size(); i++) {
            SpecializationResponse response = specializations.get(i);
            optionNames.add(response.getText_name());
        }

        if (optionNames.size() > 0) {
            addOptionViews();
        }
    }

    /**
     * Inflates one unselected row per name, tags it with its label and wires optionClickListener.
     * The row whose name equals the stored level-two name is drawn selected, so an earlier choice
     * shows again. Rows are appended to optionsLayout without removing existing children, so each
     * call adds a full set.
     */
    public void addOptionViews() {
        specializationLayout.setVisibility(View.VISIBLE);
        optionViews = new ArrayList<>();
        for (int i = 0; i < optionNames.size(); i++) {
            View optionView = View.inflate(activity, R.layout.single_row_reg_option, null);
            TextView optionTextTV = optionView.findViewById(R.id.optionTextTV);
            optionView = styleOption(optionView, 2);
            View iconView = optionView.findViewById(R.id.optioniconIBtn);
            iconView.setVisibility(View.GONE);
            optionTextTV.setText(optionNames.get(i));
            // The label becomes the tag that optionClickListener reads back as the selected name.
            optionView.setTag(optionTextTV.getText());
            optionView.setOnClickListener(optionClickListener);
            String level2Name = optionNames.get(i);
            if (level2Name.equals(registration.getMaster_id_level_two_name())) {
                optionView = styleOption(optionView, 1);
                optionView.findViewById(R.id.optioniconIBtn).setVisibility(View.VISIBLE);
            }
            optionsLayout.addView(optionView);
            optionViews.add(optionView);
        }
    }

    /**
     * Fetches the whole master registration data, not only specializations. A null body, or a
     * reply after the fragment has left, only dismisses the progress indicator. A JSONException is
     * printed and the screen keeps no options.
     */
    private void loadSpecializations() {

        // Without a network only a retry message is shown and no request is made.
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
                                    boolean status = JO.optBoolean("status");
                                    // A missing status counts as failure, because optBoolean
                                    // returns false for an absent key.
                                    if (status) {

                                        AppUtils.showErrorState(baseURL, activityOf(SpecializationFragment.this), 0, 0);
                                        JSONObject object = JO.getJSONObject("data");
                                        MasterRegistrationResponse result = gson.fromJson(object.toString(), MasterRegistrationResponse.class);
                                        // The fresh filtered list replaces the empty one, and the
                                        // whole reply is cached so later instances can filter it
                                        // in onCreate without a request.
                                        specializations = filterSpecializations(result.getSpecialization());
                                        AppPreferences.getInstance().setMasterRegistrationResponse(result);
                                        populateOptionNames();

                                    } else {
                                        String message = JO.getString("message");
                                        handleError(message, baseURL);
                                        // optString yields an empty string when auth_code is
                                        // absent, so the handler is still called.
                                        AuthErrorHandler.handleAuthError(activityOf(SpecializationFragment.this), JO.optString("auth_code"));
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
     * Static accessor for the activity captured in onCreate, used from inside the anonymous
     * callback.
     */
    public static Activity activityOf(SpecializationFragment fragment) {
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
     * Keeps entries whose parent id equals the level-one id, ignoring case, in their original
     * order. For level-one id "7", parent ids "7", "7", "3" keep the first two. The input list
     * must not be null.
     */
    public ArrayList<SpecializationResponse> filterSpecializations(ArrayList<SpecializationResponse> allSpecs) {
        ArrayList<SpecializationResponse> filteredResponses = new ArrayList<>();
        for (SpecializationResponse response : allSpecs) {
            if (response.getParent_id().equalsIgnoreCase(registration.getMaster_id_level_one())) {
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
