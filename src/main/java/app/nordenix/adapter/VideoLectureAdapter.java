/*
 * Lists video lectures, one VideoHolder per Video, each showing a title, relative age, thumbnail
 * and bookmark toggle. Tapping a row opens Video_Detail_IBT with the video. Tapping the bookmark
 * flips the icon at once and sends an add or remove request through ApiCaller. ApiCaller calls
 * back into the holder: createCall builds the request, then onSuccess or onError settles the icon
 * and reports the resulting state to the FavouriteListener by position.
 */
package app.nordenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;

import app.api.endpoints.ApiCaller;
import common.ApiUtils;
import app.video.listener.FavouriteListener;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLectureAdapter extends RecyclerView.Adapter<VideoLectureAdapter.VideoHolder> {
    public int lastPosition;
    public Activity activity;
    public ArrayList<Video> videos;
    public Context context;
    /**
     * After each bookmark request settles, it receives the row position and the resulting
     * favourite value, "1" or "0".
     */
    public FavouriteListener itemListener;

    public VideoLectureAdapter(Activity activity, ArrayList<Video> videos, Context context, FavouriteListener itemListener) {
        this.activity = activity;
        this.videos = videos;
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ibt_single_item_video_lecture, parent, false);
        return new VideoHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // Any exception from bind is dropped.
        // Fields set after the failing step then keep the values of the recycled row.
        try {
            holder.bind(videos.get(position), position);
        } catch (Exception e) {
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback {

        public TextView titleText, dayText, likesText;
        public ImageView thumbnail, bookmarkIcon, shareIcon;
        public View rootView;
        public Video video;
        /**
         * This is the position given at bind time, not the live adapter position, and it is what
         * the listener receives.
         */
        public int pos;

        public VideoHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.ibt_single_vd_tv_title);
            dayText = itemView.findViewById(R.id.ibt_single_vd_tv_day);
            thumbnail = itemView.findViewById(R.id.ibt_single_vd_iv);
            likesText = itemView.findViewById(R.id.ibt_single_vd_tv_likes);
            bookmarkIcon = itemView.findViewById(R.id.ibt_single_vd_iv_bookmark);
            shareIcon = itemView.findViewById(R.id.ibt_single_vd_iv_share);
            rootView = itemView;
        }

        @Override
        public void onSuccess(JSONObject json, String url) throws JSONException {
            // A missing or false status is handled like a failed call. The request URL decides
            // which state is confirmed: add sets "1", and anything else sets "0".
            if (json.optBoolean("status")) {
                if (url.equals("https://api.example/index.php/data_model/video/Video_channel/add_favourite_video")) {
                    bookmarkIcon.setImageResource(R.mipmap.bookmark_color);
                    itemListener.onFavouriteChanged(pos, "1");
                } else {
                    bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
                    itemListener.onFavouriteChanged(pos, "0");
                }
            } else {
                onError(json.toString(), url);
            }
        }

        // revert the optimistic bookmark state
        @Override
        public void onError(String error, String url) {

            // For example, a failed add restores the outline icon and reports "0"; a failed remove
            // restores the filled icon and reports "1".
            if (url.equals("https://api.example/index.php/data_model/video/Video_channel/add_favourite_video")) {
                bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
                itemListener.onFavouriteChanged(pos, "0");
            } else {
                bookmarkIcon.setImageResource(R.mipmap.bookmark_color);
                itemListener.onFavouriteChanged(pos, "1");
            }
        }

        @Override
        public Builders.Any.B createCall(String url) {
            // Add and remove requests alike carry the user id, added by ApiUtils.addUserParam, and
            // this holder's video id, with a 15-second timeout.
            return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(context).load(url).setTimeout(15000), "user_id").setBodyParameter("video_id", video.getId());
        }

        public void bind(final Video video, int position) {
            this.video = video;
            this.pos = position;
            try {
                // getCreation_time is parsed as epoch milliseconds. A value that is not numeric
                // clears the text instead of failing the bind.
                dayText.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(video.getCreation_time())).toString());
            } catch (NumberFormatException e) {
                dayText.setText("");
            }
            titleText.setText(video.getVideo_title());
            ((Builders.IV.F) Ion.with(thumbnail).error(R.mipmap.default_pic)).load(video.getThumbnail_url());
            // Only "1" counts as bookmarked. Any other value, null included, shows the outline
            // icon.
            if ("1".equals(video.getIs_favourite())) {
                bookmarkIcon.setImageResource(R.mipmap.bookmark_color);
            } else {
                bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Video_Detail_IBT.class);
                    intent.putExtra("data", video);
                    intent.putExtra("type", "video");
                    activity.startActivity(intent);
                }
            });
            bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApiCaller presenter = new ApiCaller(VideoHolder.this, context);
                    String url;
                    // The choice of URL reads video.getIs_favourite(), which this holder never
                    // updates. The model changes only if the listener changes it.
                    if ("1".equals(video.getIs_favourite())) {
                        // The icon flips before the request is sent, so the change shows at once
                        // and is reverted in onError if the call fails.
                        bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
                        url = "https://api.example/index.php/data_model/video/Video_channel/remove_favourite_video";
                    } else {
                        bookmarkIcon.setImageResource(R.mipmap.bookmark_color);
                        url = "https://api.example/index.php/data_model/video/Video_channel/add_favourite_video";
                    }
                    presenter.callApi(url, false);
                }
            });
        }
    }
}
