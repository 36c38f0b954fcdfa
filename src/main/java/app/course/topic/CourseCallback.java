/*
 * Lists the files of one curriculum section, the one at position in the shared curriculums list.
 * Each row is bound by its own CourseItemHolder created with this adapter. A holder is given the
 * section and file indices, the autoNext flag, whether it is the section's first file, and the
 * course's purchase state. openItem lets those holders jump to the first file of another section
 * by building a fresh holder that opens it without a row on screen.
 */
package app.course.topic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.R;

import app.course.item.CourseItemHolder;

import java.util.ArrayList;

/**
 * The files of one curriculum section (curriculums.get(position)). Each row is bound by a
 * CourseItemHolder, which calls openItem to move on to another section.
 */
public class CourseCallback extends RecyclerView.Adapter<CourseCallback.FileViewHolder> {

    public SingleCourseData cdata;
    public CurriculumAdapter parentAdapter;
    public ArrayList<Curriculam> curriculums;
    public Activity activity;
    public int position;
    public boolean autoNext;

    public CourseCallback(SingleCourseData cdata, CurriculumAdapter parentAdapter, ArrayList<Curriculam> curriculums,
                          Activity activity, int position, boolean autoNext) {
        this.cdata = cdata;
        this.parentAdapter = parentAdapter;
        this.curriculums = curriculums;
        this.activity = activity;
        this.position = position;
        this.autoNext = autoNext;
    }

    @Override
    public int getItemCount() {
        ArrayList<Curriculam.File_meta> files = curriculums.get(position).getFile_meta();
        // A section without a file list shows no rows instead of failing.
        return files == null ? 0 : files.size();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.single_row_currciulum_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int childPosition) {
        Curriculam.File_meta fileMeta = curriculums.get(position).getFile_meta().get(childPosition);
        // childPosition == 0 tells the holder that it is the section's first file.
        holder.item.bindFileMeta(fileMeta, position, childPosition, autoNext, childPosition == 0, cdata.getIs_purchased());
    }

    /**
     * Opens the first file of the section at sectionPosition, as a tap on it would: only an item
     * that is free or in a purchased course, and only a downloaded file, opens.
     */
    public void openItem(int sectionPosition) {
        // Out-of-range sections are ignored, for example sectionPosition 5 when there are 5
        // sections, and so are sections with no files.
        if (sectionPosition < 0 || sectionPosition >= curriculums.size()) return;
        ArrayList<Curriculam.File_meta> files = curriculums.get(sectionPosition).getFile_meta();
        if (files == null || files.isEmpty()) return;
        Curriculam.File_meta first = files.get(0);
        // A first file whose file value is "test" does not open here.
        if (first.getFile().equals("test")) return;
        // The file opens only when the course is purchased ("1") or the file's tag is "0"; an
        // unpurchased course with tag "1" stops here.
        if (!cdata.getIs_purchased().equals("1") && !"0".equals(first.getTag())) return;
        // This holder is never given views through bindViews, so its fields are set by hand to
        // point at file 0 of sectionPosition before it opens the file.
        CourseItemHolder item = new CourseItemHolder(activity, this, cdata, curriculums);
        item.fileMeta = first;
        item.position = sectionPosition;
        item.subPosition = 0;
        item.autoNext = autoNext;
        item.openDownloadedFile(first, null);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        public CourseItemHolder item;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each row's holder is created once with its view and keeps that view, and
            // onBindViewHolder only rebinds the data.
            item = new CourseItemHolder(activity, CourseCallback.this, cdata, curriculums);
            item.bindViews(itemView);
        }
    }
}
