/*
 * Feeds a RecyclerView of numbered cells, one per question of a test or per solution of a result.
 * The constructor used sets isSolution, which picks the list that getItemCount and stateColor
 * read. Each bind sets the number, the state colour and, for selectedPosition, bold text and an
 * outline. setSelectedPosition moves that mark, and taps report their position through
 * indexListener. QuestionPadAdapter extends the bind to show question text.
 */
package app.test.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.Question;
import com.LorriZa.main.app.testModule.Model.Questions2;

import java.util.List;

import app.callback.IndexListener;

/**
 * The row of question numbers above a test or its solutions. Each number is coloured by the state
 * of its question (the same states TestBaseActivity counts), the shown question is outlined, and a
 * tap jumps to that question through the IndexListener.
 */
public class NumberPadAdapter extends RecyclerView.Adapter<NumberPadAdapter.PadViewHolder> {

    public List<Question> questions;
    public List<Questions2> solutions;
    public Context context;
    public int layoutId;
    public IndexListener indexListener;
    public boolean isSolution;
    /**
     * Starts at 0, so the first cell is outlined until setSelectedPosition is called.
     */
    public int selectedPosition = 0;

    /**
     * The test constructor: isSolution stays false, so only questions is read.
     */
    public NumberPadAdapter(List<Question> questions, Context context, List items, int layoutId, IndexListener indexListener) {
        this.questions = questions;
        this.context = context;
        this.layoutId = layoutId;
        this.indexListener = indexListener;
    }

    /**
     * The solutions constructor. Pass isSolution true, or getItemCount and stateColor read the
     * questions list, which this constructor leaves null.
     */
    public NumberPadAdapter(List<Questions2> solutions, Context context, int layoutId, IndexListener indexListener, boolean isSolution) {
        this.solutions = solutions;
        this.context = context;
        this.layoutId = layoutId;
        this.indexListener = indexListener;
        this.isSolution = isSolution;
    }

    /**
     * Moves the outline to the question now shown.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Both cells are rebound so the old one loses its outline and bold number; when position
        // equals previous, the same cell is simply rebound twice.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        if (isSolution) {
            return solutions == null ? 0 : solutions.size();
        }
        return questions == null ? 0 : questions.size();
    }

    @NonNull
    @Override
    public PadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new PadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PadViewHolder holder, final int position) {
        // Numbers count from 1: position 4 shows "5".
        holder.numberView.setText(String.valueOf(position + 1));
        holder.numberView.setBackgroundColor(ContextCompat.getColor(context, stateColor(position)));
        holder.numberView.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        if (position == selectedPosition) {
            holder.padLayout.setBackgroundResource(R.drawable.circle_blue_outline_bg);
        } else {
            holder.padLayout.setBackgroundResource(0);
        }
        // Hidden on every bind because holders are recycled; QuestionPadAdapter shows it again in
        // list mode after calling this method.
        holder.questionView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (indexListener != null) {
                    // Reads the holder's position at tap time rather than the bound position, so
                    // it matches the cell even after items shift.
                    indexListener.onIndexSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Solutions: answered or not. A test: saved and marked, marked for review, not visited
     * (answer position -1), seen but not answered (0), answered (any other).
     */
    public int stateColor(int position) {
        if (isSolution) {
            String state = solutions.get(position).getState();
            return state != null && state.equalsIgnoreCase("answered") ? R.color.green : R.color.skipped;
        }
        Question question = questions.get(position);
        // The checks run in order, so a question marked for review (not save-and-mark) that is
        // also answered, say answer position 2, turns pink, not green.
        if (question.isIssaveMarkForReview()) {
            return R.color.darkestblue;
        } else if (question.isMarkForReview()) {
            return R.color.pink;
        } else if (question.getAnswerPosttion() == -1) {
            return R.color.colorGray;
        } else if (question.getAnswerPosttion() == 0) {
            return R.color.red;
        }
        return R.color.green;
    }

    public class PadViewHolder extends RecyclerView.ViewHolder {

        public View padLayout;
        public TextView numberView;
        public TextView questionView;

        public PadViewHolder(@NonNull View view) {
            super(view);
            // The layout passed as layoutId must contain these three ids.
            padLayout = view.findViewById(R.id.pad_layout);
            numberView = view.findViewById(R.id.tv_pad_number);
            questionView = view.findViewById(R.id.tv_pad_question);
        }
    }
}
