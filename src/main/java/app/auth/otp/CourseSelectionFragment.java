/*
 * Lets the user pick exam streams and, for each stream, some of its sub-streams, then saves the
 * choice to the server. The stream and sub-stream lists live on the host ChooseCoursesActivity as
 * masterRegistrationResponse; the fragment downloads them when that field is null and shows them
 * in a RecyclerView through CourseSelectionAdapter, with a search by stream name. The selection
 * itself is the activity's categoryMap, from stream to chosen sub-streams, and
 * showChooseSubExamDialog edits one stream's entry through a checkbox dialog. The next button
 * needs at least one stream, then joins the chosen sub-stream ids, stores them in preferences and
 * posts them. On success it goes home, goes back, or loads feed data and restarts into
 * FeedsActivity.
 */
package app.auth.otp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.hdodenhof.circleimageview.CircleImageView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.selection.CourseSelectionAdapter;
import app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works only inside a ChooseCoursesActivity: onAttach casts the host, and nearly every method
 * reads or writes that activity's fields.
 */
public class CourseSelectionFragment extends BaseFragment {
    public static final String TAG = "CourseSelectionFragment";
    public View itemView;

    /**
     * Stream whose sub-streams the open dialog lists. updateSubCategories sets it, and
     * showSubCategories and the dialog's Done handler both read it.
     */
    public StreamResponse selectedStream;
    public Button doneButton;
    /**
     * Select-all state of the dialog. When true, every box is meant to be checked and the toggle
     * offers to unselect them all.
     */
    public boolean flag;
    public TextView titleText;
    /**
     * Working selection of the open dialog, created anew by initDialogState. Unchecking a box
     * removes its key, so the size of this map is the number of checked boxes.
     */
    public LinkedHashMap<SubStreamResponse, Boolean> subStreamSelection;
    public CourseSelectionAdapter adapter;
    public ImageView backButton, closeSearchButton;
    public RecyclerView courseRecyclerView;
    public Button nextButton;
    public EditText searchEditText;
    public TextView selectAllText;
    public LinearLayout subCatContainer;
    public TextView helloText;
    /**
     * Holder reused by each search to carry the matching streams and their sub-streams into a
     * fresh adapter.
     */
    public MasterRegistrationResponse searchResponse = new MasterRegistrationResponse();
    public Context context;
    public ChooseCoursesActivity chooseCoursesActivity;
    /**
     * Lets the one-stream reminder dialog appear at most once for this fragment instance.
     */
    public boolean dialogDisplayed = false;
    /**
     * Set by the select-all toggle and cleared by the checkbox listener once checkNum reaches its
     * threshold.
     */
    public boolean selectAllClicked = false;
    /**
     * Read from the "No_update" preferences. The value "1" sends the user home after a successful
     * save instead of going back.
     */
    public String mobileUpdate;

    /**
     * All sub-streams of the master response. filteredSubStreams below holds only the ones whose
     * parent is selectedStream.
     */
    public ArrayList<SubStreamResponse> subStreams = new ArrayList<>();
    public ArrayList<SubStreamResponse> filteredSubStreams = new ArrayList<>();
    /**
     * Counts every checkbox change made by the user or by the toggle. It keeps growing across
     * dialogs, since nothing here resets it.
     */
    public int checkNum = 0;
    public TextView selectExamText;
    /**
     * Set right after saveExamPreference starts its request. Retrofit delivers enqueue callbacks
     * later on the main thread, so the flag is already set when onResponse reads it.
     */
    public boolean openFeedsAfterSave = false;
    public String examCategory;
    public Button retryButton;


    /**
     * Stores an int under "type". onCreateView reads only the "examcategory" key.
     */
    public static CourseSelectionFragment newInstanceWithType(int type) {
        CourseSelectionFragment fragment = new CourseSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Passing the string "examcategory" switches the header and button to the exam-preferences
     * wording and hides the select-exam hint; see initViews.
     */
    public static CourseSelectionFragment newInstanceWithCategory(String from) {
        CourseSelectionFragment fragment = new CourseSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examcategory", from);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException when the host is any other activity. It must succeed
        // before onCreateView, because initViews and setupAdapter use chooseCoursesActivity.
        this.chooseCoursesActivity = (ChooseCoursesActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibt_fragment_course_selection, null);
        // examCategory stays null without this argument, and initViews then takes the
        // stream-selection wording.
        if (getArguments() != null && getArguments().containsKey("examcategory")) {
            examCategory = getArguments().getString("examcategory");
        }
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("No_update", Context.MODE_PRIVATE);

            // Falls back to an empty string when the key is absent, so the later comparison with
            // "1" fails and the save ends by going back.
            mobileUpdate = pref.getString("mobile_update","");
        }catch (Exception e){}
        // Views must be bound here, because onViewCreated attaches listeners to searchEditText and
        // setupAdapter uses courseRecyclerView.
        initViews(view);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is still null while the first download is pending. Otherwise the rows are
        // redrawn so they reflect any change to categoryMap made while the screen was away.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the cached master data at once, or starts a download that binds it when it
        // arrives.
        setupAdapter();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text rebuilds the adapter from the full data and puts the full
                // list back on the view.
                if (chooseCoursesActivity.masterRegistrationResponse != null && chooseCoursesActivity.masterRegistrationResponse.getMain_category().size() > 0) {
                    // Typing non-empty text changes nothing; filtering waits for the keyboard's
                    // search action below.
                    if (TextUtils.isEmpty(s.toString())) {
                        adapter = new CourseSelectionAdapter(chooseCoursesActivity, chooseCoursesActivity.masterRegistrationResponse);
                        courseRecyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches stream names as a case-insensitive substring, so "eng" finds
                // "Engineering"; the equalsIgnoreCase test adds no further matches. Every
                // sub-stream whose parent_id equals a matched stream's id comes along with it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && chooseCoursesActivity.masterRegistrationResponse != null) {
                    ArrayList<StreamResponse> searchStreams = new ArrayList<>();
                    ArrayList<SubStreamResponse> searchSubStreams = new ArrayList<>();
                    for (StreamResponse item : chooseCoursesActivity.masterRegistrationResponse.getMain_category()) {
                        if (item.getText_name().toLowerCase().contains(v.getText().toString().toLowerCase())
                                || item.getText_name().equalsIgnoreCase(v.getText().toString())) {
                            searchStreams.add(item);
                            for (SubStreamResponse subcat : chooseCoursesActivity.masterRegistrationResponse.getMain_sub_category()) {
                                if (subcat.getParent_id().equals(item.getId())) {
                                    searchSubStreams.add(subcat);
                                }
                            }
                        }
                    }
                    // With no match the current list and the keyboard stay as they are. The
                    // handler returns true in every case, so the action is always consumed.
                    if (!searchStreams.isEmpty()) {
                        searchResponse.setMain_category(searchStreams);
                        searchResponse.setMain_sub_category(searchSubStreams);
                        adapter = new CourseSelectionAdapter(chooseCoursesActivity, searchResponse);
                        courseRecyclerView.setAdapter(adapter);
                        AppUtils.hideKeyboard(chooseCoursesActivity);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Resets the search from outside the fragment by running the same handler as a tap on the
     * close icon.
     */
    public void clickSearchClose() {
        closeSearchButton.performClick();
    }

    private void initViews(View view) {
        courseRecyclerView = (RecyclerView) view.findViewById(R.id.ibt_course_selection_rv);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchEditText = (EditText) view.findViewById(R.id.ibt_course_selection_et);
        nextButton = (Button) view.findViewById(R.id.course_selection_btn_next);
        helloText = (TextView) view.findViewById(R.id.helloTV);
        selectExamText = view.findViewById(R.id.selectExam);
        closeSearchButton = (ImageView) view.findViewById(R.id.close_search);
        retryButton = (Button) view.findViewById(R.id.retry_btn);
        // Only the exact value "examcategory" selects the preferences wording. A null or different
        // value falls to the else branch.
        if (!TextUtils.isEmpty(examCategory) && examCategory.equals("examcategory")){
            nextButton.setText(getString(R.string.done));
            helloText.setText(getString(R.string.my_exam_preferences));
            selectExamText.setVisibility(View.GONE);

        }else {
            nextButton.setText(getString(R.string.Done));
            helloText.setText(getString(R.string.select_stream));
            selectExamText.setVisibility(View.VISIBLE);

        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloads the master data again after a failure that hid the list behind this
                // button.
                fetchMasterRegistration();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View theView) {
                // Nothing is chosen yet, so the user only gets a warning and nothing is saved.
                if (chooseCoursesActivity.categoryMap.isEmpty()) {
                    Snackbar.make(theView, getResources().getString(R.string.select_cat_warn), Snackbar.LENGTH_SHORT).show();
                } else if ((chooseCoursesActivity.categoryMap.size() == 1) && !dialogDisplayed) {
                    dialogDisplayed = true;
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.ibt_select_more_exam_dialog, null);
                    final Dialog dialog = new Dialog(chooseCoursesActivity);
                    // requestFeature must run before setContentView, since Android rejects window
                    // features once content is set.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(dialogView);

                    TextView skip = (TextView) dialogView.findViewById(R.id.skip);
                    skip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                } else {
                    ArrayList<SubStreamResponse> subStreamList = new ArrayList<>();
                    ArrayList<StreamResponse> streamList = new ArrayList<>();
                    // Sub-stream ids are joined with commas into the activity's languageCode,
                    // which is emptied first. For example, ids 5 then 9 give "5,9".
                    ((ChooseCoursesActivity) context).languageCode = "";
                    // A stream without a map entry is never reached here, because the Done handler
                    // removes streams whose selection becomes empty.
                    for (StreamResponse category : chooseCoursesActivity.categoryMap.keySet()) {
                        streamList.add(category);
                        subStreamList.addAll(chooseCoursesActivity.categoryMap.get(category));
                        ArrayList<SubStreamResponse> subs = chooseCoursesActivity.categoryMap.get(category);
                        for (SubStreamResponse subCat : subs) {
                            if (TextUtils.isEmpty(((ChooseCoursesActivity) context).languageCode)) {
                                ((ChooseCoursesActivity) context).languageCode = subCat.getId();
                            } else {
                                ((ChooseCoursesActivity) context).languageCode = ((ChooseCoursesActivity) context).languageCode + "," + subCat.getId();
                            }
                        }

                    }
                    // Flags that the user has stored exam preferences.
                    AppPreferences.getInstance().setBoolean("is_pref",true);

                    // Drops these cached entries before the new selection is stored.
                    AppUtils.getPreferences(chooseCoursesActivity).remove("daily_dose_title");
                    AppUtils.getPreferences(chooseCoursesActivity).remove("daily_dose_home");
                    AppUtils.getPreferences(chooseCoursesActivity).remove("study_title");
                    AppUtils.getPreferences(chooseCoursesActivity).remove("slider");
                    AppUtils.getPreferences(chooseCoursesActivity).remove("study");

                    // "subCatsPrefs" must be written before saveExamPreference runs, because that
                    // method reads the id string back from this key.
                    AppUtils.getPreferences(getActivity()).put("category", ((ChooseCoursesActivity) getActivity()).categoryMap);
                    AppUtils.getPreferences(getActivity()).put("subCatsPrefs", ((ChooseCoursesActivity) getActivity()).languageCode);
                    // Both branches save. When categoryFallback is 1, the flag set after the call
                    // makes a successful save continue into fetchMasterHit.
                    if(((ChooseCoursesActivity) getActivity()).categoryFallback == 1){
                        saveExamPreference();
                        openFeedsAfterSave = true;
                    }else {
                        saveExamPreference();
                    }

                }
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard and empties the field; emptying it also fires onTextChanged,
                // which rebuilds the full list.
                AppUtils.hideKeyboard(chooseCoursesActivity);
                searchEditText.getText().clear();
                if (chooseCoursesActivity.masterRegistrationResponse != null) {
                    // Writes the full data to AppPreferences again and binds a new adapter over
                    // it, leaving search results behind.
                    AppPreferences.getInstance().setMasterRegistrationResponse(chooseCoursesActivity.masterRegistrationResponse);
                    adapter = new CourseSelectionAdapter(chooseCoursesActivity, chooseCoursesActivity.masterRegistrationResponse);
                    courseRecyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Shows progress, requests the stream and sub-stream lists, and binds them on success. A
     * network failure shows the retry button in place of the list.
     */
    private void fetchMasterRegistration() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();

            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_GET_MASTER_REGISTRATION_HIT();
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(baseResponse.toString());
                            String value = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a "status" of "true" together with a "data" object counts as
                        // success. Any other reply passes its "auth_code" to AuthErrorHandler.
                        if (jsonObject.optString("status").equals("true") && jsonObject.optJSONObject("data") != null) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // Gson maps the "data" object onto MasterRegistrationResponse and
                            // stores it on the activity, where the adapter, the search and the
                            // dialog all read it.
                            chooseCoursesActivity.masterRegistrationResponse = jsonParser.fromJson(jsonObject.optJSONObject("data").toString(), MasterRegistrationResponse.class);
                            if (chooseCoursesActivity.masterRegistrationResponse != null) {
                                // A successful load swaps the retry button back for the list,
                                // reversing what onFailure does.
                                retryButton.setVisibility(View.GONE);
                                courseRecyclerView.setVisibility(View.VISIBLE);
                                AppPreferences.getInstance().setMasterRegistrationResponse(chooseCoursesActivity.masterRegistrationResponse);
                                adapter = new CourseSelectionAdapter(chooseCoursesActivity, chooseCoursesActivity.masterRegistrationResponse);
                                AppPreferences.getInstance().setMasterRegistrationResponse(chooseCoursesActivity.masterRegistrationResponse);
                                courseRecyclerView.setAdapter(adapter);
                            }else {
                                // Passes the category endpoint address, which showErrorMessage
                                // compares against to decide whether to show the retry button.
                                showErrorMessage(jsonObject.optString(
                                        "message"), "https://app.example/index.php/data_model/user/registration/get_all_category_db");
                            }
                        }else {
                            AuthErrorHandler.handleAuthError(chooseCoursesActivity, jsonObject.optString("auth_code"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // Hides the list and shows the retry button, whose handler calls this method
                    // again.
                    retryButton.setVisibility(View.VISIBLE);
                    courseRecyclerView.setVisibility(View.GONE);
                    Toast.makeText(chooseCoursesActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline, no request is sent; the user is only asked to retry with a connection.
            dismissProgress();
            Toast.makeText(chooseCoursesActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the user id and the comma-joined sub-stream ids stored under "subCatsPrefs". A
     * "status" of "true" decides where the user goes next.
     */
    private void saveExamPreference() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            String subcats = (String) AppUtils.getPreferences(chooseCoursesActivity).get("subCatsPrefs");

            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.SAVE_EXAM_PREFERENCE(AppPreferences.getInstance().getUser().getId(), subcats);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(baseResponse.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject.optString("status").equals("true")) {
                            // The flag is cleared before fetchMasterHit, so a later save does not
                            // open feeds again unless the next-button branch sets it once more.
                            if (openFeedsAfterSave){
                                openFeedsAfterSave = false;
                                fetchMasterHit();
                            }else {
                                // "1" leads home. Any other value shows a confirmation and pops
                                // back to the previous screen.
                                if (mobileUpdate.equals("1")) {
                                    AppUtils.navigateToHome(chooseCoursesActivity);
                                } else {

                                    Toast.makeText(context, chooseCoursesActivity.getString(R.string.saveExam), Toast.LENGTH_SHORT).show();
                                    getActivity().onBackPressed();
                                }
                            }
                        }else {
                            // A failed save leaves the user on this screen; only the reply's
                            // "auth_code" is handled.
                            AuthErrorHandler.handleAuthError(chooseCoursesActivity, jsonObject.optString("auth_code"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // A transport failure shows only the error text; the choices and stored
                    // preferences stay as they were.
                    Toast.makeText(chooseCoursesActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(chooseCoursesActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Binds the master data already held by the activity, writing it to AppPreferences as well, or
     * downloads it when the field is null. The Done handler calls this again to refresh the rows.
     */
    public void setupAdapter() {


        if (chooseCoursesActivity.masterRegistrationResponse == null) {
            fetchMasterRegistration();
        } else {
            AppPreferences.getInstance().setMasterRegistrationResponse(chooseCoursesActivity.masterRegistrationResponse);
            adapter = new CourseSelectionAdapter(chooseCoursesActivity, chooseCoursesActivity.masterRegistrationResponse);
            courseRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Opens the sub-stream picker for the stream at this index of main_category.
     * updateSubCategories must run before initDialogState, because building the rows needs
     * selectedStream and filteredSubStreams.
     */
    public void showChooseSubExamDialog(int position) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the flag that dims the screen behind the dialog.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.ibt_fragment_choose_sub_exam);
        // Back press and outside taps do not close the dialog; only the back icon and Done do.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        doneButton = (Button) dialog.findViewById(R.id.btn_done);
        subCatContainer = (LinearLayout) dialog.findViewById(R.id.ibt_frag_choose_sub_exam_LL);
        backButton = (ImageView) dialog.findViewById(R.id.back);
        titleText = (TextView) dialog.findViewById(R.id.title);
        selectAllText = (TextView) dialog.findViewById(R.id.select_all_exams);

        updateSubCategories(position);
        setupDialogListeners(dialog);

        initDialogState();
        dialog.show();

    }

    /**
     * Resets the toggle state and gives the dialog an empty selection before the rows are built;
     * showSubCategories then adds the boxes that are already chosen.
     */
    private void initDialogState() {
        flag = false;
        subStreamSelection = new LinkedHashMap<>();
        showSubCategories(getLayoutInflater());
    }

    /**
     * The back icon closes the dialog and discards the working selection. Done writes it into
     * categoryMap.
     */
    private void setupDialogListeners(Dialog dialog) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SubStreamResponse> saveSubCategoryList = new ArrayList<>();
                // Collects the checked sub-streams in display order, since the map keeps insertion
                // order.
                for (SubStreamResponse item : subStreamSelection.keySet()) {
                    if (subStreamSelection.get(item)) {
                        saveSubCategoryList.add(item);
                    }
                }
                if (!saveSubCategoryList.isEmpty()) {
                    boolean mapContainsObject = false;
                    // Streams are matched by id, not by object, so a stream stored from an earlier
                    // list still matches. For example, checking 7 and 8 under stream 3 replaces
                    // stream 3's entry with [7, 8].
                    for (StreamResponse stream : ((ChooseCoursesActivity) getActivity()).categoryMap.keySet()) {
                        if (stream.getId().equals(selectedStream.getId())) {
                            ((ChooseCoursesActivity) getActivity()).categoryMap.put(stream, saveSubCategoryList);
                            mapContainsObject = true;
                            break;
                        }
                    }

                    // A stream with no entry yet is added with its checked sub-streams.
                    if (!mapContainsObject) {
                        ((ChooseCoursesActivity) getActivity()).categoryMap.put(selectedStream, saveSubCategoryList);
                    }
                } else {
                    // Unchecking every box drops the stream from the selection. The loop breaks
                    // right after remove, because removing from the key set and continuing the
                    // loop would throw ConcurrentModificationException.
                    for (StreamResponse stream : ((ChooseCoursesActivity) getActivity()).categoryMap.keySet()) {
                        if (stream.getId().equals(selectedStream.getId())) {
                            ((ChooseCoursesActivity) getActivity()).categoryMap.remove(stream);
                            break;
                        }
                    }
                }
                // Rebuilds the adapter so the stream rows show the new selection before the dialog
                // closes.
                setupAdapter();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllClicked = true;
                // Flips the toggle and its label, then sets every box to match. CompoundButton
                // fires the change listener only for boxes whose state actually changes, and those
                // calls update subStreamSelection.
                if (flag) {
                    flag = false;
                    selectAllText.setText(getResources().getString(R.string.selectAll));
                } else {
                    flag = true;
                    selectAllText.setText(getResources().getString(R.string.unselect_all));
                }
                for (int i = 0; i < subCatContainer.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) subCatContainer.getChildAt(i).findViewById(R.id.sub_cat_cb);
                    checkBox.setChecked(flag);
                }
            }
        });
    }

    private void showSubCategories(LayoutInflater inflater) {
        // Builds one checkbox row per sub-stream of selectedStream and adds it to the dialog's
        // container.
        if (!subStreams.isEmpty()) {
            for (final SubStreamResponse subCategory : subStreams) {
                if (subCategory.getParent_id().equalsIgnoreCase(selectedStream.getId())) {
                    itemView = inflater.inflate(R.layout.ibt_sub_cat_with_check_box, null);
                    itemView.setTag(subCategory);
                    final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.sub_cat_cb);
                    final CircleImageView profileImage = (CircleImageView) itemView.findViewById(R.id.profileImage);
                    final CircleImageView profileImageBG = (CircleImageView) itemView.findViewById(R.id.profileImageBG);

                    //Set Checked state
                    try {
                        // Pre-checks the sub-streams already saved for this stream. This happens
                        // before the change listener is attached below, so these setChecked calls
                        // fire no listener and leave checkNum alone.
                        for (StreamResponse stream : ((ChooseCoursesActivity) getActivity()).categoryMap.keySet()) {
                            if (stream.getId().equals(selectedStream.getId())) {
                                if ((((ChooseCoursesActivity) getActivity()).categoryMap.get(stream) != null) && (!((ChooseCoursesActivity) getActivity()).categoryMap.get(stream).isEmpty())) {
                                    for (SubStreamResponse subCat : ((ChooseCoursesActivity) getActivity()).categoryMap.get(stream)) {
                                        if (subCategory.getId().equals(subCat.getId())) {
                                            subStreamSelection.put(subCategory, true);
                                            checkBox.setChecked(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Runs after each row is built, so the label left after the last row
                        // reflects all saved choices. For example, 3 sub-streams all saved gives
                        // size 3 equal to 3, and the toggle offers unselect-all.
                        if (subStreamSelection.size() == filteredSubStreams.size()) {
                            flag = true;
                            selectAllText.setText(getResources().getString(R.string.unselect_all));
                        } else {
                            selectAllText.setText(getResources().getString(R.string.selectAll));
                        }
                    } catch (Exception e) {
                    }
                    // An empty image address shows the placeholder at once. Otherwise Ion loads
                    // the bitmap in the background and falls back to the placeholder on error or
                    // on a null result.
                    if(TextUtils.isEmpty(subCategory.getImage())){
                        profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                    }else {
                        Ion.with(getActivity())
                                .load(subCategory.getImage())
                                .withBitmap()
                                .placeholder(R.mipmap.thumbnail_placeholder)
                                .error(R.mipmap.thumbnail_placeholder)
                                .asBitmap()
                                .setCallback(new FutureCallback<Bitmap>() {
                                    @Override
                                    public void onCompleted(Exception e, Bitmap result) {
                                        if (e == null && result != null) {
                                            profileImage.setImageBitmap(result);
                                        } else {
                                            profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                                        }
                                    }
                                });
                    }
                    // Tints the circle behind the image with the sub-stream's colour string when
                    // one is given; otherwise the layout's own background stays.
                    if (!TextUtils.isEmpty(subCategory.getColor())){
                        Drawable drawable = new ColorDrawable(Color.parseColor(subCategory.getColor()));
                        profileImageBG.setImageDrawable(drawable);
                    }
                    checkBox.setText(subCategory.getText_name());

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            checkNum++;
                            // Checked boxes end up mapped to true and unchecked ones are removed.
                            // The map therefore holds only checked sub-streams, and its size can
                            // be compared with filteredSubStreams.
                            subStreamSelection.put(subCategory, isChecked);
                            if (isChecked) {
                                subStreamSelection.put(subCategory, isChecked);
                            } else {
                                flag = false;
                                subStreamSelection.remove(subCategory);
                            }
                            // All boxes checked sets the toggle to unselect-all. Any unchecked box
                            // keeps the select-all label, and unchecking also cleared flag above.
                            if (subStreamSelection.size() == filteredSubStreams.size()) {
                                flag = true;
                                selectAllText.setText(getResources().getString(R.string.unselect_all));
                            } else {

                                selectAllText.setText(getResources().getString(R.string.selectAll));
                            }

                            // Runs once checkNum reaches one less than the number of sub-streams;
                            // with 4 sub-streams that is from the third change on. It counts the
                            // leading checked rows and stops at the first unchecked row.
                            if (checkNum >= filteredSubStreams.size()-1) {
                                int checkCount = 0;
                                for (int i = 0; i < subCatContainer.getChildCount(); i++) {
                                    CheckBox temp = (CheckBox) subCatContainer.getChildAt(i).findViewById(R.id.sub_cat_cb);
                                    if (temp.isChecked()) {
                                        checkCount++;
                                    } else {
                                        break;
                                    }
                                }
                                // After a toggle tap, the label is set again from flag once the
                                // leading count reaches one less than the total, or when there is
                                // a single sub-stream.
                                if (selectAllClicked) {
                                    if (checkCount == filteredSubStreams.size()-1 || filteredSubStreams.size() == 1) {

                                        if (flag) {
                                            selectAllText.setText(getResources().getString(R.string.unselect_all));
                                        } else {
                                            selectAllText.setText(getResources().getString(R.string.selectAll));
                                        }

                                    }
                                }
                                selectAllClicked = false;

                            }
                        }
                    });

                    // Rows are added in the order of the master list.
                    subCatContainer.addView(itemView);
                }
            }
        }
    }

    /**
     * The retry button replaces the list only for the category endpoint address. A toast appears
     * only for the internet-error text, compared case-insensitively, or for text containing the
     * something-went-wrong string; other messages show nothing.
     */
    public void showErrorMessage(String message, String  url) {
        if(url.equalsIgnoreCase("https://app.example/index.php/data_model/user/registration/get_all_category_db")) {
            retryButton.setVisibility(View.VISIBLE);
            courseRecyclerView.setVisibility(View.GONE);
        }
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message)))
            Toast.makeText(chooseCoursesActivity, getResources().getString(R.string.internet_error_message), Toast.LENGTH_SHORT).show();
        if (message.contains(getResources().getString(R.string.something_went_wrong)))
            Toast.makeText(chooseCoursesActivity, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the dialog title and selectedStream from this index, then refills filteredSubStreams
     * with the sub-streams whose parent_id matches its id, ignoring case. The list is cleared
     * first so entries from an earlier dialog do not remain.
     */
    private void updateSubCategories(int position) {
        filteredSubStreams.clear();
        titleText.setText(chooseCoursesActivity.masterRegistrationResponse.getMain_category().get(position).getText_name());
        selectedStream = chooseCoursesActivity.masterRegistrationResponse.getMain_category().get(position);
        // This points at the response's own list rather than a copy.
        subStreams = chooseCoursesActivity.masterRegistrationResponse.getMain_sub_category();

        for (SubStreamResponse sub : subStreams) {
            if (sub.getParent_id().equalsIgnoreCase(selectedStream.getId()))
                filteredSubStreams.add(sub);
        }
        String subCatListMessage = "getSubCategory: subCatList " + subStreams.size();
        String selectedListMessage = "getSubCategory: selectedStreamSubCatList " + filteredSubStreams.size();
    }

    /**
     * Loads the feed data for the user after a save made in fallback mode and, on success,
     * replaces the whole task with FeedsActivity. No progress indicator is shown for this request.
     */
    private void fetchMasterHit() {

        if (AppUtils.isNetworkAvailable(chooseCoursesActivity)) {
            WebInterface api = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = api.API_GET_MASTER_HIT(AppPreferences.getInstance().getUser().getId());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(baseResponse.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject.optString("status").equals("true") && jsonObject.optJSONObject("data") != null) {
                            // The feed data is stored in AppPreferences before FeedsActivity
                            // starts.
                            MasterFeedsHitResponse masterResponse = jsonParser.fromJson(jsonObject.optJSONObject("data").toString(), MasterFeedsHitResponse.class);
                            AppPreferences.getInstance().setMasterFeedsHitResponse(masterResponse);
                            Intent intent = new Intent(context, FeedsActivity.class);
                            // NEW_TASK with CLEAR_TASK, together with finishAffinity, leaves
                            // FeedsActivity as the only screen, so back cannot return to course
                            // selection. The intent is started from the context kept in onAttach.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            chooseCoursesActivity.finishAffinity();
                            CourseSelectionFragment.this.context.startActivity(intent);
                            AppUtils.applyTransition(chooseCoursesActivity);
                        }else{
                            // A failed reply shows its message for the feed endpoint address and
                            // passes its "auth_code" to AuthErrorHandler, leaving the user on this
                            // screen.
                            CourseSelectionFragment.this.showToast(jsonObject.optString("message"), "https://app.example/index.php/data_model/fanwall/master_hit/content");
                            AuthErrorHandler.handleAuthError(chooseCoursesActivity, jsonObject.optString("auth_code"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure shows only the error text, even though the exam
                    // preference has already been saved.
                    Toast.makeText(chooseCoursesActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(chooseCoursesActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
