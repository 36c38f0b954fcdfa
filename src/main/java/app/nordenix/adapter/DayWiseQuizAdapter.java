/*
 * Groups quiz posts by day for a RecyclerView, where each row is one key of the ordered day map
 * and shows a day label above a nested list of that day's posts. The host fragment decides what
 * the nested list gets, and only a QuizFeedFragment host gets a PostQuizAdapter for it. Rows
 * follow the map's insertion order, because bindDay finds a row's entry by walking the keys.
 */
package app.nordenix.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nordenix.fragment.NordeNixFeedFragment;
import app.nordenix.fragment.QuizFeedFragment;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class DayWiseQuizAdapter extends RecyclerView.Adapter<DayWiseQuizAdapter.DayViewHolder> {
    public Context context;
    /**
     * Insertion order of this map is the row order. Each value list must hold at least one post,
     * because the day label is read from its first element.
     */
    public LinkedHashMap<String, ArrayList<PostResponse>> dayMap;
    public Fragment fragment;


    public DayWiseQuizAdapter(Context context, LinkedHashMap<String, ArrayList<PostResponse>> dayMap, Fragment fragment) {
        this.context = context;
        this.dayMap = dayMap;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return dayMap.size();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.daily_quiz_day_wise_single_item, null);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {

        holder.bindDay(position, dayMap);
    }


    public class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public RecyclerView quizList;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.quiz_day_tv);
            quizList = (RecyclerView) itemView.findViewById(R.id.quizRV);
            // Each row's nested list gets its own vertical LinearLayoutManager once, when the
            // holder is created, so a rebind only swaps the adapter.
            quizList.setLayoutManager(new LinearLayoutManager(context));
        }

        /**
         * Maps the row position to a map entry by counting keys in iteration order: with keys A,
         * B, C and position 1, the loop matches on B. The loop keeps running past the match, so
         * every bind makes one full pass over the keys.
         */
        public void bindDay(int position, LinkedHashMap<String, ArrayList<PostResponse>> dayMap) {
            int count = 0;
            for (String day : dayMap.keySet()) {
                if (count == position) {
                    ArrayList<PostResponse> dayArrayList = dayMap.get(day);
                    Calendar calendar = Calendar.getInstance();
                    int today = calendar.get(Calendar.DATE);

                    // Posts from the current day show "Today" instead of the relative time
                    if (DateUtils.isToday(Long.parseLong(dayMap.get(day).get(0).getCreation_time()))) {
                        dayText.setText("Today");
                    } else {
                        // Creation time is parsed as epoch milliseconds, the unit DateUtils works
                        // in. A non-numeric value throws NumberFormatException.
                        dayText.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(dayMap.get(day).get(0).getCreation_time())));
                    }
                    // Only a QuizFeedFragment host gets a new adapter set on the nested list here.
                    if (fragment instanceof QuizFeedFragment) {
                        PostQuizAdapter postQuizAdapter;
                        postQuizAdapter = new PostQuizAdapter(context, dayArrayList);
                        quizList.setAdapter(postQuizAdapter);
                    } else if (fragment instanceof NordeNixFeedFragment) {
                    }


                }
                count++;
            }
        }

    }

}
