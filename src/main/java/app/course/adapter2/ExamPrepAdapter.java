/*
 * Lists the entries of an ExamPrepItem inside CourseActivity and picks the row layout from the
 * activity's contentType. "video" gives a flat study row with a count label; anything else gives a
 * titled card holding a frozen two-column grid of the entry's Totals through SubItemAdapter. Both
 * row kinds show a numbered colour badge and a live marker. A tap saves the activity's current
 * list id as the "main_id" preference before opening a new CourseActivity. Entries with exactly
 * one Total open the "exampreplast" screen for that Total, and all others open another "examprep"
 * screen for the entry.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.ColorPalette;
import app.course.purchase.ExamPrepFragment;
import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.NonScrollRecyclerView;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import de.hdodenhof.circleimageview.CircleImageView;
import pl.droidsonroids.gif.GifImageView;

public class ExamPrepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ExamPrepItem examPrepItem;
    public Activity activity;
    /**
     * Column count for each card's nested Totals grid.
     */
    public int spanCount = 2;
    public ExamPrepFragment listener;
    public SinglestudyModel singlestudyModel;

    public ExamPrepAdapter(Activity activity, ExamPrepItem examPrepItem, ExamPrepFragment listener, SinglestudyModel singlestudyModel) {
        this.examPrepItem = examPrepItem;
        this.activity = activity;
        this.listener = listener;
        this.singlestudyModel = singlestudyModel;
    }
    /**
     * Replaces the drawable's colour while keeping its shape, using the given colour string, or
     * black when the string is null or empty. A string that Color.parseColor cannot read throws.
     */
    private Drawable tintDrawable(Drawable drawable, String colour) {
        boolean emptyColour = TextUtils.isEmpty(colour);
        // mutate() gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate();
        if (!emptyColour) {
            // If we have a key colour, we want to apply it
            drawable.setColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_IN);
        } else {
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    @Override
    public int getItemCount() {
        return examPrepItem.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onBindViewHolder, which casts the holder by the same contentType test.
        // Type 1 is the study row and type 0 the card.
        if (((CourseActivity) activity).contentType.equals("video")) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.exam_prep_single_row_item,null);
            return new ExamPrepHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.study_single_item,null);
            return new StudyItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds only while contentType stays the same between creating and binding a
        // holder.
        if (((CourseActivity) activity).contentType.equals("video")) {
            ((StudyItemHolder) holder).bind(examPrepItem.getList(), position);
        } else {
            ((ExamPrepHolder ) holder).bind(examPrepItem.getList(), position);
        }
    }

    /**
     * Card row for non-video content, with a title, badge, live marker and a grid of the entry's
     * Totals.
     */
    public class ExamPrepHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView titleText;
        public NonScrollRecyclerView subItemList;
        public RelativeLayout itemLayout;
        public GifImageView liveImage;
        public RelativeLayout imageLayout;
        public ExamPrepHolder(@NonNull View itemView) {
            super(itemView);
            this.liveImage = (GifImageView) itemView.findViewById(R.id.liveIV);
            this.imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageRL);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.study_single_itemLL);
            this.profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
            this.titleText = (TextView) itemView.findViewById(R.id.examPrepTitleTV);
            this.subItemList = (NonScrollRecyclerView) itemView.findViewById(R.id.subItemRV);
        }

        public void bind(ArrayList<Lists> items, int position) {
            // The live animation is loaded into every card, and its visibility then depends on
            // is_live being exactly "1". Null or any other value hides it.
            Glide.with(activity).load(R.drawable.live_bg).into(liveImage);
            if (items.get(position).getIs_live() != null && items.get(position).getIs_live().equals("1")){
                liveImage.setVisibility(View.VISIBLE);
            }else {
                liveImage.setVisibility(View.GONE);
            }
            TextDrawable.IShapeBuilder textDrawableBuilder = TextDrawable.builder()
                    .beginConfig()
                    .textColor(activity.getResources().getColor(R.color.white))
                    .endConfig();
            // Numbered badge cycling through five palette colours, so position 0 shows "1" on
            // colors[0] and position 5 shows "6" on colors[0] again.
            String letter = String.valueOf(position+1);
            TextDrawable drawable = textDrawableBuilder.buildRound(letter, ColorPalette.colors[position % 5]);
            profileImage.setImageDrawable(drawable);
            titleText.setText(items.get(position).getTitle());
            // A new layout manager and SubItemAdapter are built on every bind, so a reused card
            // never keeps another entry's Totals.
            subItemList.setLayoutManager(new GridLayoutManager(activity, spanCount,GridLayoutManager.VERTICAL, false));
            SubItemAdapter subItemAdapter = new SubItemAdapter(activity,items.get(position).getTotal());
            subItemList.setAdapter(subItemAdapter);
            // Freezing the nested grid stops it from scrolling or laying out again after it is
            // filled.
            subItemList.setLayoutFrozen(true);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // With a single Total there is nothing to choose, so that Total goes straight
                    // out as "test_type" for the last screen. With zero or several Totals the
                    // entry opens as a new examprep level with "test_third" set.
                    if (items.get(position).getTotal().size() == 1) {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type","exampreplast");
                        intent.putExtra("title", ((CourseActivity)activity).lists.getTitle());
                        intent.putExtra("content_type", ((CourseActivity)activity).contentType);
                        intent.putExtra("test_type", (Serializable) examPrepItem.getList().get(position).getTotal().get(0));
                        intent.putExtra("list", (Serializable) examPrepItem.getList().get(position));
                    } else {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type","examprep");
                        intent.putExtra("test_third",true);
                        intent.putExtra("title", ((CourseActivity)activity).lists.getTitle());
                        intent.putExtra("content_type", ((CourseActivity)activity).contentType);
                        intent.putExtra("list", (Serializable) items.get(position));
                    }


                    // The activity's list id is saved as "main_id" before the next screen starts,
                    // whichever branch built the intent.
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    appPreferences.setString("main_id", ((CourseActivity) activity).lists.getId());

                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Flat row for video content, using the study_single_item layout with the count shown and the
     * arrow hidden.
     */
    public class StudyItemHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public ImageView logoImage;
        public TextView titleText;
        public TextView detailText;
        public LinearLayout itemLayout;
        public TextView countText;
        public ImageView forwardImage;
        public GifImageView liveImage;
        public StudyItemHolder(@NonNull View itemView) {
            super(itemView);
            logoImage = (ImageView) itemView.findViewById(R.id.study_item_logoIV);
            forwardImage = (ImageView) itemView.findViewById(R.id.forwardIV);
            titleText = (TextView) itemView.findViewById(R.id.study_item_titleTV);
            countText = (TextView) itemView.findViewById(R.id.countTextTV);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.study_single_itemLL);
            liveImage = (GifImageView) itemView.findViewById(R.id.liveIV);
            countText.setVisibility(View.VISIBLE);
            forwardImage.setVisibility(View.GONE);
        }
        public void bind(ArrayList<Lists> items, int position) {

            Glide.with(activity).load(R.drawable.live_bg).into(liveImage);
            // Same live rule as the card row: only an is_live of exactly "1" shows the animation.
            if (items.get(position).getIs_live() != null && items.get(position).getIs_live().equals("1")){
                liveImage.setVisibility(View.VISIBLE);
            }else {
                liveImage.setVisibility(View.GONE);
            }
            titleText.setText(items.get(position).getTitle());
            // The count label reads only the first Total, so an entry needs at least one Total for
            // this row. For example, count "4" and text "Videos" give "4 Videos".
            countText.setText(String.format("%s %s", items.get(position).getTotal().get(0).getCount(),items.get(position).getTotal().get(0).getText()));
            Random random = new Random();
            Color.argb(0xFF, random.nextInt(0x100), random.nextInt(0x100), random.nextInt(0x100));
            TextDrawable.IShapeBuilder textDrawableBuilder = TextDrawable.builder()
                    .beginConfig()
                    .textColor(activity.getResources().getColor(R.color.white))
                    .endConfig();
            String letter = String.valueOf(position+1);
            TextDrawable drawable = textDrawableBuilder.buildRound(letter, ColorPalette.colors[position % 5]);
            logoImage.setImageDrawable(drawable);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (items.get(position).getTotal().size() == 1) {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type","exampreplast");
                        intent.putExtra("title", ((CourseActivity)activity).lists.getTitle());
                        // Unlike the card row, this row also passes the study model under
                        // "single_study", in both branches.
                        intent.putExtra("single_study", ExamPrepAdapter.getSinglestudyModel(ExamPrepAdapter.this));
                        intent.putExtra("content_type", ((CourseActivity)activity).contentType);
                        intent.putExtra("test_type", (Serializable) examPrepItem.getList().get(position).getTotal().get(0));
                        intent.putExtra("list", (Serializable) examPrepItem.getList().get(position));
                    } else {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type","examprep");
                        intent.putExtra("test_third",true);
                        intent.putExtra("single_study", ExamPrepAdapter.getSinglestudyModel(ExamPrepAdapter.this));
                        intent.putExtra("title", ((CourseActivity)activity).lists.getTitle());
                        intent.putExtra("content_type", ((CourseActivity)activity).contentType);
                        intent.putExtra("list", (Serializable) items.get(position));
                    }


                    AppPreferences appPreferences = AppPreferences.getInstance();
                    appPreferences.setString("main_id", ((CourseActivity) activity).lists.getId());

                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Static accessor the click listeners use to read singlestudyModel from the enclosing adapter.
     */
    public static SinglestudyModel getSinglestudyModel(ExamPrepAdapter adapter) {
        return adapter.singlestudyModel;
    }
}
