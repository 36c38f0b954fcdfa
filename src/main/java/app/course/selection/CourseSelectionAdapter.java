/*
 * Lists the main course categories from a MasterRegistrationResponse, each row with a title, a
 * remote image, a coloured background circle and an optional subtitle. The subtitle lists the
 * sub-streams the user has already chosen for that category. Those choices live in the activity's
 * categoryMap, and binding reads them straight from that map, so the activity must be a
 * ChooseCoursesActivity. A row tap asks the CourseSelectionFragment currently in
 * container_fragment_FL to open its sub-exam dialog for that row.
 */
package app.course.selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppUtils;
import app.auth.otp.CourseSelectionFragment;

import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class CourseSelectionAdapter extends RecyclerView.Adapter<CourseSelectionAdapter.CourseViewHolder> {

    public MasterRegistrationResponse registration;
    public Activity activity;
    public Context context;

    public CourseSelectionAdapter(Activity activity, MasterRegistrationResponse object) {
        this.activity = activity;
        this.registration = object;
    }

    /**
     * Keeps, in list order, the text names of the sub-streams whose parent id equals main_id. Each
     * parent id must be non-null because equals is called on it. For example, parents "7", "9",
     * "7" with main_id "7" give the first and third names.
     */
    private ArrayList<String> getSubStreamNames(ArrayList<SubStreamResponse> subStreams, String main_id) {
        ArrayList<String> names = new ArrayList<>();
        for (SubStreamResponse subStreamResponse : subStreams) {
            if (subStreamResponse.getParent_id().equals(main_id)) {
                names.add(subStreamResponse.getText_name());
            }
        }
        return names;
    }

    @Override
    public int getItemCount() {

        // One row per main category, so the row count follows the size of the registration's main
        // category list.
        return registration.getMain_category().size();
    }

    @Override
    public CourseSelectionAdapter.CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(activity).inflate(R.layout.ibt_course_selection_single_item, null);
        CourseSelectionAdapter.CourseViewHolder holder = new CourseSelectionAdapter.CourseViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CourseSelectionAdapter.CourseViewHolder holder, final int position) {


        holder.titleText.setText(registration.getMain_category().get(position).getText_name());

        if (!TextUtils.isEmpty(registration.getMain_category().get(position).getImage())) {
            // Ion fetches the image as a Bitmap off the main thread and shows the placeholder
            // while loading and on error. The callback then sets the final bitmap itself.
            Ion.with(activity)
                    .load(registration.getMain_category().get(position).getImage())
                    .withBitmap()
                    .placeholder(R.mipmap.thumbnail_placeholder)
                    .error(R.mipmap.thumbnail_placeholder)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap imageResponse) {
                            // The holder may have been recycled to another row before the download
                            // finished. In that case the late bitmap is dropped so it does not
                            // overwrite the new row's image.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            if (e == null && imageResponse != null) {
                                holder.profileImage.setImageBitmap(imageResponse);
                            } else {
                                holder.profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                            }
                        }
                    });
        } else {
            holder.profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
        }

        // The category colour is parsed with Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot read. An empty colour clears the
        // background drawable so a recycled row keeps no old colour.
        if (!TextUtils.isEmpty(registration.getMain_category().get(position).getColor())) {
            holder.profileImageBg.setImageDrawable(new ColorDrawable(Color.parseColor(registration.getMain_category().get(position).getColor())));
        } else {
            holder.profileImageBg.setImageDrawable(null);
        }

        // The subtitle shows only after the user has chosen at least one sub-stream for some
        // category. While categoryMap is empty, every subtitle is hidden.
        if (!((ChooseCoursesActivity) activity).categoryMap.isEmpty()) {
            // Cleared first so a recycled holder shows no names from a previous row when this
            // category has no entry in the map.
            holder.subtitleText.setText("");
            for (StreamResponse streamResponse : ((ChooseCoursesActivity) activity).categoryMap.keySet()) {
                // Keys are matched by id rather than by object identity, and the loop stops at the
                // first match. The matched list is then filtered again by parent id. For example,
                // chosen sub-streams "A" and "B" under this category produce "A, B".
                if (streamResponse.getId().equals(registration.getMain_category().get(position).getId())) {
                    ArrayList<SubStreamResponse> res = ((ChooseCoursesActivity) activity).categoryMap.get(streamResponse);
                    if (res != null && !res.isEmpty())
                        holder.subtitleText.setText(TextUtils.join(", ", getSubStreamNames(res, registration.getMain_category().get(position).getId())));
                    break;
                }
            }
            holder.subtitleText.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleText.setVisibility(View.GONE);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when the fragment in the container is a
                // CourseSelectionFragment. The position captured at bind time is passed to it.
                if (((ChooseCoursesActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL)
                        instanceof CourseSelectionFragment) {
                    ((CourseSelectionFragment) ((ChooseCoursesActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL))
                            .showChooseSubExamDialog(position);
                }
                // The keyboard is hidden on every tap, whether or not the dialog was opened.
                AppUtils.hideKeyboard(activity);
            }
        });
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView profileImage, profileImageBg;
        public TextView titleText, subtitleText;
        public LinearLayout mainLayout;
        public RelativeLayout parentLayout;
        public View divider;

        public CourseViewHolder(View view) {
            super(view);

            profileImage = (CircleImageView) view.findViewById(R.id.profileImage);
            profileImageBg = (CircleImageView) view.findViewById(R.id.profileImageBG);
            titleText = (TextView) view.findViewById(R.id.examsCategoryTitleTV);
            subtitleText = (TextView) view.findViewById(R.id.examsCategorySubtitleTV);
            mainLayout = (LinearLayout) view.findViewById(R.id.examsCategoryMainLL);
            parentLayout = (RelativeLayout) view.findViewById(R.id.parentLL);
            divider = view.findViewById(R.id.dividerV);
        }
    }
}
