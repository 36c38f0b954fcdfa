/*
 * Lets the user tick the top-level courses they are interested in during registration, and writes
 * the choice back onto the shared User singleton's registration info. onCreate takes the course
 * list from the master registration response cached in AppPreferences and keeps only entries with
 * parent id "1". When that yields nothing, onViewCreated loads the list from the server and
 * rebuilds it from the reply. Checkbox changes keep selectedIds in step, and pre-ticked ids come
 * from the registration's comma-separated interested_course. The next button joins the selection
 * into id and name strings, then pops back to the "RegistrationFragment" back-stack entry.
 */
package app.feeds.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.LorriZa.main.app.Model.Registration;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.CoursesInterestedResponse;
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
 * Fragment to choose the courses (exams) the user is interested in during registration
 */
public class CoursesInterestedFragment extends BaseFragment {
  public User user;
  public Registration registration;
  public Activity activity;
  public String type;
  public ArrayList<CheckBox> checkBoxes;
  public Button nextButton;
  public EditText otherEditText;
  public LinearLayout coursesLayout;
  /**
   * Top-level courses only; filled in onCreate from the cache and replaced after a successful
   * server load.
   */
  public ArrayList<CoursesInterestedResponse> courses;

  /**
   * Ids of ticked courses in the order they were added; the next button serializes them in this
   * order.
   */
  public ArrayList<String> selectedIds;
  public ArrayList<View> rows;

  public CoursesInterestedFragment() {
    // Required empty public constructor
  }


  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param type type stored in the arguments
   * @return A new instance of fragment CoursesInterestedFragment.
   */
  public static CoursesInterestedFragment newInstance(String type) {
    CoursesInterestedFragment fragment = new CoursesInterestedFragment();
    Bundle args = new Bundle();
    args.putString("type" , type);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Runs only when the network is available. Without it, the progress indicator is dismissed, a
   * retry toast is shown and nothing is requested.
   */
  private void loadMasterRegistration(){
    if (AppUtils.isNetworkAvailable(activity)) {
      showProgress();
      WebInterface service = CareerPoint.createService(WebInterface.class);
      Call<JsonObject> call = service.API_GET_MASTER_REGISTRATION_HIT();

      call.enqueue(new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

          dismissProgress();
          Gson parser = new Gson();
          if(response.body() != null) {
            JsonObject jsonResponse = response.body();
            try {
              JSONObject jsonObject = new JSONObject(jsonResponse.toString());
              // optBoolean also treats the string "true" as true, so a successful status triggers
              // showErrorState with codes 0, 0 as well as the parse below.
              if (jsonObject.optBoolean("status")) {
                AppUtils.showErrorState("https://app.example/index.php/data_model/user/registration/get_all_category_db", activity, 0, 0);
              }
              if (jsonObject.optString("status").equals("true")) {
              /* Parsing main response */
                Gson jsonParser = new Gson();
                MasterRegistrationResponse masterRegistrationResponse = jsonParser.fromJson(
                        jsonObject.getJSONObject("data").toString(), MasterRegistrationResponse.class);

                courses = filterTopLevel(masterRegistrationResponse.getIntersted_course());

              } else {
                // getString throws JSONException when the reply has no "message"; the catch below
                // then logs it and showCourseList is skipped.
                handleError(jsonObject.getString("message"), "https://app.example/index.php/data_model/user/registration/get_all_category_db");
                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
              }
            /* Update UI */
              showCourseList();
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
          // A transport failure only toasts the throwable's message; the course list stays as it
          // was.
          dismissProgress();

          Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();

        }
      });
    } else {
      dismissProgress();
      Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

  }

  /**
   * Only the master-registration URL maps to case 0 and reloads the course list; any other URL
   * becomes -1 and is ignored.
   */
  public void onCategoryUrlMatched(String url) {
    int match;
    switch (url) {
      case "https://app.example/index.php/data_model/user/registration/get_all_category_db": match = 0; break;
      default: match = -1; break;
    }
    switch (match) {
      case 0: {
        loadMasterRegistration();
        break;
      }
    }
  }

  /**Method to filter the courses, keeping only the top level ones (parent id 1)
   * @param nestedCourses all courses **/
  public ArrayList<CoursesInterestedResponse> filterTopLevel(ArrayList<CoursesInterestedResponse> nestedCourses) {
    // Keeps entries whose parent id equals "1", ignoring case and preserving input order. For
    // example, parent ids "1", "4", "1" keep the first and third entries.
    ArrayList<CoursesInterestedResponse> reducedCourses = new ArrayList<>();
    for(CoursesInterestedResponse singleResponse: nestedCourses){
      if(singleResponse.getParent_id().equalsIgnoreCase("1")){
        reducedCourses.add(singleResponse);
      }
    }
    return reducedCourses;
  }

  /**
   * Internet-error messages reach showErrorState with codes 1 and 1, since the ternary repeats the
   * outer test and yields 1 there. Messages containing "Something went wrong" use codes 1 and 2.
   * Any other message shows nothing.
   */
  public void handleError(String message, String apiName){

    if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
      AppUtils.showErrorState(apiName,
              activity, 1, message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message)) ? 1 : 2);
    }
    if (message.contains("Something went wrong")) {
      AppUtils.showErrorState(apiName,
              activity, 1, 2);
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      type = getArguments().getString("type");
    }
    activity = getActivity();
    user = User.getInstance();
    registration = user.getUser_registration_info();
    selectedIds = new ArrayList<>();
    courses = new ArrayList<>();
    AppPreferences appPreferences = AppPreferences.getInstance();
    // Courses come only from this cached response at creation; a server load happens later only if
    // the filtered list is empty.
    courses = filterTopLevel(appPreferences.getMasterRegistrationResponse().getIntersted_course());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_coursesinterested, container, false);

    return view;
  }

  /**
   * Set action Bar title and show the course list
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    activity.setTitle("Exams Interested");
    otherEditText = view.findViewById(R.id.otherET);
    coursesLayout = view.findViewById(R.id.coursesLL);
    nextButton = view.findViewById(R.id.nextBtn);

    if(courses.size() > 0){
      showCourseList();
    }
    else{
      loadMasterRegistration();
    }

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Builds the id string in selectedIds order, for example ["4", "9"] becomes "4,9".
        String interestedCoursesId=  "", interestedCoursesText =  "";
        /* Interested List creating logic */
        for(String singleCourseId : selectedIds){
          if(interestedCoursesId.isEmpty()){
            interestedCoursesId = singleCourseId;
          }else {
            interestedCoursesId = interestedCoursesId + "," + singleCourseId;
          }
        }
        /* InterestedText */
        for(String singleCourseId: selectedIds) {
              // Names are looked up in courses for each id in selectedIds order and joined with ",
              // ". An id missing from courses adds no name.
              for (StreamResponse singleCourse : courses) {
                if (singleCourse.getId().equals(singleCourseId)) {
                  if (interestedCoursesText.isEmpty()) {
                    interestedCoursesText = singleCourse.getText_name();
                  } else {
                    interestedCoursesText = interestedCoursesText + ", " + singleCourse.getText_name();
                  }
                }
              }
          }

        // Both strings replace the stored ones, so unticking everything saves two empty strings.
        registration.setInterested_course(interestedCoursesId);
        registration.setInterested_course_text(interestedCoursesText);
        user.setUser_registration_info(registration);
        // Flag 0 pops the entries above "RegistrationFragment" but leaves that entry on the stack,
        // returning the user to it.
        getFragmentManager().popBackStack("RegistrationFragment", 0);

      }
    });
  }
  public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Each checkbox carries its course as the tag, set in buildCourseList. The contains checks
      // stop a toggle from adding an id twice or removing an absent one.
      CoursesInterestedResponse course = (CoursesInterestedResponse)buttonView.getTag();
      if(isChecked && !selectedIds.contains(course.getId())) { /* Add to List */
        selectedIds.add(course.getId());
      }
      else if(!isChecked && selectedIds.contains(course.getId())){
        selectedIds.remove(course.getId());
      }
    }
  };

  public void showCourseList(){

    buildCourseList();
  }

  public void buildCourseList() {
    // Inflates one row block, adds a checkbox per course to its options layout, and appends the
    // block to coursesLayout. Blocks added by earlier calls stay in place.
    checkBoxes = new ArrayList<>();
    coursesLayout.setVisibility(View.VISIBLE);
    rows = new ArrayList<>();
    View view = View.inflate(activity, R.layout.single_row_catcourse, null);
    LinearLayout optionsLayout = view.findViewById(R.id.coursesoptionLL);
    String[] preSelectedIds = null;
    for (int j = 0; j < courses.size(); j++) {


      CheckBox cb = new CheckBox(activity);
      cb.setText(courses.get(j).getText_name());
      cb.setPadding(8, 8, 8, 8);
      cb.setTag(courses.get(j));
      // A stored interested_course of "4,9" pre-ticks the boxes whose course ids are "4" and "9".
      if (!TextUtils.isEmpty(registration.getInterested_course())) {
        preSelectedIds = registration.getInterested_course().split(",");
      }
      /* Checking pre selects values */
      if (preSelectedIds != null) {
        for (String singleId : preSelectedIds) {
          if (courses.get(j).getId().equals(singleId)) {
            cb.setChecked(true);
            // The id is added here directly because the change listener is attached only after
            // setChecked, so pre-ticking does not go through it.
            selectedIds.add(singleId);
          }
        }

      }

      checkBoxes.add(cb);
      optionsLayout.addView(cb);
      cb.setOnCheckedChangeListener(checkChangeListener);

    }

    coursesLayout.addView(view);
  }


}
