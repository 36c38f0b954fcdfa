/*
 * Lists practice categories, and each row shows the category name, a view-all link and a nested
 * two-column grid of that category's courses. bind builds a new CourseListAdapter for each row
 * from its Course_Data. The link hands the category id, the parent id and the data to the
 * CourseDataCallback. Rows whose course list is null or empty are collapsed.
 */
package app.course.adapter2;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.study.GridSpacingDecoration;
import app.course.callback.CourseDataCallback;

import com.LorriZa.main.app.Model.Course_Data;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.PracticeViewHolder> {

    public Context context;
    public ArrayList<Course_Data> practiceCategories;
    public CourseDataCallback categoryClickListener;
    public String mainCategory;
    public String subCategory;

    /**
     * The third argument is stored as mainCategory and the fourth, mCat, as subCategory;
     * mainCategory is the value passed on to each nested CourseListAdapter.
     */
    public PracticeAdapter(Context context, ArrayList<Course_Data> categories, String subCategory,
                           String mCat, CourseDataCallback listener) {
        this.context = context;
        this.practiceCategories = categories;
        this.categoryClickListener = listener;
        this.mainCategory = subCategory;
        this.subCategory = mCat;
    }

    /**
     * Redraws the rows from practiceCategories, which the caller fills in place.
     */
    public void updateItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return practiceCategories.size();
    }

    @Override
    public PracticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ibt_single_item_practice, null);

        return new PracticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PracticeViewHolder holder, int position) {
        holder.bind(practiceCategories.get(position));
    }

    public class PracticeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView viewAllText;
        public RelativeLayout practiceRoot;
        public RecyclerView coursesRecycler;
        public LinearLayout coursesLayout;

        public PracticeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.practiceNameTV);
            viewAllText = (TextView) itemView.findViewById(R.id.viewAllTV);
            coursesRecycler = (RecyclerView) itemView.findViewById(R.id.ibt_practice_single_RV);
            coursesLayout = (LinearLayout) itemView.findViewById(R.id.ibt_single_item_LL);
            practiceRoot = (RelativeLayout) itemView.findViewById(R.id.ibt_single_item_RL);
        }

        /**
         * Converts dp to pixels with the display density and rounds; at density 3.0, 2 dp gives 6
         * px.
         */
        public int dpToPx(Context c, int dp) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,c.getResources().getDisplayMetrics());
            return Math.round(px);
        }

        public void bind(final Course_Data data) {
            // A null item changes nothing, so the row keeps whatever the recycled holder showed
            // before.
            if (data != null) {
                if (data.getCourse_list() != null && data.getCourse_list().size() > 0) {
                    nameText.setText(data.getCategory_info().getName());
                    coursesLayout.setVisibility(View.VISIBLE);
                    practiceRoot.setVisibility(View.VISIBLE);
                    // The category's own id is passed as the nested adapter's sub category, so a
                    // course tap stores this row's category id under "sub_cat".
                    CourseListAdapter courseListAdapter = new CourseListAdapter(context, data,
                            mainCategory, data.getCategory_info().getId());
                    coursesRecycler.setLayoutManager(new GridLayoutManager(context,2));
                    // Decorations accumulate on a RecyclerView, and this holder is rebound many
                    // times, so the spacing is added only when none is present yet.
                    if (coursesRecycler.getItemDecorationCount() == 0) {
                        coursesRecycler.addItemDecoration(new GridSpacingDecoration(3,
                                dpToPx(context, 2), true));
                    }
                    coursesRecycler.setHasFixedSize(true);
                    // Each bind replaces the layout manager and the adapter, so the grid always
                    // reflects the current row's courses.
                    coursesRecycler.setAdapter(courseListAdapter);
                    viewAllText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getCategory_info must be non-null here and above, since its name and
                            // ids are read without checks.
                            categoryClickListener.onCourseDataReceived(data.getCategory_info().getId(),
                                    data.getCategory_info().getParent_id(), data);
                        }
                    });
                } else {
                    // GONE on both views removes the row's space, so empty categories leave no
                    // gap.
                    coursesLayout.setVisibility(View.GONE);
                    practiceRoot.setVisibility(View.GONE);
                }
            }
        }
    }
}
