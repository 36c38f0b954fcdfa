/*
 * Shows the worked solution for one question of a finished test: the question text, its options
 * with the correct ones highlighted, the user's own answer and an explanation. newInstance packs
 * the index, question type and result model into arguments, and onCreateView reads them back.
 * bindViews then picks the question, loads the question and explanation HTML into web views and
 * builds option rows through addMcqOptions or addFibOptions and createOptionView. showAnswers runs
 * last and marks answers on the rows just built, reading the parallel lists optionViews and
 * optionWebViews that createOptionView fills in row order. The lifecycle overrides pause, resume
 * and tear down the web views, and getDrawable with ImageLoadTask swaps downloaded images into
 * placeholders.
 */
package app.test.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.Questions2;
import com.LorriZa.main.app.testModule.Model.ResultTestSeries2;
import com.google.gson.Gson;

import app.course.item.LoadingDialog;
import app.model2.QuizAnswer;
import app.ui.BaseFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for a single question, also acting as an Html.ImageGetter: any HTML image resolved
 * through it gets a placeholder at once, and the placeholder is replaced when the download
 * finishes.
 */
public class ViewSolutionFragment extends BaseFragment implements Html.ImageGetter {
    public static final String TAG = "ViewSolutionFragment";
    /**
     * Zero-based index of the question inside testData's question list; the heading shows it plus
     * one.
     */
    public int position;
    public WebView explanationView;
    public WebView tvQuestion;
    public LoadingDialog prefManager;
    public TextView uidView;
    public TextView yourAnswerView;
    /**
     * Question type code read from the arguments; the switches in bindViews, showAnswers and
     * createOptionView branch on values such as "MC", "TF", "SC", "MT" and "FIB", with "" when the
     * key is absent.
     */
    public String questionType;
    public NestedScrollView scrollView;
    /**
     * mcqOptionsLayout receives the option rows, and questionLayout is the matching-question block
     * shown instead of it; optionContainer is overwritten by each createOptionView call, so it
     * refers to the last row built.
     */
    public LinearLayout mcqOptionsLayout, questionLayout, optionContainer, explanationLayout;
    public RecyclerView matchLeftList, matchRightList;
    public int selectedCount = 0;
    /**
     * Stop flag for the option-building loops. It is set when an empty option is met so the loop
     * ends, then reset to false before those methods return so the next call starts clean.
     */
    public boolean status;
    public ResultTestSeries2 testData;
    /**
     * Parallel lists with one entry per option row, in the order createOptionView built them, so
     * index 0 is row A; showAnswers selects rows through optionViews.
     */
    public List<View> optionViews, optionBoxes, optionIcons;
    public Questions2 question;
    public int count;
    /**
     * Web view of the most recently created option row; each createOptionView call overwrites it,
     * so the lifecycle methods below pause, resume and destroy only that last one.
     */
    public WebView optionText;
    /**
     * Web view of each option row, in row order; cleared at the start of addFibOptions and written
     * by showAnswers for fill-in-the-blank answers.
     */
    public ArrayList<WebView> optionWebViews = new ArrayList<>();
    public TextView userEmailView;
    public Drawable empty2;
    /**
     * Placeholder drawable set by getDrawable and reused by ImageLoadTask for the final bounds, so
     * getDrawable must have run before a task posts its result.
     */
    public Drawable empty;

    /**
     * The keys "position", "questionType" and "DATA" must match those read in loadArguments; the
     * model travels in the bundle as a Serializable.
     */
    public static ViewSolutionFragment newInstance(int index, ResultTestSeries2 model, String question_type) {

        Bundle args = new Bundle();
        args.putInt("position", index);
        args.putString("questionType", question_type);
        args.putSerializable("DATA", model);
        ViewSolutionFragment fragment = new ViewSolutionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments the fields keep their defaults: position 0, a null testData and a null
     * questionType. When only single keys are missing, position falls back to 0 and questionType
     * to "".
     */
    private void loadArguments() {
        if (getArguments() != null) {
            position = getArguments().getInt("position", 0);
            testData = (ResultTestSeries2) getArguments().getSerializable("DATA");
            questionType = getArguments().getString("questionType", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied against a container.
        View rootView = inflater.inflate(R.layout.fragment_view_solution, null);
        // activity and the arguments must be ready before bindViews, which uses activity for
        // layout managers and option inflation and reads testData and position to pick the
        // question.
        activity = getActivity();
        loadArguments();
        bindViews(rootView);
        prefManager = new LoadingDialog(activity);

        return rootView;
    }

    /**
     * Finds the views, picks the current question and fills the screen. Order matters: the option
     * rows must exist before showAnswers runs at the end to highlight them.
     */
    private void bindViews(View view) {

        mcqOptionsLayout = (LinearLayout) view.findViewById(R.id.mcqoptions);
        tvQuestion = (WebView) view.findViewById(R.id.tv_question);
        questionLayout = (LinearLayout) view.findViewById(R.id.LLmatchinquestion);

        matchLeftList = (RecyclerView) view.findViewById(R.id.rvmatchinquestion1);
        matchRightList = (RecyclerView) view.findViewById(R.id.rvmatchinquestion2);
        // A RecyclerView draws nothing without a layout manager, so both matching lists get a
        // vertical one here.
        matchLeftList.setLayoutManager(new LinearLayoutManager(activity));
        matchRightList.setLayoutManager(new LinearLayoutManager(activity));
        // Declares that the right list's size does not depend on its adapter contents, so
        // RecyclerView can skip a full relayout when items change.
        matchRightList.setHasFixedSize(true);
        explanationLayout = (LinearLayout) view.findViewById(R.id.explanationLL);
        explanationView = (WebView) view.findViewById(R.id.explanationTV);
        uidView = (TextView) view.findViewById(R.id.tv_uid);
        yourAnswerView = (TextView) view.findViewById(R.id.your_ans);
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedSV);
        userEmailView = (TextView) view.findViewById(R.id.userEmailTV);

        optionViews = new ArrayList<>();
        optionBoxes = new ArrayList<>();
        optionIcons = new ArrayList<>();

        // The question this fragment shows; position must be a valid index into the list, or get
        // throws IndexOutOfBoundsException.
        question = testData.getQuestions().get(position);

        // The explanation web view gets a transparent background so the layout shows through, and
        // JavaScript is enabled so scripts inside the explanation HTML run.
        explanationView.requestFocus();
        explanationView.getSettings().setLightTouchEnabled(true);
        explanationView.setBackgroundColor(Color.TRANSPARENT);
        explanationView.getSettings().setJavaScriptEnabled(true);
        explanationView.getSettings().setGeolocationEnabled(true);
        explanationView.setSoundEffectsEnabled(true);

        // The HTML is base64-encoded and passed with the "base64" flag, so characters such as '#'
        // and '%' reach the web view unchanged instead of being read as URL syntax. getBytes uses
        // the platform default charset, UTF-8 on Android, which matches the declared charset.
        String data = Base64.encodeToString(question.getDescription().getBytes(), Base64.DEFAULT);
        explanationView.loadData(data, "text/html; charset=UTF-8", "base64");
        // Consuming the long press, with long clicks and haptic feedback turned off below, keeps
        // the web view from starting text selection or showing its context menu on a long press.
        explanationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        explanationView.setLongClickable(false);
        explanationView.setHapticFeedbackEnabled(false);


        // Chooses the layout per question type. "MC" has no statements and falls through to "TF",
        // and "SC" falls through to default, so MC, TF, SC and any unknown type share the option
        // layout and addMcqOptions. "MT" shows the matching block with no option rows, and "FIB"
        // builds one row per blank.
        switch (questionType) {
            case "MC":

            case "TF":
                mcqOptionsLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.GONE);

                String text = testData.getQuestions().get(position).getQuestion();
                tvQuestion.requestFocus();
                // Loading about:blank and clearing the cache and history first drops any earlier
                // page held by this web view before the new question loads.
                tvQuestion.loadUrl("about:blank");
                tvQuestion.clearCache(true);
                tvQuestion.clearHistory();
                tvQuestion.clearView();
                tvQuestion.getSettings().setLightTouchEnabled(true);
                tvQuestion.setBackgroundColor(Color.TRANSPARENT);
                tvQuestion.getSettings().setJavaScriptEnabled(true);
                tvQuestion.getSettings().setGeolocationEnabled(true);
                tvQuestion.setSoundEffectsEnabled(true);


                // Prefixes the question with its one-based number; for example, position 2 puts
                // "Q-3. " before the HTML text.
                String data1 = Base64.encodeToString(("Q-" + (position + 1) + ". " + text).getBytes(), Base64.DEFAULT);
                tvQuestion.loadData(data1, "text/html; charset=UTF-8", "base64");
                addMcqOptions();

                tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                tvQuestion.setLongClickable(false);
                tvQuestion.setHapticFeedbackEnabled(false);
                break;
            case "MT":
                // Matching questions hide the option list and show the two-column block; no option
                // rows are added, so optionViews stays empty for this type.
                mcqOptionsLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.VISIBLE);

                String text2 = testData.getQuestions().get(position).getQuestion();
                tvQuestion.requestFocus();
                tvQuestion.loadUrl("about:blank");
                tvQuestion.clearCache(true);
                tvQuestion.clearHistory();
                tvQuestion.clearView();
                tvQuestion.getSettings().setLightTouchEnabled(true);
                tvQuestion.setBackgroundColor(Color.TRANSPARENT);
                tvQuestion.getSettings().setJavaScriptEnabled(true);
                tvQuestion.getSettings().setGeolocationEnabled(true);
                tvQuestion.setSoundEffectsEnabled(true);


                String data2 = Base64.encodeToString(("Q-" + (position + 1) + ". " + text2).getBytes(), Base64.DEFAULT);
                tvQuestion.loadData(data2, "text/html; charset=UTF-8", "base64");
                tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });


                tvQuestion.setLongClickable(false);
                tvQuestion.setHapticFeedbackEnabled(false);

                break;
            case "FIB":

                // Each "FIB" marker in the text is shown as "....." so the learner sees a blank;
                // for example, "2 + FIB = 5" becomes "2 + ..... = 5". addFibOptions counts markers
                // in the unreplaced text.
                String text3 = testData.getQuestions().get(position).getQuestion().toString().replace("FIB", ".....");
                tvQuestion.requestFocus();
                tvQuestion.loadUrl("about:blank");
                tvQuestion.clearCache(true);
                tvQuestion.clearHistory();
                tvQuestion.clearView();
                tvQuestion.getSettings().setLightTouchEnabled(true);
                tvQuestion.setBackgroundColor(Color.TRANSPARENT);
                tvQuestion.getSettings().setJavaScriptEnabled(true);
                tvQuestion.getSettings().setGeolocationEnabled(true);
                tvQuestion.setSoundEffectsEnabled(true);


                String data3 = Base64.encodeToString(("Q-" + (position + 1) + ". " + text3).getBytes(), Base64.DEFAULT);
                tvQuestion.loadData(data3, "text/html; charset=UTF-8", "base64");
                addFibOptions();

                tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                tvQuestion.setLongClickable(false);
                tvQuestion.setHapticFeedbackEnabled(false);
                break;

            case "SC":

            default:
                mcqOptionsLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.GONE);
                String text1 = testData.getQuestions().get(position).getQuestion();
                tvQuestion.requestFocus();
                tvQuestion.loadUrl("about:blank");
                tvQuestion.clearCache(true);
                tvQuestion.clearHistory();
                tvQuestion.clearView();
                tvQuestion.getSettings().setLightTouchEnabled(true);
                tvQuestion.setBackgroundColor(Color.TRANSPARENT);
                tvQuestion.getSettings().setJavaScriptEnabled(true);
                tvQuestion.getSettings().setGeolocationEnabled(true);
                tvQuestion.setSoundEffectsEnabled(true);


                String data4 = Base64.encodeToString(("Q-" + (position + 1) + ". " + text1).getBytes(), Base64.DEFAULT);
                tvQuestion.loadData(data4, "text/html; charset=UTF-8", "base64");
                addMcqOptions();

                tvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

                tvQuestion.setLongClickable(false);
                tvQuestion.setHapticFeedbackEnabled(false);
                break;
        }

        // Runs last so that optionViews and optionWebViews already hold the rows built above.
        showAnswers();

    }

    /**
     * Builds one row per blank, up to ten. The number of "FIB" markers sets how many options are
     * read, and the first empty option stops the loop. With two markers and options "x" and "y",
     * rows A and B are added; with option2 empty, only row A is added.
     */
    private void addFibOptions() {
        // Clearing keeps optionWebViews index 0 pointing at this question's first row, which
        // showAnswers writes into.
        if (optionWebViews != null)
            optionWebViews.clear();
        // With more than ten markers, the extra iterations match no case and add nothing.
        int count = countFib(question.getQuestion().trim());
        for (int i = 1; i <= count; i++) {
            if (status)
                break;
            switch (i) {
                case 1:
                    // Options 1 to 5 are expected to be non-null here; from option 6 on, null
                    // counts as empty and ends the loop just as an empty string does.
                    if (question.getOption1().isEmpty()) {
                        // The inner break only leaves the switch; setting status makes the check
                        // at the top of the next iteration leave the for loop.
                        status = true;

                        break;
                    }
                    // Letters follow the option number, and the tag gets the zero-based i - 1, so
                    // option 1 becomes row "A" tagged 0.
                    mcqOptionsLayout.addView(createOptionView("A", question.getOption1(), "11", false, i - 1));
                    break;
                case 2:
                    if (question.getOption2().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("B", question.getOption2(), "11", false, i - 1));
                    break;
                case 3:
                    if (question.getOption3().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("C", question.getOption3(), "11", false, i - 1));
                    break;
                case 4:
                    if (question.getOption4().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("D", question.getOption4(), "11", false, i - 1));
                    break;
                case 5:
                    if (question.getOption5().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("E", question.getOption5(), "11", false, i - 1));
                    break;
                case 6:
                    if (question.getOption6() == null || question.getOption6().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("F", question.getOption6(), "11", false, i - 1));
                    break;
                case 7:
                    if (question.getOption7() == null || question.getOption7().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("G", question.getOption7(), "11", false, i - 1));
                    break;
                case 8:
                    if (question.getOption8() == null || question.getOption8().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("H", question.getOption8(), "11", false, i - 1));
                    break;
                case 9:
                    if (question.getOption9() == null || question.getOption9().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("I", question.getOption9(), "11", false, i - 1));
                    break;
                case 10:
                    if (question.getOption10() == null || question.getOption10().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("J", question.getOption10(), "11", false, i - 1));
                    break;
            }
        }
        // Resetting the flag keeps a loop that stopped early from blocking the next
        // option-building call.
        status = false;
    }

    /**
     * Adds rows for options 1 to 10 in order until the first empty one. A question with options 1
     * to 4 filled and option5 empty gets four rows, A to D, and options after such a gap are never
     * shown.
     */
    private void addMcqOptions() {

        for (int i = 1; i <= 10; i++) {
            if (status)
                break;
            switch (i) {

                case 1:
                    if (question.getOption1().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("A", question.getOption1(), "11", false, i - 1));
                    break;
                case 2:
                    if (question.getOption2().isEmpty()) {
                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("B", question.getOption2(), "11", false, i - 1));

                    break;
                case 3:
                    if (question.getOption3().isEmpty()) {
                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("C", question.getOption3(), "11", false, i - 1));

                    break;
                case 4:
                    if (question.getOption4().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("D", question.getOption4(), "11", false, i - 1));

                    break;
                case 5:
                    if (question.getOption5().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("E", question.getOption5(), "11", false, i - 1));

                    break;
                case 6:
                    if (question.getOption6() == null || question.getOption6().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("F", question.getOption6(), "11", false, i - 1));

                    break;
                case 7:
                    if (question.getOption7() == null || question.getOption7().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("G", question.getOption7(), "11", false, i - 1));

                    break;
                case 8:
                    if (question.getOption8() == null || question.getOption8().isEmpty()) {

                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("H", question.getOption8(), "11", false, i - 1));

                    break;
                case 9:
                    if (question.getOption9() == null || question.getOption9().isEmpty()) {


                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("I", question.getOption9(), "11", false, i - 1));

                    break;
                case 10:
                    if (question.getOption10() == null || question.getOption10().isEmpty()) {
                        status = true;
                        break;
                    }
                    mcqOptionsLayout.addView(createOptionView("J", question.getOption10(), "11", false, i - 1));

                    break;
            }
        }
        status = false;

    }

    /**
     * Fills the "your answer" text and highlights the correct rows. question.getAnswers() holds
     * one entry per option, where "1" marks a chosen option (or, for FIB, the typed text).
     * question.getAnswer() holds the correct answer as one-based option numbers or blank values,
     * separated by commas.
     */
    private void showAnswers() {
        // Only a state equal to "answered", ignoring case, produces letters; any other state,
        // including null, is shown as the text itself.
        if (question.getState() != null && question.getState().equalsIgnoreCase("answered")) {
            String opVal = "";
            // Each entry equal to "1" adds its letter, so ["0","1","1","0"] gives "B,C," with the
            // trailing comma kept. Index 10 maps to "K", and indices above 10 add nothing.
            for (int j = 0; j < question.getAnswers().size(); j++) {
                if (question.getAnswers().get(j).equalsIgnoreCase("1")) {
                    switch (j) {
                        case 0:
                            opVal = opVal + "A,";
                            break;
                        case 1:
                            opVal = opVal + "B,";
                            break;
                        case 2:
                            opVal = opVal + "C,";
                            break;
                        case 3:
                            opVal = opVal + "D,";
                            break;
                        case 4:
                            opVal = opVal + "E,";
                            break;
                        case 5:
                            opVal = opVal + "F,";
                            break;
                        case 6:
                            opVal = opVal + "G,";
                            break;
                        case 7:
                            opVal = opVal + "H,";
                            break;
                        case 8:
                            opVal = opVal + "I,";
                            break;
                        case 9:
                            opVal = opVal + "J,";
                            break;
                        case 10:
                            opVal = opVal + "K,";
                            break;
                    }
                }
            }
            // The type-specific switch below replaces this text for MC, SC, TF and FIB; for MT and
            // other types it stays.
            yourAnswerView.setText(opVal);
        } else {
            yourAnswerView.setText(question.getState());
        }

        // Unlike the switch in bindViews, this one has no default, so "MT" and unknown types get
        // no highlighting.
        switch (questionType) {

            case "MC":

                if (question.getState() != null && question.getState().equalsIgnoreCase("answered")) {
                    String values = "";
                    for (int j = 0; j < question.getAnswers().size(); j++) {

                        if (question.getAnswers().get(j).equalsIgnoreCase("1")) {
                            switch (j) {
                                case 0:
                                    values = values + "A,";
                                    break;
                                case 1:
                                    values = values + "B,";
                                    break;
                                case 2:
                                    values = values + "C,";
                                    break;
                                case 3:
                                    values = values + "D,";
                                    break;
                                case 4:
                                    values = values + "E,";
                                    break;
                                case 5:
                                    values = values + "F,";
                                    break;
                                case 6:
                                    values = values + "G,";
                                    break;
                                case 7:
                                    values = values + "H,";
                                    break;
                                case 8:
                                    values = values + "I,";
                                    break;
                                case 9:
                                    values = values + "J,";
                                    break;
                                case 10:
                                    values = values + "K,";
                                    break;


                            }
                        }
                    }
                    yourAnswerView.setText(values);
                } else {
                    yourAnswerView.setText(question.getState());
                }

                // Mark every option whose 1-based number is listed in the correct answer.
                String[] answerIds = question.getAnswer().split(",");
                // For the answer "1,3", the rows at indices 0 and 2 are selected. Each id must
                // parse as an integer or parseInt throws NumberFormatException, and ids beyond the
                // row count select nothing.
                for (int i = 0; i < answerIds.length; i++) {
                    for (int j = 0; j < optionViews.size(); j++) {
                        if (Integer.parseInt(answerIds[i]) == j + 1) {
                            optionViews.get(j).setSelected(true);
                        }
                    }
                }

                break;
            case "SC":
            case "TF":

                // Single-choice and true/false show one letter. Each "1" entry overwrites opVal2,
                // so ["1","0","1"] shows "C", the last chosen option.
                if (question.getState() != null && question.getState().equalsIgnoreCase("answered")) {
                    String opVal2 = "";
                    for (int j = 0; j < question.getAnswers().size(); j++) {

                        if (question.getAnswers().get(j).equalsIgnoreCase("1")) {

                            switch (j) {
                                case 0:
                                    opVal2 = "A";
                                    break;
                                case 1:
                                    opVal2 = "B";
                                    break;
                                case 2:
                                    opVal2 = "C";
                                    break;
                                case 3:
                                    opVal2 = "D";
                                    break;
                                case 4:
                                    opVal2 = "E";
                                    break;
                                case 5:
                                    opVal2 = "F";
                                    break;
                                case 6:
                                    opVal2 = "G";
                                    break;
                                case 7:
                                    opVal2 = "H";
                                    break;
                                case 8:
                                    opVal2 = "I";
                                    break;
                                case 9:
                                    opVal2 = "J";
                                    break;
                                case 10:
                                    opVal2 = "K";
                                    break;
                            }
                        }
                    }
                    yourAnswerView.setText(opVal2);
                } else {
                    yourAnswerView.setText(question.getState());
                }


                // The whole answer string is parsed as one number, so "2" selects the row at index
                // 1. The answer must be a single integer; a value such as "1,2" makes parseInt
                // throw NumberFormatException.
                for (int i = 0; i < optionViews.size(); i++) {
                    String answers = question.getAnswer();
                    int ans = Integer.parseInt(answers);
                    int selectedIds = i + 1;
                    if (selectedIds == ans) {
                        optionViews.get(i).setSelected(true);
                    }

                }
                break;
            case "FIB":
                // FIB answers are typed text: every non-empty entry is appended with a comma, so
                // ["12","","abc"] shows "12,abc,".
                if (question.getState() != null && question.getState().equalsIgnoreCase("answered")) {
                    String values1 = "";
                    for (int j = 0; j < question.getAnswers().size(); j++) {

                        if (!question.getAnswers().get(j).equalsIgnoreCase("")) {


                            values1 = values1 + question.getAnswers().get(j) + ",";
                        }
                    }
                    yourAnswerView.setText(values1);

                } else {
                    yourAnswerView.setText(question.getState());
                }

                // Each non-empty correct value marks the first row selected and is loaded into
                // that row's web view. Every value goes to index 0, so with the answer "5,,7" the
                // row ends up showing "7".
                String[] ans = question.getAnswer().split(",");
                for (int i = 0; i < ans.length; i++) {
                    if (optionViews.size() > 0) {

                        if (!ans[i].equalsIgnoreCase("")) {
                            optionViews.get(0).setSelected(true);
                            String data = Base64.encodeToString(ans[i].getBytes(), Base64.DEFAULT);
                            optionWebViews.get(0).loadData(data, "text/html; charset=UTF-8", "base64");
                        }
                    }

                }

                break;
        }

    }

    /**
     * Counts the occurrences of the "FIB" blank marker in the text.
     */
    public int countFib(String text) {
        // Checks every start index with a case-sensitive match, so "FIB and FIB" counts 2 while
        // "fib" counts nothing; an empty text gives 0.
        int i = 0;
        int matches = 0;

        while (i < text.length()) {
            if (text.substring(i).startsWith("FIB")) {
                matches++;
            }
            i++;
        }
        return matches;
    }

    /**
     * Inflates one option row labelled s, fills its web view and appends its parts to the four
     * parallel lists, so a row's list index equals its build order. Passing selected as true hides
     * the radio button, and i is stored as the row's tag.
     */
    public LinearLayout createOptionView(String s, String text, String from, boolean selected, int i) {
        LinearLayout v = (LinearLayout) View.inflate(activity, R.layout.layout_option_test_view, null);
        TextView index = (TextView) v.findViewById(R.id.optionIconTV);
        optionText = (WebView) v.findViewById(R.id.optionTextTV);
        RadioButton radioButton = (RadioButton) v.findViewById(R.id.radioRB);
        optionContainer = (LinearLayout) v.findViewById(R.id.viewLL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes pixels, not dp, so this 10-pixel top gap looks different on screens of
        // different density.
        params.setMargins(0, 10, 0, 0);
        if (selected)
            radioButton.setVisibility(View.GONE);
        v.setLayoutParams(params);


        index.setText(s);
        index.setGravity(Gravity.CENTER);

        // For fill-in-the-blank, text is JSON for a QuizAnswer. Type "number" shows the min and
        // max value, type "character" shows the min and max text length, and any other type shows
        // its answer field. For example, type "number" with min 1 and max 10 gives "Min value 1
        // Max value 10". Malformed JSON makes Gson throw JsonSyntaxException.
        if (questionType.equalsIgnoreCase("FIB")) {
            QuizAnswer data = new Gson().fromJson(text, QuizAnswer.class);
            if (data != null) {
                String data1;
                if (data.getType().equalsIgnoreCase("number")) {
                    String overStr = "Min value " + data.getMin() + " Max value " + data.getMax();
                    data1 = Base64.encodeToString(overStr.getBytes(), Base64.DEFAULT);

                } else if (data.getType().equalsIgnoreCase("character")) {
                    String overStr = "Min text length " + data.getMin() + " Max text length " + data.getMax();
                    data1 = Base64.encodeToString(overStr.getBytes(), Base64.DEFAULT);

                } else {

                    data1 = Base64.encodeToString(data.getAnswer().getBytes(), Base64.DEFAULT);

                }
                optionText.loadData(data1, "text/html; charset=UTF-8", "base64");
                // The row is marked selected only when parsing yields an object; otherwise it
                // stays unselected and its web view stays empty.
                v.setSelected(true);
            }
        } else {
            String data = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
            optionText.loadData(data, "text/html; charset=UTF-8", "base64");
        }
        v.setTag(i);
        // All four lists grow together, once per row, which keeps their indices aligned.
        optionWebViews.add(optionText);
        optionViews.add(v);
        optionBoxes.add(optionContainer);
        optionIcons.add(index);

        return v;
    }

    /**
     * request to replace image with the image from URL Source
     */
    @Override
    public Drawable getDrawable(String source) {
        // Returns at once with the placeholder at level 0, sized to its intrinsic size.
        // ImageLoadTask later adds the downloaded bitmap at level 1, and a failed download leaves
        // the placeholder showing.
        LevelListDrawable d = new LevelListDrawable();
        empty = getResources().getDrawable(R.drawable.landscape_placeholder);
        d.addLevel(0, 0, empty);
        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

        // The source and the drawable are passed as untyped arguments, and their order must match
        // the casts in doInBackground.
        new ImageLoadTask().execute(source, d);

        return d;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Downloads one image off the main thread, then adds it to the LevelListDrawable it was given
     * on the main thread. As an inner class, it reads the fragment's empty field for the final
     * bounds.
     */
    public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {


        public LevelListDrawable mDrawable;

        @Override
        public Bitmap doInBackground(Object... args) {
            // args[0] must be a URL String and args[1] a LevelListDrawable, or the casts throw
            // ClassCastException.
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            String message = "doInBackground " + source;
            try {
                // The stream is closed in finally whether decoding succeeds or throws;
                // BitmapFactory.decodeStream returns null for data it cannot decode.
                InputStream is = new URL(source).openStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException and MalformedURLException are subclasses of IOException.
                // Each failure prints a stack trace and yields null, which onPostExecute treats as
                // a signal to keep the placeholder.
                e.printStackTrace();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {


            // A null bitmap leaves the drawable at level 0, so the placeholder stays visible.
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                // The bounds stay at the placeholder's intrinsic size, so the bitmap is drawn
                // scaled into that box rather than at its own size.
                mDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                // Switching to level 1 makes the drawable show the bitmap instead of the
                // placeholder.
                mDrawable.setLevel(1);

            }


        }
    }

    /**
     * Releases the web views when the view is torn down: each is stopped, cleared, pointed at
     * about:blank, paused by reflection and destroyed. Of the option rows, only the web view held
     * in optionText is handled here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        String tag = "call" + position;

        tvQuestion.stopLoading();
        tvQuestion.clearCache(true);
        tvQuestion.loadUrl("about:blank");
        tvQuestion.clearHistory();
        tvQuestion.clearView();
        tvQuestion.freeMemory();
        if (optionText != null) {
            optionText.stopLoading();
            optionText.clearCache(true);
            optionText.clearView();
            optionText.freeMemory();
            optionText.loadUrl("about:blank");
            optionText.clearHistory();
        }
        explanationView.loadUrl("about:blank");
        explanationView.clearHistory();
        explanationView.stopLoading();
        explanationView.clearCache(true);
        explanationView.clearView();
        explanationView.freeMemory();
        explanationView.destroy();

        // Calls WebView.onPause by reflection. Any reflection failure is printed and swallowed, so
        // the destroy calls after the try still run.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(tvQuestion, (Object[]) null);
            if (optionText != null) {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(optionText, (Object[]) null);
            }
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(explanationView, (Object[]) null);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        tvQuestion.destroy();
        if (optionText != null) {
            optionText.destroy();
        }
    }

    /**
     * Pauses the three web views by reflection when the fragment pauses; onResume below resumes
     * the same three views directly, keeping the two calls paired. Reflection failures are printed
     * and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {

            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(tvQuestion, (Object[]) null);
            if (optionText != null) {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(optionText, (Object[]) null);
            }
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(explanationView, (Object[]) null);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * tvQuestion and explanationView are bound in onCreateView, which runs before onResume, so
     * they are set here; optionText is checked because it stays null when no option row was built.
     */
    @Override
    public void onResume() {
        super.onResume();
        tvQuestion.onResume();
        if (optionText != null) {
            optionText.onResume();
        }
        explanationView.onResume();
    }

}
