/*
 * Lists course reviews with the reviewer name, a relative time, a star rating and the review text.
 * Each row's edit button is routed to the owning CourseReviewsFragment. The bound Reviews object
 * is stored as the edit button's tag, so one shared click listener can hand the right review to
 * editReview without tracking positions.
 */
package app.course.topic;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Reviews;
import com.LorriZa.main.app.R;

import app.course.curriculum.CourseReviewsFragment;
import app.animation.AppUtils;

import java.util.ArrayList;
import common.ApiUtils;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    public Context context;
    public ArrayList<Reviews> reviews;
    public CourseReviewsFragment callback;

    public ReviewAdapter(Context context, ArrayList<Reviews> reviews, CourseReviewsFragment callback) {
        this.context = context;
        this.reviews = reviews;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.single_row_review, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int pos) {
        holder.title.setText(reviews.get(pos).getName());
        // creation_time must be a decimal string of epoch milliseconds, because parseLong passes
        // it straight to getRelativeDateTimeString, which takes milliseconds; a non-numeric value
        // throws NumberFormatException.
        holder.time.setText(DateUtils.getRelativeDateTimeString(context,
                Long.parseLong(reviews.get(pos).getCreation_time()), 0, 1L, DateUtils.FORMAT_SHOW_TIME));

        // The rating string must parse as a float before it can set the bar.
        holder.ratingBar.setRating(Float.parseFloat(reviews.get(pos).getRating()));
        holder.description.setText(reviews.get(pos).getText());
        // The tag is refreshed on every bind, so a recycled button always edits the review it now
        // shows.
        holder.editButton.setTag(reviews.get(pos));
        holder.editButton.setOnClickListener(itemClickListener);
    }

    /**
     * Shared by every row; it forwards to the fragment given to the constructor, which does the
     * actual editing.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Reviews review = (Reviews) view.getTag();
            callback.editReview(review);
        }
    };

    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        public TextView title, description, time;
        public ImageButton editButton;
        public RatingBar ratingBar;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.nameTV);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingRB);
            description = (TextView) itemView.findViewById(R.id.descriptionTV);
            time = (TextView) itemView.findViewById(R.id.timeTV);
            editButton = (ImageButton) itemView.findViewById(R.id.editReviewIBtn);
        }
    }
}
