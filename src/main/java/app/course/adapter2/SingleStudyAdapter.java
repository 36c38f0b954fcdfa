/*
 * Lists study files as numbered cards and opens CourseActivity on the card that is tapped. Each
 * card shows its title and a round badge with its 1-based position, drawn on a colour that cycles
 * through five palette entries. A tap is dropped when it comes less than one second after the last
 * accepted tap, measured against a static timestamp in AppConstants. Otherwise the tapped file is
 * sent to CourseActivity as a one-element list.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.amulyakhare.textdrawable.TextDrawable;

import app.animation.ColorPalette;
import app.ui.AppConstants;

import java.util.ArrayList;

public class SingleStudyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "SingleStudyAdapter";
    public Activity activity;
    public String title;
    public int type;
    public ArrayList<UnitData> units;
    public ArrayList<FileMeta> files;
    public ArrayList<Course_subject_master> subjects;
    public ArrayList<FileMeta> concepts = new ArrayList<>();
    /**
     * Reused on every tap: it is cleared and refilled, so it holds only the latest tapped file
     * when it is put into the Intent.
     */
    public ArrayList<FileMeta> selectedConcepts = new ArrayList<>();
    public int spanCount = 2;
    public ArrayList<View> views = new ArrayList<>();
    public SingleStudyAdapter2.OnItemSelectListener listener;
    public SinglestudyModel studyModel;
    public boolean isHeaderShown = false;


    /**
     * Replaces the default empty list with the caller's list, which must be non-null because
     * getItemCount reads its size.
     */
    public SingleStudyAdapter(Activity activity, ArrayList<FileMeta> concepts) {
        this.activity = activity;
        this.concepts = concepts;
    }

    @Override
    public int getItemCount() {
        return concepts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout params declared on the XML root are not
        // applied to the card.
        View view = LayoutInflater.from(activity).inflate(R.layout.simple_detail_single_item, null);
        RecyclerView.ViewHolder holder = new ConceptViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mainHolder, int i) {
        ((ConceptViewHolder) mainHolder).bind(concepts.get(i), i);
    }

    public class ConceptViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView thumbnail, cardNumber;
        public TextView title;

        public ConceptViewHolder(View view) {
            super(view);

            container = (RelativeLayout) view.findViewById(R.id.study_single_itemLL);
            thumbnail = (ImageView) view.findViewById(R.id.ibt_single_sub_vd_iv);
            cardNumber = (ImageView) view.findViewById(R.id.ibt_single_sub_vd_iv1);

            title = (TextView) view.findViewById(R.id.study_item_titleTV);
        }

        /**
         * Leaves the image unchanged for a null or empty colour. Otherwise parseColor throws on a
         * string it cannot parse.
         */
        private void applyBackgroundColor(ImageView imageView, String imageSummary) {
            String colorString = imageSummary;
            String msg = "setImageBackgroundColor: " + colorString;
            if (!TextUtils.isEmpty(imageSummary)) {
                Drawable drawable = new ColorDrawable(Color.parseColor(imageSummary));
                imageView.setImageDrawable(drawable);
            }
        }

        public void bind(final FileMeta concept, final int position) {

            // Visibility is set on every bind because recycled holders must always show the badge
            // and never the thumbnail.
            thumbnail.setVisibility(View.GONE);
            cardNumber.setVisibility(View.VISIBLE);

            // numbered badge drawn in white text on a palette colour
            Drawable avatar = TextDrawable.builder().beginConfig().textColor(activity.getResources().getColor(R.color.white)).endConfig()
                    .buildRound(String.valueOf(position + 1), ColorPalette.colors[position % 5]);
            // Example: position 6 shows "7" on ColorPalette.colors[1], because 6 % 5 is 1.
            cardNumber.setImageDrawable(avatar);

            title.setText(concept.getTitle());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // elapsedRealtime is monotonic, so changes to the wall clock cannot defeat the
                    // throttle. With accepted taps at 5000 ms and then 5600 ms, the second is
                    // dropped because 600 is less than 1000.
                    long now = SystemClock.elapsedRealtime();
                    if (now - AppConstants.lastSyncTime < 1000) {
                        return;
                    }
                    // The timestamp is static, so the one-second window spans all cards rather
                    // than each holder.
                    AppConstants.lastSyncTime = now;

                    selectedConcepts.clear();
                    selectedConcepts.add(concept);
                    Intent intent = new Intent(activity, CourseActivity.class);
                    // The ArrayList travels as a Serializable extra. The keys "study_concept" and
                    // "frag_type" must match what CourseActivity reads.
                    intent.putExtra("study_concept", selectedConcepts);
                    intent.putExtra("frag_type", "concepts");
                    activity.startActivity(intent);
                }
            });
        }
    }
}
