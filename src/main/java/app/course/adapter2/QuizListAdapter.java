/*
 * Lists quizzes, each a PostResponse, and opens a tapped quiz in QuizWebView after fetching its
 * full data. A row tap stores the quiz's id and state in the adapter fields quiz_id and
 * resultState, then asks ApiCaller to call the test-series URL. ApiCaller gets the request from
 * createCall, which reads quiz_id, and reports back through onSuccess or onError; onSuccess parses
 * a QuizModel and starts QuizWebView. Because these fields are shared by all rows, the latest tap
 * and the latest bind decide what a pending request uses. showBasicInfoDialog opens QuizWebView
 * from a popup of the quiz's basic info.
 */
package app.course.adapter2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.api.endpoints.ApiCaller;
import app.ui.AppConstants;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import common.ApiUtils;

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizViewHolder> implements ApiCaller.ApiCallback {
    public QuizViewHolder holder;

    public Context context;
    public SinglestudyModel courseModel;
    public ArrayList<PostResponse> quizList;
    /**
     * Set to "1" or "0" from a quiz's state, both in bind and on a row tap; onSuccess sends the
     * current value as "result_view".
     */
    public String resultState;
    /**
     * Id of the last tapped quiz; createCall sends it as test_series_id.
     */
    public String quiz_id;
    public int selectedIndex;
    public PostResponse postResponse;


    public QuizListAdapter(Context context, ArrayList<PostResponse> quizList, SinglestudyModel courseModel) {
        this.context = context;
        this.quizList = quizList;
        this.courseModel = courseModel;


    }


    private void showBasicInfoDialog(final QuizModel quiz) {
        LayoutInflater inflat = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the Dialog supplies its own window; the lint warning
        // for that is suppressed.
        @SuppressLint({"InflateParams", "LocalSuppress"}) final View basicInfoView = inflat.inflate(R.layout.popup_basicinfo_quiz, null, false);
        final Dialog ddialog = new Dialog(context);
        ddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ddialog.setCanceledOnTouchOutside(true);
        ddialog.setContentView(basicInfoView);
        // The dialog is shown before its views are filled; the texts set below still appear
        // because they update the same view tree.
        ddialog.show();

        Quiz_Basic_Info basicInfo = quiz.getBasic_info();

        RelativeLayout infoLayout = basicInfoView.findViewById(R.id.basicInfoDialogLL);
        TextView title = basicInfoView.findViewById(R.id.quizTitleTV);
        ImageView quizImage = basicInfoView.findViewById(R.id.quizImageIV);
        TextView marksCorrect = basicInfoView.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrong = basicInfoView.findViewById(R.id.marksWrongValueTV);
        TextView marksTotal = basicInfoView.findViewById(R.id.marksTextValueTV);
        TextView numQuestions = basicInfoView.findViewById(R.id.numQuesValueTV);
        TextView quizTime = basicInfoView.findViewById(R.id.quizTimeValueTV);
        TextView remarks = basicInfoView.findViewById(R.id.remarksTV);

        Button startQuiz = basicInfoView.findViewById(R.id.startQuizBtn);

        // The remarks view becomes visible only when the stored re_attempt flag is true.
        if (AppPreferences.getInstance().getBoolean("re_attempt")) {
            remarks.setVisibility(View.VISIBLE);
        }


        title.setText(basicInfo.getTest_series_name());
        marksCorrect.setText(basicInfo.getMarks_per_question());
        marksWrong.setText(basicInfo.getNegative_marking());
        numQuestions.setText(basicInfo.getTotal_questions());
        marksTotal.setText(basicInfo.getTotal_marks());
        quizTime.setText(basicInfo.getTime_in_mins());

        startQuiz.setTag(quiz);
        startQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000) return;
                // AppConstants.lastSyncTime is a shared static, so a tap elsewhere that stores it
                // also blocks this button for the next second. elapsedRealtime is used because it
                // keeps counting and never goes back.
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();

                Intent iQuizRoom = new Intent(context, QuizWebView.class);
                // Unlike the onSuccess path, this start sends no "result_view" extra.
                iQuizRoom.putExtra("quiz_status", quiz.getBasic_info().getId());
                iQuizRoom.putExtra("status", false);
                iQuizRoom.putExtra("id", AppPreferences.getInstance().getInt("language"));
                context.startActivity(iQuizRoom);


                // The dialog is closed after the activity start is requested, so it is gone when
                // the user returns.
                ddialog.dismiss();

            }
        });
    }

    @Override
    public int getItemCount() {
        return quizList.size();
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the adapter's context, with attachToRoot false because RecyclerView adds
        // the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.ibt_single_item_quiz, parent, false);
        return new QuizViewHolder(v);

    }


    /**
     * ApiCaller asks for the request by URL, and only the test-series URL gets one. That request
     * has a 12000 ms timeout, goes through ApiUtils.addUserParam with the key "user_id", and
     * carries quiz_id as test_series_id. Any other URL yields null.
     */
    @Override
    public Builders.Any.B createCall(String urlPath) {
        Builders.Any.B request = null;

        switch (urlPath) {


            case "https://api.example/index.php/data_model/courses/test_series/get_test_series_with_id":
                // quiz_id must be set before callApi runs, since it is read here when the request
                // is built.
                request =
                        (Builders.Any.B) ApiUtils.addUserParam(Ion.with(context)
                                .load("https://api.example/index.php/data_model/courses/test_series/get_test_series_with_id").setTimeout(12000), "user_id").setBodyParameter("test_series_id", quiz_id);

                break;

            default:
                break;
        }
        return request;
    }

    @Override
    public void onBindViewHolder(QuizViewHolder holders, final int position) {
        holders.bind(position, quizList.get(position));

    }

    /**
     * Rows are recycled, so bind resets every visibility and listener it touches.
     */
    public class QuizViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout layout;
        public TextView dayView;

        public LinearLayout startLayout;
        public ImageView startIcon;
        public TextView startText;
        public ImageView shareIcon, bookmarkIcon;
        public final TextView quizAttempts;
        public final TextView quizCoins;
        public RelativeLayout parentLayout;
        public ImageView locationIcon;


        public QuizViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.quiztitleTV);
            dayView = itemView.findViewById(R.id.ibt_single_vd_tv_day);
            parentLayout = itemView.findViewById(R.id.mainParentLL);
            startLayout = itemView.findViewById(R.id.quiz_startLL);
            startIcon = itemView.findViewById(R.id.quiz_start_IV);
            bookmarkIcon = itemView.findViewById(R.id.ibt_single_vd_iv_bookmark);
            shareIcon = itemView.findViewById(R.id.ibt_single_vd_iv_share);
            startText = itemView.findViewById(R.id.quiz_start_TV);
            quizAttempts = itemView.findViewById(R.id.quizAttempts);
            quizCoins = itemView.findViewById(R.id.quizCoins);
            layout = itemView.findViewById(R.id.layout);
            locationIcon = itemView.findViewById(R.id.locIV);

        }

        public void bind(int position, final PostResponse quiz) {

            // locIV shows only when currentUserName is "1" and the quiz's is_locked is "1"; all
            // other cases hide it.
            if(AppConstants.currentUserName.equals("1")){
                if(quiz.getIs_locked().equals("1")){
                    locationIcon.setVisibility(View.VISIBLE);
                }else {
                    locationIcon.setVisibility(View.GONE);
                }
            }else {
                locationIcon.setVisibility(View.GONE);
            }

            // The day view and layout are hidden for every quiz row.
            dayView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);


            this.titleView.setText(quiz.getPost_headline());

            quizCoins.setText(quiz.getQuiz_coins());
            // Singular for "0" and "1", plural otherwise: "1" gives "1 Attempt" and "3" gives "3
            // Attempts".
            quizAttempts.setText(String.format("%s %s", quiz.getQuiz_attempt(), quiz.getQuiz_attempt().equals("0") || quiz.getQuiz_attempt().equals("1") ? "Attempt" : "Attempts"));
            // State "1" shows the view-results text and "0" the resume text. Any other state
            // leaves the text from the row's previous use.
            if (quiz.getState().equals("1")) {

                // This write runs on every bind, so scrolling changes resultState even without a
                // tap; the click handler sets it again before each request.
                resultState = "1";
                startText.setText(context.getResources().getString(R.string.view_results));
            } else if (quiz.getState().equals("0")) {
                resultState = "0";

                startText.setText(context.getResources().getString(R.string.resume_quiz));

            }

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Under the same rule as the icon, a locked row only shows a toast. Every
                    // other tap records the quiz and starts the fetch.
                    if(AppConstants.currentUserName.equals("1")){
                        if(quiz.getIs_locked().equals("1")){
                            Toast.makeText(context, "Please buy this course or add to my course", Toast.LENGTH_SHORT).show();
                        }else {
                            quiz_id = quiz.getQuiz_id();

                            if (quiz.getState().equals("1")) {

                                resultState = "1";

                            } else {
                                resultState = "0";
                            }

                            //fetch quiz data here
                            new ApiCaller(QuizListAdapter.this, context).callApi("https://api.example/index.php/data_model/courses/test_series/get_test_series_with_id",true);
                        }
                    }else {
                        // Same steps as the unlocked branch above.
                        quiz_id = quiz.getQuiz_id();

                        if (quiz.getState().equals("1")) {

                            resultState = "1";

                        } else {
                            resultState = "0";
                        }

                        //fetch quiz data here
                        new ApiCaller(QuizListAdapter.this, context).callApi("https://api.example/index.php/data_model/courses/test_series/get_test_series_with_id",true);
                    }

                }
            });


        }
    }


    @Override
    public void onError(String message, String urlPath) {
        // Shows the message as given, including an empty one from onSuccess when the response has
        // no message.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * status is compared as text, so only "true" counts as success; a boolean true also passes,
     * because optString turns it into "true". A missing status gives "" and goes to onError.
     */
    @Override
    public void onSuccess(JSONObject jsonObject, String urlPath) throws JSONException {
        Gson jsonParser = new Gson();

        switch (urlPath) {
            case "https://api.example/index.php/data_model/courses/test_series/get_test_series_with_id":

                if (jsonObject.optString("status").equals("true")) {
                    // getJSONObject throws JSONException when data is missing or not an object,
                    // and the method passes that on to its caller.
                    QuizModel quizModel = jsonParser.fromJson(String.valueOf(jsonObject.getJSONObject("data")), QuizModel.class);

                    Intent iQuizRoom = new Intent(context, QuizWebView.class);
                    iQuizRoom.putExtra("quiz_status", quizModel.getBasic_info().getId());
                    // resultState is read now, at response time, so it holds whatever the last tap
                    // or bind wrote.
                    iQuizRoom.putExtra("result_view", resultState);
                    iQuizRoom.putExtra("status", false);
                    iQuizRoom.putExtra("id", AppPreferences.getInstance().getInt("language"));
                    context.startActivity(iQuizRoom);
                } else {
                    onError(jsonObject.optString("message"), urlPath);
                }

                break;


            // Responses for other URLs are ignored.
            default:
        }
    }
}
