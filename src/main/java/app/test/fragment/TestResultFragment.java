/*
 * Shows a learner's result for one test series and lets them start a fresh attempt. After
 * onViewCreated binds the views, loadTestResult calls the result API through Retrofit, maps the
 * "data" object into a ResultTestSeries2 with Gson, and fills the score, rank, accuracy and
 * per-part summary. Tapping a part button later redraws that summary from the chosen section. The
 * re-attempt button runs retryInstructionLoad, then loadInstructionData, then showInstructions,
 * whose start button opens TestBaseActivity with the chosen language and finishes the host
 * activity. These paths share fields: testSeriesId and first_attempt shape the requests,
 * selectedLanguage is set by the dialog and its popup menu, and testSeriesResult feeds the
 * view-solution and part-button clicks.
 */
package app.test.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.LorriZa.main.app.CustomViews.NonScrollRecyclerView;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.ResultTestSeries;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.TestSeriesResultData;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.testModule.Model.InstructionData;
import com.LorriZa.main.app.testModule.Model.QuestionDump;
import com.LorriZa.main.app.testModule.Model.ResultTestSeries2;
import com.LorriZa.main.app.testModule.Model.TestBasicInst;
import com.LorriZa.main.app.testModule.Model.TestSectionInst;
import com.LorriZa.main.app.testModule.Model.TestseriesBase;
import com.LorriZa.main.app.testModule.Model.TopTenList;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;
import com.LorriZa.main.app.testModule.activity.ViewSolutionActivity;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.course.item.LoadingDialog;
import app.db.TestSeriesDbHelper;
import app.notes.retrofit.AuthErrorHandler;
import app.test.adapter.AnswerCountAdapter;
import app.test.adapter.RankAdapter;
import app.ui.BaseFragment;
import app.video.study.GridSpacingDecoration;

import common.ApiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lifecycle runs in the usual fragment order. onCreate reads the arguments written by one of
 * the two newInstance factories, onCreateView inflates the layout, and onViewCreated binds the
 * views and starts the result request. Every network callback and click listener writes straight
 * into the public view fields, so each of them relies on bindViews having already run on this
 * instance.
 */
public class TestResultFragment extends BaseFragment {

    public RankAdapter topTenAdapter;

    /**
     * Packs a result object, the fragment type, a QuizModel, an id and the first-attempt flag into
     * the arguments. Nothing is stored under "status", so onCreate reads testSeriesId as null.
     * TextUtils.isEmpty(null) is true, so onViewCreated does not call loadTestResult for fragments
     * built here. The testSeId parameter is stored under "name" and becomes testSeriesName.
     */
    public static Fragment newInstance(String fragType, ResultTestSeries resultantTestSeries, QuizModel resModel, String testSeId, String first_attempt) {
        Fragment fragment = new TestResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("test_series", resultantTestSeries);
        bundle.putSerializable("frag_type", fragType);
        bundle.putSerializable("resultscreen", resModel);
        bundle.putString("name",testSeId);
        bundle.putString("first_attempt", first_attempt);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This factory stores teststatus under "status", and the other does not. onCreate reads that
     * value into testSeriesId, which is sent with every API call here and passed to the solution
     * and test screens. A non-empty value is what makes onViewCreated fetch the result. testSeId
     * is stored under "name" and read back as testSeriesName.
     */
    public static Fragment newInstance(String fragType, String teststatus, String testSeId, String first_attempt) {
        Fragment fragment = new TestResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("frag_type", fragType);
        bundle.putSerializable("status", teststatus);
        bundle.putString("name",testSeId);
        bundle.putString("first_attempt", first_attempt);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LinearLayout answerListLL;
    public LinearLayout reattemptLayout;
    public LinearLayout showMoreLayout;
    public LinearLayout showLessLayout;
    public LinearLayout declaredLayout;
    public LinearLayout percentileLayout;
    public LinearLayout accuracyLayout;
    public LinearLayout scoreLayout;
    public View percentileView;
    public View accuracyView;
    public RelativeLayout rankLayout;
    public LinearLayout outLayout;
    public String statusText;
    public RelativeLayout subjectWiseDetailLayout;
    public LinearLayout solutionLayout;
    public LinearLayout viewSolutionLayout;
    public LoadingDialog loadingDialog;
    public NonScrollRecyclerView answerList;
    public NonScrollRecyclerView leaderBoardList;
    public AnswerCountAdapter answerAdapter;
    public TextView correctText;
    public TextView incorrectText;
    public TextView skippedText;
    public TextView bestScoreText;
    public TextView avgScoreText;
    public TextView durationText;
    public TextView accuracyResultText;
    public TextView percentileText;
    public TextView scoreText;
    public TextView timeText;
    public TextView accuracyText;
    public TextView appearedText;
    public TextView unusedText;
    public TextView attemptedResultText;
    public TextView percentileResultText;
    public TextView nameText;
    public TextView percentageText;
    public TextView guessText;
    public TextView rankText;
    public TextView guessResultText;
    public TextView attemptedText;
    public TextView resultMessageText;
    public TextView resultScoreText;
    public Activity activity;
    public User user;
    public String fragType = "";
    /**
     * First filled from the "test_series" argument, then replaced by loadTestResult on a true
     * status. The view-solution listener and the part-button listeners read this field when they
     * are clicked, not when they were set up, so a click uses whatever result was parsed last.
     */
    public ResultTestSeries2 testSeriesResult;
    public QuizModel resultScreenModel;
    /**
     * Read from the "status" argument in onCreate, so it is null when that key is absent. It is
     * sent as the test id to the result, instruction and complete-series requests, and passed as
     * an extra to ViewSolutionActivity and TestBaseActivity.
     */
    public String testSeriesId = "";
    /**
     * Counts question-dump entries whose state is "answered" or "bookmarked" and serves as the
     * divisor for the accuracy shown in accuracyResultText. It starts at 0, and loadTestResult
     * only ever adds to it.
     */
    public int answeredCount = 0;
    public String testSeriesName = "";
    /**
     * Taken from the arguments and passed unchanged to getTestResult. When it equals "1" in any
     * case, the rank, accuracy, percentile and score blocks are shown; any other value hides them.
     * Both launches of TestBaseActivity in this class send "0" in its place.
     */
    public String first_attempt = "";
    public LinearLayout newTestLayout;
    public TestSeriesDbHelper resultHelper;
    public Button partAButton;
    public Button partBButton;
    public Button partCButton;
    public Button partDButton;
    public Button partEButton;
    public Button partFButton;
    public Button partGButton;
    /**
     * Built in onViewCreated as non-cancelable, so the user cannot back out of it. loadTestResult
     * shows it before the request and dismisses it in onFailure, and in both status branches that
     * follow a non-null body.
     */
    public LoadingDialog resultLoadingDialog;
    /**
     * Language code sent as the "Lang" extra to TestBaseActivity. It stays 0 until
     * showInstructions sets it from the first entry of the test's lang_id list, or until
     * showLanguageMenu maps a picked item to 1 or 2.
     */
    public int selectedLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field below keeps its initializer: fragType, testSeriesId,
        // testSeriesName and first_attempt stay "", and testSeriesResult and resultScreenModel
        // stay null. With arguments, any key that was not stored reads back as null and replaces
        // the initializer.
        if (getArguments() != null) {
            fragType = getArguments().getString("frag_type");
            testSeriesResult = (ResultTestSeries2) getArguments().getSerializable("test_series");
            resultScreenModel = (QuizModel) getArguments().getSerializable("resultscreen");
            testSeriesId = getArguments().getString("status");
            testSeriesName = getArguments().getString("name");
            first_attempt = getArguments().getString("first_attempt");

        }
        // Kept in a field because the Retrofit callbacks and click listeners need a Context for
        // dialogs, toasts and intents long after onCreate returns. The database helper is built on
        // the same reference.
        activity = getActivity();
        resultHelper = new TestSeriesDbHelper(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.quiz_result_screen_new, container, false);
    }

    /**
     * Looks up every widget in the inflated layout and wires the click listeners. It must run
     * before loadTestResult, whose callback writes to these fields, and before any button can be
     * tapped.
     */
    private void bindViews(View view) {
        showMoreLayout = view.findViewById(R.id.showMore);
        showLessLayout = view.findViewById(R.id.showLess);
        answerList = view.findViewById(R.id.answerListRV);
        reattemptLayout = view.findViewById(R.id.resultReattempt);
        viewSolutionLayout = view.findViewById(R.id.resultViewSolution);
        rankLayout = (RelativeLayout)view.findViewById(R.id.rankRL);
        accuracyLayout = (LinearLayout)view.findViewById(R.id.accuracy_LL);
        percentileLayout = (LinearLayout)view.findViewById(R.id.percentileLL);
        scoreLayout =  (LinearLayout)view.findViewById(R.id.scoreLL);
        percentileView = view.findViewById(R.id.viewpercentile);
        accuracyView = view.findViewById(R.id.viewaccuracy);
        resultMessageText = view.findViewById(R.id.getResult);
        nameText = view.findViewById(R.id.resultNameTV);
        accuracyResultText = view.findViewById(R.id.resultAccuracyTV);
        appearedText = view.findViewById(R.id.userAttempt);
        guessResultText = view.findViewById(R.id.resultGuessTV);
        newTestLayout = view.findViewById(R.id.llNewTest);
        solutionLayout = view.findViewById(R.id.resultSolution);
        percentileResultText = view.findViewById(R.id.resultPercentileTV);
        attemptedResultText = view.findViewById(R.id.resultAttemptedTV);
        bestScoreText = view.findViewById(R.id.resultBestScoreTv);
        avgScoreText = view.findViewById(R.id.resultAvgScoreTV);
        correctText = view.findViewById(R.id.resultCorrectTV);
        incorrectText = view.findViewById(R.id.resultIncorrectTV);
        partAButton = (Button) view.findViewById(R.id.btnPartA);
        partBButton = (Button) view.findViewById(R.id.btnPartB);
        partCButton = (Button) view.findViewById(R.id.btnPartC);
        partDButton = (Button) view.findViewById(R.id.btnPartD);
        partEButton = (Button) view.findViewById(R.id.btnPartE);
        partFButton = (Button) view.findViewById(R.id.btnPartF);
        partGButton = (Button) view.findViewById(R.id.btnPartG);
        scoreText = (TextView) view.findViewById(R.id.scoreTV);
        percentageText = (TextView) view.findViewById(R.id.percentageTV);
        timeText = (TextView) view.findViewById(R.id.timeTV);
        accuracyText = (TextView) view.findViewById(R.id.accuracyTV);
        percentileText = (TextView) view.findViewById(R.id.percentileTV);
        guessText = (TextView) view.findViewById(R.id.guessTV);
        attemptedText = (TextView) view.findViewById(R.id.attemptedTV);
        skippedText = view.findViewById(R.id.resultSkippedTV);
        durationText = view.findViewById(R.id.resultTimeDuration);
        subjectWiseDetailLayout = (RelativeLayout)view.findViewById(R.id.viewSubjectWiseDetailRL);
        rankText = view.findViewById(R.id.resultRankTV);
        resultScoreText = view.findViewById(R.id.resultScoreTV);
        leaderBoardList = (NonScrollRecyclerView) view.findViewById(R.id.leaderBoardRV);
        outLayout = view.findViewById(R.id.resultOutLL);
        declaredLayout = view.findViewById(R.id.resultDeclaredLL);
        // The leaderboard is a plain vertical list. setHasFixedSize tells RecyclerView that
        // changes to the adapter's contents do not change the list's own size.
        leaderBoardList.setLayoutManager(new LinearLayoutManager(activity));
        leaderBoardList.setHasFixedSize(true);
        // The answer grid has 7 columns, and the spacing decoration is given the same count, so
        // the two numbers must change together. With 20 answers the grid fills 3 rows of 7, 7 and
        // 6.
        answerList.setLayoutManager(new GridLayoutManager(activity, 7));
        answerList.addItemDecoration(new GridSpacingDecoration(7, 20, false));
        viewSolutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language id comes from the result as a string. Before loadTestResult has
                // succeeded, testSeriesResult may hold the argument value or be null, and null
                // gives 0. Integer.parseInt throws NumberFormatException if the id is null or not
                // numeric.
                int lang=testSeriesResult!=null ?Integer.parseInt(testSeriesResult.getLangId()):0;
                Intent intent = new Intent(activity, ViewSolutionActivity.class);
                // ViewSolutionActivity receives the test id under "test_segment_id", the name
                // under "name", and the language under "Lang" as an int.
                intent.putExtra("test_segment_id", testSeriesId);
                intent.putExtra("name",testSeriesName);
                intent.putExtra("Lang", lang);
                activity.startActivity(intent);
            }
        });

        reattemptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the static wrapper to loadInstructionData, which needs a network
                // connection and ends in the instructions dialog.
                retryInstructionLoad(TestResultFragment.this);
            }
        });
        subjectWiseDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        solutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is read once here. The greeting below reads the user from preferences again
        // rather than from this field.
        user = AppPreferences.getInstance().getUser();
// The loader has to exist before loadTestResult shows it, so it is created ahead of the load and
// made non-cancelable.
resultLoadingDialog=new LoadingDialog(activity);
        resultLoadingDialog.setCancelable(false);
        // Binding comes before anything touches the view fields, including the greeting and
        // loadTestResult.
        bindViews(view);
        // These lists are created here rather than where they are declared, so they are null until
        // the view exists.
        optionLabels = new ArrayList<>();
        resultDataList = new ArrayList<>();
        questionDumps = new ArrayList<>();
        nameText.setText("Great work, "+AppPreferences.getInstance().getUser().getName()+"!");
        // The result is requested only when a non-empty id came from the "status" argument;
        // otherwise the layout keeps its default texts.
        if (!TextUtils.isEmpty(testSeriesId))
      loadTestResult();



    }

    /**
     * Builds and shows a full-screen dialog that describes the test in instructionData: title,
     * totals, HTML description, one row per section, and a language picker. Its start button
     * launches the test only after the checkbox is ticked. The method reads
     * instructionData.getTestBasic() and getTestSections() without null checks, so both must be
     * present in the parsed data.
     */
    private void showInstructions(final InstructionData instructionData) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.popup_basicinfo_quiz, null, false);
        // MyDialogTheme is applied at construction. The title feature is removed before
        // setContentView, because Dialog only honours requestWindowFeature before content is set.
        final Dialog instructionsDialog = new Dialog(activity, R.style.MyDialogTheme);
        instructionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setting the custom layout to dialog
        instructionsDialog.setCanceledOnTouchOutside(true);
        instructionsDialog.setContentView(dialogView);

        // setting width of the custom dialog according to the size of device
        instructionsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The dialog is shown first and filled afterwards. All of the filling below runs in the
        // same main-thread call that shows it.
        instructionsDialog.show();

        final TestBasicInst inst = instructionData.getTestBasic();

        RelativeLayout basicInfoLayout = (RelativeLayout) dialogView.findViewById(R.id.basicInfoDialogLL);


        final TextView quizTitleText = dialogView.findViewById(R.id.quizTitleTV);
        ImageView quizImageIV = dialogView.findViewById(R.id.quizImageIV);
        TextView correctVal = dialogView.findViewById(R.id.marksCorrectValueTV);
        TextView wrongValueVal = dialogView.findViewById(R.id.marksWrongValueTV);
        final TextView totalMarksVal = dialogView.findViewById(R.id.marksTextValueTV);
        final TextView totalQuestionVal = dialogView.findViewById(R.id.numQuesValueTV);
        final TextView totalSectionVal = dialogView.findViewById(R.id.sectionValueTV);
        final TextView spinnerText = dialogView.findViewById(R.id.languageSpinnerTV);

        final TextView totalTimeVal = dialogView.findViewById(R.id.quizTimeValueTV);
        final TextView attemptLeft = dialogView.findViewById(R.id.remarksTV);
        final CheckBox check_box = dialogView.findViewById(R.id.check_box);
        final TextView generalInstructionText = dialogView.findViewById(R.id.generalInstrValueTV);
        final Button startQuizButton = (Button) dialogView.findViewById(R.id.startQuizBtn);
        LinearLayout sectionListLL = (LinearLayout) dialogView.findViewById(R.id.sectionListLL);
        // Section rows are added before the basic fields are set, and each row is tagged with its
        // zero-based position.
        addSectionViews(sectionListLL, instructionData);


        AppPreferences.getInstance().getBoolean("re_attempt");

        // The remaining-attempts text is hidden unconditionally in this dialog.
        attemptLeft.setVisibility(View.GONE);



        String lang_id=inst.getLang_id()+"";

   // A length of exactly 3 matches a two-entry list such as "1,2", and only then is the language
   // text made clickable. A single entry such as "1" has length 1 and gets no listener, and
   // neither does a list of any other length.
   if (inst.getLang_id().length()==3){
            spinnerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLanguageMenu(spinnerText,inst);
                }
            });
        }
    // The first comma-separated entry picks the default. "1" shows item 0 of the language array
    // and sets selectedLanguage to 1; "2" shows item 1 and sets it to 2. For "2,1" the default is
    // 2. Any other first entry changes neither the text nor selectedLanguage, so selectedLanguage
    // may still be 0 or the value left by an earlier dialog.
    if (inst.getLang_id().split(",")[0].equals("1")){
        spinnerText.setText(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0]);
        selectedLanguage=Integer.parseInt(inst.getLang_id().split(",")[0]);
    }else if (inst.getLang_id().split(",")[0].equals("2")){
        spinnerText.setText(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1]);
        selectedLanguage=Integer.parseInt(inst.getLang_id().split(",")[0]);
    }

        // The title and the three totals are passed to setText as the getters return them.
        quizTitleText.setText(inst.getTestSeriesName());
        totalQuestionVal.setText(inst.getTotalQuestions());
        totalTimeVal.setText(inst.getTimeInMins());
        totalMarksVal.setText(inst.getTotalMarks());
        // The description arrives as HTML and is rendered through Html.fromHtml, so its tags
        // become styled text instead of appearing literally.
        generalInstructionText.setText(Html.fromHtml(inst.getDescription()));

        // The section count is turned into text by concatenation with "", so 3 sections show "3".
        totalSectionVal.setText("" + instructionData.getTestSections().size());
        startQuizButton.setTag(inst);

        startQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If the acknowledgement checkbox is not ticked, a toast asks the user to check
                // the instructions and the dialog stays open.
                if (check_box.isChecked()) {
                    Intent i = new Intent(activity, TestBaseActivity.class);
                    i.putExtra("status", false);
                    i.putExtra("testseriesid", testSeriesId);
                    i.putExtra("testseriesname",testSeriesName);
                    // The new attempt is launched with status false and first_attempt "0", and it
                    // carries the language picked in the dialog.
                    i.putExtra("first_attempt", "0");
                    i.putExtra("Lang",selectedLanguage);
                    activity.startActivity(i);
                    // The host activity is finished, so it leaves the back stack, and the dialog
                    // is dismissed as well.
                    activity.finish();
                    instructionsDialog.dismiss();
                } else {
                    Toast.makeText(activity, "Please check following instructions.", Toast.LENGTH_SHORT).show();
                }

            }


        });


    }

    /**
     * Appends one row per section in list order. count gives each row its zero-based index, which
     * createSectionView stores as the row's tag. An empty section list adds nothing.
     */
    private void addSectionViews(LinearLayout sectionListLL, InstructionData instructionData) {
        int count = 0;
        for (TestSectionInst sectionInst : instructionData.getTestSections()) {
            sectionListLL.addView(createSectionView(sectionInst, count));
            count++;
        }
    }

    /**
     * Inflates one section row and fills it with the name and part, question count, timing,
     * maximum marks, marks per question and negative marks. The maximum and negative figures are
     * computed here rather than read from the server.
     */
    public LinearLayout createSectionView(TestSectionInst sectionInst, int count) {
        List<LinearLayout> linearLayouts = new ArrayList<>();
        LinearLayout mainLayout = (LinearLayout) View.inflate(activity, R.layout.layout_option_section_list_view, null);
        TextView sectionName = (TextView) mainLayout.findViewById(R.id.secNameTV);
        TextView totalQue = (TextView) mainLayout.findViewById(R.id.totQuesTV);
        TextView totalTime = (TextView) mainLayout.findViewById(R.id.totTimeTV);
        TextView totalMarks = (TextView) mainLayout.findViewById(R.id.maxMarksTV);
        TextView marksPerQue = (TextView) mainLayout.findViewById(R.id.markPerQuesTV);
        TextView marksNegative = (TextView) mainLayout.findViewById(R.id.negMarkPerQuesTV);
        // The row is inflated without a parent, so it is given explicit params: full width, height
        // that wraps its content, and no margins.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 0);
        mainLayout.setLayoutParams(param);
        // Name and part are split across two lines, so "Physics" and "A" give "Physics" on one
        // line and "(A)" on the next.
        sectionName.setText(sectionInst.getName()+"\n(" + sectionInst.getSectionPart()+")");
        totalQue.setText(sectionInst.getTotalQuestions());
        totalTime.setText(sectionInst.getSectionTiming());
        // Maximum marks are question count times marks per question in whole numbers, so 25
        // questions at 4 marks give 100. Integer.parseInt throws NumberFormatException on a value
        // such as "2.5" or on null, which stops the dialog from being built.
        int correctMarks=Integer.parseInt(sectionInst.getMarksPerQuestion());
        int totalMark=Integer.parseInt(sectionInst.getTotalQuestions())*correctMarks;
        totalMarks.setText(String.valueOf(totalMark));
        marksPerQue.setText(sectionInst.getMarksPerQuestion());
        // The penalty shown is negative marks times marks per question, computed as floats, so the
        // negative value acts as a fraction of one question's marks: 0.25 with 4 marks shows
        // "1.0". Concatenating a float prints its decimal part.
        float mNegative = Float.parseFloat(sectionInst.getNegativeMarks());
        float mMarks  = Float.parseFloat(sectionInst.getMarksPerQuestion());
        marksNegative.setText(mNegative*mMarks+"");
        mainLayout.setTag(count);
        linearLayouts.add(mainLayout);
        return mainLayout;
    }
public String formatTime(Integer durationSeconds) {
    // There are three ranges. From 61 to 3599 seconds the result is minutes:seconds, and above
    // 3600 it is hours:minutes:seconds. Everything else, including exactly 60 and exactly 3600, is
    // the raw count followed by " Sec". For example, 125 gives "2:5", 3725 gives "1:2:5", 45 gives
    // "45 Sec" and 3600 gives "3600 Sec". Unboxing durationSeconds throws NullPointerException on
    // null, so every caller checks getTimeSpent() first.
    long seconds = 0;
    long minutes = 0;
    long hours = 0;
    String min = "";
    if (durationSeconds > 60 && durationSeconds < 3600) {
        seconds = (durationSeconds / 1000) % 60;
        minutes = (durationSeconds / 1000) / 60;
        hours = minutes / 60;
        minutes = minutes % 60;
        if (minutes < 10)
            minutes = Long.parseLong("0" + String.valueOf(minutes));
        if (seconds < 10)
            seconds = Long.parseLong("0" + String.valueOf(seconds));

        // The returned text comes from the TimeUnit values in this block. minutes2 is whole
        // minutes less 60 for each whole hour, and seconds2 is total seconds less 60 for each
        // whole minute. For 3599 that is 59 - 0 = 59 and 3599 - 3540 = 59, giving "59:59".
        int days = (int) TimeUnit.SECONDS.toDays(durationSeconds);
        long hours2 = TimeUnit.SECONDS.toHours((long) durationSeconds) - (long) (days * 24);
        long minutes2 = TimeUnit.SECONDS.toMinutes((long) durationSeconds) - (TimeUnit.SECONDS.toHours((long) durationSeconds) * (long) 60);
        long seconds2 = TimeUnit.SECONDS.toSeconds((long) durationSeconds) - (TimeUnit.SECONDS.toMinutes((long) durationSeconds) * (long) 60);
        String timeInWords = "Day " + days + " Hour " + hours2 + " Minute " + minutes2 + " Seconds " + seconds2;
        return minutes2 + ":" + seconds2;
    } else if (durationSeconds > 3600) {
        // Hours are not reduced modulo 24. For example, 90000 seconds give 1500 minutes, then 25
        // hours and 0 minutes, returned as "25:0:0".
        seconds = durationSeconds % 60;
        minutes = durationSeconds / 60;
        hours = minutes / 60;
        minutes = minutes % 60;
        if (minutes < 10)
            minutes = Long.parseLong("0" + String.valueOf(minutes));
        if (hours < 10)
            hours = Long.parseLong("0" + String.valueOf(hours));
        if (seconds < 10)
            seconds = Long.parseLong("0" + String.valueOf(seconds));
        min = String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + String.valueOf(seconds);
        return min;
    } else {
        long secs = durationSeconds;
        if (secs < 10)
            secs = Long.parseLong("0" + String.valueOf(secs));
        min = secs + " Sec";
        return min;
    }
}

  /**
   * Fetches the instruction data for testSeriesId and opens the instructions dialog on success.
   * Offline it only shows a toast. A new LoadingDialog is created for each call and dismissed at the
   * top of both callbacks.
   */
  private  void loadInstructionData() {
        if (AppUtils.isNetworkAvailable(activity)) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            PostMCQ.getInstance();
            WebInterface apiService =
                    CareerPoint.createService(WebInterface.class);
            // The request carries, in order, the user id from ApiUtils, the test id, and the "id"
            // value stored in preferences.
            Call<JsonObject> call = apiService.API_GET_TEST_INSTRUCTION_DATA(ApiUtils.getUserId(),testSeriesId,AppPreferences.getInstance().getString("id"));
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Failures, such as no response or a body that cannot be converted, go to
                    // ApiUtils.handleError with the activity.
                    loadingDialog.dismiss();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    loadingDialog.dismiss();


                    // Retrofit gives a null body for non-2xx responses. The call then ends here
                    // with nothing shown, after the dialog has been dismissed.
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                        Gson gson=new Gson();
                            String parStr = jsonObject.toString();
                            // optString turns a boolean true into "true", so this accepts the
                            // status either as a JSON boolean or as the string "true". Anything
                            // else, including a missing key, counts as failure.
                            if (jsonObject.optString("status").equals("true")) {
                                InstructionData instructionData = gson.fromJson(jsonObject.getJSONObject("data").toString(),InstructionData.class) ;
                               // Goes through the static helper, which calls the instance
                               // showInstructions on this fragment.
                               showInstructions(TestResultFragment.this, instructionData);

                            } else {
                                // A status other than true is handed to AuthErrorHandler with the
                                // response's "auth_code", which is "" when absent because
                                // optString defaults to an empty string.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));


                            }


                        } catch (JSONException e) {
                            // Reached when "data" is missing or is not an object. The trace is
                            // printed and the user sees nothing.
                            e.printStackTrace();
                        }

                    }


                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the full test-series payload for testSeriesId, maps the whole response into
     * TestseriesBase, opens TestBaseActivity with it under "test_series", then finishes the host
     * activity. Offline, it shows a toast and makes no request.
     */
    private void loadCompleteTestSeries() {
        if (AppUtils.isNetworkAvailable(activity)) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            PostMCQ.getInstance();
            WebInterface apiService =
                    CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = apiService.API_GET_COMPLETE_INFO_TEST_SERIES2(ApiUtils.getUserId(),testSeriesId,AppPreferences.getInstance().getString("id"));
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    loadingDialog.hide();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    loadingDialog.hide();


                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson gson=new Gson();
                            String parStr = jsonObject.toString();
                            // Same status rule as in loadInstructionData: a boolean true or the
                            // string "true" passes.
                            if (jsonObject.optString("status").equals("true")) {
                              TestseriesBase baseObject = null;
                                try {
                                    // If Gson throws, a toast is shown and the activity below is
                                    // not started.
                                    baseObject=gson.fromJson(jsonObject.toString(), TestseriesBase.class);
                                }catch (Exception e){
                                    Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The intent carries the same extras as the one from the
                                // instructions dialog, plus the parsed payload under
                                // "test_series".
                                Intent intent=new Intent(activity, TestBaseActivity.class);
                                intent.putExtra("status", false);
                                intent.putExtra("testseriesid",testSeriesId);
                                intent.putExtra("testseriesname",testSeriesName);
                                intent.putExtra("test_series", baseObject);
                                intent.putExtra( "first_attempt", "0" );
                                intent.putExtra("Lang",selectedLanguage);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static entry point used by the re-attempt click listener; it forwards to the private loader
     * on the given instance.
     */
    public static void retryInstructionLoad(TestResultFragment testResultFragment) {
        testResultFragment.loadInstructionData();
    }

    /**
     * Static wrapper that the Retrofit callback in loadInstructionData uses to reach the private
     * instance method.
     */
    public static void showInstructions(TestResultFragment testResultFragment, InstructionData data) {
        testResultFragment.showInstructions(data);
    }

    public ArrayList<String> optionLabels;
    public ArrayList<TestSeriesResultData> resultDataList;
    public ArrayList<QuestionDump> questionDumps;
    public ArrayList<QuestionDump> questionDumpList = new ArrayList<>();

    public List<TopTenList> topTenList = new ArrayList<>();
    /**
     * Requests the result for testSeriesId and first_attempt. On a true status it fills the result
     * widgets from the parsed ResultTestSeries2. The view fields must already be bound, and the
     * loader stays up until a failure or a non-null body arrives. When the status is not true, the
     * loader is dismissed and the message and auth code go to the error handlers.
     */
    public void loadTestResult() {
        resultLoadingDialog.show();
        WebInterface apiService = CareerPoint.createService(WebInterface.class);
        // Arguments are, in order, the user id, the test id, the "id" preference, and the
        // first-attempt flag.
        Call<JsonObject> call = apiService.getTestResult(ApiUtils.getUserId(),testSeriesId,AppPreferences.getInstance().getString("id"),first_attempt);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure dismisses the loader and passes the result endpoint's address to
                // AppUtils.showErrorState with codes 1 and 1, the same pair used below for the
                // internet-error message.
                resultLoadingDialog.dismiss();
               String url="https://portal.example/index.php/data_model/courses/Test_series/get_test_series_basic_result";

                AppUtils.showErrorState(url,activity,1,1);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                // Only a non-null body is processed. Retrofit gives a null body for non-2xx
                // responses, and in that case nothing in this callback runs.
                if (response.body() != null) {
                    JsonElement baseResponse = response.body();

                    JSONObject jsonObject = null;
                    Gson gson=new Gson();
                    String parStr = baseResponse.toString();
                    // The Gson tree is converted to an org.json object through its string form,
                    // and the rest of the callback reads it with the opt* helpers.
                    try {
                        jsonObject = new JSONObject(baseResponse.toString());
                        String parStr1 = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // optBoolean accepts a JSON true or the string "true" in any case. Anything
                    // else, including a missing key, takes the else branch.
                    if (jsonObject.optBoolean("status")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Gson maps only the "data" object, and most widgets below check each
                        // value for null before they use it.
                        testSeriesResult = gson.fromJson(data.toString(), ResultTestSeries2.class);
                        // The loader is dismissed before the widgets are filled. Everything after
                        // this runs on the main thread within this same callback.
                        resultLoadingDialog.dismiss();
                        // The re-attempt button appears only when is_reattempt equals "1",
                        // ignoring case.
                        if (testSeriesResult.getIs_reattempt().equalsIgnoreCase("1")) {
                            reattemptLayout.setVisibility(View.VISIBLE);
                        } else {
                            reattemptLayout.setVisibility(View.GONE);
                        }// 1 for first attempt
                        // A first_attempt of "1" shows the rank, accuracy, percentile and score
                        // blocks along with their two divider views; any other value hides all six
                        // views.
                        if (first_attempt.equalsIgnoreCase("1")) {
                            rankLayout.setVisibility(View.VISIBLE);
                            accuracyLayout.setVisibility(View.VISIBLE);
                            percentileLayout.setVisibility(View.VISIBLE);
                            scoreLayout.setVisibility(View.VISIBLE);
                            percentileView.setVisibility(View.VISIBLE);
                            accuracyView.setVisibility(View.VISIBLE);
                        }else {
                            rankLayout.setVisibility(View.GONE);
                            accuracyLayout.setVisibility(View.GONE);
                            percentileLayout.setVisibility(View.GONE);
                            scoreLayout.setVisibility(View.GONE);
                            percentileView.setVisibility(View.GONE);
                            accuracyView.setVisibility(View.GONE);
                        }
                        // The per-part panel is used only when the result has at least one
                        // section. With none, the else branch hides the panel and the part buttons
                        // keep whatever visibility they had.
                        if (testSeriesResult.getTestSections()!=null&&testSeriesResult.getTestSections().size()>0){
                            newTestLayout.setVisibility(View.VISIBLE);
                            testSeriesResult.getTestSections();

                            if (testSeriesResult.getTestSections() != null) {
                                // The summary starts on section 0. Attempts are shown as attempted
                                // over questions, so 18 of 25 gives "18/25".
                                if(testSeriesResult.getTestSections().get(0).getTotalAttempt()!=null)
                                attemptedText.setText(testSeriesResult.getTestSections().get(0).getTotalAttempt()+"/"+testSeriesResult.getTestSections().get(0).getNoOfQuestions());
                                if(testSeriesResult.getTestSections().get(0).getAccuracy()!=null)
                                    accuracyText.setText(testSeriesResult.getTestSections().get(0).getAccuracy()+" %");
                                // This percentile belongs to the whole result, not to section 0,
                                // and tapping a part button does not change it.
                                if (testSeriesResult.getPercentile()!=null)
                                    percentageText.setText(testSeriesResult.getPercentile()+" %");
                                if (testSeriesResult.getTestSections().get(0).getTimeSpent()!=null)
                                    timeText.setText(formatTime(testSeriesResult.getTestSections().get(0).getTimeSpent()));
                                if (testSeriesResult.getTestSections().get(0).getNoOfQuestions()!=null&&testSeriesResult.getTestSections().get(0).getMarksPerQuestion()!=null){
                                    // Float.parseFloat accepts decimal strings, and the total
                                    // prints with a decimal part: 25 questions at 4 marks give
                                    // "userMarks/100.0".
                                    float total=Float.parseFloat(testSeriesResult.getTestSections().get(0).getNoOfQuestions())*Float.parseFloat(testSeriesResult.getTestSections().get(0).getMarksPerQuestion());
                                    scoreText.setText(""+testSeriesResult.getTestSections().get(0).getUserMarks()+"/"+total);
                                }
                            }

                            // All seven part buttons are hidden first, so a result with fewer
                            // sections does not leave buttons visible from an earlier fill. The
                            // loop below reveals one button per section.
                            partAButton.setVisibility(View.GONE);
                            partBButton.setVisibility(View.GONE);
                            partCButton.setVisibility(View.GONE);
                            partDButton.setVisibility(View.GONE);
                            partEButton.setVisibility(View.GONE);
                            partFButton.setVisibility(View.GONE);
                            partGButton.setVisibility(View.GONE);

                            // Section i maps to buttons A through G for i from 0 to 6. Each
                            // listener reaches its section by a fixed index through the field, so
                            // a tap reads whatever testSeriesResult holds at that moment.
                            for (int i = 0; i < testSeriesResult.getTestSections().size(); i++) {
                                switch (i) {
                                    case 0:
                                        // The null check covers only the label. The button is
                                        // still revealed and given its listener when the section
                                        // entry is null, and the listener checks again before
                                        // reading the entry.
                                        if(testSeriesResult.getTestSections().get(0)!=null)
                                        partAButton.setText(testSeriesResult.getTestSections().get(0).getName()+"("+ testSeriesResult.getTestSections().get(0).getSectionPart()+")");
                                        partAButton.setVisibility(View.VISIBLE);
                                        partAButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Each tap repaints all seven buttons, marking the
                                                // tapped one active and the other six inactive, so
                                                // after any tap exactly one button looks selected.
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partCButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partBButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_active,partAButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partDButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partEButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partFButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partGButton);
                                                if(testSeriesResult.getTestSections().get(0)!=null) {
                                                    if(testSeriesResult.getTestSections().get(0).getTotalAttempt()!=null)
                                                        attemptedText.setText( testSeriesResult.getTestSections().get(0).getTotalAttempt()+"/"+ testSeriesResult.getTestSections().get(0).getNoOfQuestions());
                                                    if( testSeriesResult.getTestSections().get(0).getAccuracy()!=null)
                                                        accuracyText.setText( testSeriesResult.getTestSections().get(0).getAccuracy()+" %");
                                                    if(testSeriesResult.getTestSections().get(0).getTimeSpent()!=null)
                                                        timeText.setText(formatTime( testSeriesResult.getTestSections().get(0).getTimeSpent()));
                                                    if(testSeriesResult.getTestSections().get(0).getNoOfQuestions()!=null&& testSeriesResult.getTestSections().get(0).getMarksPerQuestion()!=null){
                                                        // This total uses Integer.parseInt, so 25 questions
                                                        // at 4 marks show "userMarks/100", and a decimal
                                                        // value such as "0.5" throws NumberFormatException
                                                        // inside the click.
                                                        int total=Integer.parseInt( testSeriesResult.getTestSections().get(0).getNoOfQuestions())*Integer.parseInt( testSeriesResult.getTestSections().get(0).getMarksPerQuestion());
                                                        scoreText.setText( testSeriesResult.getTestSections().get(0).getUserMarks()+"/"+total);
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                    // Part B follows part A's pattern for section 1. The same
                                    // pattern repeats through part G, differing only in the index
                                    // and in which button is marked active.
                                    case 1:
                                        if (testSeriesResult.getTestSections().get(1)!=null)
                                            partBButton.setText(testSeriesResult.getTestSections().get(1).getName()+"("+ testSeriesResult.getTestSections().get(1).getSectionPart()+")");
                                        partBButton.setVisibility(View.VISIBLE);
                                        partBButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partAButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partCButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_active,partBButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partDButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partEButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partFButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partGButton);
                                                if(testSeriesResult.getTestSections().get(1)!=null) {
                                                    if(testSeriesResult.getTestSections().get(1).getTotalAttempt()!=null)
                                                        attemptedText.setText( testSeriesResult.getTestSections().get(1).getTotalAttempt()+"/"+ testSeriesResult.getTestSections().get(1).getNoOfQuestions());
                                                    if( testSeriesResult.getTestSections().get(1).getAccuracy()!=null)
                                                        accuracyText.setText( testSeriesResult.getTestSections().get(1).getAccuracy()+" %");
                                                    if(testSeriesResult.getTestSections().get(1).getTimeSpent()!=null)
                                                        timeText.setText(formatTime( testSeriesResult.getTestSections().get(1).getTimeSpent()));
                                                    if(testSeriesResult.getTestSections().get(1).getNoOfQuestions()!=null&& testSeriesResult.getTestSections().get(1).getMarksPerQuestion()!=null){
                                                        int total=Integer.parseInt( testSeriesResult.getTestSections().get(1).getNoOfQuestions())*Integer.parseInt( testSeriesResult.getTestSections().get(1).getMarksPerQuestion());
                                                        scoreText.setText( testSeriesResult.getTestSections().get(1).getUserMarks()+"/"+total);
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                    case 2:
                                        if (testSeriesResult.getTestSections().get(2)!=null)
                                        partCButton.setText(testSeriesResult.getTestSections().get(2).getName()+"("+ testSeriesResult.getTestSections().get(2).getSectionPart()+")");
                                        partCButton.setVisibility(View.VISIBLE);
                                        partCButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partAButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partBButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_active,partCButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partDButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partEButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partFButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partGButton);
                                                if(testSeriesResult.getTestSections().get(2)!=null) {
                                                    if(testSeriesResult.getTestSections().get(2).getTotalAttempt()!=null)
                                                        attemptedText.setText( testSeriesResult.getTestSections().get(2).getTotalAttempt()+"/"+ testSeriesResult.getTestSections().get(2).getNoOfQuestions());
                                                    if( testSeriesResult.getTestSections().get(2).getAccuracy()!=null)
                                                        accuracyText.setText( testSeriesResult.getTestSections().get(2).getAccuracy()+" %");
                                                    if(testSeriesResult.getTestSections().get(2).getTimeSpent()!=null)
                                                        timeText.setText(formatTime( testSeriesResult.getTestSections().get(2).getTimeSpent()));
                                                    if(testSeriesResult.getTestSections().get(2).getNoOfQuestions()!=null&& testSeriesResult.getTestSections().get(2).getMarksPerQuestion()!=null){
                                                        int total=Integer.parseInt( testSeriesResult.getTestSections().get(2).getNoOfQuestions())*Integer.parseInt( testSeriesResult.getTestSections().get(2).getMarksPerQuestion());
                                                        scoreText.setText( testSeriesResult.getTestSections().get(2).getUserMarks()+"/"+total);
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                    case 3:
                                        if (testSeriesResult.getTestSections().get(3)!=null)
                                        partDButton.setText(testSeriesResult.getTestSections().get(3).getName()+"("+ testSeriesResult.getTestSections().get(3).getSectionPart()+")");
                                        partDButton.setVisibility(View.VISIBLE);
                                        partDButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partAButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partBButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partCButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_active,partDButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partEButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partFButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partGButton);
                                                if(testSeriesResult.getTestSections().get(3)!=null) {
                                                    if(testSeriesResult.getTestSections().get(3).getTotalAttempt()!=null)
                                                        attemptedText.setText( testSeriesResult.getTestSections().get(3).getTotalAttempt()+"/"+ testSeriesResult.getTestSections().get(3).getNoOfQuestions());
                                                    if( testSeriesResult.getTestSections().get(3).getAccuracy()!=null)
                                                        accuracyText.setText( testSeriesResult.getTestSections().get(3).getAccuracy()+" %");
                                                    if(testSeriesResult.getTestSections().get(3).getTimeSpent()!=null)
                                                        timeText.setText(formatTime( testSeriesResult.getTestSections().get(3).getTimeSpent()));
                                                    if(testSeriesResult.getTestSections().get(3).getNoOfQuestions()!=null&& testSeriesResult.getTestSections().get(3).getMarksPerQuestion()!=null){
                                                        int total=Integer.parseInt( testSeriesResult.getTestSections().get(3).getNoOfQuestions())*Integer.parseInt( testSeriesResult.getTestSections().get(3).getMarksPerQuestion());
                                                        scoreText.setText( testSeriesResult.getTestSections().get(3).getUserMarks()+"/"+total);
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                    case 4:
                                        if (testSeriesResult.getTestSections().get(4)!=null)

                                       partEButton.setText(testSeriesResult.getTestSections().get(4).getName()+"("+ testSeriesResult.getTestSections().get(4).getSectionPart()+")");
                                        partEButton.setVisibility(View.VISIBLE);
                                        partEButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partAButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partBButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partCButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partDButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_active,partEButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partFButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partGButton);
                                                if(testSeriesResult.getTestSections().get(4)!=null) {
                                                    if(testSeriesResult.getTestSections().get(4).getTotalAttempt()!=null)
                                                        attemptedText.setText( testSeriesResult.getTestSections().get(4).getTotalAttempt()+"/"+ testSeriesResult.getTestSections().get(4).getNoOfQuestions());
                                                    if( testSeriesResult.getTestSections().get(4).getAccuracy()!=null)
                                                        accuracyText.setText( testSeriesResult.getTestSections().get(4).getAccuracy()+" %");
                                                    if(testSeriesResult.getTestSections().get(4).getTimeSpent()!=null)
                                                        timeText.setText(formatTime( testSeriesResult.getTestSections().get(4).getTimeSpent()));
                                                    if(testSeriesResult.getTestSections().get(4).getNoOfQuestions()!=null&& testSeriesResult.getTestSections().get(4).getMarksPerQuestion()!=null){
                                                        int total=Integer.parseInt( testSeriesResult.getTestSections().get(4).getNoOfQuestions())*Integer.parseInt( testSeriesResult.getTestSections().get(4).getMarksPerQuestion());
                                                        scoreText.setText( testSeriesResult.getTestSections().get(4).getUserMarks()+"/"+total);
                                                    }
                                                }
                                            }
                                        });
                                        break;

                                    case 5:
                                        if (testSeriesResult.getTestSections().get(5)!=null)
                                        partFButton.setText(testSeriesResult.getTestSections().get(5).getName()+"("+ testSeriesResult.getTestSections().get(5).getSectionPart()+")");
                                        partFButton.setVisibility(View.VISIBLE);
                                        partFButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partAButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partBButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partCButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partDButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partEButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_active,partFButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partGButton);
                                                if(testSeriesResult.getTestSections().get(5)!=null) {
                                                    if(testSeriesResult.getTestSections().get(5).getTotalAttempt()!=null)
                                                        attemptedText.setText( testSeriesResult.getTestSections().get(5).getTotalAttempt()+"/"+ testSeriesResult.getTestSections().get(5).getNoOfQuestions());
                                                    if( testSeriesResult.getTestSections().get(5).getAccuracy()!=null)
                                                        accuracyText.setText( testSeriesResult.getTestSections().get(5).getAccuracy()+" %");
                                                    if(testSeriesResult.getTestSections().get(5).getTimeSpent()!=null)
                                                        timeText.setText(formatTime( testSeriesResult.getTestSections().get(5).getTimeSpent()));
                                                    if(testSeriesResult.getTestSections().get(5).getNoOfQuestions()!=null&& testSeriesResult.getTestSections().get(5).getMarksPerQuestion()!=null){
                                                        int total=Integer.parseInt( testSeriesResult.getTestSections().get(5).getNoOfQuestions())*Integer.parseInt( testSeriesResult.getTestSections().get(5).getMarksPerQuestion());
                                                        scoreText.setText( testSeriesResult.getTestSections().get(5).getUserMarks()+"/"+total);

                                                        }
                                                }
                                            }
                                        });
                                        break;
                                    // Section 6 is the last one with a button, so a result with
                                    // eight or more sections gets buttons only for its first
                                    // seven.
                                    case 6:
                                        if (testSeriesResult.getTestSections().get(6)!=null)

                                            partGButton.setText(testSeriesResult.getTestSections().get(6).getName()+"("+ testSeriesResult.getTestSections().get(6).getSectionPart()+")");
                                        partGButton.setVisibility(View.VISIBLE);
                                        partGButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partAButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partBButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partCButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partDButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partEButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_deactive,partFButton);
                                                ApiUtils.setButtonBackground(activity,R.drawable.result_part_bg_active,partGButton);
                                             if(testSeriesResult.getTestSections().get(6)!=null) {
                                                 if(testSeriesResult.getTestSections().get(6).getTotalAttempt()!=null)
                                                    attemptedText.setText( testSeriesResult.getTestSections().get(6).getTotalAttempt()+"/"+ testSeriesResult.getTestSections().get(6).getNoOfQuestions());
                                                 if( testSeriesResult.getTestSections().get(6).getAccuracy()!=null)
                                                    accuracyText.setText( testSeriesResult.getTestSections().get(6).getAccuracy()+" %");
                                                 if(testSeriesResult.getTestSections().get(6).getTimeSpent()!=null)
                                                    timeText.setText(formatTime( testSeriesResult.getTestSections().get(6).getTimeSpent()));
                                                 if(testSeriesResult.getTestSections().get(6).getNoOfQuestions()!=null&& testSeriesResult.getTestSections().get(6).getMarksPerQuestion()!=null){
                                                     int total=Integer.parseInt( testSeriesResult.getTestSections().get(6).getNoOfQuestions())*Integer.parseInt( testSeriesResult.getTestSections().get(6).getMarksPerQuestion());
                                                     scoreText.setText( testSeriesResult.getTestSections().get(6).getUserMarks()+"/"+total);

                                                 }
                                             }
                                            }
                                        });
                                        break;

                                    // Index 7 and above take this branch, so those sections cannot
                                    // be reached from the part buttons.
                                    default:
                                        break;
                                }
                            }

                        }else {
                            newTestLayout.setVisibility(View.GONE);
                        }
                        // An empty rank string shows "N/A". Calling equalsIgnoreCase on the rank
                        // requires it to be non-null.
                        if (!testSeriesResult.getUserRank().equalsIgnoreCase("")) {
                            rankText.setText(testSeriesResult.getUserRank());
                        } else {
                            rankText.setText("N/A");
                        }



                        // Result "1" shows the pass message and "0" shows the fail message. Any
                        // other value leaves the message view as the layout set it.
                        if (testSeriesResult.getResult().equals("1")) {
                            resultMessageText.setVisibility(View.VISIBLE);
                            resultMessageText.setText(testSeriesResult.getPassMessage());


                        } else if (testSeriesResult.getResult().equals("0")) {
                            resultMessageText.setVisibility(View.VISIBLE);
                            resultMessageText.setText(testSeriesResult.getFailMessage());

                        }
                        // The overall score is shown as marks over total marks, for example
                        // "72/100".
                        resultScoreText.setText(testSeriesResult.getMarks() + "/" + testSeriesResult.getTotalMarks());
                        // Only zero versus non-zero matters here. With 20 correct and 10 incorrect
                        // this is 20 + 10 = 30, and accuracy is computed;
                        // at 0 the accuracy text stays as laid out. Both counts arrive as
                        // strings, and Integer.parseInt throws NumberFormatException on null or
                        // non-numeric values.
                        int attempted = Integer.parseInt(testSeriesResult.getIncorrectCount()) + Integer.parseInt(testSeriesResult.getCorrectCount());
                        if (attempted != 0) {
                            for (int i = 0; i < testSeriesResult.getQuestionDump().size(); i++) {

                                // Entries whose state is "answered" or "bookmarked", ignoring
                                // case, count as filled, so a bookmarked answer is included. Every
                                // entry must have a non-null state.
                                if (testSeriesResult.getQuestionDump().get(i).getState().equalsIgnoreCase("answered") || testSeriesResult.getQuestionDump().get(i).getState().equalsIgnoreCase("bookmarked")) {
                                    answeredCount++;
                                }

                            }
                            // When no entry is answered or bookmarked, accuracy is shown as "100
                            // %" instead of dividing by zero.
                            if (answeredCount == 0) {
                                accuracyResultText.setText("100 %");
                            }else{


                            float correctCount = Float.parseFloat(testSeriesResult.getCorrectCount());
                            float totalFilled = answeredCount;

                       // Accuracy is correct answers divided by filled entries, times 100, in
                       // float arithmetic: 20 correct out of 30 filled gives 66.66667.
                       float accur = correctCount / totalFilled * 100;
                            // new BigDecimal(float) keeps the float's exact binary value, then
                            // setScale(2, HALF_UP) rounds it for display, so 66.66667 becomes
                            // "66.67".
                            BigDecimal actualVal = new BigDecimal(accur).setScale(2, RoundingMode.HALF_UP);
                            accuracyResultText.setText(actualVal + " %");


                        }}


                        // The overall percentile is written only when it is non-null and
                        // non-empty; otherwise the layout's default text stays.
                        if (testSeriesResult.getPercentile()!=null&&!testSeriesResult.getPercentile().equalsIgnoreCase("")) {
                            percentileResultText.setText(testSeriesResult.getPercentile());
                        }
                        if (testSeriesResult.getTotalQuestions()!=null&&testSeriesResult.getTotalUserAttempt()!=null) {
                            // Attempted is total questions minus skipped, so 100 - 12 gives
                            // "88/100". Both values go through Integer.parseInt, so getNonAttempt
                            // must also be a numeric string here.
                            attemptedResultText.setText(Integer.parseInt(testSeriesResult.getTotalQuestions())-Integer.parseInt(testSeriesResult.getNonAttempt()) + "/" + testSeriesResult.getTotalQuestions());
                        }
                        if (testSeriesResult.getBestScore()!=null) {
                            bestScoreText.setText(testSeriesResult.getBestScore());
                        }
                        if (testSeriesResult.getAvgScore()!=null) {
                            avgScoreText.setText(testSeriesResult.getAvgScore());
                        }

                        if (testSeriesResult.getCorrectCount()!=null) {
                            correctText.setText(testSeriesResult.getCorrectCount());
                        }
                        if (testSeriesResult.getIncorrectCount()!=null) {
                            incorrectText.setText(testSeriesResult.getIncorrectCount());
                        }

                        if (testSeriesResult.getNonAttempt()!=null) {
                            skippedText.setText(testSeriesResult.getNonAttempt());
                        }

                        if (testSeriesResult.getTimeInMins()!=null) {
                            // The unit is appended with no space, so "60" becomes "60Min".
                            durationText.setText(testSeriesResult.getTimeInMins() + "Min");
                        }
                        if (testSeriesResult.getTotalUserAttempt()!=null) {
                            // The number of students who sat the test is appended to a fixed
                            // label.
                            appearedText.setText("Total Students Appeared : " + testSeriesResult.getTotalUserAttempt());
                        }

                    } else {
                        // When the status is not true, the loader is dismissed, two separate
                        // message checks choose an error state, and the auth code is passed on.
                        resultLoadingDialog.dismiss();

                            // A message equal to the app's internet-error string, ignoring case,
                            // shows the error state with codes 1 and 1.
                            if(jsonObject.optString("message").equalsIgnoreCase(activity.getResources().getString(R.string.internet_error_message))){
                                String url="https://portal.example/index.php/data_model/courses/Test_series/get_test_series_basic_result";

                                AppUtils.showErrorState(url,activity,1,1);
                            }

                        // A message containing "Something went wrong" uses codes 1 and 2. This
                        // check is a separate if rather than an else of the one above, so it is
                        // evaluated either way.
                        if(jsonObject.optString("message").contains("Something went wrong")){
                            String url="https://portal.example/index.php/data_model/courses/Test_series/get_test_series_basic_result";

                            AppUtils.showErrorState(url,activity,1,2);
                        }
                        // AuthErrorHandler receives the "auth_code" whenever the status is not
                        // true, and receives "" when the key is missing.
                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));

                    }


                }


            }
        });
    }

    /**
     * Builds a popup anchored to the language text, with one item for each recognised entry of
     * inst's comma-separated lang_id: "1" adds item 0 of the language array and "2" adds item 1.
     * The anchor must be a TextView, because picking an item writes its title into it.
     */
    public void showLanguageMenu(View anchor,TestBasicInst inst){

        final PopupMenu popup = new PopupMenu(activity, anchor);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) anchor).setText(item.getTitle().toString());

                // The picked title is compared with the hindi and english strings to set
                // selectedLanguage to 2 or 1. A title that matches neither leaves the previous
                // value, so the array entries and those two strings must agree.
                if (item.getTitle().toString().equals(activity.getString(R.string.hindi))) {
                    selectedLanguage = 2;
                }else if (item.getTitle().toString().equals(activity.getString(R.string.english))) {
                    selectedLanguage = 1;
                }
                String mString=selectedLanguage+"";
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        // Entries other than "1" and "2" add nothing, and a repeated entry adds a second identical
        // item. For "1,2" the menu has two items in that order.
        for(int i=0;i<inst.getLang_id().split(",").length;i++) {
            if (inst.getLang_id().split(",")[i].equals("1")) {
                popup.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0]);
            }
            else if (inst.getLang_id().split(",")[i].equals("2")) {
                popup.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1]);
            }

        }
        popup.show();
    }

}
