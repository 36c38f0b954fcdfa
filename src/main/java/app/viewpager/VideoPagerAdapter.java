/*
 * Shows a list of Video items as ViewPager pages, each with a thumbnail loaded by Ion and a tag
 * image for new, featured or live videos. Tapping a thumbnail plays a live video directly through
 * AppUtils, or else opens the video detail screen with the Video as an extra. updateVideo swaps in
 * a changed Video by id and calls notifyDataSetChanged. Because getItemPosition always returns
 * POSITION_NONE, that call rebuilds every existing page from the list.
 */
package app.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;

import app.animation.AppUtils;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {

    public Context context;
    public List<Video> videos;
    /**
     * Holds the container from the latest instantiateItem call. It stays null until at least one
     * page has been built.
     */
    public ViewGroup container;
    public Activity activity;

    public VideoPagerAdapter(Context context, List<Video> videos, Activity activity) {

        this.context = context;
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild pages that already exist, so replaced
        // videos are shown.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        this.container=container;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.vp_image, container, false);

        ImageView featuredTag = (ImageView) view.findViewById(R.id.featured_tag);
        ImageView imageDisplay = (ImageView) view.findViewById(R.id.image_display);

        // Captured once so the click handler acts on the video this page was built for.
        final Video video=videos.get(position);
        imageDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The video type must be non-null, since equals is called on it. Only the exact
                // string "live" takes the direct-play path.
                if (video.getVideo_type().equals("live")){
                    AppUtils.playVideo(activity,video.getURL(),video.getVideo_type());

                }else {
                    Intent intent = new Intent(context, Video_Detail_IBT.class);
                    intent.putExtra("data", video);
                    intent.putExtra("type", "video");
                    context.startActivity(intent);
                }
            }
        });


        Ion.with(imageDisplay).load(videos.get(position).getThumbnail_url());

        // The new tag wins over featured. For example, is_new "1" with featured "1" shows the new
        // tag. When neither is "1", the tag keeps whatever the layout sets.
        if (videos.get(position).getIs_new().equals("1"))
            featuredTag.setImageResource(R.mipmap.newtag);
        else if (videos.get(position).getFeatured().equals("1"))
            featuredTag.setImageResource(R.mipmap.featured);


        // Checked after the new and featured tests so the live tag replaces either of them.
        if (video.getVideo_type().equals("live")) {
            featuredTag.setImageResource(R.mipmap.live_tag);

        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Replaces the first list element whose id equals the given video's id. A null video, or one
     * with no matching id, leaves the list unchanged and triggers no refresh. The list is changed
     * in place, so the caller's list sees the replacement too.
     */
    public void updateVideo(Video video) {

        if (video != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId().equals(video.getId())) {
                    videos.set(i, video);
                    notifyDataSetChanged();
                    // stop after the first match
                    i = videos.size();
                }
            }
        }
    }
}
