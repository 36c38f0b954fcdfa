/*
 * Binds course cards for two screens and opens CourseActivity on tap. In Course mode each card
 * loads the cover image and shows a price line. Whether the stored user has a non-empty dams token
 * decides if for_dams or non_dams is set against the MRP. In view-all mode each card shows
 * attributes joined by a dot separator, a colour band, the header image, a title, and a price and
 * validity block as in CourseListAdapter. Both holders tag their thumbnail with the bound item and
 * drop image results whose tag no longer matches.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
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
import app.animation.AppUtils;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import common.ApiUtils;

/**
 * Works in one of two modes, fixed by the constructor. Course items use the test-series layout;
 * SearchBookList items use the view-all layout. Only the list for the chosen mode is set, and the
 * other stays null.
 */
public class TestSeriesAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public ArrayList<Course> courses;
    public ArrayList<SearchBookList> courseLists;
    /**
     * Stays false with the first constructor; with the second it sets the mode, and passing false
     * there leaves courses null while the Course paths read it.
     */
    public boolean isViewAll;

    public TestSeriesAdapter2(Activity activity, ArrayList<Course> courses) {
        this.activity = activity;
        this.courses = courses;
    }

    public TestSeriesAdapter2(Activity activity, ArrayList<SearchBookList> courseLists, boolean isViewAll) {
        this.activity = activity;
        this.courseLists = courseLists;
        this.isViewAll = isViewAll;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list the mode uses, and that list must not be null.
        if (isViewAll) {
            return courseLists.size();
        } else {
            return courses.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; the isViewAll flag alone picks the layout and the holder class.
        if (isViewAll) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_exam_prep_viewall, null);
            return new ViewAllViewHolder(itemView);
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_test_series1, null);
        return new TestSeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts match the holders made in onCreateViewHolder as long as isViewAll is the same
        // at create and bind time.
        if (isViewAll) {
            ((ViewAllViewHolder) holder).bind(courseLists.get(position));
        } else {
            ((TestSeriesViewHolder) holder).bind(courses.get(position));
        }
    }

    public class TestSeriesViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText, dayText, likesText;
        public RelativeLayout itemLayout;

        public TestSeriesViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv);
            titleText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_title);
            dayText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_day);
            likesText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_likes);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ibt_single_test_series_RL);
        }

        public void bind(final Course course) {
            // The tag is the Course object itself, and the callback compares by reference, so a
            // finished load is shown only if the holder still shows that same object.
            thumbnail.setTag(course);
            Ion.with(activity).load(course.getCover_image()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception ex, Bitmap bmImg) {
                    if (thumbnail.getTag() == course) {
                        thumbnail.setImageBitmap(bmImg);
                    }
                }
            });
            titleText.setText(course.getTitle());
            // The free case tests for_dams and MRP both exactly "0", before the user's token is
            // looked at.
            if (course.getFor_dams().equals("0") && course.getMrp().equals("0")) {
                likesText.setText(activity.getResources().getString(R.string.free));
            } else {
                // A non-empty dams token selects the for_dams price, and without one non_dams is
                // used; getUser() must return a user here.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                    // When the price differs from the MRP, ApiUtils.append gets the rs string with
                    // the MRP, a space and the amount, and the free label stands in for a price of
                    // "0". For example, mrp "999" and for_dams "499" pass "499" as the amount.
                    // applySpan then gets the MRP text and a strikethrough span.
                    if (!course.getFor_dams().equals(course.getMrp())) {
                        String amount;
                        if (course.getFor_dams().equals("0")) {
                            amount = activity.getResources().getString(R.string.free);
                        } else {
                            amount = course.getFor_dams();
                        }
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        // The SPANNABLE buffer lets the next line cast getText to Spannable.
                        likesText.setText(ApiUtils.append(new StringBuilder().append(activity.getResources().getString(R.string.rs))
                                .append(" ").append(course.getMrp()), " ", amount), TextView.BufferType.SPANNABLE);
                        Spannable spannable = (Spannable) likesText.getText();
                        ApiUtils.applySpan(new String(course.getMrp()), 2, spannable,
                                strikethroughSpan, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Equal prices show the rs string and the MRP only, with no span and no
                        // "/-" suffix.
                        likesText.setText(new StringBuilder().append(activity.getResources().getString(R.string.rs))
                                .append(" ").append(course.getMrp()).toString());
                    }
                } else {
                    // Same layout as the token branch but using non_dams; for example, mrp "999"
                    // and non_dams "0" pass the free label as the amount.
                    if (!course.getNon_dams().equals(course.getMrp())) {
                        String amount;
                        if (course.getNon_dams().equals("0")) {
                            amount = activity.getResources().getString(R.string.free);
                        } else {
                            amount = course.getNon_dams();
                        }
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        likesText.setText(ApiUtils.append(new StringBuilder().append(activity.getResources().getString(R.string.rs))
                                .append(" ").append(course.getMrp()), " ", amount), TextView.BufferType.SPANNABLE);
                        Spannable spannable = (Spannable) likesText.getText();
                        ApiUtils.applySpan(new String(course.getMrp()), 2, spannable,
                                strikethroughSpan, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        likesText.setText(new StringBuilder().append(activity.getResources().getString(R.string.rs))
                                .append(" ").append(course.getMrp()).toString());
                    }
                }
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CourseActivity.class);
                    // The whole Course goes into the intent as an extra, so Course must be
                    // Parcelable or Serializable for this call to compile.
                    intent.putExtra("frag_type", "singel_course");
                    intent.putExtra("Courses", course);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public class ViewAllViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText, dayText, descriptionText, mrpText, priceText, validityText;
        public RelativeLayout itemLayout, videoPlayerLayout;

        public ViewAllViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv);
            titleText = (TextView) itemView.findViewById(R.id.ibt_current_affair_title);
            dayText = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_day);
            descriptionText = (TextView) itemView.findViewById(R.id.description_TV);
            validityText = (TextView) itemView.findViewById(R.id.validityTextTV);
            mrpText = (TextView) itemView.findViewById(R.id.mrpCutTV);
            priceText = (TextView) itemView.findViewById(R.id.priceTV);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.currentAffairRL);
            videoPlayerLayout = (RelativeLayout) itemView.findViewById(R.id.videoplayerRL);
        }

        public void bind(final SearchBookList courselist) {
            // Each comma in the attributes is replaced by a separator built around the blackdot
            // string, so all parts stay on one line, unlike the one-part-per-line text in
            // CourseListAdapter. Text with no comma is shown as it is.
            String text = courselist.getCourse_attribute().replace(",", ApiUtils.newBuilder(" ")
                    .append(activity.getResources().getString(R.string.blackdot)).append(" ").toString());
            dayText.setText(text);
            // Color.parseColor throws on a string it cannot read, and an empty code leaves the
            // previous background in place.
            if (!TextUtils.isEmpty(courselist.getColor_code())) {
                videoPlayerLayout.setBackgroundColor(Color.parseColor(courselist.getColor_code()));
            }

            // Tagging with the item object lets the callback below check by reference that the
            // holder still shows this item.
            thumbnail.setTag(courselist);
            Ion.with(activity).load(courselist.getDesc_header_image()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception ex, Bitmap bmImg) {
                    if (thumbnail.getTag() == courselist) {
                        thumbnail.setImageBitmap(bmImg);
                    }
                }
            });

            titleText.setText(courselist.getTitle());


            // This tap has no debounce and stores only "id" in AppPreferences. view_type "1" opens
            // multiple_study with the skip flags and image, and any other value opens
            // single_study.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (courselist.getview_type().equalsIgnoreCase("1")) {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("frag_type", "multiple_study");
                        intent.putExtra("skip_unit", courselist.getSkip_unit());
                        intent.putExtra("skip_chapter", courselist.getSkip_chapter());
                        intent.putExtra("image", courselist.getDesc_header_image());
                    } else {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("frag_type", "single_study");
                    }
                    AppPreferences.getInstance().setString("id", courselist.getId());
                    activity.startActivity(intent);
                }
            });

            // Same four price cases as CourseListAdapter, compared as raw strings. In the two
            // MRP-only cases the rs string and the MRP are joined with no space, as "<rs>999",
            // before setPriceText gets "/-".
            if (courselist.getCourse_sp().equals("0") && courselist.getMrp().equals("0")) {
                priceText.setText(activity.getResources().getString(R.string.free));
                validityText.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), courselist.getValidity()));
                if (courselist.getValidity().equals("0 Days"))
                    validityText.setVisibility(View.INVISIBLE);
                else
                    validityText.setVisibility(View.VISIBLE);
                // INVISIBLE hides the MRP but keeps its space in the card.
                mrpText.setVisibility(View.INVISIBLE);
            } else {
                if (courselist.getCourse_sp().equalsIgnoreCase(courselist.getMrp())) {
                    mrpText.setVisibility(View.INVISIBLE);
                    validityText.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), courselist.getValidity()));
                    if (courselist.getValidity().equals("0 Days"))
                        validityText.setVisibility(View.INVISIBLE);
                    else
                        validityText.setVisibility(View.VISIBLE);
                    ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs))
                            .append("").append(courselist.getMrp()), "/-", priceText);
                } else if (courselist.getCourse_sp().equals("0")) {
                    mrpText.setVisibility(View.INVISIBLE);
                    validityText.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), courselist.getValidity()));
                    if (courselist.getValidity().equals("0 Days"))
                        validityText.setVisibility(View.INVISIBLE);
                    else
                        validityText.setVisibility(View.VISIBLE);
                    ApiUtils.setPriceText(new StringBuilder().append(activity.getResources().getString(R.string.rs))
                            .append("").append(courselist.getMrp()), "/-", priceText);
                } else {


                    // The selling price is set directly as formatted text instead of going through
                    // ApiUtils.setPriceText.
                    priceText.setText(String.format("%s %s %s", activity.getResources().getString(R.string.rs), courselist.getCourse_sp(), "/-"));
                    // The SPANNABLE buffer lets getText be cast to Spannable below. For example,
                    // sp "499" and mrp "999" show "<rs> 499 /-" as the price and "<rs> 999 /-"
                    // here.
                    mrpText.setText(String.format("%s %s %s", activity.getResources().getString(R.string.rs), courselist.getMrp(), "/-"), TextView.BufferType.SPANNABLE);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    Spannable spannable = (Spannable) mrpText.getText();
                    // Set visible here because the other price cases hide mrpText on recycled
                    // holders.
                    mrpText.setVisibility(View.VISIBLE);
                    ApiUtils.applySpan(new String(courselist.getMrp()), 2, spannable,
                            strikethroughSpan, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Validity is hidden only for the exact text "0 Days", and INVISIBLE keeps its
                    // space.
                    validityText.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), courselist.getValidity()));
                    try {
                        if (courselist.getValidity().equals("0 Days"))
                            validityText.setVisibility(View.INVISIBLE);
                        else
                            validityText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }

                }
            }
        }
    }

}
