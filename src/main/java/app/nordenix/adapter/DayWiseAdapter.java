/*
 * Shows one row per key of an insertion-ordered map of posts, each row holding a day heading and a
 * nested vertical list of that day's posts. onBindViewHolder passes the row position to the
 * holder. The holder walks the map's keys in order to find the matching day, labels it from the
 * first post's creation time, and calls setupList, which picks a child adapter from the outer
 * adapter's type. The holder and setupList both read the activity and type fields set in the
 * constructor.
 */
package app.nordenix.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class DayWiseAdapter extends RecyclerView.Adapter<DayWiseAdapter.DayViewHolder> {
    /**
     * Iteration order of the keys fixes the row order. The constructor replaces this empty map
     * with the caller's map reference.
     */
    public LinkedHashMap<String, ArrayList<PostResponse>> days = new LinkedHashMap<>();
    public Activity activity;
    /**
     * Selects the child adapter in setupList for every row alike.
     */
    public String type;

    public DayWiseAdapter(Activity activity, LinkedHashMap<String, ArrayList<PostResponse>> days, String type) {
        this.activity = activity;
        this.days = days;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // One row per day key, however many posts that day holds.
        return days.size();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.daily_quiz_day_wise_single_item, null);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        holder.bindDay(position, days);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayLabel;
        public RecyclerView questionList;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayLabel = (TextView) itemView.findViewById(R.id.quiz_day_tv);
            questionList = (RecyclerView) itemView.findViewById(R.id.quizRV);
            // Each nested list gets its vertical layout manager once, when the holder is created;
            // later binds only swap its adapter.
            questionList.setLayoutManager(new LinearLayoutManager(activity));
        }

        /**
         * Finds the day by counting keys: with keys [A, B, C] and position 2, A and B are skipped
         * at counter 0 and 1 and C is bound. The loop still runs through the remaining keys after
         * the match. The day's list needs at least one post whose creation_time parses as a long
         * of epoch milliseconds, because get(0) and Long.parseLong are applied to it.
         */
        public void bindDay(int position, LinkedHashMap<String, ArrayList<PostResponse>> days) {
            int counter = 0;
            for (String day : days.keySet()) {
                if (counter == position) {
                    ArrayList<PostResponse> postResponses = days.get(day);
                    Calendar calendar = Calendar.getInstance();
                    int d = calendar.get(Calendar.DAY_OF_MONTH);
                    // A first post created on the current calendar day means the day is today
                    if (DateUtils.isToday(Long.parseLong(days.get(day).get(0).getCreation_time()))) {

                        dayLabel.setText("Today");
                    } else {
                        // Older days get a span relative to now, such as "2 days ago".
                        dayLabel.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(days.get(day).get(0).getCreation_time())));

                    }
                    setupList(postResponses, questionList);
                }
                counter++;
            }

        }
    }

    /**
     * current_affair and review_of_day build a PostAdapter that receives type as its feedType;
     * user_post_type_article and vocab build a VocabDoseBookmarkAdapter. Any other type returns
     * before setAdapter, so no adapter is set.
     */
    private void setupList(ArrayList<PostResponse> data, RecyclerView questionList) {
        RecyclerView.Adapter adapter = null;
        switch (type) {
            case "current_affair":
                adapter = new PostAdapter(activity, data,this.type);
                break;
            case "review_of_day":

                adapter = new PostAdapter(activity, data,this.type);
                break;
            case "user_post_type_article":
                adapter = new VocabDoseBookmarkAdapter(data, activity);
                break;
            case "vocab":
                adapter = new VocabDoseBookmarkAdapter(data, activity);
                break;
            default:
                return;
        }
        questionList.setAdapter(adapter);
    }
}
