/*
 * Shows the courses of one Course_Data as grid cards. onBindViewHolder hands each SearchBookList
 * to CourseListViewHolder.bind, which fills the live badge, the attribute lines, the header image,
 * the title and the price block, and wires the tile tap. A tap is debounced through the static
 * AppConstants.lastSyncTime and saves the course id and the two category strings in
 * AppPreferences. It then opens CourseActivity in one of two study modes, picked by view_type. The
 * header image loads asynchronously, so the view's tag is used to drop results that arrive after
 * the holder was rebound.
 */
package app.course.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.ui.AppConstants;
import app.animation.AppUtils;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Course_Data;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.R;
import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import pl.droidsonroids.gif.GifImageView;
import common.ApiUtils;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseListViewHolder> {

    public Context context;
    /**
     * Single category whose getCourse_list() is the whole data set; it must be non-null, since the
     * item count and binding read it without checks.
     */
    public Course_Data category;
    /**
     * Written to AppPreferences under "MAIN_CAT" on each tap, and subCategory is written under
     * "sub_cat".
     */
    public String mainCategory;
    public String subCategory;


    public CourseListAdapter(Context context, Course_Data category,
                             String mainCategory,String subCategory) {
        this.context = context;
        this.category = category;
        this.mainCategory = mainCategory;
        this.subCategory = subCategory;
    }

    @Override
    public int getItemCount() {
        // Reads the list on every call, so changes to it show only after the adapter is notified.
        return category.getCourse_list().size();
    }

    @Override
    public CourseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the root layout params suited to the
        // RecyclerView while leaving the actual attach to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.ibt_single_item_practice_test, parent, false);
        return new CourseListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseListViewHolder holder, int position) {
        holder.bind(category.getCourse_list().get(position));
    }

    public class CourseListViewHolder extends RecyclerView.ViewHolder {
        public ImageView videoImage;
        public TextView titleText, mrpText;
        public RelativeLayout testTile, videoPlayerLayout;
        public TextView descriptionText, validityText, priceText,subDescriptionText;
        public GifImageView liveGif;

        public CourseListViewHolder(View itemView) {
            super(itemView);
            liveGif = (GifImageView) itemView.findViewById(R.id.liveIV);
            videoImage = (ImageView) itemView.findViewById(R.id.videoImage);
            titleText = (TextView) itemView.findViewById(R.id.titleTV);
            descriptionText = (TextView) itemView.findViewById(R.id.descriptionTV);
            subDescriptionText = (TextView) itemView.findViewById(R.id.description_TV);
            validityText = (TextView) itemView.findViewById(R.id.validityTextTV);
            mrpText = (TextView) itemView.findViewById(R.id.mrpCutTV);
            priceText = (TextView) itemView.findViewById(R.id.priceTV);
            testTile = (RelativeLayout) itemView.findViewById(R.id.ibt_test_tile_RL);
            videoPlayerLayout = (RelativeLayout) itemView.findViewById(R.id.videoplayerRL);
        }

        public void bind(final SearchBookList courselist) {
            // The live_bg animation is loaded again on each bind and only its visibility depends
            // on the item; getIsLive must not be null, and any value other than exactly "1" hides
            // the badge with GONE.
            Glide.with(context).load(Integer.valueOf(R.drawable.live_bg)).into(liveGif);
            if(courselist.getIsLive().equals("1")){
                liveGif.setVisibility(View.VISIBLE);
            }else{
                liveGif.setVisibility(View.GONE);
            }
            // Course_attribute is comma separated and shows one part per line, at most three.
            // String.split drops trailing empty parts, so "A,B," counts as two. Any other count
            // falls to the last branch: "A,B,C" gives three lines, but "A,B,C,D" shows only "A".
            if (courselist.getCourse_attribute().split(",").length == 3) {
                descriptionText.setText(String.format("%s\n%s\n%s", courselist.getCourse_attribute().split(",")[0],
                        courselist.getCourse_attribute().split(",")[1], courselist.getCourse_attribute().split(",")[2]));
            } else if (courselist.getCourse_attribute().split(",").length == 2) {
                descriptionText.setText(String.format("%s\n%s", courselist.getCourse_attribute().split(",")[0],
                        courselist.getCourse_attribute().split(",")[1]));
            }
            else{
                descriptionText.setText(String.format("%s", courselist.getCourse_attribute().split(",")[0]));
            }

            // Color.parseColor throws on a string it cannot read, so a non-empty code must be in a
            // form it accepts, such as "#RRGGBB"; when the code is empty the background is left as
            // it was.
            if (!TextUtils.isEmpty(courselist.getColor_code())) {
                videoPlayerLayout.setBackgroundColor(Color.parseColor(courselist.getColor_code()));
            }

            // The tag holds the URL this bind asked for, and the callback returns early when it no
            // longer matches the item's URL, so a slow load for an earlier item cannot overwrite a
            // recycled view.
            videoImage.setTag(courselist.getDesc_header_image());
            Ion.with(context).load(courselist.getDesc_header_image()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap bmImg) {
                    // TextUtils.equals treats two nulls as equal, so an item with no header URL
                    // still passes this check.
                    if (!TextUtils.equals((String) videoImage.getTag(), courselist.getDesc_header_image())) {
                        return;
                    }
                    // A null bitmap, as from a failed load, shows the landscape placeholder
                    // instead.
                    if (bmImg != null) {
                        videoImage.setImageBitmap(bmImg);
                    } else {
                        videoImage.setImageResource(R.drawable.landscape_placeholder);
                    }
                }
            });

            titleText.setText(courselist.getTitle());
            testTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore taps that come within a second of the previous one
                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000) return;
                    // The stamp is a static field, so for one second a tap here also blocks any
                    // other handler that checks the same field, and the other way round.
                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                    Intent intent;
                    // view_type "1" in any case opens multiple_study and passes skip_unit,
                    // skip_chapter and the header image; every other value, including an empty
                    // one, opens single_study with no further extras. A null view_type would throw
                    // here.
                    if (courselist.getview_type().equalsIgnoreCase("1")) {
                        intent = new Intent(context, CourseActivity.class);
                        intent.putExtra("frag_type", "multiple_study");
                        intent.putExtra("skip_unit", courselist.getSkip_unit());
                        intent.putExtra("skip_chapter", courselist.getSkip_chapter());
                        intent.putExtra("image", courselist.getDesc_header_image());
                    } else {
                        intent = new Intent(context, CourseActivity.class);
                        intent.putExtra("frag_type", "single_study");
                    }
                    // The id and both category strings go into the shared AppPreferences rather
                    // than into the intent, and each later tap overwrites them.
                    AppPreferences.getInstance().setString("id", courselist.getId());
                    AppPreferences.getInstance().setString("MAIN_CAT", mainCategory);
                    AppPreferences.getInstance().setString("sub_cat", subCategory);
                    context.startActivity(intent);
                }
            });

            // Prices are compared as raw strings, so only the exact text "0" counts as zero and
            // "0.00" does not. Four cases follow. If both are zero, the free label is shown. Equal
            // prices show the MRP alone. A zero selling price with a non-zero MRP also shows the
            // MRP alone. Otherwise the selling price is shown with the MRP struck out beside it.
            if (courselist.getCourse_sp().equals("0") && courselist.getMrp().equals("0")) {
                priceText.setText(context.getResources().getString(R.string.free));
                validityText.setText(String.format("%s %s", context.getResources().getString(R.string.validity), courselist.getValidity()));
                // Validity is hidden only for the exact text "0 Days", and INVISIBLE keeps its
                // space in the layout so the card does not shift.
                if (courselist.getValidity().equals("0 Days"))
                    validityText.setVisibility(View.INVISIBLE);
                else
                    validityText.setVisibility(View.VISIBLE);
                mrpText.setVisibility(View.INVISIBLE);
            } else {
                // For example, sp "499" and mrp "499" pass the rs string, a space and "499" to
                // setPriceText with "/-" as the suffix.
                if (courselist.getCourse_sp().equalsIgnoreCase(courselist.getMrp())) {
                    mrpText.setVisibility(View.INVISIBLE);
                    validityText.setText(String.format("%s %s", context.getResources().getString(R.string.validity), courselist.getValidity()));
                    if (courselist.getValidity().equals("0 Days"))
                        validityText.setVisibility(View.INVISIBLE);
                    else
                        validityText.setVisibility(View.VISIBLE);
                    ApiUtils.setPriceText(new StringBuilder().append(context.getResources().getString(R.string.rs))
                            .append(" ").append(courselist.getMrp()), "/-", priceText);
                } else if (courselist.getCourse_sp().equals("0")) {
                    // Reached only when the MRP is non-zero and differs from the selling price;
                    // for example, sp "0" and mrp "999" show 999 as the price.
                    mrpText.setVisibility(View.INVISIBLE);
                    validityText.setText(String.format("%s %s", context.getResources().getString(R.string.validity), courselist.getValidity()));
                    if (courselist.getValidity().equals("0 Days"))
                        validityText.setVisibility(View.INVISIBLE);
                    else
                        validityText.setVisibility(View.VISIBLE);
                    ApiUtils.setPriceText(new StringBuilder().append(context.getResources().getString(R.string.rs))
                            .append(" ").append(courselist.getMrp()), "/-", priceText);
                } else {
                    ApiUtils.setPriceText(new StringBuilder().append(context.getResources().getString(R.string.rs))
                            .append(" ").append(courselist.getCourse_sp()), "/-", priceText);
                    // BufferType.SPANNABLE makes getText return a Spannable, which the cast below
                    // relies on. For example, sp "499" and mrp "999" give price 499 and "<rs> 999
                    // /-" here.
                    mrpText.setText(String.format("%s %s %s", context.getResources().getString(R.string.rs), courselist.getMrp(), "/-"), TextView.BufferType.SPANNABLE);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    Spannable spannable = (Spannable) mrpText.getText();
                    mrpText.setVisibility(View.VISIBLE);
                    // applySpan receives the MRP text and the strikethrough span for this
                    // spannable. mrpText is set visible just above because other price cases hide
                    // it on recycled holders.
                    ApiUtils.applySpan(new String(courselist.getMrp()), 2, spannable,
                            strikethroughSpan, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    validityText.setText(String.format("%s %s", context.getResources().getString(R.string.validity), courselist.getValidity()));
                    if (courselist.getValidity().equals("0 Days"))
                        validityText.setVisibility(View.INVISIBLE);
                    else
                        validityText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
