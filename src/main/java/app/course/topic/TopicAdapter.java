/*
 * Lists either chapters or sub topics, chosen by which constructor is used; showSubTopics decides
 * which list drives the count and the binding. A sub-topic tap opens CourseActivity at once with
 * its IDs. A chapter tap first asks the server for that chapter's topic data, parses it into
 * TopicData objects and then opens CourseActivity with them. Both tap handlers share a one-second
 * guard based on a timestamp in AppConstants. onSubTopicClicked and onRequestError are empty hooks
 * that subclasses can override.
 */
package app.course.topic;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.course.item.LoadingDialog;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.AppConstants;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Practice.Modal.Chapter;
import com.LorriZa.main.app.Practice.Modal.SubTopic;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {
    /**
     * Set only by the chapter constructor, while subTopics is set only by the sub-topic one; the
     * other list stays null, so reads must follow showSubTopics.
     */
    public List<Chapter> ListTitle;
    public List<SubTopic> subTopics;
    public Context context;
    /**
     * Defaults to empty strings; the chapter constructor sets only unit_id, so the other IDs go
     * out as "" rather than null.
     */
    public String unit_id = "";
    public String chapter_id = "";
    public String topic_id = "";
    /**
     * False unless the sub-topic constructor passes true.
     */
    public boolean showSubTopics = false;

    /**
     * A new dialog is made for each chapter request and dismissed in either callback.
     */
    public LoadingDialog progressDialog;
    public int selectedPosition = 0;
    public ArrayList<TopicData> topicDataList;

    /**
     * Chapter mode: id becomes unit_id.
     */
    public TopicAdapter(List<Chapter> ListTitle, String id, Context context) {
        this.ListTitle = ListTitle;
        this.context = context;
        this.unit_id = id;
    }

    /**
     * Sub-topic mode: id is the topic ID, and unit and chapter IDs are forwarded in every intent.
     */
    public TopicAdapter(List<SubTopic> ListSubTopics, String id, String unit_id, String chapter_id, Context context,boolean showSubTopics) {
        this.subTopics = ListSubTopics;
        this.context = context;
        this.showSubTopics=showSubTopics;
        this.topic_id = id;
        this.unit_id = unit_id;
        this.chapter_id = chapter_id;
    }

    /**
     * Redraws the rows, e.g. when their section is expanded again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (showSubTopics)
            return subTopics.size();
        else
            return ListTitle.size();
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_list_item, parent, false);

        return new TopicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        if (showSubTopics) {
            // Only the exact string "1" shows the live icon; null or any other value hides it,
            // which also resets recycled rows.
            if (subTopics.get(position).getIs_live() != null && subTopics.get(position).getIs_live().equals("1")) {
                holder.liveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.liveIcon.setVisibility(View.GONE);
            }
            String name = subTopics.get(position).getName();
            // The name is kept as the view's tag so the click handler reads it back from the row.
            holder.title.setTag(name);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(name.toString());

            // Numbering starts at one: position 0 shows "1.".
            holder.countText.setText(new StringBuilder().append("").append(position + 1).append(".").toString());

            // The listener keeps the position from bind time, so it is right only while rows are
            // rebound after list changes.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ignore clicks that follow the previous one within a second
                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000) {
                        return;
                    }
                    // The timestamp is shared by both row types here, so a chapter tap within a
                    // second of a sub-topic tap is dropped too.
                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(context, CourseActivity.class);
                    intent.putExtra("title",subTopics.get(position).getName());
                    intent.putExtra("frag_type", "course_detail");
                    intent.putExtra("topic_id",topic_id);
                    intent.putExtra("sub_topic_id",subTopics.get(position).getId());
                    intent.putExtra("unit_id",unit_id);
                    intent.putExtra("chapter_id",chapter_id);
                    context.startActivity(intent);
                    // The hook runs after the activity has been started.
                    onSubTopicClicked((String) holder.title.getTag(), subTopics.get(position).getId());
                }
            });

        } else {
            if (ListTitle.get(position).getIs_live() != null && ListTitle.get(position).getIs_live().equals("1")) {
                holder.liveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.liveIcon.setVisibility(View.GONE);
            }
            String name = ListTitle.get(position).getName();
            holder.title.setTag(name);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(name.toString());

            holder.countText.setText(new StringBuilder().append("").append(position + 1).append(".").toString());

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ignore clicks that follow the previous one within a second
                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000) {
                        return;
                    }
                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                    // The tapped index is stored in a field; each request copies it when sent, so
                    // its response uses the chapter that was tapped for it.
                    selectedPosition=position;
                    // Opening waits for the server; the activity starts only on a successful
                    // response.
                    fetchTopicData();
                }
            });
        }

    }

    // Hook called after a sub topic was opened; does nothing by default.
    public void onSubTopicClicked(String name, String id) {

    }

    /**
     * Needs a network connection, shows a loading dialog, and sends the subject and user IDs from
     * preferences with unit_id and the tapped chapter's ID.
     */
    private void fetchTopicData() {
        if (AppUtils.isNetworkAvailable(context)) {
            progressDialog = new LoadingDialog(context);
            progressDialog.show();
            // E.g. tapping chapter 2, then chapter 5 more than a second later before the first
            // reply arrives, still titles the first result with chapter 2.
            final int requestPosition = selectedPosition;
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call;
                call = apiService.API_GET_TOPIC_DATA_FIRST(
                        AppPreferences.getInstance().getString("subject_id"),
                        unit_id,
                        ListTitle.get(selectedPosition).getId(),
                        AppPreferences.getInstance().getString("id"));

            // Runs in the background; Retrofit on Android delivers these callbacks on the main
            // thread, so they may touch views.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissed first so the dialog closes whatever the outcome; with a null body
                    // nothing else happens.
                    progressDialog.dismiss();
                    Gson parser = new Gson();

                    if (response.body() != null) {
                        JsonElement callbackDemo = response.body();
                        JSONObject jObjError = null;
                        try {
                            // Converts the Gson tree to org.json by a text round trip.
                            jObjError = new JSONObject(callbackDemo.toString());
                            jObjError.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // optString yields "" when status is missing, so a missing status takes
                        // the error branch.
                        if (jObjError.optString("status").equals("true")) {
                            try {
                                topicDataList = new ArrayList<>();
                                // Throws if "data" is missing or not an array; the catch below
                                // shows it as a toast and no activity opens.
                                JSONArray jsonArray = jObjError.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TopicData data = parser.fromJson(jsonArray.get(i).toString(), TopicData.class);
                                    topicDataList.add(data);
                                }

                                Intent intent = new Intent(context, CourseActivity.class);
                                intent.putExtra("topic_data", topicDataList);
                                intent.putExtra("title", ListTitle.get(requestPosition).getName());
                                intent.putExtra("frag_type", "topic_subtopic");
                                intent.putExtra("unit_id",unit_id);
                                // The chapter ID comes from the tapped chapter, whereas sub-topic
                                // mode sends the stored field.
                                intent.putExtra("chapter_id",ListTitle.get(requestPosition).getId());
                                context.startActivity(intent);
                            } catch (Exception e) {
                                // Shows the exception's toString, such as its class and message.
                                String x = "" + e;
                                Toast.makeText(context, x, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The server's message goes to the hook, then its auth code to the
                            // shared auth handler.
                            onRequestError(jObjError.optString("message"), "https://learning.example/index.php/data_model/hierarchy/get_topic_subtopic");
                            AuthErrorHandler.handleAuthError(context,jObjError.optString("auth_code"));
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // Transport failures show the throwable's message.
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            // Offline, no dialog is shown and no request is sent.
            Toast.makeText(context, R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).show();

        }
    }

    // Hook called when the server reports a failed request; does nothing by default.
    public void onRequestError(String error, String url) {

    }


    /**
     * Looks up views once per holder so binding only sets values.
     */
    public class TopicHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView countText;
        public RelativeLayout itemLayout;
        public ImageView liveIcon;

        public TopicHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.listItem);
            countText = itemView.findViewById(R.id.countText);
            liveIcon=itemView.findViewById(R.id.liveIV);
            itemLayout = itemView.findViewById(R.id.study_single_itemLL);
        }
    }
}
