/*
 * Shows courses in a RecyclerView as cards with title, description and cover image, and opens
 * CourseActivity for the tapped course. onBindViewHolder hands each Course to its holder's bind,
 * which fills the views, starts the cover download and sets the click listener. A click first
 * writes the course id to the id preference and then starts the activity. It picks multiple_study
 * with the skip_unit and skip_chapter extras when view_type is "1", or single_study otherwise.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import common.ApiUtils;

public class CourseAdapter2 extends RecyclerView.Adapter<CourseAdapter2.CourseViewHolder> {
    public ArrayList<Course> courses;
    public Activity activity;

    public CourseAdapter2(Activity activity, ArrayList<Course> videos) {
        this.activity = activity;
        this.courses = videos;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.single_row_suggested_video_feeds, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        holder.bind(courses.get(position));

    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView coverView;
        public ImageView playIcon;
        public View rootView;

        public CourseViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.titleTV);
            descriptionView = (TextView) itemView.findViewById(R.id.descriptionTV);
            coverView = (ImageView) itemView.findViewById(R.id.videoImage);
            playIcon = (ImageView) itemView.findViewById(R.id.playIconIV);

            // The play icon is hidden once per holder; bind never shows it, so it stays hidden for
            // every course.
            playIcon.setVisibility(View.GONE);
            rootView = itemView;
        }

        public void bind(final Course course) {
            descriptionView.setText(course.getDescription());
            titleView.setText(course.getTitle());

            // Ion loads the cover URL into the view and shows courses_blue if the load fails.
            Ion.with(coverView)
                    .error(R.mipmap.courses_blue)
                    .load(course.getCover_image());
            // A new listener is set on every bind, so a recycled holder opens the course it
            // currently shows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    // Compared ignoring case, only "1" picks the multiple-study screen; "0", "" or
                    // any other value falls to single_study.
                    if (course.getView_type().equalsIgnoreCase("1")) {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("frag_type", "multiple_study");
                        intent.putExtra("skip_unit", course.getSkip_unit());
                        intent.putExtra("skip_chapter", course.getSkip_chapter());
                    } else {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("frag_type", "single_study");
                    }
                    // Written before startActivity, so the id is already stored when
                    // CourseActivity starts.
                    AppPreferences.getInstance().setString("id", course.getId());
                    activity.startActivity(intent);

                }
            });
        }
    }
}
