/*
 * Shows curriculum video items as RecyclerView tiles and starts playback when a tile is tapped.
 * onBindViewHolder hands each item to the holder's bind, which fills the title, trimmed
 * description, thumbnail and live badge and installs a click listener. The listener chooses a
 * player from the item's video type string and passes it the item's link.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.Study_Video_Detail;

import common.ApiUtils;
import app.animation.AppUtils;

import com.bumptech.glide.Glide;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Used for image loading, for building intents and as the host of every player call.
     */
    public Activity activity;
    public Video video;
    /**
     * Also passed whole as the "video_list" extra to the detail screen for type "4".
     */
    public ArrayList<Curriculam.File_meta>files;
    public VideoAdapter(Activity currentActivity, ArrayList<Curriculam.File_meta> fls) {
        this.activity =currentActivity;
        this.files=fls;
    }
    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ApiUtils.inflate(parent, R.layout.ibt_single_study_video_tile, parent, false);
        VideoViewHolder mVHolder = new VideoViewHolder(v);
        return mVHolder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Curriculam.File_meta file=files.get(position);
        holder.bind(file,position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText,descriptionText;
        public ImageView videoImage;
        public RelativeLayout playerLayout;
        public GifImageView liveIcon;
        public View itemView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.titleTV);
            descriptionText=itemView.findViewById(R.id.descriptionTV);
            videoImage=itemView.findViewById(R.id.videoImage);
            playerLayout=itemView.findViewById(R.id.videoplayerRL);
            liveIcon=itemView.findViewById(R.id.liveIV);
            this.itemView=itemView;
        }

        /**
         * Sets every field on each bind, including the badge visibility in both branches, so a
         * recycled tile keeps nothing from its previous item.
         */
        public void bind(final Curriculam.File_meta file, int i) {
            descriptionText.setText(file.getDescription().trim());
            titleText.setText(file.getTitle());
            // A null or empty image shows the local placeholder; otherwise Ion loads the URL and
            // shows default_pic while it loads.
            if (TextUtils.isEmpty(file.getImage())) {
                videoImage.setImageResource(R.mipmap.thumbnail_placeholder);
            } else {
                Ion.with(videoImage).placeholder(R.mipmap.default_pic).load(file.getImage());
            }
            // The live background is loaded on every bind, even when the badge ends up hidden.
            Glide.with(activity).load(R.drawable.live_bg).into(liveIcon);

            // the live badge is shown only for live videos
            if (file.getIs_live() != null && file.getIs_live().equals("1")) {
                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.GONE);
            }

            playerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "4" opens Study_Video_Detail with the whole list and this item; none of
                    // the branches below match "4", so nothing else runs for it.
                    if(file.getVideo_type().equals("4")){
                        Intent i = new Intent(activity, Study_Video_Detail.class);
                        i.putExtra("video_list", files);
                        i.putExtra("data", file);
                        i.putExtra("type", "video");
                        (activity).startActivity(i);
                    }
                    // Type "3" plays the link in the "vimeo_video_stream" mode.
                    if(file.getVideo_type().equals("3")){
                        AppUtils.playVideo(activity, file.getLink()  ,"vimeo_video_stream");

                    }else if( file.getVideo_type().equals("1") || file.getVideo_type().equals("2") ){
                        // Types "1" and "2" open only when a YouTube id can be extracted from the
                        // link; otherwise the tap does nothing.
                        if( AppUtils.extractYoutubeId(file.getLink()) != null ) {
                            AppUtils.openYoutubeVideo(activity, file.getLink());
                        }
                    }else if(file.getVideo_type().equals("0")){

                        // Type "0" plays the link in the "stream" mode; any type not checked here
                        // does nothing on tap.
                        AppUtils.playVideo(activity, file.getLink()  ,"stream");

                    }
                }
            });
        }
    }
}
