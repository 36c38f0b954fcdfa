/*
 * Shows one row per Curriculam entry, each with a formatted title and a nested non-scrolling list
 * whose adapter is a CourseCallback built for that row's position. The count and the binding read
 * curriculums, which the three-argument constructor sets. The four-argument constructor stores a
 * single Curriculam and a file meta type list instead. The inner holder reaches the activity
 * through the static getActivity helper to give each nested list a vertical LinearLayoutManager.
 */
package app.course.topic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.CustomViews.NonScrollRecyclerView;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Courses.File_Meta_Type;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.R;

import app.course.item.CourseItemHolder;
import app.animation.AppUtils;

import java.util.ArrayList;
import common.ApiUtils;

public class CurriculumAdapter extends RecyclerView.Adapter<CurriculumAdapter.CurriculumViewHolder>
{

    public SingleCourseData cdata;
    /**
     * Reassigned on every bind, so it refers only to the nested adapter of the row bound most
     * recently, not to every visible row.
     */
    public CourseCallback curriculumRecyclerAdapter;
    public ArrayList<File_Meta_Type> fileMetaTypeArrayList;
    public ArrayList<String> fileMetaTitle;
    public String topic_id = "";
    public CourseItemHolder listener;
    public Activity context;
    public Curriculam c;
    public ArrayList<Curriculam> curriculums;

    public CurriculumAdapter(SingleCourseData cdata, Curriculam c, Activity context, ArrayList<File_Meta_Type> file_meta_type_list) {
        this.cdata = cdata;
        this.context = context;
        this.fileMetaTypeArrayList = file_meta_type_list;
        this.c = c;
    }

    public CurriculumAdapter(SingleCourseData cdata, Activity context, ArrayList<Curriculam> curriculums) {
        this.cdata = cdata;
        this.context = context;
        this.curriculums = curriculums;
    }

    /**
     * Lets the inner holder class fetch the outer adapter's activity; the holder constructor calls
     * it, so context must be set before any holder is created.
     */
    public static Activity getActivity(CurriculumAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        return curriculums.size();
    }

    @Override
    public CurriculumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiUtils.inflate(parent, R.layout.single_row_curriculum, parent, false);
        return new CurriculumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CurriculumViewHolder holder, int pos) {

        // Rows are recycled, so the locked layout is hidden again on every bind rather than only
        // on creation.
        holder.lockedLayout.setVisibility(View.GONE);
        holder.titleText.setText(AppUtils.formatTitle(curriculums.get(pos).getTitle()));
        // The whole list and the position are passed, so CourseCallback picks this row's entry
        // itself.
        curriculumRecyclerAdapter = new CourseCallback(cdata, CurriculumAdapter.this, curriculums, context, pos, false);
        holder.curriculumList.setAdapter(curriculumRecyclerAdapter);
    }

    public class CurriculumViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public NonScrollRecyclerView curriculumList;
        public LinearLayout mainLayout, lockedLayout;

        public CurriculumViewHolder(@NonNull View layout) {
            super(layout);
            curriculumList = (NonScrollRecyclerView) layout.findViewById(R.id.curriculumExpListLL);
            titleText = (TextView) layout.findViewById(R.id.curriculumTextTV);
            mainLayout = (LinearLayout) layout.findViewById(R.id.mainCurriculumLL);
            lockedLayout = (LinearLayout) layout.findViewById(R.id.lockedLL);

            // The layout manager is attached once per holder; rebinding only swaps the adapter and
            // keeps the same vertical, non-reversed manager.
            curriculumList.setLayoutManager(new LinearLayoutManager(getActivity(CurriculumAdapter.this),
                    LinearLayoutManager.VERTICAL, false));
        }
    }
}
