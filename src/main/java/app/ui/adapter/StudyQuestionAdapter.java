/*
 * Shows one row per Curriculam.File_meta with its title and description, and opens
 * WebViewPdfActivity for the tapped row's link. onBindViewHolder passes the item at the same
 * position to QuestionViewHolder.bind, which fills the texts and sets the click handler on the PDF
 * area.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.CustomViews.WebViewPdfActivity;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class StudyQuestionAdapter extends RecyclerView.Adapter<StudyQuestionAdapter.QuestionViewHolder> {

    public ArrayList<Curriculam.File_meta> questions;
    public Context context;

    public StudyQuestionAdapter(Context context, ArrayList<Curriculam.File_meta> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        // No header row here: adapter positions map one-to-one onto list indexes.
        return questions.size();
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent ViewGroup, so the row is built unattached and gets no layout
        // params from the RecyclerView.
        return new QuestionViewHolder(View.inflate(context, R.layout.study_questions_single_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        holder.bind(questions.get(position));
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, descriptionText;
        public RelativeLayout pdfLayout;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.study_question_title);
            descriptionText = itemView.findViewById(R.id.study_question_desc);
            pdfLayout = itemView.findViewById(R.id.study_question_pdfRL);
        }

        /**
         * Only the PDF area is clickable; it passes the item's link as "url" and its title as
         * "title" in the intent extras, so the row's title matches the viewer's.
         */
        public void bind(Curriculam.File_meta file_meta) {
            titleText.setText(file_meta.getTitle());
            descriptionText.setText(file_meta.getDescription());
            pdfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewPdfActivity.class);
                    intent.putExtra("url", file_meta.getLink());
                    intent.putExtra("title", file_meta.getTitle());
                    context.startActivity(intent);
                }
            });
        }
    }

    public interface SelectionListener {
        void onSelected();
    }
}
