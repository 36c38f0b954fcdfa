/*
 * Shows a course's curriculum: once the view is created it binds the layout views, requests the
 * course's curriculum with Retrofit, parses each element of the response's data array with Gson
 * and passes the list to populateCourse, which fills the banner, the titles, an expandable
 * description and a CurriculumAdapter. The course comes from the arguments set by newInstance and
 * is read by requestCurriculum. Tapping a test row fetches the test series, shows its basic info
 * in a dialog, and that dialog's start button opens QuizActivity. The delete icon removes the
 * course's offline downloads and reloads. Non-success responses go to showError, keyed by an
 * endpoint string that retryRequest also accepts.
 */
package app.course.curriculum;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.course.topic.CourseCallback;
import app.course.topic.CurriculumAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.offline.download.OfflineDownloadManager;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.CustomViews.NonScrollRecyclerView;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Courses.File_Meta_Type;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.JsonElement;
import com.koushikdutta.ion.Ion;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import common.ApiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are kept in fields because the Retrofit and Ion callbacks fill them after the requests
 * complete, long after bindViews has run.
 */
public class CurriculumFragment extends BaseFragment implements View.OnClickListener {
    public String fragmentType = "";
    public Activity activity4;
    public ImageView bannerImage;
    public TextView bannerName;
    public TextView courseName;
    public TextView descriptionText;
    public TextView courseDescription;
    public TextView seeAllButton;
    public Button faqButton;
    public CardView ratingCard;
    public LinearLayout reviewsLayout;
    public LinearLayout curriculumLayout;
    public LinearLayout curriculumListLayout;
    public LinearLayout curriculumLayout_child;
    public TextView curriculumTitle;
    /**
     * Holds the course description, cut to maxDescriptionLength characters plus "..." when longer;
     * collapseSpan shows this shortened text again.
     */
    public String description = "";
    public SingleCourseData course;
    /**
     * Each span swaps in the other, so the two fields refer to each other; populateCourse assigns
     * both before either can be clicked.
     */
    public ClickableSpan expandSpan;
    public ClickableSpan collapseSpan;
    /**
     * A description longer than this is cut: a 450-character description shows its first 300
     * characters, then "..." and a Read More link.
     */
    public int maxDescriptionLength = 300;
    public LinearLayout mainLayout;
    public TextView errorText;
    public ImageView deleteButton;

    public NonScrollRecyclerView curriculumList;
    public CurriculumAdapter curriculumAdapter;
    /**
     * Shared list refilled by each curriculum response; it is cleared first, so a reload after
     * deleting downloads does not append duplicates.
     */
    public ArrayList<Curriculam> curriculums;
    public CourseCallback fileAdapter;
    public ArrayList<Curriculam.File_meta> allFileMeta;
    public ArrayList<File_Meta_Type> fileMetaTypes;
    public ArrayList<String> fileTypeNames;
    public LinkedHashMap<String, ArrayList<Curriculam.File_meta>> fileMetaByType;

    /**
     * Click handler for file rows whose tag is a Curriculam.File_meta; it maps the file type
     * string to a code and acts only on the test code.
     */
    public View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Curriculam.File_meta file = (Curriculam.File_meta) view.getTag();

            // Mapping as written: pdf 0, video 1, epub 2, ppt 3, test 4, doc 5, anything else -1;
            // "test" gives 4, the only case the second switch handles. A switch on a String throws
            // NullPointerException if getFile() returns null.
            String filetype = file.getFile();
            int numValue;
            switch (filetype) {
                case "video":
                    numValue = 1;
                    break;
                case "ppt":
                    numValue = 3;
                    break;
                case "doc":
                    numValue = 5;
                    break;
                case "test":
                    numValue = 4;
                    break;
                case "pdf":
                    numValue = 0;
                    break;
                case "epub":
                    numValue = 2;
                    break;
                default:
                    numValue = -1;
                    break;
            }
            // only test series items are handled here
            switch (numValue) {
                case 4: {
                    // The test series opens only when the purchase flag is the string "1"; any
                    // other value, such as "0", shows a toast instead.
                    if (course.getIs_purchased().equals("1")) {
                        fetchTestSeries(CurriculumFragment.this);
                    } else
                        Toast.makeText(activity4, "Please buy course before start Test Series", Toast.LENGTH_SHORT).show();

                }
                break;
            }
        }
    };

    /**
     * Stores the course under "course_des", the key onCreate reads back into the course field.
     */
    public static Fragment newInstance(SingleCourseData data) {
        Fragment fragment = new CurriculumFragment();

        Bundle args = new Bundle();
        args.putSerializable("course_des", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates one file row and tags it with its metadata; fileClickListener reads that tag back
     * to decide what to do.
     */
    private LinearLayout createFileItemView(Curriculam.File_meta fileMeta) {
        LinearLayout itemLayout = (LinearLayout) View.inflate(activity4, R.layout.single_row_currciulum_item, null);
        TextView fileTypeText = (TextView) itemLayout.findViewById(R.id.fileTypeTV);
        ImageView itemTypeImage = (ImageView) itemLayout.findViewById(R.id.itemTypeimageIV);
        itemLayout.setTag(fileMeta);
        itemLayout.setOnClickListener(fileClickListener);
        return itemLayout;
    }

    /**
     * Inflates a curriculum section row with its formatted title and rebuilds fileMetaTypes,
     * fileTypeNames and allFileMeta from the section's files; those fields are replaced, not
     * extended, on each call.
     */
    private LinearLayout createCurriculumView(Curriculam curriculam) {
        LinearLayout listview = (LinearLayout) View.inflate(activity4, R.layout.single_row_curriculum, null);
        NonScrollRecyclerView recyclerView = (NonScrollRecyclerView) listview.findViewById(R.id.curriculumExpListLL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity4, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        TextView curriculumText = (TextView) listview.findViewById(R.id.curriculumTextTV);
        curriculumText.setText(AppUtils.formatTitle(curriculam.getTitle()));
        fileMetaTypes = new ArrayList<>();
        fileTypeNames = new ArrayList<>();
        allFileMeta = new ArrayList<>();

        // group the files by file type, keeping the order in which the types first appear
        File_Meta_Type type = null;
        // fileTypeNames runs parallel to fileMetaTypes, so a name's index is its group's index.
        // For files typed video, pdf, video, test the names become video, pdf, test, and the video
        // group holds the first and third files.
        for (Curriculam.File_meta file_metum : curriculam.getFile_meta()) {
            if (fileMetaTypes.size() == 0) {
                type = new File_Meta_Type();
                type.setFiletype(file_metum.getFile());
                type.addFileMetaType(file_metum);
                fileMetaTypes.add(type);
                fileTypeNames.add(type.getFiletype());
            } else if (fileMetaTypes.size() > 0) {
                if (fileTypeNames.contains(file_metum.getFile())) {
                    fileMetaTypes.get(fileTypeNames.indexOf(file_metum.getFile())).addFileMetaType(file_metum);
                } else {
                    type = new File_Meta_Type();
                    type.setFiletype(file_metum.getFile());
                    type.addFileMetaType(file_metum);
                    fileMetaTypes.add(type);
                    fileTypeNames.add(type.getFiletype());

                }

            }

        }
        // Flattens the groups in the order their types first appeared: for the example above
        // allFileMeta becomes file one, file three, file two, file four, so files of one type sit
        // together.
        for (int j = 0; j < fileTypeNames.size(); j++) {
            for (int i = 0; i < fileMetaTypes.get(j).getFileMetaArrayList().size(); i++) {
                allFileMeta.add(fileMetaTypes.get(j).getFileMetaArrayList().get(i));
            }
        }
        return listview;
    }

    private void onPageSelected(int position) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request so the response callback can always clear and fill it.
        curriculums = new ArrayList<>();
        if (getArguments() != null) {
            fragmentType = getArguments().getString("frag_type");
            // If no arguments were set, course stays null.
            course = (SingleCourseData) getArguments().getSerializable("course_des");
        }
        // The activity is cached for toasts, dialogs and inflation inside async callbacks;
        // onCreate runs after the fragment is attached, so getActivity() returns the host here.
        activity4 = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curriculum, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views are bound before the request because its callback writes into them through
        // populateCourse.
        fetchCurriculum(this);
    }


    private void populateCourse(ArrayList<Curriculam> curriculams) {
        // The main content becomes visible only once curriculum data has arrived.
        if (mainLayout.getVisibility() == View.GONE)
            mainLayout.setVisibility(View.VISIBLE);
        bannerName.setText(AppUtils.formatTitle(course.getTitle()));
        courseName.setText(AppUtils.formatTitle(course.getTitle()));
        description = course.getDescription();
        if (description.length() > maxDescriptionLength) {
            description = description.substring(0, maxDescriptionLength) + "...";
            descriptionText.setText(description + Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>"));
            expandSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Expanding shows the full description from the course, then attaches
                    // collapseSpan to the new "Read Less" label through AppUtils.setClickableSpan.
                    descriptionText.setText(String.format("%s %s", course.getDescription(), Html.fromHtml("<font color='#33A2D9'> <u>Read Less</u></font>")));
                    AppUtils.setClickableSpan(descriptionText, "Read Less", collapseSpan);
                }
            };
            collapseSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Collapsing restores the shortened description and attaches expandSpan to
                    // "Read More" again.
                    descriptionText.setText(String.format("%s %s", description, Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>")));
                    AppUtils.setClickableSpan(descriptionText, "Read More", expandSpan);
                }
            };
            AppUtils.setClickableSpan(descriptionText, "Read More", expandSpan);
        } else
            descriptionText.setText(description);
        // The banner loads asynchronously with Ion; on an error or a null bitmap the courses_blue
        // mipmap is shown instead.
        Builders.Any.B builder = Ion.with(this).load((course.getDesc_header_image()));
        builder.asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                if (e == null && result != null)
                    bannerImage.setImageBitmap(result);
                else
                    bannerImage.setImageResource(R.mipmap.courses_blue);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity4, LinearLayoutManager.VERTICAL, false);
        curriculumList.setLayoutManager(layoutManager);
        for (int i = 0; i < curriculams.size(); i++) {

        }
        // Each load builds a new adapter over the passed list, so a reload replaces what the
        // previous adapter showed.
        curriculumAdapter = new CurriculumAdapter(course, activity4, curriculams);
        curriculumList.setAdapter(curriculumAdapter);
    }

    private void bindViews(View view) {
        bannerName = view.findViewById(R.id.bannernameTV);
        courseName = view.findViewById(R.id.nameTV);
        descriptionText = view.findViewById(R.id.descriptionTV);
        bannerImage = view.findViewById(R.id.bannerimageIV);
        reviewsLayout = view.findViewById(R.id.reviewsListLL);
        curriculumListLayout = view.findViewById(R.id.curriculumListLL);
        curriculumLayout = view.findViewById(R.id.curriculumLay);
        curriculumTitle = view.findViewById(R.id.curriculumTextTV);
        ratingCard = view.findViewById(R.id.courseRatingCV);
        courseDescription = view.findViewById(R.id.courseDescriptionTV);
        seeAllButton = view.findViewById(R.id.seeAllCurriculumBtn);
        faqButton = view.findViewById(R.id.faqbtn);
        mainLayout = view.findViewById(R.id.mainLayout);
        errorText = view.findViewById(R.id.errorTV);
        deleteButton = view.findViewById(R.id.deleteIV);
        curriculumList = view.findViewById(R.id.curriculumExpListLL);
        curriculumList.setVisibility(View.VISIBLE);
        // Rating card, course description, see-all and FAQ controls are hidden together, but only
        // when the rating card starts visible; otherwise all four keep their layout visibility.
        if (ratingCard.getVisibility() == View.VISIBLE) {
            ratingCard.setVisibility(View.GONE);
            courseDescription.setVisibility(View.GONE);
            seeAllButton.setVisibility(View.GONE);
            faqButton.setVisibility(View.GONE);
        }
        // Delete-icon clicks are handled by this fragment's onClick.
        deleteButton.setOnClickListener(this);
    }

    private void showQuizInfoDialog(QuizModel test) {
        //Show Quiz basic Info popup
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity4.getSystemService(activity4.LAYOUT_INFLATER_SERVICE);
        View popup = layoutInflaterAndroid.inflate(R.layout.popup_basicinfo_quiz, null);

        // A title-less dialog that closes on a touch outside it; it is shown before its fields are
        // filled, which still works because the text views belong to the inflated popup.
        Dialog alertdialog = new Dialog(activity4);
        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog.setCanceledOnTouchOutside(true);
        alertdialog.setContentView(popup);
        alertdialog.show();
        final Quiz_Basic_Info quizBasicInfo = test.getBasic_info();
        LinearLayout quizBasicDialogLL = popup.findViewById(R.id.basicInfoDialogLL);
        TextView quizTitleTV = popup.findViewById(R.id.quizTitleTV);
        ImageView quizImageIV = popup.findViewById(R.id.quizImageIV);
        TextView marksCorrectTV = popup.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrongTV = popup.findViewById(R.id.marksWrongValueTV);
        TextView marksTextTV = popup.findViewById(R.id.marksTextValueTV);
        TextView numQuesTV = popup.findViewById(R.id.numQuesValueTV);
        TextView quizTimeTV = popup.findViewById(R.id.quizTimeValueTV);
        Button startQuizButton = popup.findViewById(R.id.startQuizBtn);

        quizTitleTV.setText(quizBasicInfo.getTest_series_name());
        marksCorrectTV.setText(quizBasicInfo.getMarks_per_question());
        marksWrongTV.setText(quizBasicInfo.getNegative_marking());
        numQuesTV.setText(quizBasicInfo.getTotal_questions());
        marksTextTV.setText(quizBasicInfo.getTotal_marks());
        quizTimeTV.setText(quizBasicInfo.getTime_in_mins());

        // The QuizModel rides on the button's tag so onClick can hand it to QuizActivity without
        // keeping it in a field.
        startQuizButton.setTag(test);
        startQuizButton.setOnClickListener(this);
    }

    /**
     * Static entry point that delegates to the instance method; fileClickListener reaches the
     * test-series request through it.
     */
    public static void fetchTestSeries(CurriculumFragment curriculumFragment) {
        curriculumFragment.requestTestSeries();
    }

    private void requestTestSeries() {
        // Without a network no request is made and a toast asks the user to retry; dismissProgress
        // is called here although showProgress was not.
        if (AppUtils.isNetworkAvailable(activity4)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_GET_COMPLETE_INFO_TEST_SERIES(AppPreferences.getInstance().getUser().getId(),
                            "2").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Progress is dismissed before parsing, so it closes even when parsing fails.
                    dismissProgress();
                    Gson parser = new Gson();
                    if (response.body() != null) {
                        JsonElement apiResponse = response.body();
                        JSONObject object = null;
                        try {
                            // The Gson body is reparsed through its string form as an org.json
                            // object so status can be read with optString; only the value "true"
                            // counts as success.
                            object = new JSONObject(apiResponse.toString());
                            if (object.optString("status").equals("true")) {
                                // Here data is a single object, deserialized into a QuizModel and
                                // shown in the info dialog.
                                QuizModel test = parser.fromJson(object.getJSONObject("data").toString(), QuizModel.class);
                                onQuizLoaded(CurriculumFragment.this, test);
                            } else {
                                // On a non-success status the auth code goes to AuthErrorHandler
                                // first, then the message goes to showError with this request's
                                // endpoint string, the same key retryRequest accepts.
                                AuthErrorHandler.handleAuthError(activity4, object.optString("auth_code"));
                                showError(object.optString("message"), "https://portal.example/index.php/data_model/courses/test_series/get_test_series_with_id");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; as with a null body, the screen is
                            // left unchanged.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // Transport failures, where no response exists, go to ApiUtils.handleError
                    // rather than showError.
                    ApiUtils.handleError(t, activity4, 0);
                }

            });
        } else {
            dismissProgress();
            Toast.makeText(activity4, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    public static void onQuizLoaded(CurriculumFragment curriculumFragment, QuizModel test) {
        curriculumFragment.showQuizInfoDialog(test);
    }

    public static void onCurriculumLoaded(CurriculumFragment curriculumFragment, ArrayList<Curriculam> curriculams) {
        curriculumFragment.populateCourse(curriculams);
    }

    /**
     * Static entry point used by onViewCreated and by the delete dialog to run the curriculum
     * request.
     */
    public static void fetchCurriculum(CurriculumFragment curriculumFragment) {
        curriculumFragment.requestCurriculum();
    }

    /**
     * The request is keyed by the current user id and the course id, so course must be set before
     * this runs.
     */
    private void requestCurriculum() {
        if (AppUtils.isNetworkAvailable(activity4)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_GET_FILE_LIST_CURRICULUM(ApiUtils.getUserId(), course.getId())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            dismissProgress();
                            Gson parser = new Gson();
                            if (response.body() != null) {
                                JsonElement apiResponse = response.body();
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(apiResponse.toString());
                                    if (object.optString("status").equals("true")) {
                                        // Unlike the test-series response, data here must be an
                                        // array; if it is missing, getJSONArray throws
                                        // JSONException, which is caught below.
                                        JSONArray data = object.getJSONArray("data");
                                        if (curriculums.size() > 0)
                                            curriculums.clear();
                                        // Each array element is parsed on its own; an empty array
                                        // yields an empty list, and populateCourse still shows the
                                        // main layout with an empty adapter.
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject courseObject = data.getJSONObject(i);
                                            Curriculam curriculam = parser.fromJson((courseObject.toString()), Curriculam.class);
                                            (curriculums).add(curriculam);
                                        }
                                        onCurriculumLoaded(CurriculumFragment.this, curriculums);
                                    } else {
                                        AuthErrorHandler.handleAuthError(activity4, object.optString("auth_code"));
                                        showError(object.optString("message"), "https://portal.example/index.php/data_model/courses/Course/get_all_file_info");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dismissProgress();
                            ApiUtils.handleError(t, activity4, 0);
                        }
                    });
        } else {
            dismissProgress();
            Toast.makeText(activity4, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-runs the request whose endpoint string matches exactly; any other string does nothing.
     * Callers pass the same string showError received.
     */
    public void retryRequest(String method) {
        switch (method) {
            case "https://portal.example/index.php/data_model/courses/Course/get_all_file_info": {
                requestCurriculum();
            }
            break;

            case "https://portal.example/index.php/data_model/courses/test_series/get_test_series_with_id": {
                requestTestSeries();
            }
            break;

        }
    }

    /**
     * Shows an error state only for two kinds of message; the checks are independent, so a message
     * matching both triggers both calls.
     */
    public void showError(String errorMessage, String method) {
        switch (method) {
            case "https://portal.example/index.php/data_model/courses/Course/get_all_file_info": {
            }
            break;

        }
        // Compared case-insensitively with the internet error string resource.
        if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(method, activity4, 1, 1);
        }
        // A case-sensitive substring match, so a message such as "Something went wrong, try again"
        // also qualifies.
        if (errorMessage.contains("Something went wrong")) {
            AppUtils.showErrorState(method, activity4, 1, 2);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.startQuizBtn: {
                // The tag was set in showQuizInfoDialog to the quiz shown in that popup.
                QuizModel test = (QuizModel) view.getTag();
                Intent intent = new Intent(activity4, QuizActivity.class);
                // QuizActivity receives the type "test_series", the model under the "test_series"
                // key and a "Practice" extra.
                intent.putExtra("frag_type", "test_series");
                intent.putExtra("test_series", test);
                intent.putExtra("Practice", "Practice");

                activity4.startActivity(intent);

            }
            break;
            case R.id.deleteIV: {
                // Deleting downloads is confirmed first; Cancel just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity4);
                builder.setTitle(activity4.getString(R.string.app_name))
                        .setMessage((activity4.getString(R.string.deleteCourse)))
                        .setCancelable(true)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Removes the offline downloads stored under the course id; the
                                // curriculum reloads only when removal reports success.
                                boolean isSuccess = OfflineDownloadManager.removeByCategory(course.getId(), activity4);
                                if (isSuccess) {
                                    fetchCurriculum(CurriculumFragment.this);
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
                // The message view is looked up after show(), when the dialog's content exists;
                // only the message gets the custom font.
                TextView textView = (TextView) ad.findViewById(android.R.id.message);
                Typeface face = ResourcesCompat.getFont(activity4, R.font.nunito_semibold);
                textView.setTypeface(face);
            }
            break;
        }
    }
}
