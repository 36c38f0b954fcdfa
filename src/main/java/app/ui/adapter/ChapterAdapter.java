/*
 * Shows a list of courses as rows with a title, an attribute line and a cover image, and opens
 * StudyActivtiy for the tapped course. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder hands the whole list plus the position to ChapterViewHolder.bind, which fills
 * the views, starts an asynchronous Ion image load and sets the click handler. The image view's
 * tag carries the URL being loaded, so a bitmap that arrives after the row has been rebound is
 * dropped.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    public Context context;
    /**
     * The list is kept by reference and getItemCount reads its size on every call, so the caller
     * must notify the adapter after changing it.
     */
    public ArrayList<Course> courses;

    public ChapterAdapter(Context context, ArrayList<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.choose_chapter_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        holder.bind(courses, position);
    }

    /**
     * Paints the drawable's shape in one solid colour using SRC_IN, which keeps the source alpha
     * and replaces its colour. An empty color string also falls back to black, and any other
     * string must be a format Color.parseColor accepts or it throws IllegalArgumentException.
     */
    private Drawable tintDrawable(Drawable drawable, String color) {

        // If color is null, returns black
        int tintColor = Color.BLACK;

        if (!TextUtils.isEmpty(color)) {
            tintColor = Color.parseColor(color);
        }

        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other drawables loaded from the same resource.
        drawable.mutate();
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoImage, textDrawableImage;
        public TextView titleText, subtitleText;
        public LinearLayout itemLayout;
        public RelativeLayout imageLayout;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.study_item_logoIV);
            textDrawableImage = itemView.findViewById(R.id.textDrawable);
            titleText = itemView.findViewById(R.id.study_item_titleTV);
            subtitleText = itemView.findViewById(R.id.study_item_subtitleTV);
            itemLayout = itemView.findViewById(R.id.study_single_itemLL);
            imageLayout = itemView.findViewById(R.id.imageRL);
            // Every holder starts with the logo shown and the text-drawable image hidden, and bind
            // never changes either.
            logoImage.setVisibility(View.VISIBLE);
            textDrawableImage.setVisibility(View.GONE);
        }

        public void bind(final ArrayList<Course> courseList, final int index) {
            titleText.setText(courseList.get(index).getTitle());
            // Commas become two spaces, so "Maths,Science" is shown as "Maths  Science".
            subtitleText.setText(courseList.get(index).getCourse_attribute().replace(",", "  "));

            if (!TextUtils.isEmpty(courseList.get(index).getCover_image())) {
                final String coverUrl = courseList.get(index).getCover_image();
                // Tag the view with the URL before loading: the holder may be rebound to another
                // course before Ion calls back, and the callback compares this tag to decide
                // whether its bitmap still belongs here.
                logoImage.setTag(coverUrl);
                logoImage.setImageResource(R.mipmap.thumbnail_placeholder);
                Ion.with(context).load(coverUrl)
                        .withBitmap().placeholder(R.mipmap.thumbnail_placeholder).error(R.mipmap.thumbnail_placeholder).asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(@Nullable Exception error, @Nullable Bitmap result) {
                                // A mismatch means the row now shows another URL or none, so the
                                // result is ignored.
                                if (!coverUrl.equals(logoImage.getTag())) {
                                    return;
                                }
                                if (error == null && result != null) {
                                    logoImage.setImageBitmap(result);
                                } else {
                                    logoImage.setImageResource(R.mipmap.thumbnail_placeholder);
                           }
                            }
                        });
            } else {
                // Clearing the tag makes any load still pending for this view fail the URL check,
                // so an old cover cannot land on a row that has none.
                logoImage.setTag(null);
                logoImage.setImageResource(R.mipmap.thumbnail_placeholder);
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StudyActivtiy.class);
                    intent.putExtra("course_data", (Serializable) courseList.get(index));
                    context.startActivity(intent);
                }
            });
        }
    }
}
