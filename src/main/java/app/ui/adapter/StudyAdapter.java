/*
 * Lists the curriculum entries of one course as cards. Each card shows a round numbered badge, the
 * entry's title and which content kinds it has, and those kinds are counted from the entry's file
 * metadata. Tapping a card replaces the study container in the hosting activity with a detail
 * fragment for that entry and the course. The fragment transaction is added to the back stack.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.amulyakhare.textdrawable.TextDrawable;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;

import app.animation.ColorPalette;
import app.study.StudyDetailFragment;

import java.util.ArrayList;

public class StudyAdapter extends RecyclerView.Adapter<StudyAdapter.StudyViewHolder> {

    public Activity activity;
    public ArrayList<Curriculam> curriculums;
    /**
     * The course is not shown on the card; it is passed on to the detail fragment on tap.
     */
    public Course course;

    public StudyAdapter(Activity activity, ArrayList<Curriculam> curriculums, Course course) {
        this.activity = activity;
        this.curriculums = curriculums;
        this.course = course;
    }

    @Override
    public StudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudyViewHolder(LayoutInflater.from(activity).inflate(R.layout.study_single_item_for_study, parent, false));
    }

    @Override
    public void onBindViewHolder(StudyViewHolder holder, int position) {
        // The list position also sets the badge number and colour.
        holder.bind(curriculums.get(position), position);
    }

    @Override
    public int getItemCount() {

        return curriculums.size();

    }

    public class StudyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView row11Text;
        public TextView row12Text;
        public TextView row21Text;
        public TextView row22Text;
        public ImageView logoIcon;
        public LinearLayout row1Layout;
        public LinearLayout row2Layout;
        public TextView countText;
        public RelativeLayout itemLayout;

        public StudyViewHolder(View itemView) {
            super(itemView);
            logoIcon = (ImageView) itemView.findViewById(R.id.study_item_logoIV);
            titleText = (TextView) itemView.findViewById(R.id.study_item_titleTV);
            row1Layout = (LinearLayout) itemView.findViewById(R.id.study_single_item_row1LL);
            row2Layout = (LinearLayout) itemView.findViewById(R.id.study_single_item_row2LL);
            row11Text = (TextView) itemView.findViewById(R.id.row1_1TV);
            row12Text = (TextView) itemView.findViewById(R.id.row1_2TV);
            row21Text = (TextView) itemView.findViewById(R.id.row2_1TV);
            countText = (TextView) itemView.findViewById(R.id.countTextTV);
            row22Text = (TextView) itemView.findViewById(R.id.row2_2TV);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.study_single_itemLL);

        }

        public void bind(final Curriculam item, final int position) {
            titleText.setText(item.getTitle());
            // The badge shows position+1 in white on one of the palette colours, chosen by
            // position % 5. For example, position 7 shows "8" on colour index 2, so the colours
            // repeat every five cards.
            Drawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(4)
                    .textColor(activity.getResources().getColor(R.color.white))
                    .endConfig()
                    .buildRound(String.valueOf(position + 1), ColorPalette.colors[position % 5]);
            logoIcon.setImageDrawable(drawable);
            int videoCount = 0;
            int conceptCount = 0;
            int pdfCount = 0;
            int testCount = 0;
            // File types are counted case-insensitively, and unrecognised types are skipped. A
            // null or empty list shows every row text and no count.
            row11Text.setVisibility(View.VISIBLE);
            row12Text.setVisibility(View.VISIBLE);
            row21Text.setVisibility(View.VISIBLE);
            row22Text.setVisibility(View.VISIBLE);
            countText.setText("");
            ArrayList<Curriculam.File_meta> file_meta = item.getFile_meta();
            if (file_meta != null) {
                if (file_meta.size() > 0) {
                    for (int i = 0; i < file_meta.size(); i++) {
                        // Row 1-1 stands for videos, 1-2 for concepts, 2-1 for tests and 2-2 for
                        // pdfs. A row stays visible only when its count is non-zero.
                        if (file_meta.get(i).getFile().equalsIgnoreCase("video")) {
                            videoCount++;
                        } else if (file_meta.get(i).getFile().equalsIgnoreCase("concept")) {
                            conceptCount++;
                        } else if (file_meta.get(i).getFile().equalsIgnoreCase("pdf")) {
                            pdfCount++;
                        } else if (file_meta.get(i).getFile().equalsIgnoreCase("test")) {
                            testCount++;
                        }
                    }
                    // The count text is overwritten by each later non-zero kind, in the order
                    // video, concept, test, pdf. For example, 3 videos and 2 pdfs leave it as "2"
                    // followed by the questions string.
                    if (videoCount > 0)
                        countText.setText(videoCount + " " + activity.getResources().getString(R.string.videos));
                    else
                        row11Text.setVisibility(View.GONE);
                    if (conceptCount > 0)
                        countText.setText(conceptCount + " " + activity.getResources().getString(R.string.concepts));
                    else
                        row12Text.setVisibility(View.GONE);
                    if (testCount > 0)
                        countText.setText(testCount + " " + activity.getResources().getString(R.string.quizes));
                    else
                        row21Text.setVisibility(View.GONE);
                    if (pdfCount > 0)
                        countText.setText(pdfCount + " " + activity.getResources().getString(R.string.questions));
                    else
                        row22Text.setVisibility(View.GONE);
                }
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The hosting activity must be a StudyActivtiy with a container_study view, or
                    // the cast or the replace fails. addToBackStack lets the Back button return to
                    // this list.
                    StudyDetailFragment fragment = StudyDetailFragment.newInstance(item, course, item.getTitle());
                    ((StudyActivtiy) activity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_study, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }
}
