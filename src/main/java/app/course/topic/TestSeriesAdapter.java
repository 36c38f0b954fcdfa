/*
 * Backs one RecyclerView with either FAQ entries or test series results, depending on which
 * constructor built it. Whichever list is non-null decides the view type, the item count, the row
 * layout and the binding, so one adapter never mixes the two kinds of row. FAQ rows expand and
 * collapse in place. Result rows show marks out of total and open QuizActivity on the result
 * screen for that test series.
 */
package app.course.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Model.Courses.FAQ;
import com.LorriZa.main.app.Model.Courses.quiz.ResultTestSeries;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

/**
 * Two lists of the course list screen: a course's FAQ (questions that open to show their
 * answer), or the user's scorecard (given test series; a tap opens the result screen).
 */
public class TestSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for every row while faqs is set; onCreateViewHolder picks the layout by this value,
     * and onBindViewHolder picks the holder class.
     */
    public static final int TYPE_FAQ = 1;
    public static final int TYPE_RESULT = 2;

    public Activity activity;
    public String fragType;
    /**
     * Non-null only when the first constructor built the adapter, and that alone switches every
     * row to the FAQ type.
     */
    public ArrayList<FAQ> faqs;
    public ArrayList<ResultTestSeries> testSeries;

    public TestSeriesAdapter(Activity activity, String fragType, ArrayList<FAQ> faqs) {
        this.activity = activity;
        this.fragType = fragType;
        this.faqs = faqs;
    }

    /**
     * Leaves faqs null, so the view type, item count and binding all fall through to testSeries,
     * which then must not be null.
     */
    public TestSeriesAdapter(Activity activity, ArrayList<ResultTestSeries> testSeries) {
        this.activity = activity;
        this.testSeries = testSeries;
    }

    /**
     * Redraws the rows from the list the caller fills in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on which list exists, never on position: an adapter built with 5 FAQs
        // reports TYPE_FAQ for positions 0 to 4.
        return faqs != null ? TYPE_FAQ : TYPE_RESULT;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is in use, since the other one is null.
        return faqs != null ? faqs.size() : testSeries.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FAQ) {
            return new FaqViewHolder(LayoutInflater.from(activity).inflate(R.layout.single_row_faq, parent, false));
        }
        return new ResultViewHolder(LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_test_series1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the view type, so position indexes the same list that
        // getItemCount counted.
        if (holder instanceof FaqViewHolder) {
            ((FaqViewHolder) holder).bind(faqs.get(position));
        } else {
            ((ResultViewHolder) holder).bind(testSeries.get(position));
        }
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        public TextView questionText, answerText;
        public ImageView dropDownIcon;
        public LinearLayout answerLayout, parentLayout;
        public View divider;

        public FaqViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = (TextView) itemView.findViewById(R.id.questiontextTV);
            answerText = (TextView) itemView.findViewById(R.id.answertextTV);
            dropDownIcon = (ImageView) itemView.findViewById(R.id.dropDownIV);
            answerLayout = (LinearLayout) itemView.findViewById(R.id.lowerViewItem);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLL);
            divider = itemView.findViewById(R.id.dividerV);
        }

        public void bind(FAQ faq) {
            questionText.setText(faq.getQuestion());
            answerText.setText(faq.getAnswer());
            // Rows are recycled, so each bind first collapses the row; without this, a reused
            // holder could show the previous question's answer already open.
            answerLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            dropDownIcon.setImageResource(R.mipmap.down_black);
            // Each bind sets a new listener in place of the old one, so the toggle acts on this
            // holder's current views.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The answer's visibility is the only state kept: a collapsed row opens and
                    // shows the answer, the divider and the up icon, and a second tap reverses all
                    // three.
                    boolean open = answerLayout.getVisibility() == View.GONE;
                    answerLayout.setVisibility(open ? View.VISIBLE : View.GONE);
                    divider.setVisibility(open ? View.VISIBLE : View.GONE);
                    dropDownIcon.setImageResource(open ? R.mipmap.up_black : R.mipmap.down_black);
                }
            });
        }
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, marksText;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_title);
            marksText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_day);
        }

        public void bind(final ResultTestSeries result) {
            titleText.setText(result.getTest_series_name());
            // Shown as marks over total, so 45 and 60 give "45/60".
            marksText.setText(result.getMarks() + "/" + result.getTotal_marks());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens QuizActivity in its result mode for this test series; the id travels
                    // under the key "status", and first_attempt goes as the string "1".
                    Intent intent = new Intent(activity, QuizActivity.class);
                    intent.putExtra("frag_type", "resultscreen");
                    intent.putExtra("status", result.getTest_series_id());
                    intent.putExtra("name", result.getTest_series_name());
                    intent.putExtra("first_attempt", "1");
                    activity.startActivity(intent);
                }
            });
        }
    }
}
