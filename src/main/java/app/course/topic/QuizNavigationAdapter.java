/*
 * Draws a numbered round badge for each quiz question, coloured by whether that question is
 * answered, and lets a tap jump to it. Questions come either from a QuizModel's question bank or
 * from a plain list. When quizModel is set it takes precedence in both the count and the binding.
 * The context must be a QuizActivity, since the click handler casts to it to call
 * navigateToQuestion.
 */
package app.course.topic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Model.Courses.quiz.Questions;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.R;

import app.animation.AppUtils;
import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;
import common.ApiUtils;

public class QuizNavigationAdapter extends RecyclerView.Adapter<QuizNavigationAdapter.QuizNavViewHolder> {

    public Context context;
    public QuizModel quizModel;
    public ArrayList<Questions> questions;

    public QuizNavigationAdapter(Activity context, QuizModel quizModel) {
        this.context = context;
        this.quizModel = quizModel;
    }

    public QuizNavigationAdapter(Activity context, ArrayList<Questions> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        // The list-based constructor leaves quizModel null, so the count falls through to
        // questions.size(); the model-based constructor leaves questions null, so quizModel must
        // then be set.
        return quizModel != null ? quizModel.getQuestion_bank().size() : questions.size();
    }

    @Override
    public QuizNavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.quiz_navigation, parent, false);
        return new QuizNavViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuizNavViewHolder holder, int pos) {

        // Badges are labelled from one: position 0 shows "1" and position 4 shows "5". Both
        // colours are built on each bind, and only one is applied.
        TextDrawable notAnswered = TextDrawable.builder().buildRound(String.valueOf(pos + 1), context.getResources().getColor(R.color.greayrefcode_dark));
        TextDrawable answered = TextDrawable.builder().buildRound(String.valueOf(pos + 1), context.getResources().getColor(R.color.colorPrimary));

        if (quizModel != null) {
            // Each source gets the same isAnswered check, so the badge turns the primary colour
            // only for answered questions and stays grey otherwise.
            if (quizModel.getQuestion_bank().get(pos).isAnswered())
                holder.counterImage.setImageDrawable(answered);
            else
                holder.counterImage.setImageDrawable(notAnswered);
        } else {
            if (questions.get(pos).isAnswered())
                holder.counterImage.setImageDrawable(answered);
            else
                holder.counterImage.setImageDrawable(notAnswered);
        }

        // The position from this bind is captured in the listener, and the activity receives it as
        // the zero-based question index.
        holder.counterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((QuizActivity) context).navigateToQuestion(pos);
            }
        });
    }

    public class QuizNavViewHolder extends RecyclerView.ViewHolder {

        public ImageView counterImage;

        public QuizNavViewHolder(View itemView) {
            super(itemView);

            counterImage = (ImageView) itemView.findViewById(R.id.counterIV);
        }
    }
}
