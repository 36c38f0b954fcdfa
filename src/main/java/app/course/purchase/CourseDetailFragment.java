/*
 * Shows one course entry, identified by unit, chapter, topic and sub-topic ids from the arguments,
 * with its price, validity, buy button and a list of video, test, concept and practice tiles.
 * onCreateView reads the arguments and binds the views. Each onResume empties the video, quiz and
 * file lists and reloads the course from the server. The response handler fills studyModel,
 * updates the price block, records purchase state in AppConstants and AppPreferences, and passes
 * the tile lists to CourseDetailAdapter. The buy button either registers a free course through
 * makeFreeCourse or starts CourseActivity with frag_type course_invoice and studyModel attached.
 */
package app.course.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Course_Data;
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.BaseFragment;
import app.ui.AppConstants;
import app.course.adapter2.CourseDetailAdapter;
import app.course.callback.CourseDataCallback;
import app.course.item.LoadingDialog;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CourseDetailFragment extends BaseFragment implements View.OnClickListener, CourseDataCallback {

    public CourseDetailAdapter adapter;
    public RecyclerView navRecycler;
    public TextView priceText;
    public TextView mrpText;
    public TextView validityText;
    public RelativeLayout buttonLayout;
    public Button buyNowButton;

    public LoadingDialog dialogHolder;
    /**
     * Null until the first successful load; onClick and makeFreeCourse dereference it, and the
     * invoice intent carries it as an extra.
     */
    public SinglestudyModel studyModel = null;
    /**
     * The four tile lists are handed to CourseDetailAdapter by reference, so filling or clearing
     * them changes what the adapter holds; onResume clears videos, quizzes and files before each
     * load, while practices is cleared inside the response handler.
     */
    public ArrayList<Video> videos;
    public ArrayList<Quiz_Basic_Info> quizzes;
    public ArrayList<FileMeta> files;
    public ArrayList<PostResponse> practices;
    public FileMeta fileMeta;
    /**
     * Filled by readArguments; they keep these empty defaults only when the fragment has no
     * arguments, and a key absent from a present bundle yields null.
     */
    public String title = "";
    public String unitId = "";
    public String chapterId = "";
    public String topicId = "";
    public String subTopicId = "";

    public CourseDetailFragment() {
    }

    public static CourseDetailFragment newInstance(String unit_id, String chapter_id, String topic_id, String sub_topic_id, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("unit_id", unit_id);
        args.putString("chapter_id", chapter_id);
        args.putString("topic_id", topic_id);
        args.putString("sub_topic_id", sub_topic_id);

        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks one of four layouts from the selling price (course_sp) and MRP strings. When both are
     * "0" the course shows as free. When they match, or only the selling price is "0", the MRP is
     * shown as the price and the struck MRP is hidden. Otherwise the selling price is the price
     * and the MRP appears struck through: course_sp "499" with MRP "999" shows the rupee label
     * with 499 and a struck 999. In every branch the validity line is visible only when
     * ApiUtils.setValidityText returns false.
     */
    private void updatePrice(Basic basic) {
        if (!basic.getCourse_sp().equals("0") ||
                !basic.getMrp().equals("0")) {

            // The comparison is textual and ignores case, so "500" and "500.00" count as different
            // prices and take the struck-MRP branch.
            if (basic.getCourse_sp().equalsIgnoreCase(basic.getMrp())) {
                mrpText.setVisibility(View.INVISIBLE);
                if (!ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()},
                        this.validityText, basic, "0 Days")) {
                    this.validityText.setVisibility(View.VISIBLE);
                } else {
                    this.validityText.setVisibility(View.INVISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", this.priceText);
            } else if (basic.getCourse_sp().equals("0")) {
                mrpText.setVisibility(View.INVISIBLE);
                if (!ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()},
                        this.validityText, basic, "0 Days")) {
                    this.validityText.setVisibility(View.VISIBLE);
                } else {
                    this.validityText.setVisibility(View.INVISIBLE);
                }
                ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", this.priceText);
            } else {
                ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs)).append(" ").append(basic.getCourse_sp()), "/-", this.priceText);
                // SPANNABLE makes the TextView keep a span buffer, which is what lets the cast to
                // Spannable on the next line succeed.
                mrpText.setText(String.format("%s %s %s", new Object[]{activity.getResources().getString(R.string.rs), basic.getMrp(), "/-"}), TextView.BufferType.SPANNABLE);
                Spannable spannable = (Spannable) mrpText.getText();
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();



                mrpText.setVisibility(View.VISIBLE);
                // strikes through the MRP part of the text
                ApiUtils.applySpan(new String(basic.getMrp()), 2, spannable, strikethroughSpan, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()},
                        this.validityText, basic, "0 Days")) {
                    this.validityText.setVisibility(View.VISIBLE);
                } else {
                    this.validityText.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Reached only when both strings are exactly "0".
            this.priceText.setText(activity.getResources().getString(R.string.free));
            if (ApiUtils.setValidityText("%s %s", new Object[]{activity.getResources().getString(R.string.validity), basic.getValidity()},
                    this.validityText, basic, "0 Days")) {
                this.validityText.setVisibility(View.INVISIBLE);
            } else {
                this.validityText.setVisibility(View.VISIBLE);
            }
            this.mrpText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static entry the response handler calls with the outer instance; it runs updatePrice, which
     * needs the price views already bound.
     */
    public static void bindBasic(CourseDetailFragment fragment, Basic basic) {
        fragment.updatePrice(basic);
    }

    private void bindViews(View view) {
        navRecycler = (RecyclerView) view.findViewById(R.id.navRV);
        priceText = (TextView) view.findViewById(R.id.priceTV);
        mrpText = (TextView) view.findViewById(R.id.mrpCutTV);
        validityText = (TextView) view.findViewById(R.id.validityTextTV);

        buttonLayout = (RelativeLayout) view.findViewById(R.id.buttonLow);
        buyNowButton = (Button) view.findViewById(R.id.buyNowBtn);
    }

    /**
     * Without a connection it only shows a retry toast. Otherwise it sends the user id, the stored
     * course id and subject id, the four ids from the arguments and the constant "1", and handles
     * the reply on the main thread.
     */
    private void loadCourseDetails() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ.getInstance();
            final WebInterface apiInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = apiInterface.API_GET_BASIC_COURSE(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id")
                    , AppPreferences.getInstance().getString("subject_id"),
                    unitId, chapterId, topicId, subTopicId, "1");
            call.enqueue(new Callback<JsonObject>() {
                public void onFailure(Call<JsonObject> call, Throwable th) {
                    dismissProgress();
                    ApiUtils.handleError(th, activity, 0);
                }

                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    // A null body, which Retrofit gives for a non-2xx status, leaves the screen
                    // unchanged apart from dismissing progress.
                    if (response.body() != null) {
                        JsonElement postResponse = response.body();
                        try {
                            JSONObject jObj = new JSONObject(postResponse.toString());
                            Gson jsonParser = new Gson();
                            jObj.toString();
                            if (jObj.optString("status").equals("true")) {
                                // data is read as text and mapped by Gson onto SinglestudyModel;
                                // the tiles are read a second time from the same object below.
                                studyModel = jsonParser.fromJson(jObj.optString("data"), SinglestudyModel.class);
                                bindBasic(CourseDetailFragment.this, studyModel.getBasic());

                                // The relabelled button is what onClick checks to choose the
                                // free-course path, so this text acts as the free flag.
                                if (studyModel.getBasic().getMrp().equals("0")) {
                                    buyNowButton.setText(activity.getResources().getString(R.string.add_my_courses));
                                }

                                // Purchase state is mirrored in two shared places: when not
                                // purchased, AppConstants.currentUserName becomes "1" and the
                                // single_study preference false; when purchased, they become "0"
                                // and true.
                                if (studyModel.getIs_purchased().equals("0")) {
                                    AppConstants.currentUserName = "1";
                                    buttonLayout.setVisibility(View.VISIBLE);
                                    AppPreferences.getInstance().setBoolean("single_study", false);
                                } else {
                                    AppConstants.currentUserName = "0";

                                    buttonLayout.setVisibility(View.GONE);
                                    AppPreferences.getInstance().setBoolean("single_study", true);
                                }
                                // getJSONObject throws when data is missing or not an object; the
                                // catch below only logs it, and the tile list stays unfilled.
                                JSONObject jsonobject = jObj.getJSONObject("data");


                                if (videos == null) {
                                    videos = new ArrayList<>();
                                }

                                if (quizzes == null) {
                                    quizzes = new ArrayList<>();
                                }

                                if (files == null) {
                                    files = new ArrayList<>();
                                }

                                if (practices == null) {
                                    practices = new ArrayList<>();
                                }

                                // Cleared here because onResume leaves practices untouched;
                                // without this, each reload would append the same practice items
                                // again.
                                if (practices != null) {
                                    practices.clear();
                                }

                                // Tiles with a count of 0 are skipped, type is matched ignoring
                                // case, and a tile of any other type adds nothing. With a video
                                // tile of count 2 and a test tile of count 0, only the two videos
                                // are added.
                                for (int i = 0; i < jsonobject.optJSONArray("tiles").length(); i++) {
                                    JSONObject jsonobjectTiles = jsonobject.optJSONArray("tiles").getJSONObject(i);
                                    if (jsonobjectTiles.optInt("count") != 0) {

                                        if (jsonobjectTiles.optString("type").equalsIgnoreCase("video")) {
                                            for (int j = 0; j < jsonobjectTiles.optJSONArray("list").length(); j++) {
                                                Video video = jsonParser.fromJson(jsonobjectTiles.optJSONArray("list").get(j).toString(), Video.class);
                                                videos.add(video);
                                            }
                                        }

                                        else if (jsonobjectTiles.optString("type").equalsIgnoreCase("test")) {
                                            for (int j = 0; j < jsonobjectTiles.optJSONArray("list").length(); j++) {
                                                Quiz_Basic_Info Quiz_Basic_Info = jsonParser.fromJson(jsonobjectTiles.optJSONArray("list").get(j).toString(), Quiz_Basic_Info.class);
                                                quizzes.add(Quiz_Basic_Info);
                                            }
                                        }

                                        else if (jsonobjectTiles.optString("type").equalsIgnoreCase("concept")) {
                                            for (int j = 0; j < jsonobjectTiles.optJSONArray("list").length(); j++) {
                                                FileMeta fileMeta = jsonParser.fromJson(jsonobjectTiles.optJSONArray("list").get(j).toString(), FileMeta.class);
                                                files.add(fileMeta);
                                            }
                                        }

                                        else if (jsonobjectTiles.optString("type").equalsIgnoreCase("practice")) {
                                            for (int j = 0; j < jsonobjectTiles.optJSONArray("list").length(); j++) {
                                                PostResponse cheat = jsonParser.fromJson(jsonobjectTiles.optJSONArray("list").get(j).toString(), PostResponse.class);
                                                practices.add(cheat);
                                            }
                                        }

                                        // The adapter is rebuilt after each non-empty tile, so the
                                        // last one built holds every list filled so far; if no
                                        // tile has a non-zero count, no adapter is set and the
                                        // list stays empty.
                                        navRecycler.setLayoutManager(new LinearLayoutManager(activity));
                                        adapter = new CourseDetailAdapter(getActivity(), studyModel, videos, quizzes, files, practices, CourseDetailFragment.this) {
                                        };

                                        navRecycler.setNestedScrollingEnabled(false);
                                        navRecycler.setAdapter(adapter);
                                    }
                                }
                            } else {
                                // The auth code goes to AuthErrorHandler first, then the server
                                // message is toasted; getString throws if message is absent, and
                                // the catch below only logs that.
                                AuthErrorHandler.handleAuthError(activity, jObj.optString("auth_code"));
                                showMessage(jObj.getString("message"), "https://portal.example/index.php/data_model/courses/exam/get_basic_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }
        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    public void showMessage(String message, String url) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Registers the current course as a free purchase for the user. On success it marks studyModel
     * as purchased and hides the buy button without reloading; on a non-true status it follows the
     * same error path as the course load.
     */
    private void makeFreeCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            final WebInterface apiInterface = CareerPoint.createService(WebInterface.class);
            retrofit2.Call<JsonObject> call = apiInterface.API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"));
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        JsonElement postResponse = response.body();
                        postResponse.toString();
                        try {
                            JSONObject jObj = new JSONObject(postResponse.toString());
                            if (jObj.optString("status").equals("true")) {
                                // Only the local model changes here; the next onResume reload
                                // fetches the server's purchase state again.
                                studyModel.setIs_purchased("1");
                                buttonLayout.setVisibility(View.GONE);
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jObj.optString("auth_code"));
                                showMessage(jObj.getString("message"), "https://portal.example/index.php/data_model/courses/Course/free_course_transaction");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void onFailure(Call<JsonObject> call, Throwable th) {
                    dismissProgress();
                    ApiUtils.handleError(th, activity, 0);
                }
            });
            return;
        }
        dismissProgress();
        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on first show and on every return, for example back from the invoice screen; clearing
     * the lists first keeps a reload from adding duplicate rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videos == null) {
            videos = new ArrayList<>();
        } else {
            videos.clear();
        }

        if (quizzes == null) {
            quizzes = new ArrayList<>();
        } else {
            quizzes.clear();
        }

        if (files == null) {
            files = new ArrayList<>();
        } else {
            files.clear();
        }
        loadCourseDetails();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view starts from fresh, empty lists.
        View v = inflater.inflate(R.layout.fragment_course_detail, container, false);
        videos = new ArrayList<>();
        quizzes = new ArrayList<>();
        files = new ArrayList<>();
        practices = new ArrayList<>();

        readArguments();
        bindViews(v);
        // The fragment handles the tap itself and dispatches on the view id in onClick.
        buyNowButton.setOnClickListener(this);

        return v;
    }

    private void readArguments() {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            unitId = getArguments().getString("unit_id");
            chapterId = getArguments().getString("chapter_id");
            topicId = getArguments().getString("topic_id");
            subTopicId = getArguments().getString("sub_topic_id");

        }
    }

    /**
     * Needs the host to be a CourseActivity; the title comes from the arguments read in
     * onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CourseActivity) activity).setToolbarTitle(title);
    }

    /**
     * The free path runs only when the label equals the add_my_courses string set when MRP is "0".
     * The paid path starts CourseActivity for the invoice with studyModel attached, but only when
     * the course has at least one tile; otherwise the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buyNowBtn) {
            if (buyNowButton.getText().equals(getString(R.string.add_my_courses))) {
                makeFreeCourse();
            } else {
                if (studyModel.getTiles() != null && studyModel.getTiles().size() != 0) {
                    Intent intent = new Intent(activity, CourseActivity.class);
                    intent.putExtra("frag_type", "course_invoice");
                    intent.putExtra("single_study", studyModel);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCourseDataReceived(String course_id, String load_more, Course_Data all_Course_Data) {

    }

}
