/*
 * Adapter with two modes fixed at construction: a list of courses, or, in search mode, a list of
 * books found by a search. The constructor used decides which list is filled and sets the
 * searchMode flag. getItemCount, onCreateViewHolder and onBindViewHolder all branch on that flag,
 * so one adapter never mixes row types. Course rows load a cover, show a price that depends on
 * whether the stored user has a dams token, and open CourseActivity. Book rows show author,
 * publisher, price, MRP and validity, and open BookDetails with the book id.
 */
package app.course.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.LorriZa.main.app.Book.Activity.BookDetails;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import app.animation.AppPreferences;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * Shows courses, or books in search mode.
 */
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * The course constructor leaves this false; the search constructor copies the caller's value,
     * and true selects courseLists everywhere.
     */
    public boolean searchMode;

    // Search Mode
    public ArrayList<SearchBookList> courseLists;

    // Normal Course List Mode
    public ArrayList<Course> courses;

    /**
     * Search Mode Adapter
     */
    public CourseAdapter(Activity activity, ArrayList<SearchBookList> courseLists, boolean searchMode) {
        this.activity = activity;
        this.courseLists = courseLists;
        this.searchMode = searchMode;
    }

    /**
     * Normal Course List Mode Adapter
     */
    public CourseAdapter(Activity activity, ArrayList<Course> courses) {
        this.activity = activity;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        // Only the list that matches the mode is set, so the other one is null here.
        return searchMode ? courseLists.size() : courses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is not consulted, because with one mode per adapter every holder
        // has the same type.
        if (!searchMode)
            return new CourseViewHolder(LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_test_series1, null));
        else
            return new BookViewHolder(LayoutInflater.from(activity).inflate(R.layout.search_book_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches the holder created above because both methods test the same flag.
        if (!searchMode)
            ((CourseAdapter.CourseViewHolder) holder).bind(courses.get(position));
        else
            ((BookViewHolder) holder).bind(courseLists.get(position));
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView titleView, dayView, likesView;
        public RelativeLayout rootLayout;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.coverView = itemView.findViewById(R.id.ibt_single_vd_iv);
            this.titleView = itemView.findViewById(R.id.ibt_single_vd_tv_title);
            this.dayView = itemView.findViewById(R.id.ibt_single_vd_tv_day);
            this.likesView = itemView.findViewById(R.id.ibt_single_vd_tv_likes);
            rootLayout = itemView.findViewById(R.id.ibt_single_test_series_RL);
        }

        public void bind(Course course) {
            final String coverUrl = course.getCover_image();
            // The URL object is stored as the tag so the load callback can tell whether the view
            // still shows this course.
            coverView.setTag(coverUrl);
            // Clearing the bitmap keeps a recycled row from showing the previous course's cover
            // while the new one loads.
            coverView.setImageBitmap(null);
            Ion.with(activity).load(coverUrl).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception error, Bitmap result) {
                    // This is an identity comparison: after a rebind the tag holds the new
                    // course's URL object, so a late result from the earlier load is dropped.
                    if (coverView.getTag() == coverUrl) {
                        coverView.setImageBitmap(result);
                    }
                }
            });
            titleView.setText(course.getTitle());
            // A course counts as free only when both the dams price and the MRP are "0". These are
            // string comparisons, so "0.00" is not treated as zero.
            if (course.getFor_dams().equals("0") && course.getMrp().equals("0")) {
                likesView.setText(activity.getResources().getString(R.string.free));
            } else {

                // A user with a non-empty dams token sees the for_dams price, and any other user
                // sees the non_dams price.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                    // When the price differs from the MRP, the text is the currency, the MRP and
                    // then the price, and a price of "0" is shown as the free text. For MRP "500"
                    // and price "400" it reads currency, " 500 400".
                    if (!course.getFor_dams().equals(course.getMrp())) {
                        String data = "";
                        if (course.getFor_dams().equals("0")) {
                            data = activity.getResources().getString(R.string.free);

                        } else {
                            data = course.getFor_dams();

                        }
                        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                        likesView.setText(activity.getResources().getString(R.string.rs) + " " + course.getMrp() + " " + data, TextView.BufferType.SPANNABLE);
                        // Because the text was set with BufferType.SPANNABLE, getText returns a
                        // Spannable, which is why this cast holds.
                        Spannable spannable = (Spannable) likesView.getText();
                        String strike = new String(course.getMrp());
                        // strike out the MRP that follows the currency prefix
                        spannable.setSpan(STRIKE_THROUGH_SPAN, 2, strike.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // When the two prices are equal, only the MRP is shown, with no strike.
                        likesView.setText(activity.getResources().getString(R.string.rs) + " " +course.getMrp());
                    }
                } else {
                    // Same layout as the dams branch, driven by the non_dams price instead.
                    if (!course.getNon_dams().equals(course.getMrp())) {
                        String data = "";
                        if (course.getNon_dams().equals("0")) {
                            data = activity.getResources().getString(R.string.free);

                        } else {
                            data = course.getNon_dams();

                        }
                        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                        likesView.setText(activity.getResources().getString(R.string.rs) + " " + course.getMrp() + " " + data, TextView.BufferType.SPANNABLE);
                        Spannable spannable = (Spannable) likesView.getText();
                        String strike = new String(course.getMrp());
                        // The span starts at index 2, just past a one-character currency string
                        // and its space; with MRP "500" it covers indices 2 to 5.
                        spannable.setSpan(STRIKE_THROUGH_SPAN, 2, strike.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        likesView.setText(activity.getResources().getString(R.string.rs) + " " +course.getMrp());
                    }
                }
            }
            // The tap opens CourseActivity with the whole Course as an extra, which putExtra
            // accepts only for Parcelable or Serializable objects, along with a fixed "frag_type"
            // value.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CourseActivity.class);
                    intent.putExtra("frag_type","singel_course");
                    intent.putExtra("Courses", course);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView coverView;
        public TextView titleView, dayView, mrpView,priceView,validityView,descriptionView;
        public RelativeLayout rootLayout,videoLayout;
        public TextView authorView;

        public BookViewHolder(View itemView) {
            super(itemView);
            this.coverView = itemView.findViewById(R.id.ibt_single_vd_iv);
            this.titleView = itemView.findViewById(R.id.ibt_current_affair_title);
            this.dayView = itemView.findViewById(R.id.ibt_single_vd_tv_day);
            this.descriptionView = itemView.findViewById(R.id.description_TV);
            this.validityView = itemView.findViewById(R.id.validityTextTV);
            this.mrpView = itemView.findViewById(R.id.mrpCutTV);
            this.priceView = itemView.findViewById(R.id.priceTV);

            rootLayout = itemView.findViewById(R.id.currentAffairRL);
            videoLayout = itemView.findViewById(R.id.videoplayerRL);
            authorView = itemView.findViewById(R.id.tv_author);
        }

        public void unbind(SearchBookList course) {

        }


        public void bind(SearchBookList course) {
            authorView.setText("By " + course.getAuthorName());
            dayView.setText("Published By:- " + course.getPublisher());
            final String coverUrl = course.getCover_image();
            // As in the course row, the URL is kept as the tag for the identity check below. The
            // old bitmap is not cleared here, so a recycled row shows the previous cover until the
            // load ends.
            coverView.setTag(coverUrl);
            Ion.with(activity).load(coverUrl).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception error, Bitmap result) {
                    if (coverView.getTag() == coverUrl) {
                        coverView.setImageBitmap(result);
                    }
                }
            });
            titleView.setText(course.getTitle());


            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the book id is passed to BookDetails.
                    Intent intent = new Intent(activity, BookDetails.class);
                    intent.putExtra("book_id",course.getId());
                    activity.startActivity(intent);
                }
            });

            // Four price cases follow. Both values "0" shows the free text. A selling price equal
            // to the MRP shows one price. A different non-zero selling price is shown with the MRP
            // struck out. A selling price of "0" with a non-zero MRP shows the MRP as the price.
            if (course.getCourse_sp().equals("0") && course.getMrp().equals("0")) {

                priceView.setText(activity.getResources().getString(R.string.free));
                validityView.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), course.getValidity()));
                // Validity is hidden only when its text is exactly "0 Days". INVISIBLE keeps the
                // view's space, so the row layout does not shift.
                if (course.getValidity().equals("0 Days")) {
                    validityView.setVisibility(View.INVISIBLE);
                } else {
                    validityView.setVisibility(View.VISIBLE);
                }
                mrpView.setVisibility(View.INVISIBLE);
            } else {
                // For digit strings equalsIgnoreCase gives the same result as equals; it differs
                // only for values containing letters.
                if (course.getCourse_sp().equalsIgnoreCase(course.getMrp())) {
                    mrpView.setVisibility(View.INVISIBLE);
                    validityView.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), course.getValidity()));
                    if (course.getValidity().equals("0 Days")) {
                        validityView.setVisibility(View.INVISIBLE);
                    } else {
                        validityView.setVisibility(View.VISIBLE);
                    }
                    // This price has no space between the currency and the value, unlike the
                    // formatted price in the next branch.
                    priceView.setText(activity.getResources().getString(R.string.rs) + "" + course.getMrp() + "/-");
                } else {
                    if (!course.getCourse_sp().equals("0")) {
                        priceView.setText(String.format("%s %s %s", activity.getResources().getString(R.string.rs), course.getCourse_sp(), "/-"));
                        // "%s %s %s" gives the currency, a space, the MRP, a space and "/-". With
                        // a one-character currency string the MRP starts at index 2, so for MRP
                        // "300" the strike covers indices 2 to 5.
                        mrpView.setText(String.format("%s %s %s", activity.getResources().getString(R.string.rs), course.getMrp(), "/-"), TextView.BufferType.SPANNABLE);
                        StrikethroughSpan strikeThroughSpan = new StrikethroughSpan();
                        Spannable spannable = (Spannable) mrpView.getText();
                        String strings = new String(course.getMrp());
                        mrpView.setVisibility(View.VISIBLE);
                        spannable.setSpan(strikeThroughSpan, 2, strings.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        validityView.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), course.getValidity()));

                        try {

                            if (course.getValidity().equals("0 Days")) {
                                validityView.setVisibility(View.INVISIBLE);
                            } else {
                                validityView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }

                    } else {
                        // A selling price of "0" against a non-zero MRP hides the MRP field and
                        // shows the MRP as the price; for MRP "300" that is the currency string
                        // followed by "300/-".
                        mrpView.setVisibility(View.INVISIBLE);
                        validityView.setText(String.format("%s %s", activity.getResources().getString(R.string.validity), course.getValidity()));
                        if (course.getValidity().equals("0 Days")) {
                            validityView.setVisibility(View.INVISIBLE);
                        } else {
                            validityView.setVisibility(View.VISIBLE);
                        }
                        priceView.setText(activity.getResources().getString(R.string.rs) +"" + course.getMrp() + "/-");
                    }

                }
            }
        }
    }

}
