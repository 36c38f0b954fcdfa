/*
 * Shows either courses or book lists in one RecyclerView, chosen once by the constructor used: the
 * three-argument one sets showBookList and bookLists, while the two-argument one leaves the flag
 * false and uses courses. getItemCount, onCreateViewHolder and onBindViewHolder all branch on
 * showBookList, so every holder matches the list shown and the casts in onBindViewHolder hold.
 * CourseViewHolder prices a course from for_dams or non_dams, depending on whether the stored user
 * has a non-empty dams token, and opens CourseActivity with the whole Course. BookListViewHolder
 * follows the book pricing rules and opens BookDetails by id. Both holders load covers with Ion
 * and drop bitmaps that arrive after the row was rebound.
 */
package app.course.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.LorriZa.main.app.Book.Activity.BookDetails;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.BookList;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;

import app.animation.AppPreferences;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class CourseListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Defaults to false; only the three-argument constructor can set it, and nothing in this class
     * changes it later.
     */
    public boolean showBookList;
    /**
     * Each constructor fills only one of courses and bookLists. The other stays null and is read
     * only behind a showBookList check.
     */
    public ArrayList<Course> courses;
    public ArrayList<BookList> bookLists;
    public CourseListAdapter(Activity mContext, ArrayList<Course> courses) {
        this.activity = mContext;
        this.courses = courses;
    }
    /**
     * Passing true here is what switches the adapter to bookLists.
     */
    public CourseListAdapter(Activity mContext, ArrayList<BookList> bookLists,boolean showBookList) {
        this.activity = mContext;
        this.showBookList= showBookList;
        this.bookLists = bookLists;
    }

    @Override
    public int getItemCount() {
        // Branches the same way as creation and binding, so counts, layouts and holder types stay
        // consistent.
        if(showBookList)
            return bookLists.size();
        else
            return courses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        // The layout is chosen by mode, not by viewType. getItemViewType is not overridden, so all
        // rows share one view type.
        if(showBookList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.custom_booklist_view, null);
            myViewHolder = new BookListViewHolder(view);
        }else{
            View view = LayoutInflater.from(activity).inflate(R.layout.ibt_single_item_test_series1, null);
            myViewHolder = new CourseViewHolder(view);
        }

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The casts match because onCreateViewHolder built holders for the same mode.
        if(showBookList)  ((BookListViewHolder) holder).Binditem(bookLists.get(position));
        else ((CourseViewHolder) holder).Binditem(courses.get(position));
    }
    
    /**
     * Binds a Course into ibt_single_item_test_series1. The whole price display goes into the
     * likes TextView.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title, day, likes;
        public RelativeLayout seriesLayout;

        public CourseViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv);
            title = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_title);
            day = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_day);
            likes = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_likes);
            seriesLayout = (RelativeLayout) itemView.findViewById(R.id.ibt_single_test_series_RL);
        }

        public void Binditem(final Course course) {
            // Tags the cover with the Course object itself. The callback compares by identity, so
            // a row rebound to another object ignores the late bitmap.
            cover.setTag(course);
            Ion.with(activity)
                    .load(course.getCover_image())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted( Exception e, Bitmap result) {
                            // When the tag still matches, a null result from a failed load is also
                            // set, which clears the image.
                            if (cover.getTag() == course) cover.setImageBitmap(result);
                        }
                    });
            title.setText(course.getTitle());

            // A course is free when for_dams and mrp are both "0", whatever the user's token.
            if (course.getFor_dams().equals("0")&&course.getMrp().equals("0")) {
                likes.setText(activity.getResources().getString(R.string.free));
            } else {
                String priceString="";
                // A non-empty dams token on the stored user selects the for_dams price; otherwise
                // non_dams is used. getUser() must return non-null here.
                if(!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken()))
                {
                    // Setting a plain string replaces any spannable text from an earlier bind, so
                    // no stale strike-through remains.
                    if (course.getFor_dams().equals(course.getMrp())) {
                        String s=activity.getResources().getString(R.string.rs)+" "+course.getMrp();
                        likes.setText(s);
                    } else {
                        // A for_dams price of "0" with a nonzero MRP shows the free string after
                        // the struck MRP.
                        if (course.getFor_dams().equals("0")) priceString = activity.getResources().getString(R.string.free);
                        else priceString =course.getFor_dams();
                        // The text is rs + " " + MRP + " " + price. For MRP "999" and price "499"
                        // it reads "X 999 499", and span 2..5 strikes only "999". The offset holds
                        // only while R.string.rs is a single character.
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        likes.setText(activity.getResources().getString(R.string.rs)+" "+course.getMrp()+" "+priceString,
                                TextView.BufferType.SPANNABLE);
                        Spannable mySpannable = (Spannable) likes.getText();
                        String plainString = new String(course.getMrp());
                        // strike through the MRP digits that follow the currency prefix
                        mySpannable.setSpan(strikethroughSpan,2,plainString.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }else {
                    // Same logic as the token branch, but priced from non_dams, with the same
                    // offset-2 strike-through on the MRP.
                    if (course.getNon_dams().equals(course.getMrp())) {
                        String s=activity.getResources().getString(R.string.rs)+" "+course.getMrp();
                        likes.setText(s);
                    } else {
                        if (course.getNon_dams().equals("0")) priceString = activity.getResources().getString(R.string.free);
                        else {
                            priceString =course.getNon_dams();
                        }
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        likes.setText(
                                activity.getResources().getString(R.string.rs)+" "+course.getMrp()+" "+priceString,
                                TextView.BufferType.SPANNABLE);
                        Spannable mySpannable = (Spannable) likes.getText();
                        String plainString = new String(course.getMrp());
                        mySpannable.setSpan(strikethroughSpan,2,plainString.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // The whole Course goes in as an extra, so Course must be Serializable or Parcelable
            // for this putExtra overload.
            seriesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(activity,CourseActivity.class);
                    intent.putExtra("frag_type", "singel_course");
                    intent.putExtra("Courses",course);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds a BookList into custom_booklist_view and applies the same price rules as BookAdapter,
     * using R.string.rs.
     */
    public class BookListViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title, day,description, validity, mrp, price,author;
        public RelativeLayout currentAffairLayout, playerLayout,clickLayout;

        public BookListViewHolder(View view) {
            super(view);
            this.cover = (ImageView) view.findViewById(R.id.ibt_single_vd_iv);
            this.title = (TextView) view.findViewById(R.id.ibt_current_affair_title);
            this.day = (TextView) view.findViewById(R.id.ibt_single_vd_tv_day);
            this.description = (TextView) view.findViewById(R.id.description_TV);
            this.validity = (TextView) view.findViewById(R.id.validityTextTV);
            this.mrp = (TextView) view.findViewById(R.id.mrpCutTV);
            this.price = (TextView) view.findViewById(R.id.priceTV);
            this.currentAffairLayout = (RelativeLayout) view.findViewById(R.id.currentAffairRL);
            this.playerLayout = (RelativeLayout) view.findViewById(R.id.videoplayerRL);
            this.clickLayout = (RelativeLayout) view.findViewById(R.id.videoplayerRLl);
            this.author = (TextView) view.findViewById(R.id.tv_author);
        }

        public void Binditem(final BookList bookList) {

            // Replaces each comma in the attribute list with a space, the blackdot string and
            // another space, so "a,b" becomes "a", the dot, then "b".
            String value=(bookList.getCourse_attribute().replace(",", " "+ activity.getResources().getString(R.string.blackdot)+" "));
            day.setText(value);
            // Identity tag for the load callback, the same scheme as CourseViewHolder.
            cover.setTag(bookList);
            Ion.with(activity)
                    .load(bookList.getCover_image())
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            if (cover.getTag() == bookList) cover.setImageBitmap(result);
                        }
                    });
            title.setText(bookList.getTitle());
            author.setText(bookList.getAuthor_name());
            day.setText(new StringBuilder()
                    .append("published by : ")
                    .append(bookList.getPublisher()).toString());


            // Only clickLayout opens the details screen here, not the whole row.
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BookDetails.class);
                    intent.putExtra("book_id", bookList.getId());
                    activity.startActivity(intent);
                }
            });

            // The free case hides the MRP with INVISIBLE, so its space stays in the layout.
            if (bookList.getCourse_sp().equals("0")&&bookList.getMrp().equals("0")) {
                price.setText(activity.getResources().getString(R.string.free));
                mrp.setVisibility(View.INVISIBLE);
            } else {

                if (bookList.getCourse_sp().equalsIgnoreCase(bookList.getMrp())) {
                    mrp.setVisibility(View.INVISIBLE);
                    String s=activity.getResources().getString(R.string.rs)+" ";
                    price.setText(s+bookList.getMrp()+"/-");
                } else {

                    if(!bookList.getCourse_sp().equals("0")) {
                        // The price uses the same three-part format as the MRP, so "299" reads "X
                        // 299 /-", with a space before "/-".
                        price.setText(String.format("%s %s %s",
                                activity.getResources().getString(R.string.rs),bookList.getCourse_sp(),  "/-"));
                        mrp.setText(String.format("%s %s %s",
                                activity.getResources().getString(R.string.rs), bookList.getMrp(), "/-"), TextView.BufferType.SPANNABLE);
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        Spannable mySpannable = (Spannable) mrp.getText();
                        mrp.setVisibility(View.VISIBLE);
                        // Strikes from index 2 to 2 plus the MRP length. That range covers exactly
                        // the MRP digits only while R.string.rs is one character followed by the
                        // format's space.
                        mySpannable.setSpan(strikethroughSpan,2,new String(bookList.getMrp()).length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else {
                        // A course_sp of "0" with a nonzero MRP shows the MRP as the price, with
                        // nothing struck through.
                        mrp.setVisibility(View.INVISIBLE);
                        String s=activity.getResources().getString(R.string.rs)+"";
                        // The prefix is joined with an empty string here, so MRP "499" reads
                        // "X499/-" with no space.
                        price.setText(s+bookList.getMrp()+"/-");
                    }
                }
            }

        }
    }
}
