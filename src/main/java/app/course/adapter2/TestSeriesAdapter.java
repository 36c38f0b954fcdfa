/*
 * Lists test-series entries in a RecyclerView and, when a row is clicked, runs the checks and
 * network requests that lead into a test or its result screen. bind fills each row from a
 * Quiz_Basic_Info and picks its label from the row's state and schedule. Its click handler checks
 * the lock and the schedule, stores quiz_id, quiz_name and totalQuestion in adapter fields, and
 * calls loadInstructionData. A successful instruction request opens showInstructionDialog, which
 * sets selectedLanguage and, once the checkbox is ticked, calls loadCompleteTestSeries. Its
 * success starts TestBaseActivity with the stored fields as extras. These fields are shared by all
 * rows and read in asynchronous callbacks, so the most recent click decides what gets sent.
 */
package app.course.adapter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.testModule.Model.InstructionData;
import com.LorriZa.main.app.testModule.Model.TestBasicInst;
import com.LorriZa.main.app.testModule.Model.TestSectionInst;
import com.LorriZa.main.app.testModule.Model.TestseriesBase;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.ColorPalette;
import app.notes.retrofit.AuthErrorHandler;
import app.course.purchase.ExamPrepFragment;
import app.course.item.LoadingDialog;
import app.ui.AppConstants;
import common.ApiUtils;
import com.amulyakhare.textdrawable.TextDrawable;

/**
 * Keeps one adapter-wide set of mutable fields rather than per-row state. Any row's click
 * therefore overwrites quiz_id, quiz_name and totalQuestion for the requests that follow it.
 */
public class TestSeriesAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the Context for inflating, dialogs, toasts and resources, and as the source of
     * every Intent started here.
     */
    public Activity activity;
    public ExamPrepItem examPrepItem;
    /**
     * Each network call replaces this with a new instance and hides it in that call's callback, so
     * the field only reaches the dialog from the most recent request.
     */
    public LoadingDialog loadingDialog;
    /**
     * Backs getItemCount and onBindViewHolder; an adapter position indexes straight into this
     * list.
     */
    public ArrayList<Quiz_Basic_Info> quizList;
    /**
     * Set only by the three-argument constructor; nothing in this class reads it, because counting
     * and binding both use quizList.
     */
    public ArrayList<Video> videoList;
    /**
     * A row click sets this to the row's id, and the start button in the instruction dialog then
     * replaces it with the instruction's id. Both requests send whichever value is current.
     */
    public String quiz_id;
    /**
     * Set by a row click and forwarded as the name extra to the result screen or the
     * testseriesname extra to the test screen.
     */
    public String quiz_name;
    /**
     * Starts empty. A click that leads to the instruction request copies the row's total question
     * count here, and loadCompleteTestSeries forwards it as TOTAL_QUESTIONS.
     */
    public String totalQuestion = "";
    /**
     * Language code sent as the Lang extra: 1 for the first entry of dialog_choose_language_array,
     * 2 for the second. It starts at 0 and keeps its previous value when a new dialog's first code
     * is neither 1 nor 2.
     */
    public int selectedLanguage;
    public ExamPrepFragment dataHelper;


    /**
     * Only this constructor sets quizList, which getItemCount and onBindViewHolder both need.
     */
    public TestSeriesAdapter(Activity activity, ArrayList<Quiz_Basic_Info> quizList) {
        this.activity = activity;
        this.quizList = quizList;
    }


    /**
     * Keeps only activity and videoList; screen is not stored and quizList stays unset.
     */
    public TestSeriesAdapter(Activity activity, ArrayList<Video> videoList, String screen) {
        this.activity = activity;
        this.videoList = videoList;
    }








    /**
     * Appends one row per TestSectionInst in list order, passing a zero-based index along. With
     * three sections the rows are tagged 0, 1 and 2.
     */
    private void addSectionViews(LinearLayout semListLL, InstructionData instructionData) {
        List<TestSectionInst> sectionInsts = instructionData.getTestSections();
        int position = 0;
        for (TestSectionInst instItem : sectionInsts) {
            LinearLayout ll = createSectionView(instItem, position);
            semListLL.addView(ll);
            position++;
        }
    }



    /**
     * Builds the full-screen pre-test dialog from the instruction payload: section rows, totals,
     * HTML description, and a language label whose default comes from the first code in lang_id.
     * The start button continues only when the acknowledgement checkbox is ticked. It then adopts
     * the instruction's test id and requests the complete test.
     */
    private void showInstructionDialog(InstructionData instructionData)
    {
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the inflater drops the root layout params of
        // popup_basicinfo_quiz. The window size set below makes the dialog fill the screen
        // instead.
        final View popupView  = inflater.inflate(R.layout.popup_basicinfo_quiz,
                null, false);
        final Dialog dialog= new Dialog(activity,R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(popupView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        // Declared final because the language label listener and the start button listener both
        // capture it.
        final TestBasicInst testBasicInst = instructionData.getTestBasic();
        RelativeLayout basicInfoLL = popupView.findViewById(R.id.basicInfoDialogLL);
        TextView titleQuizTV = popupView.findViewById(R.id.quizTitleTV);
        ImageView imageIV = popupView.findViewById(R.id.quizImageIV);
        TextView marksCorrectValueTV = popupView.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrongValueTV = popupView.findViewById(R.id.marksWrongValueTV);
        TextView marksTextValueTV = popupView.findViewById(R.id.marksTextValueTV);
        TextView numQuesValueTV = popupView.findViewById(R.id.numQuesValueTV);
        TextView sectionValueTV = popupView.findViewById(R.id.sectionValueTV);
        TextView languageSpinnerTV = popupView.findViewById(R.id.languageSpinnerTV);
        TextView quizTimeValueTV = popupView.findViewById(R.id.quizTimeValueTV);
        final CheckBox checkbox = popupView.findViewById(R.id.check_box);
        TextView generalInstrValueTV = popupView.findViewById(R.id.generalInstrValueTV);
        TextView remarksTV = popupView.findViewById(R.id.remarksTV);
        Button  startQuizBtn = popupView.findViewById(R.id.startQuizBtn);
        LinearLayout sectionListLL = popupView.findViewById(R.id.sectionListLL);
        // Section rows are built before the totals are filled. A section with non-numeric marks
        // throws from createSectionView and the rest of the dialog is never filled.
        addSectionViews(sectionListLL,instructionData)  ;

        // re_attempt is written false by each click path that reaches this dialog; remarksTV ends
        // up hidden in both branches.
        boolean isReAttempt =AppPreferences.getInstance().getBoolean("re_attempt");
        if (isReAttempt) {
            remarksTV.setVisibility(View.GONE);
        }
        else {
            remarksTV.setVisibility(View.GONE);
        }
        // lang_id is a comma-separated list of codes. Only a three-character value such as "1,2"
        // or "2,1" makes the label clickable, so a single code such as "1" shows a fixed label.
        String size = testBasicInst.getLang_id().length()+"";
        if (size.equals("3")) {
            languageSpinnerTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLanguageMenu(languageSpinnerTV,testBasicInst);
                }
            });

        }
        // The first code sets the default label and selectedLanguage; "2,1" starts on the second
        // array entry with selectedLanguage 2. Any other first code leaves the layout's label text
        // and the previous selectedLanguage.
        if (testBasicInst.getLang_id().split(",")[0].equals("1")) {
            languageSpinnerTV.setText(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0]);
            selectedLanguage =  Integer.parseInt(testBasicInst.getLang_id().split(",")[0]);
        }
        else if (testBasicInst.getLang_id().split(",")[0].equals("2")){
            languageSpinnerTV.setText(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1]);
            selectedLanguage =  Integer.parseInt(testBasicInst.getLang_id().split(",")[0]);
        }

        titleQuizTV.setText(testBasicInst.getTestSeriesName());
        numQuesValueTV.setText(testBasicInst.getTotalQuestions());
        quizTimeValueTV.setText(testBasicInst.getTimeInMins());
        marksTextValueTV.setText(testBasicInst.getTotalMarks());
        // The description arrives as HTML and is shown as styled text rather than raw tags.
        generalInstrValueTV.setText(Html.fromHtml(testBasicInst.getDescription()));
        // Appending "" turns the section count into text; passing the bare int to setText would be
        // treated as a string resource id.
        sectionValueTV.setText(instructionData.getTestSections().size()+"");
        // The tag holds the instruction object, but the listener below uses the captured
        // testBasicInst directly.
        startQuizBtn.setTag(testBasicInst);
        startQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the tick the button only toasts, and the dialog stays open for another
                // try.
                if (checkbox.isChecked()) {
                    // quiz_id takes the instruction's own id before loadCompleteTestSeries reads
                    // it. quiz_name, totalQuestion and selectedLanguage keep the values set
                    // earlier by the row click and the language menu.
                    quiz_id = testBasicInst.getId();
                    loadCompleteTestSeries();
                    // The dialog closes as soon as the request is queued; the test screen opens
                    // later from the callback.
                    dialog.dismiss();
                }
                else  {

                    Toast.makeText(activity,"Please check following instructions.",Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Fetches instruction data for quiz_id, so the row click must set quiz_id first. Without a
     * network it only shows a retry toast. A response with status "true" has its data member
     * parsed into InstructionData and shown; any other status passes auth_code to
     * AuthErrorHandler.
     */
    private void loadInstructionData() {
        if (AppUtils.isNetworkAvailable(activity))
        {
            // A fresh loading dialog per request; both callbacks hide it before doing anything
            // else.
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            PostMCQ.getInstance();
            WebInterface apiService =
                    CareerPoint.createServiceMCQ(WebInterface.class);
            Call<JsonObject> call = apiService.API_GET_TEST_INSTRUCTION_DATA(
                    ApiUtils.getUserId(),
                    quiz_id,
                    AppPreferences.getInstance().getString("id")
            );
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Hidden before any check, so a null body (for example an HTTP error) leaves
                    // the screen with no dialog and no message.
                    loadingDialog.hide();
                    if (response.body() != null) {
                        JsonObject baseResponse = response.body();
                        try {
                            // The Gson tree is re-serialized and parsed as org.json so that
                            // optString returns an empty string for a missing status, which then
                            // fails the "true" test and falls through to the auth handler.
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();
                            String s = jsonObject.toString();
                            String status = jsonObject.optString("status");
                            if (status.equals("true"))
                            {
                                // getJSONObject throws JSONException when data is missing or is
                                // not an object; the catch below only prints the stack trace, so
                                // the user sees nothing further.
                                InstructionData instructionData = parser.fromJson(jsonObject.getJSONObject("data").toString(),InstructionData.class);
                                showInstructionDialog(instructionData);
                            }
                            else
                            {
                                // optString gives an empty auth_code when the field is absent, and
                                // AuthErrorHandler receives that empty value.
                                String authCode = jsonObject.optString("auth_code");
                                AuthErrorHandler.handleAuthError( activity, authCode );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();


                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures, such as a timeout or no route, go to
                    // ApiUtils.handleError after the spinner is hidden.
                    loadingDialog.hide();
                    ApiUtils.handleError(t, activity, 0);

                }
            });
        }
        else {
            // No request is made offline; the user must tap the row again once connected.
            Toast.makeText(activity,R.string.Retry_with_Internet_connection,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second request in the chain, reached only from the instruction dialog's start button. Unlike
     * the instruction call, it maps the whole response object, not just its data member, onto
     * TestseriesBase. On success it opens TestBaseActivity, with the shared adapter fields as
     * extras.
     */
    private void loadCompleteTestSeries() {
        if (AppUtils.isNetworkAvailable(activity))
        {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            PostMCQ.getInstance();
            WebInterface apiService = CareerPoint.createServiceMCQ(WebInterface.class);
            Call<JsonObject> call = apiService.API_GET_COMPLETE_INFO_TEST_SERIES2(
                    ApiUtils.getUserId(),
                    quiz_id,
                    AppPreferences.getInstance().getString("id")
            );
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    loadingDialog.hide();
                    if (response.body() != null) {
                        JsonObject baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();
                            String s = jsonObject.toString();
                            String status = jsonObject.optString("status");
                            if (status.equals("true")) {
                                TestseriesBase test_data;
                                try {
                                    // A Gson mapping error is a runtime exception that the
                                    // JSONException catch would not handle, so it is caught here
                                    // and the user gets a generic toast instead of a test screen.
                                    test_data = parser.fromJson(jsonObject.toString(),
                                            TestseriesBase.class);
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "Something went wrong.",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // putExtra accepts test_data, so TestseriesBase is Serializable or
                                // Parcelable and the whole parsed test travels inside the Intent.
                                // Lang is sent as an int, and TOTAL_QUESTIONS as the string stored
                                // by the row click.
                                Intent intent = new Intent(activity, TestBaseActivity.class);
                                intent.putExtra("status", false);
                                intent.putExtra("testseriesid", quiz_id);
                                intent.putExtra("testseriesname", quiz_name);
                                intent.putExtra("test_series", test_data);
                                intent.putExtra("first_attempt", "1");
                                intent.putExtra("TOTAL_QUESTIONS", totalQuestion);
                                intent.putExtra("Lang", selectedLanguage);
                                activity.startActivity(intent);
                            }
                            else
                            {
                                // Any status other than "true", including a missing one, is
                                // treated as an authentication outcome.
                                String authCode = jsonObject.optString("auth_code");
                                AuthErrorHandler.handleAuthError( activity, authCode );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();


                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Same failure handling as the instruction request; no test screen opens.
                    loadingDialog.hide();
                    ApiUtils.handleError(t, activity, 0);

                }
            });
        }
        else {
            Toast.makeText(activity,R.string.Retry_with_Internet_connection,Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public int getItemCount() {
        // Reads quizList only, so the adapter must be built with the two-argument constructor.
        return quizList.size();
    }

    /**
     * Inflates one section row and fills it from a TestSectionInst. The numeric fields arrive as
     * strings and are parsed here, so a non-numeric value throws NumberFormatException out to
     * showInstructionDialog.
     */
    public LinearLayout createSectionView(TestSectionInst sectionInst, int position)
    {
        ArrayList<View> viewList = new ArrayList<>();
        LinearLayout  secLL = (LinearLayout) View.inflate(activity, R.layout.layout_option_section_list_view, null);

        TextView subNameTV =  secLL.findViewById(R.id.secNameTV);
        TextView totQusTV  =  secLL.findViewById(R.id.totQuesTV);
        TextView totTimeTV =  secLL.findViewById(R.id.totTimeTV);
        TextView maxMarkTV =  secLL.findViewById(R.id.maxMarksTV);
        TextView markPerqusTV =  secLL.findViewById(R.id.markPerQuesTV);
        TextView negMarkPerqusTV =  secLL.findViewById(R.id.negMarkPerQuesTV);



        // Full width, wrapping height and zero margins, set explicitly because the row was
        // inflated without a parent and has no layout params yet.
        LinearLayout.LayoutParams section_row_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        section_row_params.setMargins(0, 0, 0, 0);
        secLL.setLayoutParams(section_row_params);

        // Name and part are shown on two lines; a name "Physics" with part "A" shows as Physics,
        // then (A) below it.
        subNameTV.setText(sectionInst.getName() + "\n" + "(" + sectionInst.getSectionPart() + ")");

        totQusTV.setText(sectionInst.getTotalQuestions());
        totTimeTV.setText(sectionInst.getSectionTiming());
        // Maximum marks are whole numbers: 4 marks per question times 25 questions shows 100. A
        // fractional value such as "2.5" makes parseInt throw.
        int marks_per_question = Integer.parseInt(sectionInst.getMarksPerQuestion());
        int tota_ques = Integer.parseInt(sectionInst.getTotalQuestions());
        int totalMarks = marks_per_question*tota_ques;
        maxMarkTV.setText(String.valueOf(totalMarks));

        markPerqusTV.setText(sectionInst.getMarksPerQuestion());
        // Negative marks are read as a fraction of the per-question marks. For example, 4 marks
        // with a negative value of 0.25 gives 1.0, and the float is printed with its decimal
        // point.
        float negMark = Float.parseFloat(sectionInst.getNegativeMarks());
        float marksPerQuestion = Float.parseFloat(sectionInst.getMarksPerQuestion());
        float negativeMarkPerQuestion = marksPerQuestion * negMark;
        negMarkPerqusTV.setText(negativeMarkPerQuestion+"");
        // The tag carries the zero-based section index from addSectionViews.
        secLL.setTag( position);
        viewList.add(secLL);
        return secLL;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Single view type. The row is inflated with a null parent, so the inflater does not apply
        // the root layout params in layerthird_single_item.
        View view = LayoutInflater.from(activity).inflate(R.layout.layerthird_single_item, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Quiz_Basic_Info quiz = quizList.get(position);
        itemHolder.bind(quiz,position);
    }

    public void onStatusChanged(String quizId, String state) {
    }



    /**
     * Looks up the row's views once per holder. bind overwrites most labels and visibilities on
     * every call, because recycled holders still carry the previous row's state.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public ImageView forwardImage;
        public TextView titleText;
        public TextView subTitleText;
        public ImageView locationImage;
        public TextView countText;
        public LinearLayout itemLayout;
        public TextView liveOnDateText;
        public TextView liveOnText;
        public LinearLayout attemptLayout;
        public String resultDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.study_item_logoIV);
            forwardImage = itemView.findViewById(R.id.forwardIV);
            locationImage = itemView.findViewById(R.id.locIV);
            liveOnDateText = itemView.findViewById(R.id.tv_liveon_date);
            liveOnText = itemView.findViewById(R.id.tv_liveon);
            // Keeps the label text from the layout in the tag, so bind can put it back on a
            // recycled view after an expired row replaced it with the expiry prefix.
            liveOnText.setTag(liveOnText.getText());
            titleText = itemView.findViewById(R.id.study_item_titleTV);
            subTitleText = itemView.findViewById(R.id.studySubTitleTV);
            countText = itemView.findViewById(R.id.countTextTV);
            itemLayout = itemView.findViewById(R.id.study_single_itemLL);
            attemptLayout = itemView.findViewById(R.id.attemptLL);


        }

        /**
         * Fills a row and installs its click handler. The attempt label first follows state ("1"
         * for results, "0" for re-attempt) and may then be replaced by a schedule label. The click
         * handler checks the schedule again, with the clock read at click time.
         */
        public void bind(final Quiz_Basic_Info item, int position) {
            titleText.setText(item.getTest_series_name());

            Random random = new Random();
            // nextInt(6) yields 0 to 5, so index runs from 1 to 6 and ColorPalette.colors needs at
            // least seven entries. The colour changes on every rebind, while the circle's text is
            // the one-based position, so position 2 shows 3.
            int index = random.nextInt(6-1+1)+1;

            TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(activity.getResources().getColor(R.color.white)).endConfig()
                    .buildRound(String.valueOf(position+1), ColorPalette.colors[index]);
            logoImage.setImageDrawable(drawable);

            // Produces text such as "50 Questions | 200 Marks | 60 Mins" from the three item
            // fields, inserted as they arrive.
            subTitleText.setText(String.format("%s Questions | %s Marks | %s Mins", item.getTotal_questions(),item.getTotal_marks(),item.getTime_in_mins()));
            // Any state other than "1" or "0" leaves whatever text the recycled attempt label
            // already held.
            if (item.getState().equals("1")) {
                ((TextView)this.attemptLayout.getChildAt(0)).setText(TestSeriesAdapter.this.activity.getResources().getString(R.string.view_results));
            }
            else if (item.getState().equals("0")) {
                ((TextView)this.attemptLayout.getChildAt(0)).setText(TestSeriesAdapter.this.activity.getResources().getString(R.string.re_attempt));
            }

            // The lock icon appears only when currentUserName is "1" and the item is locked; in
            // every other case the count text takes its place.
            if (AppConstants.currentUserName.equals("1")) {
                if (item.getIs_locked().equals("1")) {
                    locationImage.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.GONE);
                }
                else {
                    locationImage.setVisibility(View.GONE);
                    countText.setVisibility(View.VISIBLE);
                }

            }
            else {
                locationImage.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);

            }
            // Both schedule labels start hidden, and below they are shown again only for a row
            // that is not yet live or has expired.
            liveOnText.setVisibility(View.GONE);
            liveOnDateText.setVisibility(View.GONE);
            // Schedule handling runs only when both dates are non-empty; a null date throws
            // NullPointerException at this test.
            if (!item.getStart_date().equalsIgnoreCase("")  && !item.getEnd_date().equalsIgnoreCase("")) {
                // parseDateToMillis expects yyyy-MM-dd HH:mm and returns the current time for any
                // other text, including the numeric strings parsed below.
                Long time = parseDateToMillis(item.getStart_date());
                Date date = new Date(time);
                String timeText = new SimpleDateFormat("dd-MM-yyyy hh.mm aa").format(date);

                Long time1 = parseDateToMillis(item.getEnd_date());
                Date date1 = new Date(time1);
                String timeText1 = new SimpleDateFormat("dd-MM-yyyy hh.mm aa").format(date1);
                if (item.getStart_date() != null && !item.getStart_date().equalsIgnoreCase("")) {
                    String t = item.getStart_date();

                }
                // Both values are compared with System.currentTimeMillis() and passed to new
                // Date(long), so they are epoch milliseconds despite the names. Once this block is
                // entered, both dates must be numeric strings. Long.parseLong throws
                // NumberFormatException on an empty one, so the guard above requires both to be
                // non-empty.
                long unix_seconds = Long.parseLong(item.getStart_date());
                long unix_expired_seconds = Long.parseLong(item.getEnd_date());

                // The start is epoch milliseconds, shown in the device's default time zone through
                // the formats below.
                Date date_start = new Date(unix_seconds);
                // format of the date
                SimpleDateFormat jdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                String formatted_start_date = jdf.format(date_start);



                Date currentTime = null;
                SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                try {
                    // Formatting and then parsing with the same minute-level pattern drops seconds
                    // and milliseconds, so currentTime is the start time cut down to the minute.
                    currentTime = timeFormat.parse(timeFormat.format(date_start));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String[] c_start_date = formatted_start_date.split("\\s+");
                String[] c_start_time = String.valueOf(currentTime).split("\\s+");

                // Date.toString splits on spaces into weekday, month, day, time, zone and year,
                // and words 0, 1, 2 and 5 are taken from it. The dd-MM-yyyy hh:mm aa form supplies
                // the clock and the AM/PM marker as words 1 and 2. Together they give text shaped
                // like weekday, month day, year at hh:mm PM.
                String curr_starting_time = c_start_time[0] +", " +c_start_time[1] + " " + c_start_time[2]+ ", " + c_start_time[5] + " at " + c_start_date[1] + " " + c_start_date[2];




                // The end time goes through the same minute rounding and text assembly to give
                // curr_end_time.
                Date date_expired_start = new Date(unix_expired_seconds);
                // format of the date
                SimpleDateFormat jdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                String formatted_end_date = jdf1.format(date_expired_start);


                Date currentTime1 = null;
                SimpleDateFormat timeFormat1 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");

                try {
                    currentTime1 = timeFormat1.parse(timeFormat1.format(date_expired_start));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String[] c_end_date = formatted_end_date.split("\\s+");
                String[] c_end_time = String.valueOf(currentTime1).split("\\s+");

                String curr_end_time = c_end_time[0] +", " +c_end_time[1] + " " + c_end_time[2]+ ", " + c_end_time[5] + " at " + c_end_date[1] + " " + c_end_date[2];



                // Finished rows (state "1") keep their results label. All other rows are
                // relabelled by comparing the current time with the start and end milliseconds.
                if (!item.getState().equals("1")) {

                    // Before the start, the original label comes back from the tag, the start text
                    // is shown, the lock icon is hidden, and the attempt label reads coming soon.
                    if (System.currentTimeMillis() < unix_seconds)
                    {
                        liveOnText.setText((CharSequence) liveOnText.getTag());
                        liveOnText.setVisibility(View.VISIBLE);
                        liveOnDateText.setVisibility(View.VISIBLE);
                        liveOnDateText.setText(curr_starting_time);
                        locationImage.setVisibility(View.GONE);
                        ((TextView)this.attemptLayout.getChildAt(0)).setText(TestSeriesAdapter.this.activity.getResources().getString(R.string.coming_soon));
                    }
                    else
                    {
                        // After the end, the row shows the expiry prefix, the end text and the
                        // expired label. Between start and end nothing here changes, so the state
                        // label set earlier stays.
                        if (unix_expired_seconds < System.currentTimeMillis()) {
                            ((TextView)this.attemptLayout.getChildAt(0)).setText(TestSeriesAdapter.this.activity.getResources().getString(R.string.Expired));
                            liveOnText.setVisibility(View.VISIBLE);
                            liveOnDateText.setVisibility(View.VISIBLE);
                            liveOnDateText.setText(curr_end_time);
                            liveOnText.setText("Expire On : ");
                            locationImage.setVisibility(View.GONE);

                        }
                    }


                }
                if (item.getEnd_date() != null && !item.getEnd_date().equalsIgnoreCase("")) {
                    String t = item.getEnd_date();

                }
                // Stored on the holder and overwritten only for rows with a non-empty result date,
                // so a recycled holder can keep the previous row's value.
                if (item.getResult_date() != null && !item.getResult_date().equalsIgnoreCase("")) {
                    resultDate = item.getResult_date();
                }


            }
            // Decides at click time whether the row opens the result screen, shows a schedule
            // alert, or starts the instruction request, with the clock read fresh.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For currentUserName "1", a locked row only shows a toast. The outer else
                    // branch runs the same flow for other users with no lock check.
                    if (AppConstants.currentUserName.equals("1")) {
                        if (item.getIs_locked().equals("1")) {
                            Toast.makeText(activity, "Please buy this course." , Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // This assumes the host activity is a CourseActivity; any other host
                            // makes this cast throw ClassCastException. Clicks do nothing unless
                            // contentType is "test" or unset (the course detail screen, whose
                            // tiles list every kind at once, is opened without one).
                            if (((CourseActivity)activity).contentType == null || ((CourseActivity)activity).contentType.equals("test")) {
                                // A finished test (state "1") skips the schedule and opens the
                                // result screen, passing the test id under the status key.
                                if (item.getState().equals("1")) {
                                    quiz_id = item.getId();
                                    quiz_name = item.getTest_series_name();
                                    Intent intent = new Intent(TestSeriesAdapter.this.activity, QuizActivity.class);
                                    intent.putExtra("frag_type", "resultscreen");
                                    intent.putExtra("status", quiz_id);
                                    intent.putExtra("name", quiz_name);
                                    intent.putExtra("first_attempt", "1");
                                    activity.startActivity(intent);

                                }
                                else if (item.getState().equals("0"))
                                {
                                    // With either date empty, no schedule check runs and the test
                                    // opens straight away. Otherwise both must be numeric epoch
                                    // milliseconds, or parseLong throws.
                                    if (item.getStart_date().equalsIgnoreCase("") || item.getEnd_date().equalsIgnoreCase(""))
                                    {
                                        // With no schedule, re_attempt is cleared and the code
                                        // drops straight through to the request below.
                                        AppPreferences.getInstance().setBoolean("re_attempt",false);

                                    }
                                    else
                                    {
                                        // Both dates are epoch milliseconds. The start is turned
                                        // into minute-level display text the same way bind does
                                        // it, for use in the alert.
                                        long unix_seconds = Long.parseLong(item.getStart_date());
                                        long unix_expired_seconds = Long.parseLong(item.getEnd_date());

                                        Date date = new Date(unix_seconds);
                                        // format of the date
                                        SimpleDateFormat jdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                        String formatted_date = jdf.format(date);



                                        Date currentTime = null;
                                        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                        try {
                                            currentTime = timeFormat.parse(timeFormat.format(date));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        String[] c_date = formatted_date.split("\\s+");
                                        String[] c_time = String.valueOf(currentTime).split("\\s+");

                                        String cTime = c_time[0] +", " +c_time[1] + " " + c_time[2]+ ", " + c_time[5] + " at " + c_date[1] + " " + c_date[2];
                                        // These lines only print the display text and the three
                                        // times to standard output.
                                        System.out.println("Current time in AM/PM: " + cTime);
                                        System.out.println("Current time : " + System.currentTimeMillis());
                                        System.out.println("Current time_start : " + unix_seconds);
                                        System.out.println("Current time_end : " + unix_expired_seconds);


                                        // If the start is still in the future, the alert shows the
                                        // start text and return stops before any field is set or
                                        // any request is made.
                                        if (System.currentTimeMillis() < unix_seconds) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setMessage("This test will be available on " + cTime);
                                            builder.setCancelable(false);

                                            builder.setPositiveButton(
                                                    "Close",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                        }
                                                    });

                                            AlertDialog alert11 = builder.create();
                                            alert11.show();
                                            return;


                                        } else {
                                            // Past the end, an alert is shown and the click stops.
                                            // Both comparisons are strict, so a click at exactly
                                            // the start or end millisecond counts as open.
                                            if (unix_expired_seconds < System.currentTimeMillis()) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                builder.setMessage("Test Date Expired !");
                                                builder.setCancelable(false);

                                                builder.setPositiveButton(
                                                        "Close",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                dialog.cancel();
                                                            }
                                                        });

                                                AlertDialog alert11 = builder.create();
                                                alert11.show();
                                                return;

                                            } else {
                                                // Inside the window, re_attempt is cleared and the
                                                // request below goes ahead.
                                                AppPreferences.getInstance().setBoolean("re_attempt", false);

                                            }
                                        }
                                    }
                                    // Reached from both the empty-date path and the in-window
                                    // path. The fields set here are read later by the asynchronous
                                    // callbacks.
                                    quiz_id = item.getId();
                                    quiz_name = item.getTest_series_name();
                                    totalQuestion = item.getTotal_questions();
                                    loadInstructionData();

                                }
                                else {
                                    // Any state other than "1" or "0" runs the same schedule check
                                    // and request as state "0".
                                    if (item.getStart_date().equalsIgnoreCase("") || item.getEnd_date().equalsIgnoreCase(""))
                                    {
                                        AppPreferences.getInstance().setBoolean("re_attempt",false);

                                    }
                                    else
                                    {
                                        // Same parsing and alert text as the state "0" branch.
                                        long unix_seconds = Long.parseLong(item.getStart_date());
                                        long unix_expired_seconds = Long.parseLong(item.getEnd_date());

                                        Date date = new Date(unix_seconds);
                                        // format of the date
                                        SimpleDateFormat jdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                        String formatted_date = jdf.format(date);



                                        Date currentTime = null;
                                        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                        try {
                                            currentTime = timeFormat.parse(timeFormat.format(date));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        String[] c_date = formatted_date.split("\\s+");
                                        String[] c_time = String.valueOf(currentTime).split("\\s+");

                                        String cTime = c_time[0] +", " +c_time[1] + " " + c_time[2]+ ", " + c_time[5] + " at " + c_date[1] + " " + c_date[2];
                                        System.out.println("Current time in AM/PM: " + cTime);
                                        System.out.println("Current time : " + System.currentTimeMillis());
                                        System.out.println("Current time_start : " + unix_seconds);
                                        System.out.println("Current time_end : " + unix_expired_seconds);


                                        // A future start shows the availability alert and ends the
                                        // click here.
                                        if (System.currentTimeMillis() < unix_seconds) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setMessage("This test will be available on " + cTime);
                                            builder.setCancelable(false);

                                            builder.setPositiveButton(
                                                    "Close",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                        }
                                                    });

                                            AlertDialog alert11 = builder.create();
                                            alert11.show();
                                            return;


                                        } else {
                                            // A passed end shows the expiry alert and ends the
                                            // click here.
                                            if (unix_expired_seconds < System.currentTimeMillis()) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                builder.setMessage("Test Date Expired !");
                                                builder.setCancelable(false);

                                                builder.setPositiveButton(
                                                        "Close",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                dialog.cancel();
                                                            }
                                                        });

                                                AlertDialog alert11 = builder.create();
                                                alert11.show();
                                                return;

                                            } else {
                                                AppPreferences.getInstance().setBoolean("re_attempt", false);

                                            }
                                        }
                                    }
                                    // As in the state "0" branch, quiz_id must be set before
                                    // loadInstructionData reads it.
                                    quiz_id = item.getId();
                                    quiz_name = item.getTest_series_name();
                                    totalQuestion = item.getTotal_questions();
                                    loadInstructionData();

                                }
                            }
                        }
                    }
                    else {
                        // Users whose currentUserName is not "1" reach the same flow with no lock
                        // check, and the same cast to CourseActivity applies.
                        if (((CourseActivity)activity).contentType == null || ((CourseActivity)activity).contentType.equals("test")) {
                            // Finished tests go to the result screen with the same extras as the
                            // locked-user branch.
                            if (item.getState().equals("1")) {
                                quiz_id = item.getId();
                                quiz_name = item.getTest_series_name();
                                Intent intent = new Intent(activity, QuizActivity.class);
                                intent.putExtra("frag_type", "resultscreen");
                                intent.putExtra("status", quiz_id);
                                intent.putExtra("name", quiz_name);
                                intent.putExtra("first_attempt", "1");
                                activity.startActivity(intent);

                            }
                            else if (item.getState().equals("0"))
                            {
                                // Empty dates skip the schedule check here as well.
                                if (item.getStart_date().equalsIgnoreCase("") || item.getEnd_date().equalsIgnoreCase(""))
                                {
                                    AppPreferences.getInstance().setBoolean("re_attempt",false);

                                }
                                else
                                {
                                    // Non-empty dates must parse as epoch milliseconds.
                                    long unix_seconds = Long.parseLong(item.getStart_date());
                                    long unix_expired_seconds = Long.parseLong(item.getEnd_date());

                                    Date date = new Date(unix_seconds);
                                    // format of the date
                                    SimpleDateFormat jdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    String formatted_date = jdf.format(date);



                                    Date currentTime = null;
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    try {
                                        currentTime = timeFormat.parse(timeFormat.format(date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    String[] c_date = formatted_date.split("\\s+");
                                    String[] c_time = String.valueOf(currentTime).split("\\s+");

                                    String cTime = c_time[0] +", " +c_time[1] + " " + c_time[2]+ ", " + c_time[5] + " at " + c_date[1] + " " + c_date[2];
                                    System.out.println("Current time in AM/PM: " + cTime);
                                    System.out.println("Current time : " + System.currentTimeMillis());
                                    System.out.println("Current time_start : " + unix_seconds);
                                    System.out.println("Current time_end : " + unix_expired_seconds);


                                    // A future start shows the availability alert and returns.
                                    if (System.currentTimeMillis() < unix_seconds) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setMessage("This test will be available on " + cTime);
                                        builder.setCancelable(false);

                                        builder.setPositiveButton(
                                                "Close",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog alert11 = builder.create();
                                        alert11.show();
                                        return;


                                    } else {
                                        // A passed end shows the expiry alert and returns;
                                        // otherwise re_attempt is cleared.
                                        if (unix_expired_seconds < System.currentTimeMillis()) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setMessage("Test Date Expired !");
                                            builder.setCancelable(false);

                                            builder.setPositiveButton(
                                                    "Close",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                        }
                                                    });

                                            AlertDialog alert11 = builder.create();
                                            alert11.show();
                                            return;

                                        } else {
                                            AppPreferences.getInstance().setBoolean("re_attempt", false);

                                        }
                                    }
                                }
                                quiz_id = item.getId();
                                quiz_name = item.getTest_series_name();
                                // totalQuestion is assigned before the instruction request, so the
                                // value sent as TOTAL_QUESTIONS belongs to this test.
                                totalQuestion = item.getTotal_questions();
                                loadInstructionData();

                            }
                            else {
                                // Other states follow the state "0" path for this user group too.
                                if (item.getStart_date().equalsIgnoreCase("") || item.getEnd_date().equalsIgnoreCase(""))
                                {
                                    AppPreferences.getInstance().setBoolean("re_attempt",false);

                                }
                                else
                                {
                                    // Same parse, format and comparison steps as the branches
                                    // above.
                                    long unix_seconds = Long.parseLong(item.getStart_date());
                                    long unix_expired_seconds = Long.parseLong(item.getEnd_date());

                                    Date date = new Date(unix_seconds);
                                    // format of the date
                                    SimpleDateFormat jdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    String formatted_date = jdf.format(date);



                                    Date currentTime = null;
                                    SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                    try {
                                        currentTime = timeFormat.parse(timeFormat.format(date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    String[] c_date = formatted_date.split("\\s+");
                                    String[] c_time = String.valueOf(currentTime).split("\\s+");

                                    String cTime = c_time[0] +", " +c_time[1] + " " + c_time[2]+ ", " + c_time[5] + " at " + c_date[1] + " " + c_date[2];
                                    System.out.println("Current time in AM/PM: " + cTime);
                                    System.out.println("Current time : " + System.currentTimeMillis());
                                    System.out.println("Current time_start : " + unix_seconds);
                                    System.out.println("Current time_end : " + unix_expired_seconds);


                                    // A future start stops the click with the availability alert.
                                    if (System.currentTimeMillis() < unix_seconds) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setMessage("This test will be available on " + cTime);
                                        builder.setCancelable(false);

                                        builder.setPositiveButton(
                                                "Close",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog alert11 = builder.create();
                                        alert11.show();
                                        return;


                                    } else {
                                        // A passed end stops the click with the expiry alert.
                                        if (unix_expired_seconds < System.currentTimeMillis()) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setMessage("Test Date Expired !");
                                            builder.setCancelable(false);

                                            builder.setPositiveButton(
                                                    "Close",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {

                                                            dialog.cancel();
                                                        }
                                                    });

                                            AlertDialog alert11 = builder.create();
                                            alert11.show();
                                            return;

                                        } else {
                                            AppPreferences.getInstance().setBoolean("re_attempt", false);

                                        }
                                    }
                                }
                                // The row's id, name and question count are stored before the
                                // instruction request starts.
                                quiz_id = item.getId();
                                quiz_name = item.getTest_series_name();
                                totalQuestion = item.getTotal_questions();
                                loadInstructionData();

                            }
                        }
                    }
                }
            });
        }
        /**
         * Parses yyyy-MM-dd HH:mm in the default time zone and returns epoch milliseconds, with
         * seconds at zero, for the parsed minute. Text in any other form keeps the new Date()
         * created first, so the result is the current time.
         */
        public long parseDateToMillis(String date_string) {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm");

            // falls back to the current time when the string cannot be parsed
            Date date = new Date();

            try {
                date = sdf.parse(date_string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Prints the resolved date to standard output; the return value does not depend on
            // this.
            System.out.println("Today is  " + date );

            return date.getTime();
        }
    }

    /**
     * Adds one menu entry per lang_id code: "1" adds the first array entry, "2" the second, other
     * codes add nothing, and a repeated code adds a repeated entry. Picking an entry rewrites the
     * anchor's text and sets selectedLanguage by matching the title against the hindi and english
     * strings. Those strings must equal the array entries, or selectedLanguage stays unchanged.
     */
    public void showLanguageMenu(final View anchor, final TestBasicInst testBasicInst) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView)anchor).setText(item.getTitle().toString());
                if(item.getTitle().toString().equals(activity.getString(R.string.hindi))){
                    selectedLanguage = 2;
                }
                else if(item.getTitle().toString().equals(activity.getString(R.string.english))){
                    selectedLanguage = 1;
                }
                String test = String.valueOf(selectedLanguage);
                return false;
            }
        });
        // The list is split again on every pass, so with "1,2" the loop runs twice and adds both
        // entries in that order.
        for (int i=0 ; i<testBasicInst.getLang_id().split(",").length ; i++) {
            if (testBasicInst.getLang_id().split(",")[i].equals("1")) {
                popup.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0]);
            }
            else if (testBasicInst.getLang_id().split(",")[i].equals("2")) {
                popup.getMenu().add(activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1]);
            }
        }
        popup.show();
    }


}
