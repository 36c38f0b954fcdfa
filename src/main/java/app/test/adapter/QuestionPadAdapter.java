package app.test.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;

import com.LorriZa.main.app.testModule.Model.Question;

import java.util.List;

import app.callback.IndexListener;

/**
 * The question pad in the test's side drawer. viewMode "0" is the grid of numbers, "1" the list,
 * where each number is followed by the text of its question.
 */
public class QuestionPadAdapter extends NumberPadAdapter {

    public String viewMode;

    public QuestionPadAdapter(List<Question> questions, Context context, List items, int layoutId, IndexListener indexListener, String viewMode) {
        super(questions, context, items, layoutId, indexListener);
        this.viewMode = viewMode;
    }

    @Override
    public void onBindViewHolder(@NonNull PadViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if ("1".equals(viewMode)) {
            String text = questions.get(position).getQuestion();
            holder.questionView.setText(text == null ? "" : Html.fromHtml(text).toString().trim());
            holder.questionView.setVisibility(View.VISIBLE);
        }
    }
}
