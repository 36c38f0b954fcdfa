/*
 * Shows one fill-in-the-blank test question, taken from the hosting TestBaseActivity's shared
 * question list at the index passed in the arguments, and writes the user's typed answers back
 * onto that same question object. onCreateView reads the index, then initViews renders the
 * question and an optional paragraph as HTML in two web views, and populateOptions builds one
 * tappable row per blank. Tapping a row opens openAnswerDialog, whose submit handler writes the
 * text into the row and into the parallel selectedValues and selectedStrings lists, then stores
 * them and the answered state on the question. Review and guess flags are toggled in onClick on
 * the same shared question, with refreshAdapters called so the activity reflects them. A report
 * dialog sends error feedback through a Retrofit call, and both web views are paused, cleared and
 * destroyed along with the fragment's lifecycle.
 */
package app.test.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.testModule.Model.Question;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;

import app.ui.BaseFragment;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.course.item.LoadingDialog;
import app.model2.QuizAnswer;
import app.notes.retrofit.AuthErrorHandler;
import app.test.adapter.FillBlankAdapter;


import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * Acts as the click listener for its own controls and as the Html.ImageGetter whose placeholder
 * drawables are later filled in by ImageLoadTask.
 */
public class FibQuestionFragment extends BaseFragment implements View.OnClickListener, Html.ImageGetter {
    /**
     * Index into the activity's questions list; every lookup of the current question goes through
     * it, so readArguments must set it before initViews runs.
     */
    public int position;
    public WebView questionWebView;
    public WebView fibQuestionWebView;
    public LinearLayout optionsLayout;
    public TextView explanationText;
    public TextView tv_uid, tvEmail;
    public int optionCount = 0;
    /**
     * One parsed QuizAnswer per option row, in build order; the click listener reads
     * options.get(row) for the input type and line limits, so it relies on each row having added
     * one.
     */
    public List<QuizAnswer> options = new ArrayList<>();
    /**
     * Row views, row containers and letter labels are appended together in createOptionView, so
     * the same index names the same row in all three lists.
     */
    public List<View> optionViews;
    public List<View> optionViewGroups;
    public List<View> optionIcons;
    /**
     * Row id of the last tapped row, set by the click listener and read again by the answer
     * dialog's submit handler.
     */
    public int selectedIndex = -1;
    public Question questionBank;
    public ImageView imgBookmark;
    public CheckBox checkBoxGuess;
    public LinearLayout explanationLayout;
    public LinearLayout fibLayout;
    public String guess;
    public RecyclerView fibRecyclerView;
    public LoadingDialog loader;
    public TextView markForReview;
    public TextView unmarkForReview;
    public TextView save_mark_for_review;
    public TextView remove_mark_for_review;
    public LinearLayout viewLayout;
    public NestedScrollView scrollView;
    public String isCorrect;
    public TextView tvReportError;
    public ApiCaller networkCall;
    /**
     * Stop flag for the populateOptions loop: it is set when an option getter returns an empty
     * string, which ends the loop at its next check, and it is reset to false afterwards.
     */
    public boolean status;
    /**
     * Parallel per-row answer lists: at index r, selectedValues holds r when row r has text and 0
     * as a placeholder otherwise, and selectedStrings holds the typed text or an empty string.
     * Example: with only row 2 answered as "7", they are [0, 0, 2] and ["", "", "7"].
     */
    public ArrayList<Integer> selectedValues = new ArrayList<>();
    public ArrayList<String> selectedStrings = new ArrayList<>();
    /**
     * Text view of each row, by row index, used to show the answer and to prefill the dialog.
     */
    public ArrayList<TextView> optionTextViews = new ArrayList<>();
    /**
     * Per-row "1" or "0" flags rebuilt by the click listener from the joined answer string.
     */
    public ArrayList answerFlags = new ArrayList();
    public FillBlankAdapter adapter;
    public ArrayList<Object> pendingItems = new ArrayList<>();
    /**
     * Placeholder drawable from the latest getDrawable call; ImageLoadTask takes its bounds from
     * it, so it is set before the task starts.
     */
    public Drawable empty;

    /**
     * Stores the question index in the arguments, where readArguments finds it again when the
     * platform recreates the fragment.
     */
    public static FibQuestionFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        FibQuestionFragment fragment = new FibQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_series, null);
        // The activity field must be set before initViews, because createOptionView and the click
        // listeners cast it to TestBaseActivity.
        activity = getActivity();
        readArguments();
        initViews(view);
        loader = new LoadingDialog(activity);
        return view;
    }

    /**
     * Without arguments, position keeps its default of 0 and the fragment shows the first
     * question.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position", 0);
        }
    }

    /**
     * Requires the host to be a TestBaseActivity whose questions list has an entry at position;
     * otherwise the cast or the get throws.
     */
    private void initViews(View view) {
        optionsLayout = view.findViewById(R.id.mcqoptions);
        questionWebView = view.findViewById(R.id.tv_question);
        fibQuestionWebView = view.findViewById(R.id.tv_question_fib);
        imgBookmark = view.findViewById(R.id.img_bookmark);
        checkBoxGuess = view.findViewById(R.id.checkBox);
        fibLayout = view.findViewById(R.id.LLFIBquestion);
        fibRecyclerView = view.findViewById(R.id.rvfibquestion1);
        markForReview = view.findViewById(R.id.mark_for_review);
        unmarkForReview = view.findViewById(R.id.unmark_for_review);
        save_mark_for_review = view.findViewById(R.id.save_mark_for_review);
        remove_mark_for_review = view.findViewById(R.id.remove_mark_for_review);
        tvReportError = view.findViewById(R.id.tv_report_error);
        tv_uid = view.findViewById(R.id.tv_uid);
        tvEmail = view.findViewById(R.id.tv_email);
        explanationLayout = view.findViewById(R.id.explanationLL);
        explanationText = view.findViewById(R.id.explanationTV);
        scrollView = view.findViewById(R.id.nestedSV);

        optionViews = new ArrayList<>();
        optionViewGroups = new ArrayList<>();
        optionIcons = new ArrayList<>();
        // Keeps a reference to the shared question, not a copy, so populateOptions and countBlanks
        // read the same object that the handlers update.
        questionBank = ((TestBaseActivity) getActivity()).questions.get(position);

        String question = ((TestBaseActivity) getActivity()).questions.get(position).getQuestion();
        // submitQuery later sends this label text as the question identifier.
        tv_uid.setText(ApiUtils.newBuilder("Acme QUID ").append(questionBank.getId()).toString());

        // Blanks are rendered as rows in the options layout; the recycler-based layout stays
        // hidden.
        optionsLayout.setVisibility(View.VISIBLE);
        fibLayout.setVisibility(View.GONE);
        // Each FIB marker becomes a dotted gap for display only; the stored text keeps its markers
        // so countBlanks can still count them. Example: "2 + FIB = 5" shows as "2 + ..... = 5".
        String s1 = question.toString().replace("FIB", ".....");
        questionWebView.requestFocus();
        questionWebView.getSettings().setLightTouchEnabled(true);
        // Loading about:blank and clearing the cache, history and view drops anything an earlier
        // question left behind before the new HTML is loaded.
        questionWebView.loadUrl("about:blank");
        questionWebView.clearCache(true);
        questionWebView.clearHistory();
        questionWebView.clearView();
        questionWebView.setBackgroundColor(Color.TRANSPARENT);
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.getSettings().setGeolocationEnabled(true);
        questionWebView.setSoundEffectsEnabled(true);
        questionWebView.setLongClickable(false);
        questionWebView.setHapticFeedbackEnabled(false);
        // Prefixes a one-based number, so position 0 shows as "Q-1. ".
        String summary = "Q-" + (position + 1) + ". " + s1;
        // Base64 encoding hands the HTML to loadData without URL escaping, so characters such as %
        // or # in the markup are kept as written.
        String encodedHtml = Base64.encodeToString(summary.getBytes(), Base64.DEFAULT);
        questionWebView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");


        // The second web view is shown only when the question has paragraph text; a null or empty
        // value hides it.
        if (TextUtils.isEmpty(((TestBaseActivity) getActivity()).questions.get(position).getParagraphText())) {
            fibQuestionWebView.setVisibility(View.GONE);
        } else {
            fibQuestionWebView.setVisibility(View.VISIBLE);
            fibQuestionWebView.setVisibility(View.VISIBLE);
            fibQuestionWebView.requestFocus();
            fibQuestionWebView.loadUrl("about:blank");
            fibQuestionWebView.clearCache(true);
            fibQuestionWebView.clearHistory();
            fibQuestionWebView.clearView();
            fibQuestionWebView.setBackgroundColor(Color.TRANSPARENT);
            fibQuestionWebView.getSettings().setJavaScriptEnabled(true);

            String summary1 = ((TestBaseActivity) getActivity()).questions.get(position).getParagraphText();
            String encodedHtml1 = Base64.encodeToString(summary1.getBytes(), Base64.DEFAULT);

            fibQuestionWebView.loadData(encodedHtml1, "text/html; charset=UTF-8", "base64");
        }
        // Rows are built after the question text and before the listeners are attached;
        // createOptionView restores any answers already stored on the question.
        populateOptions();

        // The two review toggles mirror the stored flags, so each pair shows exactly one of its
        // two labels.
        if (((TestBaseActivity) getActivity()).questions.get(position).isMarkForReview()) {
            markForReview.setVisibility(View.GONE);
            unmarkForReview.setVisibility(View.VISIBLE);
        } else {
            markForReview.setVisibility(View.VISIBLE);
            unmarkForReview.setVisibility(View.GONE);
        }
        if (((TestBaseActivity) getActivity()).questions.get(position).isIssaveMarkForReview()) {
            save_mark_for_review.setVisibility(View.GONE);
            remove_mark_for_review.setVisibility(View.VISIBLE);
        } else {
            save_mark_for_review.setVisibility(View.VISIBLE);
            remove_mark_for_review.setVisibility(View.GONE);
        }
        imgBookmark.setOnClickListener(this);
        checkBoxGuess.setOnClickListener(this);
        markForReview.setOnClickListener(this);
        unmarkForReview.setOnClickListener(this);
        remove_mark_for_review.setOnClickListener(this);
        save_mark_for_review.setOnClickListener(this);
        tvReportError.setOnClickListener(this);

        // getIsguess must not be null here; only "1" checks the box, and any other value leaves it
        // unchecked.
        if (((TestBaseActivity) getActivity()).questions.get(position).getIsguess().equals("1")) {
            checkBoxGuess.setChecked(true);
        } else {
            checkBoxGuess.setChecked(false);
        }

        tvEmail.setText(((TestBaseActivity) getActivity()).testData.getUserDetails().getEmail());

    }

    /**
     * Builds one row per FIB marker in the question, up to ten, labelled A to J and fed from
     * option1 to option10. The first empty option sets status and stops the loop, so a question
     * with three markers but only two filled options gets rows A and B. Markers past the tenth
     * fall through the switch and add no row.
     */
    private void populateOptions() {
        // Row text views are cleared because createOptionView appends one per row and the click
        // listener indexes them by row id.
        if (optionTextViews != null)
            optionTextViews.clear();
        // The question keeps the lists of the last answer, so each rebuild fills new ones.
        selectedValues = new ArrayList<>();
        selectedStrings = new ArrayList<>();
        // countBlanks is evaluated again on each pass; because continue only jumps to this check,
        // the !status term is what lets an empty option end the loop.
        for (int i = 1; i <= countBlanks(questionBank.getQuestion().trim()) && !status; i++) {
            switch (i) {
                case 1:
                    if (questionBank.getOption1().isEmpty()) {
                        status = true;
                        continue;
                    }
                    // Each row's id is its zero-based blank index, used both as the view tag and
                    // as the index into the selection lists.
                    optionsLayout.addView(createOptionView("A", questionBank.getOption1(), "11", false, 1 - 1));
                    break;

                case 2:
                    if (questionBank.getOption2().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("B", questionBank.getOption2(), "11", false, i - 1));
                    break;

                case 3:
                    if (questionBank.getOption3().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("C", questionBank.getOption3(), "11", false, i - 1));
                    break;

                case 4:
                    if (questionBank.getOption4().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("D", questionBank.getOption4(), "11", false, i - 1));
                    break;

                case 5:
                    if (questionBank.getOption5().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("E", questionBank.getOption5(), "11", false, i - 1));
                    break;

                case 6:
                    if (questionBank.getOption6().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("F", questionBank.getOption6(), "11", false, i - 1));
                    break;

                case 7:
                    if (questionBank.getOption7().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("G", questionBank.getOption7(), "11", false, i - 1));
                    break;
                case 8:
                    if (questionBank.getOption8().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("H", questionBank.getOption8(), "11", false, i - 1));
                    break;
                case 9:
                    if (questionBank.getOption9().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("I", questionBank.getOption9(), "11", false, i - 1));
                    break;
                case 10:
                    if (questionBank.getOption10().isEmpty()) {
                        status = true;
                        continue;
                    }
                    optionsLayout.addView(createOptionView("J", questionBank.getOption10(), "11", false, i - 1));
                    break;
            }
        }
        // Reset so that a later rebuild of the rows is not stopped before its first pass.
        status = false;
    }

    /**
     * Counts the positions where "FIB" starts by testing the suffix at every index. Example: "FIB
     * and FIB" gives 2, and an empty string gives 0.
     */
    public int countBlanks(String question) {
        int count = 0;
        for (int i = 0; i < question.length(); i++) {
            if (question.substring(i).startsWith("FIB"))
                count++;
        }
        return count;
    }


    /**
     * Handles a tap on a row. A row that already holds an answer has its slot reset, and the
     * dialog opens prefilled with the current text. An empty row opens a blank dialog that shows
     * only the hint.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag is the row id set in createOptionView.
            selectedIndex = (Integer) v.getTag();
            String[] questionarray = ((TestBaseActivity) activity).questions.get(position).getAnswer().split(",");
            // A row's selection state lives on its view and is set by the dialog's submit handler.
            boolean isChecked = optionViews.get(selectedIndex).isSelected();
            if (isChecked) {
                // The match is on the stored value, and the same position is reset to a
                // placeholder in both lists, so values and strings stay parallel.
                for (int i = 0; i < selectedValues.size(); i++) {
                    if (selectedIndex == selectedValues.get(i)) {
                        selectedValues.set(i, 0);
                        selectedStrings.set(i, "");
                        // The option's type picks the dialog limits: number rows get none, while
                        // the other types pass the option's max and min.
                        switch (options.get(selectedIndex).getType()) {
                            case "number": {
                                openAnswerDialog(optionTextViews.get(selectedIndex), optionTextViews.get(selectedIndex).getText().toString(), options.get(selectedIndex).getType(), "", "");
                                break;
                            }
                            default: {
                                openAnswerDialog(optionTextViews.get(selectedIndex), optionTextViews.get(selectedIndex).getText().toString(), options.get(selectedIndex).getType(), options.get(selectedIndex).getMax(), options.get(selectedIndex).getMin());
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                switch (options.get(selectedIndex).getType()) {
                    case "number": {
                        openAnswerDialog(optionTextViews.get(selectedIndex), "", options.get(selectedIndex).getType(), "", "");
                        break;
                    }
                    default: {
                        openAnswerDialog(optionTextViews.get(selectedIndex), "", options.get(selectedIndex).getType(), options.get(selectedIndex).getMax(), options.get(selectedIndex).getMin());
                        break;
                    }
                }
            }

            // At this point the dialog has only been shown, and its submit handler stores the new
            // text later. This pass therefore sees the state before submit, including the slot
            // reset just above.
            boolean atLeastOne = false;
            for (int i = 0; i < optionViews.size(); i++) {
                if (optionViews.get(i).isSelected()) {
                    atLeastOne = true;
                    break;
                }
            }
            if (atLeastOne) {
                String answer = "";
                // Joins the stored row values, each followed by a comma: [0, 0, 2] becomes
                // "0,0,2,".
                for (int j = 0; j < ((TestBaseActivity) activity).questions.get(position).getSelectedValue().size(); j++) {
                    answer = ApiUtils.newBuilder(answer).append(((TestBaseActivity) activity).questions.get(position).getSelectedValue().get(j)).append(",").toString();
                }
                // Marks a row "1" when its number appears anywhere in the joined string. With
                // "0,0,2," and three rows the flags are 1, 0, 1, since the placeholder zeros also
                // count for row 0.
                answerFlags.clear();
                for (int j = 0; j < optionViews.size(); j++) {
                    if (answer.contains(String.valueOf(j))) {
                        answerFlags.add("1");
                    } else {
                        answerFlags.add("0");
                    }
                }
                ((TestBaseActivity) activity).questions.get(position).setIsanswer(true, selectedIndex + 1, answer, selectedStrings);

            } else {
                ((TestBaseActivity) activity).questions.get(position).setIsanswer(false, 0);
            }
            String Is_anwered = String.valueOf(atLeastOne);
        }
    };

    /**
     * Inflates one row, parses its option text as JSON into a QuizAnswer, and restores a stored
     * answer for the row id if the question has one. The callers here pass false for hideIconBg,
     * so the radio button stays visible.
     */
    public LinearLayout createOptionView(String indexKey, String rowText, String NeedToTranslate, boolean hideIconBg, int id) {
        LinearLayout view = (LinearLayout) LinearLayout.inflate(activity, R.layout.layout_option_test_view_fib, null);
        TextView optionIconTV = (TextView) view.findViewById(R.id.optionIconTV);
        TextView optionTextTV = (TextView) view.findViewById(R.id.optionTextTV);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioRB);

        // viewLayout is overwritten on each call, so after the build it refers to the last row's
        // container; each row's own container is kept in optionViewGroups.
        viewLayout = (LinearLayout) view.findViewById(R.id.viewLL);
        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(0, 10, 0, 0);
        if (hideIconBg) {
            radioButton.setVisibility(View.GONE);
        }

        view.setLayoutParams(marginLayoutParams);
        optionIconTV.setText(indexKey);
        optionIconTV.setGravity(Gravity.CENTER);

        // A parsed answer with an empty type is not added, and options then holds fewer entries
        // than there are rows.
        QuizAnswer quizAnswer = new Gson().fromJson(rowText, QuizAnswer.class);
        if (quizAnswer != null && !quizAnswer.getType().equalsIgnoreCase("")) {
            options.add(quizAnswer);
        }

        optionTextViews.add(optionTextTV);
        // The tag carries the row id that the click listener reads back as selectedIndex.
        view.setTag(id);

        // With no stored value list, the row keeps the layout's text and adds no slots; the
        // dialog's submit handler pads the lists later.
        if (((TestBaseActivity) activity).questions.get(position).getSelectedValue() != null) {
            // Placeholder slots are 0, so contains(0) is true whenever any row is empty; for row
            // 0, the non-empty stored string at index 0 is what decides. The stored string list
            // must have an entry at id.
            if (((TestBaseActivity) activity).questions.get(position).getSelectedValue()
                    .contains(id) && !((TestBaseActivity) activity).questions.get(position).getSelectedString().get(id).isEmpty()) {
                view.setSelected(true);
                optionTextTV.setText(((TestBaseActivity) activity).questions.get(position)
                        .getSelectedString().get(id).toString());
                selectedStrings.add(((TestBaseActivity) activity).questions.get(position)
                        .getSelectedString().get(id).toString());
                // A selected row appends its own index, so values keep one entry per row like
                // the strings.
                selectedValues.add(id);

            } else {
                // An unanswered row shows a prompt with its letter and adds a 0 and an empty
                // string, so both lists keep one slot per row.
                optionTextTV.setText("Enter answer for ( " + indexKey + " )");
                selectedValues.add(0);
                selectedStrings.add("");
            }
        }


        optionViews.add(view);
        optionViewGroups.add(viewLayout);

        optionIcons.add(optionIconTV);
        // Every row shares the same listener, which tells the rows apart by their tag.
        view.setOnClickListener(optionClickListener);
        return view;
    }

    /**
     * Shows a modal input dialog for one row and writes the result on submit. textView is the
     * row's text view, text is the prefill, and inputMax and inputMin are optional line limits
     * given as decimal strings. A non-numeric limit makes parseInt throw before the submit
     * listener is attached.
     */
    private void openAnswerDialog(TextView textView, String text, String inputType, String inputMax, String inputMin) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogVieww = inflater.inflate(R.layout.enter_fib_layout, null, false);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//remove default title bar
        dialog.setCancelable(false);//disable by tapping on dissable of dialog outside
        // With both cancel and outside touch turned off, the submit button is the only way to
        // close the dialog, so selectedIndex cannot change while it is open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogVieww);
        dialog.show();
        final Button btn_submit = (Button) dialogVieww.findViewById(R.id.btn_submit);
        final EditText input = (EditText) dialogVieww.findViewById(R.id.message);
        if (inputType.equalsIgnoreCase("number")) {
            // Number rows accept signed decimals; all other types get plain text input.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (!inputMin.equalsIgnoreCase("")) {
            input.setMinLines(Integer.parseInt(inputMin));
        }
        if (!inputMax.equalsIgnoreCase("")) {
            input.setMaxLines(Integer.parseInt(inputMax));
        }

        if (!text.equalsIgnoreCase("")) {
            input.setText(text);
        } else {
            input.setHint("Enter Answer");
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A non-empty entry marks the row answered. An empty one clears the row's label
                // and selection, and the lists keep whatever the click listener left, which is the
                // reset slot for a row that had an answer.
                if (!TextUtils.isEmpty(input.getText())) {
                    textView.setText(input.getText().toString());
                    optionViews.get(selectedIndex).setSelected(true);
                    // Missing rows up to this one are filled with placeholders, and the entry at
                    // the row's index is replaced. Both lists get the same index, so the value
                    // and its text stay paired.
                    while (selectedValues.size() <= selectedIndex) {
                        selectedValues.add(0);
                    }
                    while (selectedStrings.size() <= selectedIndex) {
                        selectedStrings.add("");
                    }
                    // Example: with lists of size 2 and selectedIndex 3, the loops add two
                    // placeholders, then slot 3 gets the value 3 and the typed text.
                    selectedValues.set(selectedIndex, selectedIndex);
                    selectedStrings.set(selectedIndex, input.getText().toString());
                    ((TestBaseActivity) activity).questions.get(position).setSelectedValue(selectedValues);
                    ((TestBaseActivity) activity).questions.get(position).setSelectedString(selectedStrings);
                } else {
                    // After an empty submit, the row shows a generic prompt instead of its
                    // lettered one.
                    textView.setText("Enter Answer");
                    optionViews.get(selectedIndex).setSelected(false);
                    ((TestBaseActivity) activity).questions.get(position).setSelectedString(selectedStrings);
                    ((TestBaseActivity) activity).questions.get(position).setSelectedValue(selectedValues);
                }
                // Recomputes the answered state after the lists are stored. The answer string is
                // built the same way as in the click listener and is passed with this row's
                // one-based number.
                boolean atLeastOne = false;
                for (int i = 0; i < optionViews.size(); i++) {
                    if (optionViews.get(i).isSelected()) {
                        atLeastOne = true;
                        break;
                    }
                }
                if (atLeastOne) {
                    String answer = "";
                    for (int j = 0; j < ((TestBaseActivity) activity).questions.get(position).getSelectedValue().size(); j++) {
                        answer = ApiUtils.newBuilder(answer).append(((TestBaseActivity) activity).questions.get(position).getSelectedValue().get(j)).append(",").toString();
                    }

                    ((TestBaseActivity) activity).questions.get(position).setIsanswer(true, selectedIndex + 1, answer, selectedStrings);

                } else {
                    ((TestBaseActivity) activity).questions.get(position).setIsanswer(false, 0);
                }
            }
        });
    }

    /**
     * Shows the report form, which the back key can close but a touch outside cannot. Submitting
     * goes through submitQuery, which dismisses this dialog once a response body or a failure
     * arrives.
     */
    private void showReportErrorDialog() {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogVieww = inflater.inflate(R.layout.dialog_report_error, null, false);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//remove default title bar

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogVieww);
        dialog.show();
        final Button btn_submit = (Button) dialogVieww.findViewById(R.id.btn_submit);
        final EditText feedback_et = (EditText) dialogVieww.findViewById(R.id.feedbackET);
        RadioGroup radio_errorGroup = (RadioGroup) dialogVieww.findViewById(R.id.radioError);
        // A one-element array lets the inner listener assign the chosen button, because captured
        // locals must be effectively final.
        final RadioButton[] radio_errorButton = new RadioButton[1];
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked button is read at submit time, so a change of choice made before
                // submit is used.
                int selectedId = radio_errorGroup.getCheckedRadioButtonId();
                radio_errorButton[0] = (RadioButton) dialogVieww.findViewById(selectedId);

                boolean Flag = true;

                // Only empty feedback is passed to AppUtils.validateRequired, whose result then
                // decides whether to submit; non-empty feedback is submitted directly.
                if (TextUtils.isEmpty(feedback_et.getText().toString().trim())) {
                    Flag = AppUtils.validateRequired(feedback_et);
                }

                if (Flag) {
                    submitQuery(radio_errorButton[0].getText().toString().trim(), feedback_et.getText().toString().trim(), dialog);
                }
            }
        });
    }

    /**
     * Sends the report asynchronously with the user id, the question label text, the feedback and
     * the error type, in that order, plus an empty last argument. Progress is shown before the
     * call and hidden when it returns.
     */
    public void submitQuery(String radio_errorButton, String feedback_et, Dialog dialog) {
        showProgress();
        WebInterface apiService = CareerPoint.createService(WebInterface.class);
        Call<JsonObject> call = apiService.getresponseofsubmitquery(ApiUtils.getUserId(),
                tv_uid.getText().toString().trim(), feedback_et, radio_errorButton, "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                // A null body leaves the dialog open and shows nothing.
                if (response.body() != null) {
                    JsonElement _response = response.body();
                    JSONObject jsonObject = null;
                    try {
                        // The Gson element is parsed again as an org.json object so optString can
                        // be used; optString returns an empty string for a missing key.
                        jsonObject = new JSONObject(_response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the string "true" in status counts as success; the dialog is dismissed
                    // on both branches.
                    if (jsonObject.optString("status").equals("true")) {
                        dialog.dismiss();
                        Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        // Known error messages lead to an error screen: the internet-error text
                        // passes 1 as the last argument, and text containing "Something went
                        // wrong" passes 2. The auth_code is then handed to AuthErrorHandler in
                        // either case.
                        if (jsonObject.optString("message").equalsIgnoreCase(activity.getResources().getString(R.string.internet_error_message))) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/user/user_queries/submit_query", activity, 1, 1);
                        }
                        if (jsonObject.optString("message").contains("Something went wrong")) {
                            AppUtils.showErrorState("https://api.example/index.php/data_model/user/user_queries/submit_query", activity, 1, 2);
                        }
                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure shows the exception message, hides progress,
                // closes the dialog and shows the same error state as the generic-error case.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                dismissProgress();
                dialog.dismiss();
                AppUtils.showErrorState("https://api.example/index.php/data_model/user/user_queries/submit_query", activity, 1, 2);
            }
        });
    }

    /**
     * Returns a placeholder drawable at once and swaps in the downloaded image later: level 0 is
     * the placeholder, and ImageLoadTask adds the bitmap as level 1 and selects it. The bounds
     * come from the placeholder's intrinsic size and are kept for the bitmap, so the image is
     * drawn at the placeholder's size.
     */
    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable d = new LevelListDrawable();
        empty = getResources().getDrawable(R.drawable.landscape_placeholder);
        d.addLevel(0, 0, empty);
        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

        // One task runs per image source, and the source must be a string that java.net.URL
        // accepts.
        new ImageLoadTask().execute(source, d);

        return d;
    }

    /**
     * Dispatches the fragment's own controls by view id; taps on option rows go to
     * optionClickListener instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkBox:
                boolean checked = ((CheckBox) view).isChecked();
                // The guess flag is stored on the question as "1" or "0", the same values that
                // initViews reads back.
                if (checked) {
                    guess = "1";
                    System.out.println("Checked");
                } else {
                    guess = "0";
                }
                ((TestBaseActivity) getActivity()).questions.get(position).setIsguess(guess);
                break;
            case R.id.tv_report_error:
                showReportErrorDialog();
                break;
            case R.id.mark_for_review:
                // Marking for review clears save-and-mark, and saving clears the mark, so these
                // handlers never leave both flags set; both button pairs are updated to match.
                Toast.makeText(activity, "Marked for review.", Toast.LENGTH_SHORT).show();
                ((TestBaseActivity) getActivity()).questions.get(position).setMarkForReview(true);
                ((TestBaseActivity) getActivity()).questions.get(position).setIssaveMarkForReview(false);
                ((TestBaseActivity) getActivity()).refreshAdapters();
                markForReview.setVisibility(View.GONE);
                unmarkForReview.setVisibility(View.VISIBLE);
                save_mark_for_review.setVisibility(View.VISIBLE);
                remove_mark_for_review.setVisibility(View.GONE);
                break;
            // Only the mark pair changes; the save-and-mark state is left as it was.
            case R.id.unmark_for_review:
                Toast.makeText(activity, "Unmarked for review.", Toast.LENGTH_SHORT).show();
                ((TestBaseActivity) getActivity()).questions.get(position).setMarkForReview(false);
                ((TestBaseActivity) getActivity()).refreshAdapters();
                markForReview.setVisibility(View.VISIBLE);
                unmarkForReview.setVisibility(View.GONE);
                break;
            case R.id.save_mark_for_review:
                // Save-and-mark needs an answer recorded through setIsanswer by the row handlers;
                // without one, the user is only prompted.
                if (((TestBaseActivity) getActivity()).questions.get(position).isanswer()) {
                    Toast.makeText(activity, "Save & Marked for review.", Toast.LENGTH_SHORT).show();
                    ((TestBaseActivity) getActivity()).questions.get(position).setIssaveMarkForReview(true);
                    ((TestBaseActivity) getActivity()).questions.get(position).setMarkForReview(false);
                    ((TestBaseActivity) getActivity()).refreshAdapters();
                    remove_mark_for_review.setVisibility(View.VISIBLE);
                    save_mark_for_review.setVisibility(View.GONE);
                    markForReview.setVisibility(View.VISIBLE);
                    unmarkForReview.setVisibility(View.GONE);
                } else {
                    Toast.makeText(activity, "Please give answer.", Toast.LENGTH_SHORT).show();
                }


                break;
            // Clears save-and-mark only; the mark flag stays as it was.
            case R.id.remove_mark_for_review:
                Toast.makeText(activity, "Remove & Marked for review.", Toast.LENGTH_SHORT).show();
                ((TestBaseActivity) getActivity()).questions.get(position).setIssaveMarkForReview(false);
                ((TestBaseActivity) getActivity()).refreshAdapters();
                remove_mark_for_review.setVisibility(View.GONE);
                save_mark_for_review.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Downloads one image on a background thread and attaches it to the drawable that getDrawable
     * returned. The params are the source string and then the LevelListDrawable, in that order.
     */
    public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
        public LevelListDrawable mDrawable;

        @Override
        public Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            mDrawable = (LevelListDrawable) params[1];
            ApiUtils.concat("doInBackground ", source);
            try {
                // The stream is closed in finally whether decoding succeeds or throws; a missing
                // file, a bad URL or any other I/O failure yields null.
                InputStream is = new URL(source).openStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A null bitmap, from a failed download or undecodable data, leaves level 0 showing
            // the placeholder.
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                mDrawable.setLevel(1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Web views are resumed with the fragment, balancing the pause that onPause applies.
        questionWebView.onResume();
        fibQuestionWebView.onResume();
    }

    @Override
    public void onDestroyView() {
        // Each web view is stopped, cleared, freed and destroyed; after that, onPause is looked up
        // by reflection and invoked on both.
        super.onDestroyView();
        ApiUtils.newBuilder("call").append(position).toString();
        questionWebView.stopLoading();
        questionWebView.clearCache(true);
        questionWebView.clearView();
        questionWebView.freeMemory();
        questionWebView.destroy();
        fibQuestionWebView.stopLoading();
        fibQuestionWebView.clearCache(true);
        fibQuestionWebView.clearView();
        fibQuestionWebView.freeMemory();
        fibQuestionWebView.destroy();

        // Every lookup or invocation error listed below is printed and swallowed, so none of them
        // interrupts the teardown.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(questionWebView, (Object[]) null);
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(fibQuestionWebView, (Object[]) null);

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

    @Override
    public void onPause() {
        super.onPause();

        // Both web views have their cache and history cleared whenever the fragment pauses.
        questionWebView.clearCache(true);
        questionWebView.freeMemory();
        questionWebView.clearHistory();
        fibQuestionWebView.clearHistory();
        fibQuestionWebView.clearCache(true);
        fibQuestionWebView.freeMemory();

        // The same reflective pause as in onDestroyView, balanced by the onResume calls when the
        // fragment comes back.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(questionWebView, (Object[]) null);
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(fibQuestionWebView, (Object[]) null);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All view setup happens in onCreateView, so nothing is added here.
        super.onViewCreated(view, savedInstanceState);

    }

}
