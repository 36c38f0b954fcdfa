/*
 * Shows one row per stream, with an image loaded in the background, a tinted or default background
 * circle and the stream's title. The streams list sets the row count and order, and the map looks
 * up each stream's sub-streams when its row is bound. Tapping a row needs the host activity to be
 * ChooseCatToPost. It stores the stream on that activity, then replaces the container fragment
 * with an ExamCategoryFragment built from the stream and its sub-streams. The replacement is added
 * to the back stack under "sub_cat", so Back returns to this list.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feeds.common.ExamCategoryFragment;

import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CourseSelectionAdapter extends RecyclerView.Adapter<CourseSelectionAdapter.CourseViewHolder> {


    public Activity                                           activity;
    public ArrayList<StreamResponse>                          streams;
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>     streamSubStreams;

    public CourseSelectionAdapter(Activity activity, ArrayList<StreamResponse> streams, LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> streamSubStreams) {
        this.activity = activity;
        this.streams = streams;
        this.streamSubStreams = streamSubStreams;
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_* attributes on the item's root view are not
        // applied when it is attached.
        View v = LayoutInflater.from(activity).inflate(R.layout.ibt_course_selection_single_item, null);
        CourseViewHolder holder = new CourseViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CourseViewHolder holder, final int position) {
        // Sub-streams are found by using the stream itself as the map key; a stream with no entry
        // binds a null list, which is passed on to the fragment unchanged.
        holder.bind(streams.get(position), streamSubStreams.get(streams.get(position)));
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public CircleImageView profileImage;
        public CircleImageView profileImageBg;
        public LinearLayout mainLayout;
        public View divider;
        private Drawable defaultBg;

        public CourseViewHolder(View view) {
            super(view);

            profileImage = view.findViewById(R.id.profileImage);
            profileImageBg = view.findViewById(R.id.profileImageBG);
            // Captured once per holder, before any bind changes it, so a recycled row that showed
            // a colour can get back the layout's own background later.
            defaultBg = profileImageBg.getDrawable();

            titleView = view.findViewById(R.id.examsCategoryTitleTV);
            subtitleView = view.findViewById(R.id.examsCategorySubtitleTV);

            mainLayout = view.findViewById(R.id.examsCategoryMainLL);
            divider = view.findViewById(R.id.dividerV);
        }

        public void bind(final StreamResponse stream, final ArrayList<SubStreamResponse> subStreams) {

            // The tag marks which stream this view currently shows, so a download that finishes
            // after the holder is rebound can tell that it is stale.
            profileImage.setTag(stream);
            if(!TextUtils.isEmpty(stream.getImage())) {
                Ion.with(activity)
                        .load(stream.getImage())
                        .withBitmap()
                        .placeholder(R.mipmap.thumbnail_placeholder)
                        .error(R.mipmap.thumbnail_placeholder)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>(){

                            @Override
                            public void onCompleted(Exception e, Bitmap result) {
                                // The check is by identity: if the row was recycled for another
                                // stream while loading, the late bitmap is dropped instead of
                                // overwriting the newer image.
                                if (profileImage.getTag() != stream) {
                                    return;
                                }

                                // A failed load or a missing bitmap falls back to the same
                                // placeholder used while loading.
                                if (e != null || result == null) {
                                    profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                                } else {
                                    profileImage.setImageBitmap(result);
                                }
                            }
                        });
            } else {
                profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
            }

            // With no color given, the background image from the layout is shown.
            if(!TextUtils.isEmpty(stream.getColor())) {
                // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for other text.
                profileImageBg.setImageDrawable(new ColorDrawable(Color.parseColor(stream.getColor())));
            } else {
                profileImageBg.setImageDrawable(defaultBg);
            }

            titleView.setText(stream.getText_name());

            // A new listener is set on every bind so the click captures this row's current stream
            // and sub-streams rather than those of an earlier binding.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChooseCatToPost)activity).selectedStream = stream;
                    ((ChooseCatToPost)activity).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_fragment_FL, ExamCategoryFragment.newInstance(stream, stream.getText_name(), subStreams))
                            .addToBackStack("sub_cat")
                            .commit();
                }
            });
        }
    }
}
