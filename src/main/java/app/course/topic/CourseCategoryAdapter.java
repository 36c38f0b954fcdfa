/*
 * Builds the course landing list from CoursesData categories. Each row names its category, shows
 * that category's courses in a horizontal RecyclerView through a new CourseAdapter, and links to
 * the full list for that category in CourseActivity. A category without courses keeps its row, but
 * the row's root layout is hidden.
 */
package app.course.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.CoursesData;
import com.LorriZa.main.app.R;

import app.course.curriculum.CourseListFragment;

import java.util.ArrayList;

/**
 * The course landing page: one row per category, with its courses in a horizontal list and a
 * view-all link that opens the category's full list ("seeall_course_list").
 */
public class CourseCategoryAdapter extends RecyclerView.Adapter<CourseCategoryAdapter.CategoryViewHolder> {

    public Activity activity;
    public ArrayList<CoursesData> categories;
    public CourseListFragment fragment;

    public CourseCategoryAdapter(Activity activity, ArrayList<CoursesData> categories, CourseListFragment fragment) {
        this.activity = activity;
        this.categories = categories;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_practice, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final CoursesData data = categories.get(position);
        // An empty or missing course list hides the whole row. Because rows are recycled, the
        // other branch must set the root layout back to VISIBLE.
        if (data.getCourse_list() == null || data.getCourse_list().isEmpty()) {
            holder.rootLayout.setVisibility(View.GONE);
            return;
        }
        holder.rootLayout.setVisibility(View.VISIBLE);
        holder.nameText.setText(data.getCategory_info().getName());
        // A new CourseAdapter is set on each bind, with "course_categry" as its third argument, so
        // a recycled row never shows the previous category's courses.
        holder.coursesRecycler.setAdapter(new CourseAdapter(activity, data.getCourse_list(), "course_categry"));
        // The listener captures this row's data, so a recycled view always opens the category it
        // currently shows. The category info travels under "course_categry".
        holder.viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CourseActivity.class);
                intent.putExtra("frag_type", "seeall_course_list");
                intent.putExtra("course_categry", data.getCategory_info());
                activity.startActivity(intent);
            }
        });
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, viewAllText;
        public RecyclerView coursesRecycler;
        public LinearLayout itemLayout;
        public RelativeLayout rootLayout;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.practiceNameTV);
            viewAllText = (TextView) itemView.findViewById(R.id.viewAllTV);
            coursesRecycler = (RecyclerView) itemView.findViewById(R.id.ibt_practice_single_RV);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ibt_single_item_LL);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ibt_single_item_RL);
            // The layout manager is set once per holder, horizontal and not reversed, because
            // later binds only swap the adapter.
            coursesRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
