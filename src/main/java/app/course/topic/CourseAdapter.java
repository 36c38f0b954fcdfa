/*
 * Binds a list of Course objects into RecyclerView rows, with listType choosing between a vertical
 * and a horizontal row layout that share one holder class. Each bind fills the title, a price line
 * whose form depends on whether the stored user has a non-empty token, a learner count, a numeric
 * and bar rating, and a cover image fetched asynchronously with Ion. The row's Course is stored as
 * a view tag twice. The tag on the image lets a late download tell whether the row was rebound.
 * The tag on the root layout lets the one shared click listener open CourseActivity for that
 * course.
 */
package app.course.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import common.ApiUtils;

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string resources, as the Ion loading context and to start CourseActivity, so it
     * must stay valid while rows are bound or clicked.
     */
    public Context context;
    public ArrayList<Course> courses;
    /**
     * Compared by exact string in getItemViewType: "course_categry" picks the vertical layout, and
     * "My Courses" and "seeall_course_list" pick the horizontal one.
     */
    public String listType;

    public CourseAdapter(Context context, ArrayList<Course> courses, String listType) {
        this.context = context;
        this.courses = courses;
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    // 1 = vertical row layout, 2 = horizontal row layout, 0 = no holder
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // listType is dereferenced here, so it must be non-null; the position is never consulted,
        // so every row of one adapter gets the same type.
        if (listType.equals("course_categry"))
            viewType = 1;

        else if (listType.equals("My Courses") || listType.equals("seeall_course_list"))
            viewType = 2;

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;

        // Both layouts are wrapped by CourseViewHolder, so each must contain every view id the
        // holder looks up.
        if (viewType == 1) {
            view = ApiUtils.inflate(parent, R.layout.single_row_course_ver, parent, false);
            holder = new CourseViewHolder(view);
        } else if (viewType == 2) {
            view = ApiUtils.inflate(parent, R.layout.single_row_course_hor, parent, false);
            holder = new CourseViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        final CourseViewHolder holder1 = (CourseViewHolder) holder;
        holder1.name.setText(courses.get(pos).getTitle());


        // Prices are compared as strings, so only the exact text "0" counts as free; "0.00" would
        // go through the paid branches.
        if (!courses.get(pos).getMrp().equals("0")) {

            // if loggedin
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                // Example: mrp "500" and for_dams "300" differ, so the text becomes the rs string,
                // a space, then "500 300", and the mrp part is struck through; equal strings show
                // only the rs string and the mrp.
                if (!courses.get(pos).getFor_dams().equals(courses.get(pos).getMrp())) {
                    Spannable spannable;
                    StrikethroughSpan strikeThroughSpan = new StrikethroughSpan();

                    // Setting the text with BufferType.SPANNABLE makes getText return a Spannable,
                    // which the cast on the next line relies on.
                    holder1.price.setText(context.getResources().getString(R.string.rs) + " " +
                            courses.get(pos).getMrp() + " " + courses.get(pos).getFor_dams(), TextView.BufferType.SPANNABLE);
                    spannable = (Spannable) holder1.price.getText();
                    String part1 = new String(courses.get(pos).getMrp());
                    // strike through the original price
                    ApiUtils.applySpan(part1, 2, spannable, strikeThroughSpan, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String price = context.getResources().getString(R.string.rs) + " " + courses.get(pos).getMrp();
                    holder1.price.setText(price);
                }
            } else {
                // Same layout as the logged-in branch, but comparing against non_dams: mrp "800"
                // and non_dams "600" give the rs string followed by "800 600", with 800 struck.
                if (!courses.get(pos).getNon_dams().equals(courses.get(pos).getMrp())) {
                    Spannable spannable;
                    StrikethroughSpan strikeThroughSpan = new StrikethroughSpan();

                    holder1.price.setText(context.getResources().getString(R.string.rs) + " " +
                            courses.get(pos).getMrp() + " " + courses.get(pos).getNon_dams(), TextView.BufferType.SPANNABLE);
                    spannable = (Spannable) holder1.price.getText();
                    String part1 = new String(courses.get(pos).getMrp());
                    // strike through the original price
                    ApiUtils.applySpan(part1, 2, spannable, strikeThroughSpan, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String price = context.getResources().getString(R.string.rs) + " " + courses.get(pos).getMrp();
                    holder1.price.setText(price);
                }
            }

        } else
            holder1.price.setText("Free");

        // Only the exact string "1" is singular; "0" or "12" get " Learners".
        String suffix = courses.get(pos).getLearner().equals("1") ? " Learner"
                : " Learners";
        ApiUtils.setPriceText(new StringBuilder().append(courses.get(pos).getLearner()),
                suffix, holder1.learner);

        holder1.rating.setText(courses.get(pos).getRating());

        // The rating string must parse as a float, or parseFloat throws NumberFormatException (a
        // null value throws NullPointerException).
        holder1.ratingBar.setRating(Float.parseFloat(courses.get(pos).getRating()));

        final Course boundCourse = courses.get(pos);
        // The tag is set before the load starts, so the identity check in the callback always has
        // this row's Course to compare against.
        holder1.image.setTag(boundCourse);
        Ion.with(context).load(courses.get(pos).getCover_image())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap data) {
                        // Skip results for a row that has since been rebound to another course.
                        if (holder1.image.getTag() != boundCourse)
                            return;
                        // On a load error or a null bitmap the row falls back to the courses_blue
                        // mipmap, so once the callback runs the row no longer keeps a bitmap from
                        // a course it showed before.
                        if (e == null && data != null)
                            holder1.image.setImageBitmap(data);
                        else
                            holder1.image.setImageResource(R.mipmap.courses_blue);
                    }
                });


        // The shared itemClickListener reads this tag, so it is reset on each bind to match the
        // course now at this position.
        holder1.parentLayout.setTag(courses.get(pos));
        holder1.parentLayout.setOnClickListener(itemClickListener);
    }


    /**
     * One listener instance serves all rows. It takes the course from the clicked view's tag and
     * passes it under the "Courses" extra, with "frag_type" set to "singel_course" for
     * CourseActivity to read.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Course course = (Course) view.getTag();
            Intent intent = new Intent(context, CourseActivity.class);
            intent.putExtra("frag_type", "singel_course");
            intent.putExtra("Courses", course);
            context.startActivity(intent);
        }
    };

    /**
     * Looks up the seven child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public TextView name, price, learner, rating;
        public RatingBar ratingBar;
        public ImageView image;
        public LinearLayout parentLayout;

        public CourseViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.nameTV);
            price = (TextView) itemView.findViewById(R.id.priceTV);
            learner = (TextView) itemView.findViewById(R.id.learnerTV);
            rating = (TextView) itemView.findViewById(R.id.ratingTV);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingRB);
            image = (ImageView) itemView.findViewById(R.id.imageIV);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLL);
        }
    }
}
