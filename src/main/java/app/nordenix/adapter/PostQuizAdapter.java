/*
 * Shows one day's quiz posts and starts three network actions from each row: opening a quiz,
 * adding a bookmark and removing one. Click listeners store their target in adapter fields
 * (quiz_id and state, or selectedPost, selectedPosition and selectedHolder), then start an
 * ApiCaller with this adapter as callback. createCall reads those fields to build the form
 * request, and onSuccess reads them again to act on the reply. The endpoint string is the key all
 * three switch on, so a new call must be added to the listener, createCall and onSuccess alike,
 * and the fields always hold only the latest click's target.
 */
package app.nordenix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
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

import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import common.ApiUtils;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostQuizAdapter extends RecyclerView.Adapter<PostQuizAdapter.QuizViewHolder> implements ApiCaller.ApiCallback {
    public Context context;
    public ArrayList<PostResponse> posts;
    /**
     * Post from the last bookmark click; createCall sends its id as post_id.
     */
    public PostResponse selectedPost;
    /**
     * Adapter position taken at the last bookmark click, used to update the backing list when the
     * reply arrives.
     */
    public int selectedPosition;
    /**
     * Holder whose bookmark icon updateBookmarkState repaints; it is recovered from the clicked
     * icon's tag.
     */
    public QuizViewHolder selectedHolder;
    /**
     * Quiz id of the last row tapped, sent as test_series_id.
     */
    public String quiz_id;
    /**
     * Holds "1" or "0". bind overwrites it for each bound row, and the row click sets it again
     * before the request so the result_view extra matches the tapped post.
     */
    public String state;

    public PostQuizAdapter(Context context, ArrayList<PostResponse> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ibt_single_item_quiz, null);
        return new QuizViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final QuizViewHolder holder, int position) {
        final PostResponse postResponse = posts.get(position);
        holder.bind(position, postResponse);
        // Tagging the icon with its holder lets the bookmark listener recover the holder from the
        // clicked view.
        holder.bookmarkIcon.setTag(holder);
    }

    private void showBasicInfoDialog(final QuizModel quizModel) {
        LayoutInflater Inflater_singleclick = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dateView = Inflater_singleclick.inflate(R.layout.popup_basicinfo_quiz, null, false);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dateView);
        dialog.show();

        Quiz_Basic_Info basic_info;
        RelativeLayout basicinfo_main;
        TextView title;
        ImageView qtnImg;
        TextView marks, negMarks, mTextMarks, numOfQtns, time, remarks;
        Button startBtn;

        basic_info = quizModel.getBasic_info();
        basicinfo_main = (RelativeLayout) dateView.findViewById(R.id.basicInfoDialogLL);
        title = (TextView) dateView.findViewById(R.id.quizTitleTV);
        qtnImg = (ImageView) dateView.findViewById(R.id.quizImageIV);
        marks = (TextView) dateView.findViewById(R.id.marksCorrectValueTV);
        negMarks = (TextView) dateView.findViewById(R.id.marksWrongValueTV);
        mTextMarks = (TextView) dateView.findViewById(R.id.marksTextValueTV);
        numOfQtns = (TextView) dateView.findViewById(R.id.numQuesValueTV);
        time = (TextView) dateView.findViewById(R.id.quizTimeValueTV);
        remarks = (TextView) dateView.findViewById(R.id.remarksTV);
        startBtn = (Button) dateView.findViewById(R.id.startQuizBtn);

        boolean isReattempt = AppPreferences.getInstance().getBoolean("re_attempt");
        if (isReattempt) {
            remarks.setVisibility(View.VISIBLE);
        }

        title.setText(basic_info.getTest_series_name());
        marks.setText(basic_info.getMarks_per_question());
        negMarks.setText(basic_info.getNegative_marking());
        numOfQtns.setText(basic_info.getTotal_questions());
        mTextMarks.setText(basic_info.getTotal_marks());
        time.setText(basic_info.getTime_in_mins());
        startBtn.setTag(quizModel);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuizWebView.class);
                intent.putExtra("quiz_status", quizModel.getBasic_info().getId());
                intent.putExtra("status", false);
                intent.putExtra("id", AppPreferences.getInstance().getInt("language"));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    // Builds the request for the given endpoint; null for unknown endpoints
    @Override
    public Builders.Any.B createCall(String endPoint) {
        // Stays null if endPoint matches no case, so the caller gets null back.
        Builders.Any.B imageRequestBuilder = null;
        switch (endPoint) {
            case "https://quizapp.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks": {
                imageRequestBuilder = Ion.with(context).load("https://quizapp.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks");
                // Both bookmark calls send the same form and differ only in the endpoint: the user
                // parameter from ApiUtils.addUserParam keyed user_id, the selected post's id and
                // area 1, with a 5000 ms timeout.
                UrlEncodedBuilder formRequest = ApiUtils.addUserParam(imageRequestBuilder.setTimeout(5000), "user_id").setBodyParameter("post_id", selectedPost.getId());
                imageRequestBuilder = (Builders.Any.B) formRequest.setBodyParameter("area", String.valueOf(1));
            }
            break;
            case "https://quizapp.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks": {
                imageRequestBuilder = Ion.with(context).load("https://quizapp.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks");
                UrlEncodedBuilder formRequest = ApiUtils.addUserParam(imageRequestBuilder.setTimeout(5000), "user_id").setBodyParameter("post_id", selectedPost.getId());
                imageRequestBuilder = (Builders.Any.B) formRequest.setBodyParameter("area", String.valueOf(1));

            }
            break;
            case "https://quizapp.example/index.php/data_model/courses/test_series/get_test_series_with_id": {
                imageRequestBuilder = Ion.with(context).load("https://quizapp.example/index.php/data_model/courses/test_series/get_test_series_with_id");
                // The quiz lookup allows 12000 ms, longer than the bookmark calls, and sends the
                // quiz_id set by the row click.
                imageRequestBuilder = (Builders.Any.B) ApiUtils.addUserParam(imageRequestBuilder.setTimeout(12000), "user_id").setBodyParameter("test_series_id", quiz_id);
            }
            break;
        }
        return imageRequestBuilder;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String endPoint) throws JSONException {
        Gson jsonParser = new Gson();

        switch (endPoint) {
            case "https://quizapp.example/index.php/data_model/courses/test_series/get_test_series_with_id": {
                if (jsonObject.optString("status").equals("true")) {
                    // The data object is parsed into a QuizModel, and the quiz screen is opened
                    // with its id, the state captured at click time and the saved language.
                    QuizModel quizModel = jsonParser.fromJson(jsonObject.getJSONObject("data").toString(), QuizModel.class);
                    Intent intent = new Intent(context, QuizWebView.class);
                    intent.putExtra("quiz_status", quizModel.getBasic_info().getId());
                    intent.putExtra("result_view", state);
                    intent.putExtra("status", false);
                    intent.putExtra("id", AppPreferences.getInstance().getInt("language"));
                    context.startActivity(intent);
                    return;
                }
                // A failed lookup shows the server's message as a toast through onError.
                onError(jsonObject.optString("message"), endPoint);
            }
            break;
            case "https://quizapp.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks": {
                if (jsonObject.optString("status").equals("true")) {
                    // Success repaints the clicked icon and flags the post through
                    // updateBookmarkState(1), then shows the server message.
                    updateBookmarkState(1);
                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            break;

            case "https://quizapp.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks": {
                if (jsonObject.optString("status").equals("true")) {
                    // The post's flag is cleared here and again inside updateBookmarkState(0),
                    // which also repaints the icon held in selectedHolder.
                    posts.get(selectedPosition).setIs_bookmarked(false);
                    PostResponse data = ApiUtils.parseField(jsonObject, "data", new Gson(), PostResponse.class);
                    updateBookmarkState(0);
                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // getString throws JSONException if the failure reply has no message; onSuccess
                // declares that exception.
                String message = jsonObject.getString("message");
                onError(message, endPoint);
            }
            break;
        }
    }

    @Override
    public void onError(String message, String endPoint) {
        // Shows the error text as a short toast. endPoint is not read, so every call reports
        // errors the same way.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public class QuizViewHolder extends RecyclerView.ViewHolder {
        public TextView title, timeText;
        public final TextView quizCoins, quizAttempts;
        public RelativeLayout parentLayout;
        public ImageView bookmarkIcon, shareIcon, startImage;
        public LinearLayout startLayout;
        public TextView startText;

        public QuizViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.quiztitleTV);
            timeText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_day);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.mainParentLL);
            startLayout = (LinearLayout) itemView.findViewById(R.id.quiz_startLL);
            startImage = (ImageView) itemView.findViewById(R.id.quiz_start_IV);
            bookmarkIcon = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv_bookmark);
            shareIcon = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv_share);
            startText = itemView.findViewById(R.id.quiz_start_TV);
            quizAttempts=(TextView)itemView.findViewById(R.id.quizAttempts);
            quizCoins=(TextView)itemView.findViewById(R.id.quizCoins);
        }

        /**
         * Fills the row from the post and installs fresh click listeners that capture it, so a
         * recycled holder acts on the post it currently shows.
         */
        public void bind(int position, PostResponse postResponse) {
            final PostResponse post = postResponse;
            title.setText(postResponse.getPost_headline());
            // Creation time is epoch milliseconds held as text, and DateUtils turns it into a
            // phrase relative to now.
            CharSequence ago = DateUtils.getRelativeTimeSpanString(Long.parseLong(postResponse.getCreation_time()));
            timeText.setText(ago);
            quizCoins.setText(postResponse.getQuiz_coins());
            // Counts of 0 and 1 take the singular, so "1" gives "1 Attempt" and "5" gives "5
            // Attempts". The test compares raw strings, so "01" would take the plural.
            quizAttempts.setText(String.format("%s %s", postResponse.getQuiz_attempt(),(postResponse.getQuiz_attempt().equals("0") || postResponse.getQuiz_attempt().equals("1")) ? "Attempt" : "Attempts"));

            if (postResponse.is_bookmarked()) {
                bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);
            } else {
                bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            }
            // State "1" shows the view-results label and "0" the resume label. Any other value
            // leaves whatever label the holder showed before.
            if (postResponse.getState().equals("1")) {
                state = "1";
                startText.setText(context.getResources().getString(R.string.view_results));
            } else if (postResponse.getState().equals("0")) {
                state = "0";
                startText.setText(context.getResources().getString(R.string.resume_quiz));
            }


            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quiz_id = post.getQuiz_id();
                    // Recomputed from the tapped post because binding other rows may have
                    // overwritten the shared field. Any state other than "1" is sent as "0".
                    state = post.getState().equals("1") ? "1" : "0";
                    // This endpoint string matches the quiz lookup case in both createCall and
                    // onSuccess.
                    new ApiCaller(PostQuizAdapter.this, context).callApi("https://quizapp.example/index.php/data_model/courses/test_series/get_test_series_with_id", true);
                }
            });
            bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPost = post;
                    // getAdapterPosition is read at click time rather than kept from bind, so
                    // inserts or removals since binding are counted. It returns -1 if the holder
                    // is no longer laid out.
                    selectedPosition = getAdapterPosition();
                    selectedHolder = (QuizViewHolder) view.getTag();

                    // The post's current bookmark flag picks the call: a bookmarked post is
                    // removed and any other post is added.
                    new ApiCaller(PostQuizAdapter.this, context).callApi(post.is_bookmarked() ? "https://quizapp.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks" : "https://quizapp.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks", false);
                }
            });
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts context to Activity, so sharing needs the adapter to be built with an
                    // Activity context.
                    AppUtils.sharePost(post.getId(), (Activity) context);
                }
            });
        }
    }

    /**
     * Repaints the last clicked icon and sets the post's flag: 1 marks it bookmarked and any other
     * value unmarks it. This needs selectedHolder and selectedPosition from an earlier bookmark
     * click.
     */
    public void updateBookmarkState(int state) {
        if (state == 1) {
            selectedHolder.bookmarkIcon.setImageResource(R.mipmap.yellowbookmarked);
            posts.get(selectedPosition).setIs_bookmarked(true);
        } else {
            selectedHolder.bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            posts.get(selectedPosition).setIs_bookmarked(false);
        }

    }
}
