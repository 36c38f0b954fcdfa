/*
 * Lists chapters in an Android ListView and opens the topic screen for a tapped chapter. getView
 * builds each row with the chapter name, a numbered round logo and a live marker. It gives the
 * row's RL1 layout a click listener that records the row in selectedIndex and then calls
 * loadTopicData. loadTopicData asks the web service for that chapter's topics using the subject_id
 * and id preferences, parses the reply's data array into topicData1, and starts CourseActivity
 * with that list and the chapter's name and id. The static helpers let other code read the
 * context, chapters and topic list, replace the topic list, or repeat the request for the chapter
 * at selectedIndex.
 */
package app.feeds.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.ColorPalette;
import app.notes.retrofit.AuthErrorHandler;
import app.course.item.LoadingDialog;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Practice.Modal.Chapter;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.R;
import com.amulyakhare.textdrawable.TextDrawable;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class ChapterAdapter extends BaseAdapter {
    public Context context;
    public List<Chapter> chapter;
    public List<View> viewList;
    public LoadingDialog progressDialog;
    /**
     * Overwritten by every getView call, so it holds the nested scroll view of the row built most
     * recently, not of any chosen row.
     */
    public NestedScrollView scrollView;
    public boolean loading = false;
    public List<TopicData> topicData;
    /**
     * Filled by each successful topic request and sent to CourseActivity; every success replaces
     * it with a new list, and setTopicDataList can swap it from outside.
     */
    public ArrayList<TopicData> topicData1;
    /**
     * Index into chapter of the last tapped row; it starts at 0, so reloadTopics before any tap
     * requests the first chapter.
     */
    public int selectedIndex = 0;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * are what getCount and getView read.
     */
    public ChapterAdapter(Context context, ArrayList<Chapter> stats) {
        this.context = context;
        this.chapter = stats;
    }

    public void showMessage(String message, int i) {

    }

    public void showAlert(String message, String api) {

    }


    @Override
    public int getCount() {
            return chapter.size();
    }

    @Override
    public Object getItem(int i) {
           return chapter.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApiUtils.concat("Call ", position);
        String listTitle = chapter.get(position).getName();
        View view;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so the views and
        // the listener set below belong to this position alone.
        view = layoutInflater.inflate(R.layout.single_row_list_group, null);
            ImageView liveIV;
            liveIV = (ImageView) view.findViewById(R.id.liveIV);
            // The marker shows only for the exact string "1"; null, "0" or any other value hides
            // it.
            if (chapter.get(position).getIs_live() != null && chapter.get(position).getIs_live().equals("1")) {
                liveIV.setVisibility(View.VISIBLE);
            } else {
                liveIV.setVisibility(View.GONE);
            }
        RelativeLayout rl1;
        rl1 = view.findViewById(R.id.RL1);
        TextView listTitleTextView;
        listTitleTextView = (TextView) view.findViewById(R.id.listTitle);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        ImageView iconadd = (ImageView) view.findViewById(R.id.iconadd);
        ImageView StudyItemLogoIV = (ImageView) view.findViewById(R.id.study_item_logoIV);
        scrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);

        iconadd.setVisibility(View.GONE);

        // Numbered logo for the chapter, coloured from a five-colour palette
        StudyItemLogoIV.setImageDrawable(
                TextDrawable.builder()
                        .beginConfig().textColor(context.getResources().getColor(R.color.white))
                        .endConfig()
                        .buildRound(String.valueOf(position + 1), ColorPalette.colors[position % 5]));
        // With the logo above, the row at position 6 shows "7" in colors[6 % 5], which is
        // colors[1]. Labels start at 1, not 0.
        listTitleTextView.setText(listTitle);
        // The whole row view is stored as the tag of RL1.
        rl1.setTag(view);

        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before loadTopicData because the request reads it. The chapter is captured
                // when the request is made, so a second tap before the reply does not change
                // which chapter's name and id go into the Intent.
                selectedIndex = position;
                loadTopicData();
            }
        });

        return view;
    }
    /**
     * post defers the scroll until queued layout work has run, so getBottom reads the view's
     * laid-out position.
     */
    public static void scrollToBottom(final NestedScrollView scrollView, final View view) {
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(500,view.getBottom());
            }
        });
    }
    /**
     * Sends one topic request for the chapter at selectedIndex; without a network connection it
     * only shows a retry toast.
     */
    private void loadTopicData() {
        if (AppUtils.isNetworkAvailable(context)) {
            // The dialog is kept in a final local as well as the field, so each callback dismisses
            // the dialog of its own request even if a later tap has replaced progressDialog.
            final LoadingDialog dialog = new LoadingDialog(context);
            progressDialog = dialog;
            progressDialog.show();
            final Chapter selectedChapter = chapter.get(selectedIndex);
            // The request arguments are the saved subject_id preference, an empty string, the
            // chapter id and the saved id preference.
            CareerPoint.createService(WebInterface.class)
                    .API_GET_TOPIC_DATA_FIRST(AppPreferences.getInstance().getString("subject_id"), "", selectedChapter.getId(), AppPreferences.getInstance().getString("id"))
                    .enqueue(new Callback<JsonObject>() {

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(getContext(ChapterAdapter.this), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Dismissed before anything else, so the dialog closes whatever the
                            // reply holds; with a null body nothing further happens.
                            dialog.dismiss();
                            Gson parser;
                            parser = new Gson();
                            JSONObject jo = null;
                            if (response.body() != null) {
                                JsonElement msgResponse = response.body();
                                String message;
                                String status;
                                try {
                                    // Gson's element is written back to text and reparsed with
                                    // org.json so optString and getJSONArray can be used on it.
                                    jo = new JSONObject(msgResponse.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                status = jo.optString("status");
                                // Only the exact string "true" counts as success; a missing status
                                // reads as "" from optString and takes the error branch.
                                if (status.equals("true")) {
                                    try {
                                        topicData1 = new ArrayList<>();
                                        JSONArray array = jo.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++) {
                                            // Each array element goes back to text and Gson maps
                                            // it to a TopicData; a bad element or a missing data
                                            // key throws into the catch below before any Intent is
                                            // built.
                                            TopicData topicData = parser.fromJson(array.get(i).toString(), TopicData.class);
                                            topicData1.add(topicData);
                                        }
                                        Intent intent = new Intent(getContext(ChapterAdapter.this), CourseActivity.class);
                                        // ArrayList is Serializable, so the whole parsed list goes
                                        // into the Intent as one extra under topic_data.
                                        intent.putExtra("topic_data",(Serializable) topicData1);
                                        intent.putExtra("title",selectedChapter.getName());
                                        intent.putExtra("frag_type", "topic_subtopic");
                                        intent.putExtra("unit_id", "");
                                        intent.putExtra("chapter_id",selectedChapter.getId());
                                        getContext(ChapterAdapter.this).startActivity(intent);
                                    } catch (Exception e) {

                                        // Any exception, from parsing or from startActivity, is
                                        // shown as a toast of its toString text.
                                        String lastError = "" + e;
                                        Toast.makeText(getContext(ChapterAdapter.this), lastError, Toast.LENGTH_SHORT).show();



                                    }
                                } else {
                                    // On a non-true status the server's message goes to showAlert
                                    // together with the endpoint address, and the reply's
                                    // auth_code is passed to AuthErrorHandler.
                                    message = jo.optString("message");
                                    showAlert(message, "https://portal.example/index.php/data_model/hierarchy/get_topic_subtopic");
                                    AuthErrorHandler.handleAuthError(getContext(ChapterAdapter.this), jo.optString("auth_code"));

                                }
                            }

                        }
                    });
        } else {

            Toast.makeText(context, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static accessors over the adapter's public fields, for code that holds only the adapter
     * instance.
     */
    public static Context getContext(ChapterAdapter chapterAdapter) {
         return chapterAdapter.context;
    }


    public static ArrayList getTopicDataList(ChapterAdapter chapterAdapter) {
         return chapterAdapter.topicData1;
    }

    /**
     * Replaces topicData1 with the given list and returns that same list.
     */
    public static ArrayList setTopicDataList(ChapterAdapter chapterAdapter, ArrayList alist) {
         chapterAdapter.topicData1 = alist;
        return alist;
    }

    public static List getChapters(ChapterAdapter chapterAdapter) {
         return chapterAdapter.chapter;
    }

    /**
     * Repeats the request for the chapter at the current selectedIndex without changing
     * selectedIndex.
     */
    public static void reloadTopics(ChapterAdapter chapterAdapter) {
         chapterAdapter.loadTopicData();
    }
}
