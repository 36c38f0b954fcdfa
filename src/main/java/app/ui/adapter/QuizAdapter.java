/*
 * Shows quiz entries as RecyclerView rows and turns taps on them into network calls. Each row's
 * bind wires the row tap to openQuiz and the bookmark tap to addBookmark or removeBookmark. Before
 * each call it writes the tapped link, file, row position and holder into adapter fields, and
 * those calls then read them. openQuiz fetches the full quiz record and opens QuizWebView with its
 * id. The bookmark calls update the server first and change the stored flag and icon through
 * setBookmarkState only on a "true" status, reading the shared fields when the response arrives.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import common.ApiUtils;
import app.ui.AppConstants;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.QuizViewHolder>{
    public Context context;
    /**
     * Backing list, kept by reference; getItemCount and onBindViewHolder index it directly, and
     * bookmark responses change flags in its items in place.
     */
    public ArrayList<Curriculam.File_meta>files;
    /**
     * Item whose bookmark icon was tapped last; addBookmark and removeBookmark send its link.
     */
    public Curriculam.File_meta selectedFile;
    /**
     * Link of the quiz row tapped last, sent by openQuiz to fetch the full quiz record.
     */
    public String quizLink;
    /**
     * Adapter position of the row tapped last; setBookmarkState and removeBookmark index files
     * with it, and openQuiz copies it before sending its request.
     */
    public int position;

    public class QuizViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText,coinsText,attemptsText,dayText;
        public RelativeLayout quizLayout;
        public ImageView icon,shareIcon,bookmarkIcon;
        public LinearLayout startLayout;
        public TextView startText;
        /**
         * Label from the inflated layout, captured once so bind can restore it on a reused holder
         * whose new item has a state other than "1" or "0".
         */
        private CharSequence defaultStartText;

        public QuizViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.quiztitleTV);
            quizLayout=itemView.findViewById(R.id.quizRL);
            dayText=itemView.findViewById(R.id.ibt_single_vd_tv_day);
            startLayout=itemView.findViewById(R.id.quiz_startLL);
            bookmarkIcon=itemView.findViewById(R.id.ibt_single_vd_iv_bookmark);
            shareIcon=itemView.findViewById(R.id.ibt_single_vd_iv_share);
            startText=itemView.findViewById(R.id.quiz_start_TV);
            attemptsText=itemView.findViewById(R.id.quizAttempts);
            coinsText=itemView.findViewById(R.id.quizCoins);
            defaultStartText=startText.getText();
            // The day label is hidden for every quiz row, once per holder.
            dayText.setVisibility(View.GONE);
        }
        /**
         * Runs on every rebind of a recycled holder, setting the text and installing listeners
         * that capture this file, so each listener acts on the item bound at that moment.
         */
        public void bind(final Curriculam.File_meta file) {
            titleText.setText(file.getTitle());
            quizLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quizLink=file.getLink();
                    // The position is read at tap time, not at bind time, so it follows rows that
                    // shifted after binding.
                    position=getAdapterPosition();
                    callOpenQuiz(QuizAdapter.this);

                }
            });
            bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFile=file;
                    position=getAdapterPosition();
                    // The holder comes from the tag that onBindViewHolder sets on this icon;
                    // setBookmarkState later redraws this holder's icon.
                    QuizViewHolder holder= (QuizViewHolder) view.getTag();
                    clickedHolder=holder;

                    // The flag is a string; only "true" removes the bookmark, and any other value,
                    // including "false", adds one.
                    if (file.isIs_bookmarked().equals("true")) {
                        callRemoveBookmark(QuizAdapter.this);
                    }else{
                        callAddBookmark(QuizAdapter.this);
                    }
                }
            });
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts context to Activity, so sharing needs the adapter to be built with an
                    // Activity context.
                    AppUtils.sharePost(file.getId(), (Activity)context);
                }
            });
            if(file.isIs_bookmarked().equals("true")){
                bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);
            }else{
                bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            }
            // Both icons end up hidden on every bind, after their image and listeners have been
            // set.
            bookmarkIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            // Only "1" and "0" change the label. Any other state shows the layout default text.
            if(file.getState().equals("1")){
                startText.setText(context.getResources().getString(R.string.view_results));
            }else if(file.getState().equals("0")){
                startText.setText(context.getResources().getString(R.string.resume_quiz));
            }else{
                startText.setText(defaultStartText);
            }

            coinsText.setText(file.getQuiz_coins());
            // Uses the singular for "0" and "1": "1" gives "1 Attempt", "0" gives "0 Attempt" and
            // "3" gives "3 Attempts".
            attemptsText.setText(file.getQuiz_attempt()+" "+ ((file.getQuiz_attempt().equals("0")||file.getQuiz_attempt().equals("1"))?"Attempt":"Attempts"));

        }
    }
    /**
     * Holder of the bookmark icon tapped last; setBookmarkState draws on this holder's icon.
     */
    public QuizViewHolder clickedHolder;

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    /**
     * The context serves inflation, string lookups, toasts and starting activities; the list is
     * stored as given.
     */
    public QuizAdapter(Context c, ArrayList<Curriculam.File_meta> fls) {
        context=c;
        files=fls;
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.ibt_single_item_quiz, parent, false);
        return new QuizViewHolder(v);
    }

    @Override
    public void onBindViewHolder(QuizViewHolder holder, int position) {
        Curriculam.File_meta file=files.get(position);
        holder.bind(file);
        // Tags the bookmark icon with its holder so its click listener can tell setBookmarkState
        // which holder to redraw.
        holder.bookmarkIcon.setTag(holder);
    }

    /**
     * Builds a title-less, outside-tap-cancellable popup filled from the quiz's basic info; its
     * start button opens QuizActivity in "test_series" mode with the QuizModel and then closes the
     * dialog.
     */
    private void showQuizDialog(QuizModel quiz) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View whatsNewView = inflater.inflate(R.layout.popup_basicinfo_quiz, null, false);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(whatsNewView);
        dialog.show();
        Quiz_Basic_Info data=quiz.getBasic_info();

        RelativeLayout basicInfoDialogLL=(RelativeLayout) whatsNewView.findViewById(R.id.basicInfoDialogLL);
        TextView quizTitleTV = (TextView) whatsNewView.findViewById(R.id.quizTitleTV);
        final ImageView quizImageIV = (ImageView) whatsNewView.findViewById(R.id.quizImageIV);
        TextView marksCorrectValueTV = (TextView) whatsNewView.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrongValueTV = (TextView) whatsNewView.findViewById(R.id.marksWrongValueTV);
        TextView marksTextValueTV = (TextView) whatsNewView.findViewById(R.id.marksTextValueTV);
        TextView numQuesValueTV = (TextView) whatsNewView.findViewById(R.id.numQuesValueTV);
        TextView quizTimeValueTV = (TextView) whatsNewView.findViewById(R.id.quizTimeValueTV);
        TextView remarksTV = (TextView) whatsNewView.findViewById(R.id.remarksTV);
        Button startQuizBtn = (Button) whatsNewView.findViewById(R.id.startQuizBtn);

        // The remarks line is made visible only when the "re_attempt" preference is true;
        // otherwise it keeps its layout visibility.
        boolean isReAttempt= AppPreferences.getInstance().getBoolean("re_attempt");

        if(isReAttempt)
            remarksTV.setVisibility(View.VISIBLE);

        quizTitleTV.setText(data.getTest_series_name());
        marksCorrectValueTV.setText(data.getMarks_per_question());
        marksWrongValueTV.setText(data.getNegative_marking());
        numQuesValueTV.setText(data.getTotal_questions());
        marksTextValueTV.setText(data.getTotal_marks());
        quizTimeValueTV.setText(data.getTime_in_mins());
        startQuizBtn.setTag(quiz);
        startQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent i=new Intent(context , QuizActivity.class);
            i.putExtra("frag_type","test_series");
            i.putExtra("test_series", quiz);
            i.putExtra("Practice","");
            context.startActivity(i);
            dialog.dismiss();
            }
        });
    }

    /**
     * Static entry point that takes the adapter explicitly and forwards to the private request
     * method; the two bookmark entry points below work the same way.
     */
    public static void callOpenQuiz(QuizAdapter qz) { qz.openQuiz();}
    /**
     * Sends the stored quizLink with the user id. On a "true" status it parses "data" into a
     * QuizModel and opens QuizWebView with the quiz id, a false "status" flag and the stored
     * language preference; other statuses go to the auth error handler.
     */
    private void openQuiz() {

        if (AppUtils.isNetworkAvailable(context)) {

            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> callApi = service.API_GET_COMPLETE_INFO_TEST_SERIES(ApiUtils.getUserId(),quizLink);
            // Copied now, so a later tap that rewrites position cannot change which row this
            // response records.
            final int openedPosition = position;
            callApi.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body is dropped without feedback, and a JSONException is only
                    // printed.
                    if (ApiUtils.getBody(response) != null) {
                        final JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            if (jsonObject.optString("status").equals("true")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                QuizModel quiz = new Gson().fromJson(jsonObject.toString(), QuizModel.class);
                                // remembers which quiz row was opened
                                AppConstants.retryLimit = openedPosition;

                                Intent i = new Intent(context, QuizWebView.class);
                                i.putExtra("quiz_status", quiz.getBasic_info().getId());
                                i.putExtra("status",  false);
                                i.putExtra("id", AppPreferences.getInstance().getInt("language"));
                                context.startActivity(i);
                            } else {
                                AuthErrorHandler.handleAuthError(context, jsonObject.optString("auth_code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures show the throwable's message as a short toast.
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without a network, no request is made and a retry hint is shown instead.
            Toast.makeText(context, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public static void callRemoveBookmark(QuizAdapter qz) { qz.removeBookmark(); }
    /**
     * Asks the server to remove selectedFile's bookmark, sending "1" as the third argument; on
     * success it clears the flag at files[position] and redraws clickedHolder's icon.
     */
    private void removeBookmark() {
        if (AppUtils.isNetworkAvailable(context)) {

            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> callApi = service.API_REMOVE_BOOKMARK(ApiUtils.getUserId(),selectedFile.getLink(), String.valueOf(1));
            callApi.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ApiUtils.getBody(response) != null) {
                        final JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            if (jsonObject.optString("status").equals("true")) {
                                files.get(position).setIs_bookmarked("false");
                                setBookmarkState(0);
                                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                AuthErrorHandler.handleAuthError(context, jsonObject.optString("auth_code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * A value of 1 draws the filled icon and stores "true"; any other value, such as 0, draws the
     * empty icon and stores "false". Both write to files[position] and clickedHolder, so a
     * bookmark tap must have set those first.
     */
    public void setBookmarkState( int bookmarkState ){
        if(bookmarkState==1){
            clickedHolder.bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);
            files.get(position).setIs_bookmarked("true");

        }else{
            clickedHolder.bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            files.get(position).setIs_bookmarked("false");
        }
    }

    public static void callAddBookmark(QuizAdapter qz) { qz.addBookmark(); }
    /**
     * Sends the add request for selectedFile; only a "true" status changes anything, through
     * setBookmarkState(1), and other statuses leave the row as it is.
     */
    private void addBookmark() {
        if (AppUtils.isNetworkAvailable(context)) {

            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> callApi = service.API_ADD_BOOKMARK(ApiUtils.getUserId(),selectedFile.getLink(), String.valueOf(1));
            callApi.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ApiUtils.getBody(response) != null) {
                        final JsonElement baseResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            if (jsonObject.optString("status").equals("true")) {
                                setBookmarkState(1);
                                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
