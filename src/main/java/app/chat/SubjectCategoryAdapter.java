/*
 * Shows a list of Course_subject_master subjects as tiles with a name, an icon, a main image and a
 * color swatch, and opens IBTVideooActivity for the tapped subject. onCreateViewHolder inflates
 * category_subwise_item into a CategoryViewHolder, which looks up its views once, and
 * onBindViewHolder fills them from the item at that position. The main image is fetched
 * asynchronously with Ion. A tag set on the image view before the request lets the callback drop
 * bitmaps meant for an item the recycled tile no longer shows.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.IBTVideooActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import common.ApiUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

public class SubjectCategoryAdapter extends RecyclerView.Adapter<SubjectCategoryAdapter.CategoryViewHolder> {

    public Activity context;
    public ArrayList<Course_subject_master> subjects;

    public SubjectCategoryAdapter(Activity context, ArrayList<Course_subject_master> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    /**
     * Gives the click listener the activity to build the Intent with and to start it for a result.
     */
    public static Activity getActivity(SubjectCategoryAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        // subjects must be non-null, and its size is the tile count.
        return subjects.size();
    }

    @Override
    public SubjectCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectCategoryAdapter.CategoryViewHolder(ApiUtils.inflate(parent, R.layout.category_subwise_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.titleView.setText(subjects.get(position).getName());
        ((Builders.IV.F) Ion.with(holder.iconView).placeholder(R.mipmap.thumbnail_placeholder)).load(subjects.get(position).getImage());
        // The tag records the URL this holder now expects. It is also set when the URL is empty,
        // so a callback still pending from an earlier binding fails the check below and cannot
        // overwrite the placeholder.
        holder.imageView.setTag(R.id.profileImage, subjects.get(position).getImage());
        if (!TextUtils.isEmpty(subjects.get(position).getImage())) {
            final String image = subjects.get(position).getImage();
            ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(context)
                    .load(subjects.get(position).getImage())
                    .withBitmap()
                    .placeholder(R.mipmap.thumbnail_placeholder))
                    .error(R.mipmap.thumbnail_placeholder))
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            // If the tile was rebound while loading, the tag no longer matches.
                            // For example, a request for URL A that finishes after the tile was
                            // rebound to URL B is ignored.
                            if (!image.equals(holder.imageView.getTag(R.id.profileImage))) {
                                return;
                            }
                            if (e == null && bitmap != null) {
                                holder.imageView.setImageBitmap(bitmap);
                            } else {
                                // A failed load, or an empty bitmap, shows the placeholder
                                // instead.
                                holder.imageView.setImageResource(R.mipmap.thumbnail_placeholder);
                            }
                        }
                    });
        } else {
            holder.imageView.setImageResource(R.mipmap.thumbnail_placeholder);
        }
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse. With no color, colorView is cleared.
        if (!TextUtils.isEmpty(subjects.get(position).getColor()))
            holder.colorView.setImageDrawable(new ColorDrawable(Color.parseColor(subjects.get(position).getColor())));
        else
            holder.colorView.setImageDrawable(null);

        holder.tileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries the subject name as video_category_name, a fixed frag_type
                // and the subject id as sub_cat. Request code 1002 lets the calling activity
                // recognise this result in onActivityResult.
                Intent intent = new Intent(getActivity(SubjectCategoryAdapter.this), IBTVideooActivity.class);
                intent.putExtra("video_category_name", subjects.get(position).getName());
                intent.putExtra("frag_type", "see_all_videos");
                intent.putExtra("sub_cat", subjects.get(position).getId());
                getActivity(SubjectCategoryAdapter.this).startActivityForResult(intent, 1002);
            }
        });
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imageView, colorView, iconView;
        public TextView titleView;
        public LinearLayout tileLayout;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.itemTextTV);
            imageView = itemView.findViewById(R.id.profileImage);
            colorView = itemView.findViewById(R.id.profileImageBG);
            iconView = itemView.findViewById(R.id.itemIV);
            tileLayout = itemView.findViewById(R.id.subjectTileLL);
        }
    }
}
