/*
 * Draws the main stream options from cached master registration data, or fetches that data when
 * the cache has no main categories, and records the picks in a Registration. Tapping an option
 * stores it, clears the picks that depended on the old one and restyles every option. Each step
 * row opens only once the pick it depends on exists. Because a step replaces this fragment and
 * later pops back, onViewCreated reads the shared registration again and redraws the picks every
 * time the view is rebuilt.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Model.Registration;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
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

/**
 * The professional stream screen: the user picks a main stream here, then opens the sub stream,
 * specialization and exams-interested steps from their rows. Each step writes its pick into the
 * shared User.getInstance() registration and pops back here (the back stack entry carries this
 * class's simple name). Save sends the whole registration to the server and stores the user it
 * returns.
 */
public class RegistrationFragment extends BaseFragment {

    public static final String MASTER_REGISTRATION_URL = "https://api.example/index.php/data_model/user/registration/get_all_category_db";
    public static final String STREAM_REGISTRATION_URL = "https://api.example/index.php/data_model/user/registration/stream_registration";

    /**
     * The type argument, passed unchanged to every step.
     */
    public String type;
    public Activity activity;
    public User user;
    /**
     * Holds the picks. onCreate attaches it to the shared user, and onViewCreated replaces this
     * reference with whatever the shared user holds.
     */
    public Registration registration;
    /**
     * The main categories shown as options; empty until the cache or the server fills it.
     */
    public ArrayList<StreamResponse> mainStreams = new ArrayList<>();
    /**
     * The option rows in display order, kept so that one tap can restyle every row.
     */
    public ArrayList<View> optionViews = new ArrayList<>();
    public LinearLayout optionsLayout, subStreamRow, specializationRow, interestedRow;
    public TextView subStreamText, specializationText, interestedText;
    public Button saveButton;

    public static RegistrationFragment newInstance(String type) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        activity = getActivity();

        // The steps edit the shared instance. It starts from the signed-in user's own choices.
        User signedIn = AppPreferences.getInstance().getUser();
        user = User.newInstance();
        // Falls back to an empty Registration when there is no stored user or the user has no
        // registration info, so later calls on registration never meet a null object.
        registration = signedIn != null && signedIn.getUser_registration_info() != null
                ? signedIn.getUser_registration_info() : new Registration();
        user.setUser_registration_info(registration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the title is set again each time a step pops back here.
        activity.setTitle(getString(R.string.professional_stream));

        optionsLayout = view.findViewById(R.id.mainstreamoptionLL);
        subStreamRow = view.findViewById(R.id.substreamRowLL);
        specializationRow = view.findViewById(R.id.specializationRowLL);
        interestedRow = view.findViewById(R.id.interestedRowLL);
        subStreamText = view.findViewById(R.id.substreamValueTV);
        specializationText = view.findViewById(R.id.specializationValueTV);
        interestedText = view.findViewById(R.id.interestedValueTV);
        saveButton = view.findViewById(R.id.nextBtn);

        // A step that has just popped back wrote into the shared instance.
        registration = User.getInstance().getUser_registration_info();
        // Fills the three summary rows from the current picks before the options are drawn.
        showPicks();

        MasterRegistrationResponse master = AppPreferences.getInstance().getMasterRegistrationResponse();
        // The cache is used only when it holds at least one main category; otherwise the list
        // comes from the server.
        if (master != null && master.getMain_category() != null && master.getMain_category().size() > 0) {
            mainStreams = master.getMain_category();
            addOptionViews();
        } else {
            loadMasterRegistration();
        }

        subStreamRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sub streams depend on the main stream, so this row needs master_id first.
                if (TextUtils.isEmpty(registration.getMaster_id())) {
                    Toast.makeText(activity, "Kindly select any Option first", Toast.LENGTH_SHORT).show();
                } else {
                    openStep(SubStreamFragment.newInstance(type));
                }
            }
        });
        specializationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Specialization depends on the sub stream pick, which is held in
                // master_id_level_one.
                if (TextUtils.isEmpty(registration.getMaster_id_level_one())) {
                    Toast.makeText(activity, "Kindly select any Option first", Toast.LENGTH_SHORT).show();
                } else {
                    openStep(SpecializationFragment.newInstance(type));
                }
            }
        });
        interestedRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This step needs no earlier pick.
                openStep(CoursesInterestedFragment.newInstance(type));
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs only the main stream; the sub stream, specialization and interested
                // courses may still be empty.
                if (TextUtils.isEmpty(registration.getMaster_id())) {
                    Toast.makeText(activity, "Kindly select any Option first", Toast.LENGTH_SHORT).show();
                } else {
                    saveRegistration();
                }
            }
        });
    }

    /**
     * Shows a step in this fragment's container. The step pops back to this screen when done.
     */
    public void openStep(Fragment step) {
        // The steps read the cached master data directly.
        if (AppPreferences.getInstance().getMasterRegistrationResponse() == null) {
            // Without cached master data the step doesn't open; the data is fetched instead, and
            // the user has to tap the row again.
            loadMasterRegistration();
            return;
        }
        // Replaces this fragment inside its own container, with the step's class name as the back
        // stack entry. When the step is popped, this fragment's view is built again and
        // onViewCreated picks up what the step wrote.
        getFragmentManager().beginTransaction()
                .replace(getId(), step)
                .addToBackStack(step.getClass().getSimpleName())
                .commit();
    }

    public void showPicks() {
        // Each row shows its pick's name, or "-" when that name is null or empty.
        subStreamText.setText(textOrDash(registration.getMaster_id_level_one_name()));
        // Specialization falls back to optional_text: an empty level-two name with optional_text
        // "X" shows "X", and when both are empty the row shows "-".
        specializationText.setText(TextUtils.isEmpty(registration.getMaster_id_level_two_name())
                ? textOrDash(registration.optional_text) : registration.getMaster_id_level_two_name());
        interestedText.setText(textOrDash(registration.getInterested_course_text()));
    }

    public String textOrDash(String text) {
        // Treats null and "" the same way.
        return TextUtils.isEmpty(text) ? "-" : text;
    }

    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The StreamResponse comes from the tag that addOptionViews set on the row.
            StreamResponse stream = (StreamResponse) v.getTag();
            // A different main stream invalidates the picks made under the old one.
            if (!stream.getId().equals(registration.getMaster_id())) {
                registration.master_id = stream.getId();
                registration.master_id_name = stream.getText_name();
                registration.setMaster_id_level_one("");
                registration.setMaster_id_level_one_name("");
                registration.setMaster_id_level_two("");
                registration.setMaster_id_level_two_name("");
                registration.setOptional_text("");
            }
            // Restyles every option, so only the tapped row shows the blue border and its icon.
            for (View optionView : optionViews) {
                boolean selected = optionView == v;
                styleOption(optionView, selected ? 1 : 2);
                optionView.findViewById(R.id.optioniconIBtn).setVisibility(selected ? View.VISIBLE : View.GONE);
            }
            // Refreshes the summary rows so that the cleared picks show "-".
            showPicks();
        }
    };

    public void addOptionViews() {
        // Clears the old rows and the list first, so a second call, such as after a server reload,
        // doesn't leave duplicate rows.
        optionsLayout.removeAllViews();
        optionViews = new ArrayList<>();
        for (StreamResponse stream : mainStreams) {
            View optionView = View.inflate(activity, R.layout.single_row_reg_option, null);
            TextView optionTextTV = optionView.findViewById(R.id.optionTextTV);
            optionTextTV.setText(stream.getText_name());
            // The option whose id matches the stored master_id is drawn as selected, which
            // restores the pick after a step pops back.
            boolean selected = stream.getId().equals(registration.getMaster_id());
            styleOption(optionView, selected ? 1 : 2);
            optionView.findViewById(R.id.optioniconIBtn).setVisibility(selected ? View.VISIBLE : View.GONE);
            // The tag is how optionClickListener finds the stream behind a row.
            optionView.setTag(stream);
            optionView.setOnClickListener(optionClickListener);
            optionsLayout.addView(optionView);
            optionViews.add(optionView);
        }
    }

    // option 1 draws the selected border, any other value a transparent one
    public View styleOption(View view, int option) {
        view.setBackgroundResource(R.drawable.bg_refcode_et);
        // mutate() gives this view its own copy of the drawable, so recoloring it doesn't change
        // other views that use the same background resource; the cast expects that resource to be
        // a GradientDrawable.
        GradientDrawable shape = (GradientDrawable) view.getBackground().mutate();
        shape.setColor(getResources().getColor(R.color.white));
        // Every option gets the same 3-pixel stroke; only the color differs, blue when selected
        // and transparent otherwise.
        shape.setStroke(3, getResources().getColor(option == 1 ? R.color.blue : R.color.transparent));
        return view;
    }

    public void loadMasterRegistration() {
        // With no network only a toast appears, and the option list stays as it is.
        if (!AppUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        showProgress();
        CareerPoint.createService(WebInterface.class).API_GET_MASTER_REGISTRATION_HIT().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                // A reply that is empty, or that arrives after the fragment is detached, is
                // dropped.
                if (response.body() == null || !isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.optString("status").equals("true")) {
                        MasterRegistrationResponse master = new Gson().fromJson(
                                jsonObject.getJSONObject("data").toString(), MasterRegistrationResponse.class);
                        // Cached here, so openStep and the steps find the data without sending
                        // another request.
                        AppPreferences.getInstance().setMasterRegistrationResponse(master);
                        // A reply without main categories keeps the current list, which is then
                        // drawn again.
                        if (master.getMain_category() != null) {
                            mainStreams = master.getMain_category();
                        }
                        addOptionViews();
                    } else {
                        Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                    }
                } catch (JSONException e) {
                    // A reply with status "true" but no data object ends up here and is only
                    // logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the picks with the signed-in user's name, email and picture, stores the user the
     * server returns and closes the screen.
     */
    public void saveRegistration() {
        if (!AppUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        // The ids and picks come from registration, while the id, name, email and picture come
        // from the stored user, which must exist here.
        User signedIn = AppPreferences.getInstance().getUser();
        showProgress();
        CareerPoint.createService(WebInterface.class).API_STREAM_REGISTRATION(signedIn.getId(),
                registration.getMaster_id(), registration.getMaster_id_level_one(),
                registration.getMaster_id_level_two(), registration.optional_text,
                registration.getInterested_course(), signedIn.getName(), signedIn.getEmail(),
                signedIn.getProfile_picture()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                // An empty reply ends the request silently, and the screen stays open.
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.optString("status").equals("true")) {
                        User saved = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), User.class);
                        // The user returned by the server replaces the stored one before the
                        // screen closes.
                        AppPreferences.getInstance().setUser(saved);
                        Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        // Finishing the activity also closes this fragment and any step still on
                        // the back stack.
                        activity.finish();
                    } else {
                        // On a failed status the message is shown first, and then the auth code
                        // goes to AuthErrorHandler.
                        Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
