/*
 * Shows one test question from the host TestBaseActivity's questions list, at the index given to
 * newInstance, and writes the user's answer back into that question object. onCreateView reads the
 * arguments, and bindViews then loads the question HTML into a WebView. For the matching type "MT"
 * it builds two linked RecyclerViews; for the other types it builds tappable option rows. Row taps
 * go through optionClickListener to the single- or multi-choice handlers, which keep the selected
 * rows, a per-option flag list and the question's answer state in step. Review-mark buttons, a
 * guess checkbox and a report dialog posting to a Retrofit service complete the screen, while the
 * lifecycle callbacks pause, resume and tear down the WebViews.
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.testModule.Model.Social;
import com.LorriZa.main.app.testModule.Model.mcSelection;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;

import app.course.item.LoadingDialog;
import app.test.adapter.SocialAdapter;
import app.test.adapter.SocialOptionAdapter;
import app.callback.IndexCallback;
import app.ui.BaseFragment;
import common.ApiUtils;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestQuestionFragment extends BaseFragment implements OnClickListener, Html.ImageGetter, IndexCallback {

    /**
     * Zero-based index of this question in the activity's questions list. The label shows it plus
     * one, so position 0 reads "Q-1. ".
     */
    public int position;
    /**
     * Zero-based tag of the last tapped option row. The handlers store it plus one as the answer
     * position, so row C (index 2) is saved as 3.
     */
    public int selectedIndex;
    /**
     * Indices of the rows picked in a multi-choice question. toggleMultiChoice keeps it free of
     * duplicates and hands it to the question as its selected value.
     */
    public ArrayList<Integer> selectedOptions = new ArrayList<>();
    /**
     * Type code read from the arguments. bindViews and the click listeners branch on "MT", "FIB",
     * "MC", "SC" and "TF", and any other code gets the option-row layout.
     */
    public String questionType;
    public int answerCount = 0;
    public String isCorrect;
    /**
     * Working list of right-hand (drag) picks. Before each new pick it is refilled from the
     * question's stored list, appended to, and then stored back on the question.
     */
    public ArrayList<mcSelection> dragSelections = new ArrayList<>();
    /**
     * Left-hand picks from the option list of a matching question. Picks are appended on select,
     * and the list is stored as the question's second selection list.
     */
    public ArrayList<mcSelection> normalSelections = new ArrayList<>();
    public ApiCaller networkCall;
    /**
     * Stop flags for the two option loops. Each is set at the first empty option so later options
     * are ignored, and reset to false at the end of its setup method so a later call starts fresh.
     */
    public boolean status, status1;
    public LinearLayout optionsLayout, matchingLayout, optionRowLayout, explanationLayout;
    public NestedScrollView scrollView;
    public RecyclerView matchNormalList, matchDragList;
    public SocialAdapter adapterMatchingListDrag;
    public SocialOptionAdapter adapterMatchingListNormal;

    public WebView questionWebView, optionWebView;
    public TextView explanationText, tvReportError, tv_uid, tvEmail;

    /**
     * Parallel lists: entry i is the row, inner container and letter icon of the option tagged i.
     * Setup stops at the first empty option, so tags run 0, 1, 2 and so on without gaps and equal
     * the list indices.
     */
    public List<View> optionViews,optionContainers;

    public List<View> optionIcons;
    public LoadingDialog connectivityHelper;
    /**
     * Guess flag as a string: "1" when the guess box is ticked and "0" otherwise, the same values
     * bindViews compares getIsguess with.
     */
    public String guess;
    public CheckBox checkBoxGuess;
    public ImageView imgBookmark;
    /**
     * Placeholder drawable of the latest getDrawable call. ImageLoadTask reuses its size as the
     * bounds of the loaded image.
     */
    public Drawable empty;
    public TextView markForReview,save_mark_for_review,remove_mark_for_review,unmarkForReview;
    public ItemTouchHelper  mItemTouchHelper;
    public WebView fibWebView;
    public View contentView;
    /**
     * Per-option answer flags passed to setIsanswer. Choice questions fill it with the strings "1"
     * and "0", one per row; matching questions fill it with Integer codes, one per link row. Its
     * element type therefore depends on the question type.
     */
    public ArrayList answerFlags = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Copies position and type from the arguments bundle; without a bundle the fields keep their
     * defaults (position 0, questionType null). It must run before bindViews, which switches on
     * questionType.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        position = bundle.getInt("position", 0);
        questionType = bundle.getString("questionType", "");
    }

    /**
     * Builds a new report dialog on each call. The submit listener reads the chosen reason and the
     * trimmed text and passes them, with the dialog, to submitReport, which decides when to
     * dismiss it.
     */
    private void showReportErrorDialog() {
        final View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_report_error, null, false);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press can close the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.show();
        // One-element array, so the anonymous listener below can store the chosen radio button; a
        // plain local would have to be effectively final.
        final RadioButton[] rb=new RadioButton[1];
        final EditText feedbackET = (EditText) dialogView.findViewById(R.id.feedbackET);
        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioError);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id of the checked reason in the group. The label of that button, trimmed,
                // becomes the report type.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                 rb[0] = (RadioButton) dialogView.findViewById(selectedId);
                boolean valid=false;
                // Blank feedback is marked on the field by AppUtils.validateRequired and refused.
                // Any non-blank text is accepted.
                if (TextUtils.isEmpty(feedbackET.getText().toString().trim())) {
                    valid =  AppUtils.validateRequired(feedbackET);
                } else {
                    valid=true;
                }
                // Only a valid result sends the report; otherwise the dialog stays open so the
                // user can fill in the text.
                if (valid) {
                    String reportType = rb[0].getText().toString().trim();
                    String reportTxt = feedbackET.getText().toString().trim();
                    submitReport(reportType, reportTxt, dialog);
                }
            }
        });
    }

    /**
     * Finds every view and fills it from the question at position. It needs activity and
     * questionType set first, because the layout managers are built from activity and the switch
     * uses the type.
     */
    private void bindViews(View view) {
        optionsLayout = (LinearLayout) view.findViewById(R.id.mcqoptions);
        matchingLayout = (LinearLayout) view.findViewById(R.id.LLmatchinquestion);
        matchNormalList = (RecyclerView) view.findViewById(R.id.rvmatchinquestion1);
        matchDragList = (RecyclerView) view.findViewById(R.id.rvmatchinquestion2);
        // Both matching lists stack vertically. The drag list also declares a fixed size, so
        // adapter changes don't make it recompute its own size.
        matchNormalList.setLayoutManager(new LinearLayoutManager(activity));
        matchDragList.setLayoutManager(new LinearLayoutManager(activity));
        matchDragList.setHasFixedSize(true);
        questionWebView = (WebView) view.findViewById(R.id.tv_question);
        imgBookmark = (ImageView) view.findViewById(R.id.img_bookmark);
        checkBoxGuess = (CheckBox) view.findViewById(R.id.checkBox);
        markForReview = (TextView) view.findViewById(R.id.mark_for_review);
        fibWebView = (WebView) view.findViewById(R.id.tv_question_fib);
        save_mark_for_review = (TextView) view.findViewById(R.id.save_mark_for_review);
        remove_mark_for_review = (TextView) view.findViewById(R.id.remove_mark_for_review);
        unmarkForReview = (TextView) view.findViewById(R.id.unmark_for_review);
        tvReportError = (TextView) view.findViewById(R.id.tv_report_error);
        tv_uid = (TextView) view.findViewById(R.id.tv_uid);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        explanationLayout = (LinearLayout) view.findViewById(R.id.explanationLL);
        explanationText = (TextView) view.findViewById(R.id.explanationTV);
        scrollView = view.findViewById(R.id.nestedSV);
        contentView = view.findViewById(android.R.id.content);
        // Fresh lists for this view; createOptionView appends to them in option order.
        optionViews = new ArrayList<>();
        optionContainers = new ArrayList<>();
        optionIcons = new ArrayList<>();

        // Matching questions hide the option rows and show the two lists, "FIB" changes neither
        // layout here, and every other type shows the option rows.
        switch (questionType) {
            case "MT":
                optionsLayout.setVisibility(View.GONE);
                matchingLayout.setVisibility(View.VISIBLE);
                String temp2 = ((TestBaseActivity) getActivity()).questions.get(position).getQuestion();

               // Prefixes the number: position 4 with text "<p>2+2?</p>" gives "Q-5. <p>2+2?</p>".
               final String  qTxt2="Q-"+(position + 1) + ". " + temp2;


                // Html.fromHtml calls this fragment's getDrawable once for each image tag in the
                // text, and each call starts an image download.
                Html.fromHtml(qTxt2, TestQuestionFragment.this, null);

                // Blanks the WebView and drops its cache, history and drawn content before the new
                // question is loaded.
                questionWebView.loadUrl("about:blank");
                questionWebView.clearCache(true);
                questionWebView.clearHistory();
                questionWebView.clearView();

                questionWebView.requestFocus();
                questionWebView.getSettings().setLightTouchEnabled(true);
                questionWebView.setBackgroundColor(Color.TRANSPARENT);
                questionWebView.getSettings().setJavaScriptEnabled(true);
                questionWebView.getSettings().setGeolocationEnabled(true);
                questionWebView.setSoundEffectsEnabled(true);
                // Loading the HTML as base64 means characters such as # or % need no URL escaping.
                // getBytes uses the platform charset, which is UTF-8 on Android and matches the
                // declared charset.
                String encodedHtml2 = Base64.encodeToString(qTxt2.getBytes(),
                        Base64.DEFAULT);
                questionWebView.loadData(encodedHtml2, "text/html; charset=UTF-8", "base64");
                // Consuming long presses stops the WebView from starting text selection or a
                // context menu on the question.
                questionWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                questionWebView.setLongClickable(false);
                questionWebView.setHapticFeedbackEnabled(false);

                // The question's "left ## right" options become the two matching lists.
                setupMatchingOptions();
                break;
            case "FIB":
                break;
            default:
                optionsLayout.setVisibility(View.VISIBLE);
                matchingLayout.setVisibility(View.GONE);
                String temp = ((TestBaseActivity) getActivity()).questions.get(position).getQuestion();
                final String qTxt1="Q-"+(position + 1) + ". " + temp;
                Html.fromHtml(qTxt1, TestQuestionFragment.this, null);

                questionWebView.loadUrl("about:blank");
                questionWebView.clearCache(true);
                questionWebView.clearHistory();
                questionWebView.clearView();
                questionWebView.setBackgroundColor(Color.TRANSPARENT);
                questionWebView.getSettings().setJavaScriptEnabled(true);

                String encodedHtml = Base64.encodeToString(qTxt1.getBytes(),
                        Base64.DEFAULT);
                questionWebView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
                // Builds one tappable row per option, up to the first empty option.
                setupOptionViews();
                questionWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                questionWebView.setLongClickable(false);
                questionWebView.setHapticFeedbackEnabled(false);

                break;
        }

        // Paragraph text gets its own WebView only when present; TextUtils.isEmpty treats null and
        // "" alike, and either one hides the view.
        if(TextUtils.isEmpty( ((TestBaseActivity) getActivity()).questions.get(position).getParagraphText())){
            fibWebView.setVisibility(View.GONE);
        }else{
            fibWebView.setVisibility(View.VISIBLE);

            fibWebView.loadUrl("about:blank");
            fibWebView.clearCache(true);
            fibWebView.clearHistory();
            fibWebView.clearView();
            fibWebView.setBackgroundColor(Color.TRANSPARENT);
            fibWebView.getSettings().setJavaScriptEnabled(true);

            String encodedHtml = Base64.encodeToString(((TestBaseActivity) getActivity()).questions.get(position).getParagraphText().getBytes(), Base64.DEFAULT);
            fibWebView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
        }
        // This label text is also what submitReport sends as the question reference, prefix
        // included.
        tv_uid.setText("eQuizDesk QUID " + ((TestBaseActivity) getActivity()).questions.get(position).getId());

        // Only one button of each pair is visible, following the question's stored mark and
        // save-mark flags, so a recreated view shows the current state.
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

        // All these views share this fragment's onClick, which dispatches by view id.
        imgBookmark.setOnClickListener(this);
        checkBoxGuess.setOnClickListener(this);
        markForReview.setOnClickListener(this);
        remove_mark_for_review.setOnClickListener(this);
        save_mark_for_review.setOnClickListener(this);
        unmarkForReview.setOnClickListener(this);
        tvReportError.setOnClickListener(this);
        // A stored guess of "1" ticks the box; any other value leaves it clear.
        if (((TestBaseActivity) getActivity()).questions.get(position).getIsguess().equals("1")) {
            checkBoxGuess.setChecked(true);
        } else {
            checkBoxGuess.setChecked(false);
        }
        tvEmail.setText(((TestBaseActivity) getActivity()).testData.getUserDetails().getEmail());
    }


    /**
     * Rebuilds the activity's socialLinks and socialItems lists from this question's options, then
     * wires both adapters and their listeners. The listeners store picks in the question's two
     * selection lists and rebuild answerFlags.
     */
    private void setupMatchingOptions() {
        // The lists belong to the activity, so each call clears them (or creates them the first
        // time) before refilling them with this question's pairs.
        if (((TestBaseActivity) Objects.requireNonNull(getActivity())).socialLinks != null)
            ((TestBaseActivity) getActivity()).socialLinks.clear();
        else
            ((TestBaseActivity) getActivity()).socialLinks = new ArrayList<>();


        if (((TestBaseActivity) getActivity()).socialItems != null)
            ((TestBaseActivity) getActivity()).socialItems.clear();
        else
            ((TestBaseActivity) getActivity()).socialItems = new ArrayList<>();

        // Each option is "left ## right": the right part goes to socialLinks, the left part to socialItems
        for (int i = 1; i <= 10; i++) {
            // After the first empty option status1 stays true and the rest of the loop does
            // nothing, so options after a gap are ignored.
            if (!status1) {
                switch (i) {
                    case 1:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption1().isEmpty()) {
                            status1 = true;

                        } else {
                            // Only an option that splits into exactly two parts is used, and the
                            // regex also strips spaces around ##. "Paris ## France" gives item
                            // "Paris" and link "France", both tagged "A" with index 0. "a##b##c"
                            // (three parts) or text without ## is skipped, and the loop goes on.
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption1().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("A", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption1().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("A", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption1().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }

                        break;
                    case 2:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption2().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption2().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("B", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption2().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("B", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption2().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 3:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption3().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption3().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("C", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption3().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("C", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption3().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 4:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption4().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption4().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("D", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption4().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("D", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption4().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 5:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption5().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption5().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("E", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption5().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("E", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption5().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 6:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption6().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption6().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("F", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption6().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("F", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption6().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 7:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption7().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption7().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("G", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption7().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("G", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption7().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 8:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption8().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption8().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("H", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption8().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("H", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption8().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 9:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption9().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption9().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("I", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption9().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("I", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption9().split("\\s*##\\s*")).get(0), i - 1));
                            }
                        }
                        break;
                    case 10:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption10().isEmpty()) {
                            status1 = true;
                        } else {
                            if (Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption10().split("\\s*##\\s*")).size() == 2) {
                                ((TestBaseActivity) getActivity()).socialLinks.add(new Social("J", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption10().split("\\s*##\\s*")).get(1), i - 1));
                                ((TestBaseActivity) getActivity()).socialItems.add(new Social("J", Arrays.asList(((TestBaseActivity) getActivity()).questions.get(position).getOption10().split("\\s*##\\s*")).get(0), i - 1));

                            }

                        }
                        break;
                }
            }

        }

        // The adapters and listeners are attached for whatever pairs were read, however many
        // options the question has.
        {
            // Colour palette from resources; the whole array is handed to the option adapter.
            int[] mdcolor_random = getResources().getIntArray(R.array.mdcolor_random);
            Random ran = new Random();
            int color_code = mdcolor_random[ran.nextInt(mdcolor_random.length)];
            // Right-hand matches feed the drag adapter and left-hand items feed the option
            // adapter; both adapters also get this question's index.
            adapterMatchingListDrag = new SocialAdapter(activity, ((TestBaseActivity) getActivity()).socialLinks, position);
            matchDragList.setAdapter(adapterMatchingListDrag);
            adapterMatchingListNormal = new SocialOptionAdapter(activity, ((TestBaseActivity) getActivity()).socialItems, mdcolor_random, position);
            matchNormalList.setAdapter(adapterMatchingListNormal);
            adapterMatchingListDrag.setOnItemClickListener(new SocialAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final View view, Social item, final int position, final int drawableId, int color, boolean isSelected) {


                    // A deselect removes the first stored pick for that row only, and a select
                    // appends a new pick.
                    if (!isSelected) {
                        for (int i = 0; i < ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().size(); i++) {
                            if (((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().get(i).getPosition() == position) {

                                ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().remove(i);
                                break;
                            }
                        }
                    } else {

                        // The working list is refilled from the stored one unless both are already
                        // the same list object, so picks stored earlier are kept before the new
                        // one is appended.
                        if (((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted() != null && ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted() != dragSelections) {
                            dragSelections.clear();
                            dragSelections.addAll(((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted());
                        }
                        // The new pick records the row, drawable, colour and selected state, and
                        // the whole list is stored back on the question.
                        dragSelections.add(new mcSelection(position, drawableId, color, isSelected));
                        ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).setSelcted(dragSelections);
                        ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).setIsanswer(true, selectedIndex + 1,answerFlags);
                    }
                    // After either branch this checks whether any stored pick is still selected.
                    // If none is, the question is stored as unanswered with position 0.
                    boolean anySelected = false;


                    for (int i = 0; i < ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().size(); i++) {
                        if (((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().get(i).isSelect()) {
                            anySelected = true;

                        }
                    }


                    // With at least one pick, answerFlags is rebuilt with one code per link row.
                    // With two links and one pick {position 1, colour circleBackgrounds[0]}, row 0
                    // adds 1+1 = 2 and row 1 finds no match and gets 0, giving [2, 0].
                    if (anySelected) {
                        answerFlags.clear();

                        // For each link row, the first unselected entry met adds 0 at that row's
                        // index. The selected entry whose circle colour is circleBackgrounds[i]
                        // (left item i's colour) adds its list position plus one.
                        for (int i = 0; i < ((TestBaseActivity) getActivity()).socialLinks.size(); i++) {
                            // Size before this row, so the check below can tell whether the row
                            // added anything.
                            int rowStart = answerFlags.size();
                            for (int j = 0; j < ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().size(); j++) {
                                if (!((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().get(j).isSelect()) {
                                    answerFlags.add(i, 0);
                                    break;
                                }else {

                                    for (int k = 0; k < ((TestBaseActivity) getActivity()).circleBackgrounds.length; k++) {
                                        if (((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().get(j).getCirclecolor_code() == ((TestBaseActivity) getActivity()).circleBackgrounds[k] && k == i) {
                                            answerFlags.add(((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().get(j).getPosition() + 1);
                                            break;
                                        }
                                    }
                                }
                            }
                            // A row that matched nothing still gets 0, so the list has one code
                            // per link row.
                            if (answerFlags.size() == rowStart) {
                                answerFlags.add(0);
                            }
                        }
                        ((TestBaseActivity) activity).questions.get(TestQuestionFragment.this.position).setIsanswer(true, 1, answerFlags);
                    } else {
                        ((TestBaseActivity) activity).questions.get(TestQuestionFragment.this.position).setIsanswer(false, 0);
                    }

                }
            });
            // When the drag adapter drops a colour, the pick with that index is removed from the
            // question's second selection list and the option list is redrawn, keeping both sides
            // consistent.
            adapterMatchingListDrag.setDeselectListener(new SocialAdapter.OnColorDeselectListener() {
                @Override
                public void onColorDeselected(final int pos) {
                    if(adapterMatchingListNormal != null) {
                        for (int i = 0; i < ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted2().size(); i++) {
                            if (((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted2().get(i).getPosition() == pos) {
                                ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted2().remove(i);
                                break;
                            }
                        }


                        adapterMatchingListNormal.refresh();
                    }
                }
            });
            // Here position is an int, so remove(position) removes by list index and not by row
            // number; it must be within the size of the stored list. When the list empties, the
            // activity's static isSpinnerOpen is cleared. isResultShown is cleared on every call,
            // and then the drag list is redrawn.
            adapterMatchingListNormal.setSelectionListener(new SocialOptionAdapter.OnSelectionChangeListener() {
                @Override
                public void onItemSelected(int position) {
                    ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().remove(position);
                    if (((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted().size() == 0) {
                        TestBaseActivity.isSpinnerOpen = false;
                    }
                    TestBaseActivity.isResultShown = false;
                    adapterMatchingListDrag.refresh();

                }
            });

            // Unselecting an option removes its stored pick and returns at once. Selecting one
            // appends to normalSelections and stores that list as the question's second selection
            // list.
            adapterMatchingListNormal.setOnOptionClickListener(new SocialOptionAdapter.OnOptionClickListener() {
                @Override
                public void onItemClick(View view, final int pos, Social item, int bgcolor, int circlecolor, boolean isSelected) {
                    if (!isSelected) {
                        for (int i = 0; i < ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted2().size(); i++) {
                            if (((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted2().get(i).getPosition() == pos) {
                                ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).getSelcted2().remove(i);
                                return;
                            }
                        }
                    } else {
                        normalSelections.add(new mcSelection(pos, bgcolor, circlecolor, isSelected));
                        ((TestBaseActivity) getActivity()).questions.get(TestQuestionFragment.this.position).setSelcted2(normalSelections);
                    }

                }
            });
        }
        // Reset so the next call reads the options from the start.
        status1 = false;
    }


    /**
     * Handles a tap in single-choice and true/false questions. It picks the tapped row, or clears
     * the answer when the saved row is tapped again, then redraws the rows to match.
     */
    private void selectSingleChoice(View view) {
        // The tag is the zero-based counter set in createOptionView.
        selectedIndex = (int) view.getTag();
        int totalOptions = optionViews.size();
        if(answerFlags !=null){
            answerFlags.clear();
        }
        // Java evaluates && before ||, so this branch runs when the question is unanswered with
        // position 0, or whenever the position is -1. It stores a fresh answer.
        if (!((TestBaseActivity) getActivity()).questions.get(position).isanswer() && ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() == 0 || ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() == -1) {

            // Four rows and a tap on index 2 give the flags ["0","0","1","0"] and the answer
            // position 3.
            for (int i = 0; i < optionViews.size(); i++) {
                if (selectedIndex == i) {
                    answerFlags.add(i, "1");
                } else {
                    answerFlags.add("0");
                }
            }
            ((TestBaseActivity) getActivity()).questions.get(position).setIsanswer(true, selectedIndex + 1, answerFlags);
        } else if (((TestBaseActivity) getActivity()).questions.get(position).isanswer() && ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() != 0 && ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() != -1) {
            // Reached when the question already holds an answer position. Tapping the saved row
            // again (position equals index plus one) clears the answer and sets every flag to "0";
            // tapping another row moves the answer there.
            if (((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() == selectedIndex + 1) {
                for (int i = 0; i < optionViews.size(); i++) {
                    answerFlags.add(i, "0");
                }
                ((TestBaseActivity) getActivity()).questions.get(position).setIsanswer(false, 0);
            } else {
                for (int i = 0; i < optionViews.size(); i++) {
                    if (selectedIndex == i) {
                        answerFlags.add(i, "1");
                    } else {
                        answerFlags.add("0");
                    }
                }
                ((TestBaseActivity) getActivity()).questions.get(position).setIsanswer(true, selectedIndex + 1, answerFlags);
            }
        }

        // Any explanation on show is hidden after a tap.
        explanationLayout.setVisibility(View.GONE);

        // The tapped row toggles and every other row is cleared, so at most one row stays
        // selected. A second tap on the selected row leaves none, which matches the cleared answer
        // above.
        for (int i = 0; i < totalOptions; i++) {

            if (selectedIndex == i && !optionViews.get(i).isSelected()) {
                optionViews.get(i).setSelected(true);
            } else {
                optionViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Clears the user's answer for this question. It uses the matching adapters or the option
     * rows, so bindViews must have run first.
     */
    public void resetAnswers() {
        if (questionType.equalsIgnoreCase("MT")) {
            // If any stored pick is selected the whole list is cleared, which also ends the loop.
            // A list holding only unselected picks is left as it is.
            for (int i = 0; i < ((TestBaseActivity) getActivity()).questions.get(position).getSelcted().size(); i++) {

                if (((TestBaseActivity) getActivity()).questions.get(position).getSelcted().get(i).isSelect())

                    ((TestBaseActivity) getActivity()).questions.get(position).getSelcted().clear();
            }
            adapterMatchingListDrag.refresh();
            // The second selection list is cleared whenever it has entries.
            for (int i = 0; i < ((TestBaseActivity) getActivity()).questions.get(position).getSelcted2().size(); i++) {
                ((TestBaseActivity) getActivity()).questions.get(position).getSelcted2().clear();
            }
            adapterMatchingListNormal.refresh();
        } else {
            ((TestBaseActivity) getActivity()).questions.get(position).setIsanswer(false, 0);
            // For choice questions the stored answer, the multi-choice indices and the guess box
            // are reset. The guess field becomes "0" but is not written to the question here.
            selectedOptions.clear();
            checkBoxGuess.setChecked(false);
            guess = "0";

            for (int i = 0; i < optionViews.size(); i++) {
                optionViews.get(i).setSelected(false);
            }

        }
    }


    /**
     * Flips the tapped row in a multi-choice question, copies selectedOptions into the question,
     * then rebuilds the answer string and the per-row flags.
     */
    private void toggleMultiChoice(View view) {

        selectedIndex = (int) view.getTag();

        String[] answers = ((TestBaseActivity) activity).questions.get(position).getAnswer().split(",");
                // A selected row is unselected only if its index is found in selectedOptions.
                // remove(j) removes by list index.
                if (optionViews.get(selectedIndex).isSelected()) {

                    for (int j = 0; j < selectedOptions.size(); j++) {
                        if (selectedIndex == selectedOptions.get(j)) {
                            optionViews.get(selectedIndex).setSelected(false);
                            selectedOptions.remove(j);
                            break;
                        }
                    }
                } else {
                    optionViews.get(selectedIndex).setSelected(true);
                    // The contains check keeps selectedOptions free of duplicates when the row was
                    // unselected in the view but is still listed.
                    if (!selectedOptions.contains(selectedIndex)) {
                        selectedOptions.add(selectedIndex);
                    }
                }


        ((TestBaseActivity) activity).questions.get(position).setSelectedValue(selectedOptions);

        boolean anySelected = false;
        for (int i = 0; i < optionViews.size(); i++) {
            if (optionViews.get(i).isSelected()) {
                anySelected = true;
            }
        }

        // Whether any row is still selected decides between saving an answer and clearing it. The
        // saved answer position is the last tapped row plus one, whether that tap selected or
        // unselected the row.
        if (anySelected) {
            // Joins the stored indices with trailing commas: [0, 2] gives "0,2,".
            String values = "";
            for(int k=0;k<((TestBaseActivity) activity).questions.get(position).getSelectedValue().size();k++){
                values = new StringBuilder(values).append(((TestBaseActivity) activity).questions.get(position).getSelectedValue().get(k)).append(",").toString();
            }
            answerFlags.clear();

            // Flag l is "1" when its digit appears in that string. With at most ten options every
            // index is a single digit, so the substring test matches exactly; four rows and "0,2,"
            // give ["1","0","1","0"].
            for(int l=0;l<optionViews.size();l++){
                        if(values.contains(String.valueOf(l))){
                            answerFlags.add("1");
                        }else{
                            answerFlags.add("0");
                        }
            }
            ((TestBaseActivity) activity).questions.get(position).setIsanswer(true, selectedIndex + 1,values,answerFlags);
        } else {

            ((TestBaseActivity) activity).questions.get(position).setIsanswer(false, 0);
        }

        String.valueOf(anySelected);

    }

    /**
     * Adds one row per option, letters A to J for options 1 to 10, and stops at the first empty
     * option. Each row is tagged with its zero-based index.
     */
    private void setupOptionViews() {
        for (int i = 1; i <= 10; i++) {
            if (!status) {
                switch (i) {
                    case 1:
                        if (((TestBaseActivity) Objects.requireNonNull(getActivity())).questions.get(position).getOption1().isEmpty()) {
                            status = true;
                        } else {
                            // isSelected is passed as false here, so every row keeps its radio
                            // button.
                            optionsLayout.addView(createOptionView("A", ((TestBaseActivity) getActivity()).questions.get(position).getOption1(), "11", false, i - 1));
                        }

                        break;
                    case 2:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption2().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("B", ((TestBaseActivity) getActivity()).questions.get(position).getOption2(), "11", false, i - 1));
                        }
                        break;
                    case 3:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption3().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("C", ((TestBaseActivity) getActivity()).questions.get(position).getOption3(), "11", false, i - 1));
                        }
                        break;
                    case 4:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption4().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("D", ((TestBaseActivity) getActivity()).questions.get(position).getOption4(), "11", false, i - 1));
                        }
                        break;
                    case 5:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption5().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("E", ((TestBaseActivity) getActivity()).questions.get(position).getOption5(), "11", false, i - 1));
                        }
                        break;
                    case 6:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption6().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("F", ((TestBaseActivity) getActivity()).questions.get(position).getOption6(), "11", false, i - 1));
                        }
                        break;
                    case 7:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption7().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("G", ((TestBaseActivity) getActivity()).questions.get(position).getOption7(), "11", false, i - 1));
                        }
                        break;
                    case 8:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption8().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("H", ((TestBaseActivity) getActivity()).questions.get(position).getOption8(), "11", false, i - 1));
                        }
                        break;
                    case 9:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption9().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("I", ((TestBaseActivity) getActivity()).questions.get(position).getOption9(), "11", false, i - 1));
                        }
                        break;
                    case 10:
                        if (((TestBaseActivity) getActivity()).questions.get(position).getOption10().isEmpty()) {
                            status = true;
                        } else {
                            optionsLayout.addView(createOptionView("J", ((TestBaseActivity) getActivity()).questions.get(position).getOption10(), "11", false, i - 1));
                        }
                        break;
                }
            }

        }
        // Reset so the next call reads the options from the start.
        status = false;
    }

    /**
     * Creates an option row with its letter icon and HTML text.
     */
    public LinearLayout createOptionView(String optionCharEquivalent, String option, String explanation, boolean isSelected, int counter) {
        // Each call inflates a new row and overwrites optionWebView and optionRowLayout.
        // Afterwards they refer to the last row created, and that WebView is the one the lifecycle
        // methods pause, resume and destroy.
        LinearLayout tempLayout = (LinearLayout) View.inflate(activity, R.layout.layout_option_test_view, null);
        TextView optionIcon = (TextView) tempLayout.findViewById(R.id.optionIconTV);
        optionWebView = (WebView) tempLayout.findViewById(R.id.optionTextTV);
        RadioButton optionRB = (RadioButton) tempLayout.findViewById(R.id.radioRB);
        optionRowLayout = (LinearLayout) tempLayout.findViewById(R.id.viewLL);

        // Layout params for the option row
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Ten pixels of top margin between rows.
        layoutParams.setMargins(0, 10, 0, 0);

        // The radio button is hidden only when isSelected is true.
        if (isSelected) {
            optionRB.setVisibility(View.GONE);


        }
        tempLayout.setLayoutParams(layoutParams);
        optionIcon.setText(optionCharEquivalent);
        optionIcon.setGravity(Gravity.CENTER);
        optionWebView.clearCache(true);
        optionWebView.clearHistory();
        optionWebView.clearView();
        optionWebView.loadUrl("about:blank");
        // Loaded as base64, the same way as the question WebView.
        String encodedHtml = Base64.encodeToString(option.getBytes(),
                Base64.DEFAULT);
        optionWebView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
        optionWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        optionWebView.setLongClickable(false);
        optionWebView.setHapticFeedbackEnabled(false);
        // The tag is the zero-based option index that the click handlers read back as
        // selectedIndex.
        tempLayout.setTag(counter);

        // Restores the saved selection when the view is rebuilt. Multi-choice rows are selected
        // when their index is in the stored list; single-choice and true/false select the row at
        // the answer position minus one, so position 3 selects the row tagged 2.
        switch (questionType) {
            case "MC":
                if (((TestBaseActivity) activity).questions.get(position).getSelectedValue() != null && ((TestBaseActivity) activity).questions.get(position).getSelectedValue().contains(counter)) {
                    tempLayout.setSelected(true);
                    // selectedOptions now refers to the list the question returned, so later
                    // toggles start from the restored picks.
                    selectedOptions = ((TestBaseActivity) activity).questions.get(position).getSelectedValue();
                }
                break;
            case "SC":
                if (((TestBaseActivity) getActivity()).questions.get(position).isanswer() && ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() != 0 && ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() - 1 == counter) {
                    tempLayout.setSelected(true);
                }
                break;
            case "TF":
                if (((TestBaseActivity) getActivity()).questions.get(position).isanswer() && ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() != 0 && ((TestBaseActivity) getActivity()).questions.get(position).getAnswerPosttion() - 1 == counter) {
                    tempLayout.setSelected(true);
                }
                break;
        }

        // Appended in creation order, which keeps each list index equal to the row tag.
        optionViews.add(tempLayout);
        optionContainers.add(optionRowLayout);
        optionIcons.add(optionIcon);
        // All rows share optionClickListener, which routes taps by question type.
        tempLayout.setOnClickListener(optionClickListener);


        return tempLayout;
    }

    /**
     * Posts an error report for this question and closes the dialog depending on the reply. A null
     * body only hides the progress, and the dialog stays open.
     */
    public void submitReport(String reportType, String reportTxt, final Dialog dialog) {
        showProgress();

        // Sends the user id, the full tv_uid label (prefix and id) as the question reference, the
        // feedback text and the reason. Retrofit runs these callbacks on the Android main thread.
        CareerPoint.createService(WebInterface.class).getresponseofsubmitquery(ApiUtils.getUserId(), tv_uid.getText().toString().trim(), reportTxt, reportType, "").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                if (response.body() != null) {
                    JsonObject myApiResponse = response.body();
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = new JSONObject(myApiResponse.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Success is the string "true" in status, and the server's message is shown as
                    // a toast.
                    if (jsonObject.optString("status").equals("true")) {
                        dialog.dismiss();
                        Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        // On any other status the dialog closes. The internet error text leads to
                        // error state 1,1, and a message containing "Something went wrong" leads
                        // to 1,2. In this branch the auth code is then passed to AuthErrorHandler.
                        if (jsonObject.optString("message").equalsIgnoreCase(activity.getResources().getString(R.string.internet_error_message))) {
                            AppUtils.showErrorState("https://testportal.example/index.php/data_model/user/user_queries/submit_query", activity, 1, 1);
                        }
                        if (jsonObject.optString("message").contains("Something went wrong")) {
                            AppUtils.showErrorState("https://testportal.example/index.php/data_model/user/user_queries/submit_query", activity, 1, 2);
                        }
                        AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure shows the throwable's message, hides the progress, closes
                // the dialog and shows error state 1,2.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                dismissProgress();
                dialog.dismiss();
                AppUtils.showErrorState("https://testportal.example/index.php/data_model/user/user_queries/submit_query", activity, 1, 2);
            }
        });
    }

    /**
     * IndexCallback hook: removes the first pick in the question's second selection list whose
     * position equals index, then redraws the option list. Nothing happens before the matching
     * adapters exist.
     */
    @Override
    public void onIndexSelected(int index) {
        if (adapterMatchingListNormal != null) {
            for (int i = 0; i < ((TestBaseActivity) getActivity()).questions.get(position).getSelcted2().size(); i++) {
                if (((TestBaseActivity) getActivity()).questions.get(position).getSelcted2().get(i).getPosition() == index) {
                    ((TestBaseActivity) getActivity()).questions.get(position).getSelcted2().remove(i);
                    break;
                }
            }
            adapterMatchingListNormal.refresh();
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable d = new LevelListDrawable();
        empty = getResources().getDrawable(R.drawable.landscape_placeholder);
        d.addLevel(0, 0, empty);
        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        // The source string and the drawable go in as untyped arguments, and doInBackground casts
        // them back in this order.
        new ImageLoadTask().execute(source, d);

        return d;
    }


    // Option taps are ignored while the question is saved and marked for review
    public OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!((TestBaseActivity) getActivity()).questions.get(position).isIssaveMarkForReview()) {
                // MC toggles rows, SC and TF pick a single row, and MT and FIB taps do nothing
                // here.
                switch (questionType) {
                    case "MC":

                        toggleMultiChoice(v);

                        break;
                    case "SC":

                        selectSingleChoice(v);


                        break;
                    case "MT":
                        break;
                    case "TF":

                        selectSingleChoice(v);

                        break;
                    case "FIB":
                        break;
                }
            }else{
                // Shown instead of changing the answer while save-and-mark is active.
                Toast.makeText(activity, "select remove & mark for review.", Toast.LENGTH_SHORT).show();

            }
        }

    };

    /**
     * Downloads one image on a background thread. Back on the main thread, it adds the image as
     * level 1 of the placeholder drawable.
     */
    public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

        public LevelListDrawable mDrawable;

        @Override
        public Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];

            String st = "doInBackground " + source;
            // try-with-resources closes the stream. A malformed URL, a missing resource or any
            // read error is logged and gives null; decodeStream also returns null for undecodable
            // data. In every such case the placeholder stays.
            try (InputStream is = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(is);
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
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                // Level 1 is added and selected. The bounds stay at the placeholder's size, so the
                // image is drawn inside that box.
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                mDrawable.setLevel(1);

            }
        }
    }

    /**
     * Dispatches the screen's buttons by view id. Mark and save-mark exclude each other: marking
     * clears save-mark, saving clears mark, and each change refreshes the activity's adapters
     * before the button pairs flip.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The bookmark icon has no action.
            case R.id.img_bookmark:
                break;
            case R.id.checkBox:
                // The new checked state is stored on the question as "1" or "0".
                if (((CompoundButton) view).isChecked()) {
                    System.out.println("Checked");
                    guess = "1";
                } else {
                    guess = "0";
                }
                ((TestBaseActivity) getActivity()).questions.get(position).setIsguess(guess);
                break;
            case R.id.mark_for_review:
                Toast.makeText(activity, "Marked for review.", Toast.LENGTH_SHORT).show();
                ((TestBaseActivity) getActivity()).questions.get(position).setMarkForReview(true);
                ((TestBaseActivity) getActivity()).questions.get(position).setIssaveMarkForReview(false);
                ((TestBaseActivity) getActivity()).refreshAdapters();
                markForReview.setVisibility(View.GONE);
                unmarkForReview.setVisibility(View.VISIBLE);
                save_mark_for_review.setVisibility(View.VISIBLE);
                remove_mark_for_review.setVisibility(View.GONE);
                break;
            case R.id.unmark_for_review:
                Toast.makeText(activity, "Unmarked for review.", Toast.LENGTH_SHORT).show();
                ((TestBaseActivity) getActivity()).questions.get(position).setMarkForReview(false);
                ((TestBaseActivity) getActivity()).refreshAdapters();
                markForReview.setVisibility(View.VISIBLE);
                unmarkForReview.setVisibility(View.GONE);
                break;
            case R.id.save_mark_for_review:
                // Save-and-mark needs an answer first; without one only a prompt is shown and
                // nothing changes.
                if (((TestBaseActivity) getActivity()).questions.get(position).isanswer()) {
                    Toast.makeText(activity, "Save & Marked for review.", Toast.LENGTH_SHORT).show();
                    ((TestBaseActivity) getActivity()).questions.get(position).setIssaveMarkForReview(true);
                    ((TestBaseActivity) getActivity()).questions.get(position).setMarkForReview(false);
                    ((TestBaseActivity) getActivity()).refreshAdapters();
                    markForReview.setVisibility(View.VISIBLE);
                    unmarkForReview.setVisibility(View.GONE);
                    save_mark_for_review.setVisibility(View.GONE);
                    remove_mark_for_review.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(activity, "Please give answer.", Toast.LENGTH_SHORT).show();

                }
                break;
            // Clears only the saved mark, which lets optionClickListener accept option taps again.
            case R.id.remove_mark_for_review:
                Toast.makeText(activity, "Remove & Marked for review.", Toast.LENGTH_SHORT).show();
                ((TestBaseActivity) getActivity()).questions.get(position).setIssaveMarkForReview(false);
                ((TestBaseActivity) getActivity()).refreshAdapters();
                save_mark_for_review.setVisibility(View.VISIBLE);
                remove_mark_for_review.setVisibility(View.GONE);
                break;
            case R.id.tv_report_error:
                showReportErrorDialog();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity is set before readArguments and bindViews, because bindViews builds its layout
        // managers from it. readArguments must also come before bindViews.
        View view = inflater.inflate(R.layout.fragment_test_series, null);
        activity = getActivity();
        readArguments();
        bindViews(view);
        // Progress helper built after the views; it plays no part in bindViews.
        connectivityHelper = new LoadingDialog(activity);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        String st = "call" + position;
        questionWebView.stopLoading();
        questionWebView.clearCache(true);
        questionWebView.loadUrl("about:blank");
        questionWebView.clearHistory();
        questionWebView.clearView();
        questionWebView.freeMemory();
        // Option rows exist only for choice questions
        if (optionWebView != null) {
            optionWebView.stopLoading();
            optionWebView.clearCache(true);
            optionWebView.clearView();
            optionWebView.freeMemory();
            optionWebView.loadUrl("about:blank");
            optionWebView.clearHistory();
        }

        fibWebView.loadUrl("about:blank");
        fibWebView.clearHistory();
        fibWebView.stopLoading();
        fibWebView.clearCache(true);
        fibWebView.clearView();
        fibWebView.freeMemory();
        fibWebView.destroy();
        try {
            // Looks up and invokes the public WebView.onPause by reflection. A reflection failure
            // is logged and skips the remaining calls in this block.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(questionWebView, (Object[]) null);
            if (optionWebView != null) {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(optionWebView, (Object[]) null);
            }

            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(fibWebView, (Object[]) null);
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
        // The question and option WebViews are destroyed last, after their pause calls.
        questionWebView.destroy();
        if (optionWebView != null) {
            optionWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // This pauses the question, option and paragraph WebViews; onResume resumes them.
        try {
            // Same reflective WebView.onPause call as in onDestroyView, and failures here are only
            // logged.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(questionWebView, (Object[]) null);

            if (optionWebView != null) {
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(optionWebView, (Object[]) null);
            }

            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(fibWebView, (Object[]) null);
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
    public void onResume() {
        // Resumes the three WebViews that onPause paused; the option WebView only when option rows
        // exist.
        super.onResume();
        questionWebView.onResume();
        if (optionWebView != null) {
            optionWebView.onResume();
        }
        fibWebView.onResume();
    }

    /**
     * Factory that passes the question index and type as arguments for readArguments to restore.
     * position must be a valid index into the activity's questions list.
     */
    public static TestQuestionFragment newInstance(int position, String questionType) {

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("questionType", questionType);


        TestQuestionFragment fragment = new TestQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
