/*
 * Lists videos as numbered rows with thumbnails loaded asynchronously through Ion. When the
 * "single_study" preference is set, every row is shown unlocked, and tapping any row opens
 * CourseActivity with the whole list and the tapped position, then finishes the current activity.
 * Without that preference, rows marked locked show a lock icon and a dimmed thumbnail, and tapping
 * does nothing. Each holder keeps its in-flight thumbnail load so that rebinding a reused row can
 * cancel the load for the previous video.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ArrayList<Video> videos;
    public String contentTitle;
    public int selectedIndex;

    public VideoAdapter(Activity activity, ArrayList<Video> videos, String title, int selectedIndex){
        this.activity=activity;
        this.contentTitle=title;
        this.videos=videos;
        this.selectedIndex=selectedIndex;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(activity).inflate(R.layout.single_item_videos_examprep,null);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VideoHolder videoHolder=(VideoHolder)holder;
        videoHolder.bind(videos.get(position),position);
    }

    public class VideoHolder extends RecyclerView.ViewHolder{

        public TextView titleText, dayText;
        public ImageView thumbnailImage;
        public RelativeLayout itemLayout,imageLayout;
        public ImageView lockIcon;
        /**
         * The thumbnail load started by the last bind; it is kept so the next bind can cancel it
         * before the reused ImageView gets a new video.
         */
        private Future<Bitmap> pendingThumbnail;

        public VideoHolder(View itemView) {
            super(itemView);
            titleText=(TextView)itemView.findViewById(R.id.ibt_single_sub_vd_tv_title);
            dayText=(TextView)itemView.findViewById(R.id.ibt_single_sub_vd_tv_day);
            thumbnailImage=(ImageView) itemView.findViewById(R.id.ibt_single_sub_vd_iv);
            lockIcon=(ImageView)itemView.findViewById(R.id.locIV);
            itemLayout=(RelativeLayout)itemView.findViewById(R.id.ibt_single_sub_vd_RL);
            imageLayout=(RelativeLayout)itemView.findViewById(R.id.ImageRL);
        }
        public void bind(final Video video, final int position){


            // Numbers rows from 1, so position 2 shows "3.".
            dayText.setText(String.format("%s.", position + 1));
            titleText.setText(video.getTitle());
            // cancel() runs the old callback at once, so it comes before the alpha reset.
            if(pendingThumbnail!=null) pendingThumbnail.cancel();
            // Locked rows dim the thumbnail to 0.80, and a reused holder would otherwise keep that
            // dimming on an unlocked video.
            thumbnailImage.setAlpha(1f);
            Future<Bitmap> future;
            FutureCallback<Bitmap> result;

            // The single-study preference overrides each video's lock flag, so all thumbnails are
            // shown at full opacity without a lock icon.
            if(AppPreferences.getInstance().getBoolean("single_study")){
                lockIcon.setVisibility(View.GONE);
                thumbnailImage.setVisibility(View.VISIBLE);
                imageLayout.setBackground(null);
                future=Ion.with(activity)
                        .load(Uri.parse(video.getThumbnail_url()).toString())
                        .withBitmap()
                        .error(R.drawable.landscape_placeholder)
                        .placeholder(R.drawable.landscape_placeholder)
                        .asBitmap();

                 result=new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception error, Bitmap result) {
                        thumbnailImage.setImageBitmap(result);

                    }
                };

            }else{
                // This branch changes neither the thumbnail's visibility nor the image layout's
                // background, so those keep the state the holder already had.
                if(video.getIs_locked().equals("1")){
                    lockIcon.setVisibility(View.VISIBLE);

                    future=Ion.with(activity)
                            .load(Uri.parse(video.getThumbnail_url()).toString())
                            .withBitmap()
                            .error(R.drawable.landscape_placeholder)
                            .placeholder(R.drawable.landscape_placeholder)
                            .asBitmap();

                    result=new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception error, Bitmap result) {
                            thumbnailImage.setImageBitmap(result);
                            // Dims the thumbnail only once the image has arrived; the reset before
                            // loading puts it back to full opacity on the next bind.
                            thumbnailImage.setAlpha(0.80f);;

                        }
                    };

                }else{

                    lockIcon.setVisibility(View.GONE);
                    thumbnailImage.setVisibility(View.VISIBLE);
                    imageLayout.setBackground(null);
                    future=Ion.with(activity)
                            .load(Uri.parse(video.getThumbnail_url()).toString())
                            .withBitmap()
                            .error(R.drawable.landscape_placeholder)
                            .placeholder(R.drawable.landscape_placeholder)
                            .asBitmap();

                    result=new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception error, Bitmap result) {
                            thumbnailImage.setImageBitmap(result);

                        }
                    };

                }
            }
            // Stored before the callback is attached, so a later bind can cancel this load even if
            // it has not finished.
            pendingThumbnail=future;
            future.setCallback(result);


            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside single-study mode a tap has no effect, locked or not.
                    if(AppPreferences.getInstance().getBoolean("single_study")){
                        Intent intent=new Intent(activity, CourseActivity.class);
                        // The whole list goes along with the tapped position, so the next screen
                        // gets every video and knows which one to start from.
                        intent.putExtra("data",videos);
                        intent.putExtra("position",position);
                        intent.putExtra("frag_type","videoexamprep");
                        activity.startActivity(intent);
                        // Finishing this activity takes the list screen off the back stack after
                        // the video screen opens.
                        activity.finish();

                    }
                }
            });
        }
    }
}
