package app.test.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppUtils;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.QuestionDump;

import java.util.List;

/**
 * Shows one numbered badge per question, coloured by whether it was answered.
 */
public class AnswerCountAdapter extends RecyclerView.Adapter<AnswerCountAdapter.AnswerCountViewHolder> {

    public Activity activity;
    public List<QuestionDump> answers;

    public AnswerCountAdapter(Activity activity, List<QuestionDump> answers) {
        this.activity = activity;
        this.answers = answers;
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public class AnswerCountViewHolder extends RecyclerView.ViewHolder {
        public ImageView countImage;

        public AnswerCountViewHolder(View v) {
            super(v);
            countImage = v.findViewById(R.id.imgAnswerCount);
        }
    }

    @Override
    public AnswerCountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_answer_list, parent, false);
        AnswerCountViewHolder vh = new AnswerCountViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(AnswerCountViewHolder holder, int position) {
        // A null answer sets no drawable. An empty string counts as skipped, and any other text
        // uses the correct colour.
        if(answers.get(position).getAnswer() != null) {
            // Badges are numbered from 1, so position 0 shows "1".
            holder.countImage.setImageDrawable(AppUtils.createTextDrawable(String.valueOf(position + 1), activity, answers.get(position).getAnswer().equals("") ? activity.getResources().getColor(R.color.skipped) : activity.getResources().getColor(R.color.correct)));
        }
    }
}
