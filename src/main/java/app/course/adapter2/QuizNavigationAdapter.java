/*
 * Draws a strip of numbered buttons, one per quiz question; a button's look shows its question's
 * state, and tapping it jumps QuizActivity to that question. Questions come either from a
 * QuizModel's question bank, with the current question taken from a QuizFragment, or from a plain
 * Questions list. The model is used whenever it is set. Unanswered questions show a white circle,
 * with a bordered dark-blue style for the selected one. Answered questions turn green when the
 * user's answer equals the stored answer and red otherwise.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import common.ApiUtils;
import app.course.curriculum.QuizFragment;
import com.amulyakhare.textdrawable.TextDrawable;

import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Model.Courses.quiz.Questions;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class QuizNavigationAdapter extends RecyclerView.Adapter<QuizNavigationAdapter.QuizNavHolder> {

    public Context context;
    public QuizModel quizModel;
    public ArrayList<Questions> questions;
    /**
     * Index of the highlighted question, refreshed from the quiz fragment on each bind only when a
     * quiz fragment is present.
     */
    public int selectedIndex;
    public QuizFragment quizFragment;

    public QuizNavigationAdapter(Activity context, QuizModel quizModel, Fragment quizFragment) {
        this.context = context;
        this.quizModel = quizModel;
        // Any other fragment type is ignored, leaving quizFragment null so no current question is
        // read.
        if (quizFragment instanceof QuizFragment) {
            this.quizFragment = (QuizFragment) quizFragment;
        }
    }

    /**
     * List-only form with no model and no fragment, so counts and states come from questions.
     */
    public QuizNavigationAdapter(Activity context, ArrayList<Questions> questions) {
        this.context = context;
        this.questions = questions;
    }

    @NonNull
    @Override
    public QuizNavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.quiz_navigation, parent, false);
        return new QuizNavHolder(view);
    }

    @Override
    public void onBindViewHolder(QuizNavHolder holder, final int position) {
        // The list-only constructor sets no quiz fragment
        if (quizFragment != null) {
            selectedIndex = quizFragment.currentQuestion;
        }
        // All four badge variants are built on each bind, and one of them is chosen below.
        TextDrawable.IShapeBuilder textDrawableBuilderCircle = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .textColor(context.getResources().getColor(R.color.black))
                .endConfig();

        String letter = String.valueOf(position + 1);
        TextDrawable drawableCircle = textDrawableBuilderCircle.buildRound(letter, context.getResources().getColor(R.color.white));

        TextDrawable drawableSquareCircle = TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .textColor(context.getResources().getColor(R.color.darkestblue))
                .endConfig()
                .buildRound(letter, context.getResources().getColor(R.color.white));
        TextDrawable drawableRect = TextDrawable.builder().buildRound(letter, context.getResources().getColor(R.color.green));

        TextDrawable textDrawableRectWrong = TextDrawable.builder().buildRound(letter, context.getResources().getColor(R.color.ibt_red));

        if (quizModel != null) {
            // Answered state is checked before selection, so an answered question shows green or
            // red even when it is the current one.
            if (!quizModel.getQuestion_bank().get(position).isAnswered()) {
                if (position == selectedIndex) {
                    holder.counterImage.setImageDrawable(drawableSquareCircle);
                    // Only the model-backed mode outlines the current question with the blue
                    // background and clears it on the other rows.
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.circle_blue_outline_bg));
                } else {
                    holder.counterImage.setImageDrawable(drawableCircle);
                    holder.itemView.setBackground(null);
                }
            } else {
                // Correctness is decided by equals between user_answer and answer. For example,
                // "B" against "B" gives green and "B" against "C" gives red.
                if (!quizModel.getQuestion_bank().get(position).getUser_answer().equals(quizModel.getQuestion_bank().get(position).getAnswer())) {
                    holder.counterImage.setImageDrawable(textDrawableRectWrong);
                } else {
                    holder.counterImage.setImageDrawable(drawableRect);
                }
            }
        } else {
            if (!questions.get(position).isAnswered()) {
                if (position == selectedIndex) {
                    holder.counterImage.setImageDrawable(drawableSquareCircle);
                } else {
                    holder.counterImage.setImageDrawable(drawableCircle);
                }
            } else {
                if (!questions.get(position).getUser_answer().equals(questions.get(position).getAnswer())) {
                    holder.counterImage.setImageDrawable(textDrawableRectWrong);
                } else {
                    holder.counterImage.setImageDrawable(drawableRect);
                }
            }
        }

        // The tap casts the context to QuizActivity, so this adapter must be hosted by that
        // activity.
        holder.counterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((QuizActivity) context).showQuestion(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // quizModel takes precedence, and the plain list is counted only when no model was given.
        return quizModel != null ? quizModel.getQuestion_bank().size() : questions.size();
    }

    public class QuizNavHolder extends RecyclerView.ViewHolder {

        public ImageView counterImage;
        public QuizNavHolder(@NonNull View itemView) {
            super(itemView);
            counterImage = (ImageView) itemView.findViewById(R.id.counterIV);
            // Holders are not recycled, so each row keeps its own badge and listener and no stale
            // background carries over to another question.
            setIsRecyclable(false);
        }
    }
}
