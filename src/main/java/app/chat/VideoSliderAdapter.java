/*
 * Feeds a RecyclerView of videos in which, when the adapter's mode value is 1, position 0 shows an
 * auto-scrolling ViewPager banner and every other position shows one video row. getItemViewType
 * picks the banner only for position 0 in mode 1, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder either fills a row from the list or rebuilds the whole banner. The banner
 * gathers the featured video plus list entries flagged featured or new, and advances pages with a
 * Handler whose pending posts are cancelled on drag and on recycling. Tapping a row opens the
 * detail activity with that video attached.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.LorriZa.main.app.ImageSlider.CirclePageIndicator;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;

import app.viewpager.VideoPagerAdapter;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class VideoSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {
    /**
     * Used as the context for the pager adapter, to start the detail activity, and to stop
     * auto-scrolling once it is finishing.
     */
    public Activity activity;
    /**
     * Backing list. In mode 1 the banner occupies position 0, so element 0 is never shown as a row
     * and searches start at index 1.
     */
    public ArrayList<Video> videos;
    /**
     * Mode value: 1 puts the banner at the top; any other value gives a plain list of rows.
     */
    public int viewType;
    /**
     * When non-null, always the first banner page, ahead of flagged list entries.
     */
    public Video featuredVideo;


    public VideoSliderAdapter(ArrayList<Video> videos, Activity activity, int viewType, Video featuredVideo) {

        this.videos = videos;
        this.activity = activity;
        this.viewType = viewType;
        this.featuredVideo = featuredVideo;


    }
    /**
     * One item per list element, the banner included, because in mode 1 it takes element 0's slot.
     */
    @Override
    public int getItemCount() {
        return videos.size();
    }



    /**
     * Example: in mode 1, position 0 gives 1 (banner) and positions 1, 2, … give 0; in any other
     * mode every position gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(viewType == 1 && position== 0){
            return 1;
        }
        else{
            return 0;
        }

    }

    /**
     * Replaces the stored entry whose id equals the given video's id and redraws only that
     * position, passing the video as the change payload. A null argument returns before any
     * search.
     */
    public void updateVideo(Video video){
        int pos = 0;
        if(viewType == 1){
            pos = 1;
        }

        if (video==null){
            return;
        }
        // The loop stops at the first match, so with duplicate ids only the earliest is replaced;
        // with no match nothing changes or redraws.
        for (int i = pos; i < videos.size(); i++) {
            if (videos.get(i).getId().equals(video.getId())) {
                videos.set(i, video);
                notifyItemChanged(i,video);
                break;
            }
        }
    }

    /**
     * Only swaps the reference; nothing here notifies the RecyclerView, so the list does not
     * redraw until the caller triggers a notify.
     */
    public void setVideos(ArrayList<Video> videos) {

        this.videos = videos;

    }



    /**
     * Row holder that looks its views up once, so bind only has to set content.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView, descriptionView, viewsView, dateView;
        public ImageView thumbnailView;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            viewsView = (TextView) itemView.findViewById(R.id.views);
            dateView = (TextView) itemView.findViewById(R.id.date);
            thumbnailView = (ImageView) itemView.findViewById(R.id.video_image);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.videoitemRL);

        }

        /**
         * The click listener is set again on every bind, so a recycled holder opens the video it
         * now shows, not the one it was created for.
         */
        public void bind(final Video video){
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                        Intent intent = new Intent(activity,Video_Detail_IBT.class);
                        // The whole Video travels as an extra, which the Intent API only accepts
                        // for Serializable or Parcelable values.
                        intent.putExtra("data",video);
                        intent.putExtra("type","video");
                        activity.startActivity(intent);


                }
            });

            titleView.setText(video.getVideo_title());
            descriptionView.setText(video.getVideo_desc());

            // The creation time is parsed as epoch milliseconds and shown relative to now; a
            // non-numeric string throws NumberFormatException. Example: a value 20 seconds old
            // formats as "0 minutes ago", which is replaced by "Just Now".
            if (!TextUtils.isEmpty(video.getCreation_time())) {
                dateView.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(video.getCreation_time())).equals("0 minutes ago") ? "Just Now" : DateUtils.getRelativeTimeSpanString(Long.parseLong(video.getCreation_time())));
            }
            descriptionView.setText(video.getAuthor_name());
            // Counts of "0" and "1" take the singular: "1" gives "1 View", "12" gives "12 Views".
            if (!TextUtils.isEmpty(video.getViews())) {
                if(video.getViews().equals("0")||video.getViews().equals("1")){
                    viewsView.setText(video.getViews() + " View");
                }
                else{
                    viewsView.setText(video.getViews() + " Views");
                }

            }
            // Ion loads the thumbnail URL into the image view and shows the play mipmap if loading
            // fails.
            Builders.IV.F mediaRequestBuilder = (Builders.IV.F) Ion.with(thumbnailView).error(R.mipmap.play);
            mediaRequestBuilder.load(video.getThumbnail_url());
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

        }


    }

    /**
     * Banner holder. Each instance owns its page list, Handler, auto-advance runnable and drag
     * flag, so two banners never share a timer.
     */
    public class SliderHolder extends RecyclerView.ViewHolder {

        /**
         * Wait after a bind before the first automatic advance.
         */
        public static final long ANIM_VIEWPAGER_DELAY = 5000;
        /**
         * Longer wait used after the user lifts a finger, so a page they just chose stays visible
         * longer.
         */
        public static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;

        public ViewPager viewPager;
        public CirclePageIndicator indicator;
        public TextView titleView, descriptionView, viewsView, dateView;
        public int pageIndex;
        // timer handler
        public Handler handler;

        // animating viewpager runnable
        public Runnable animateViewPager;

        // flag to identify whether the user is viewing the banner or not
        public boolean userScrolling = false;
        public FrameLayout flipperLayout;
        public ImageView thumbnailView;
        public VideoPagerAdapter pagerAdapter;

        /**
         * Rebuilt on every bind; the pager adapter, the touch listener and the page listener all
         * index into this same list.
         */
        public List<Video> sliderVideos = new ArrayList<>();
        /**
         * Kept so a rebind can remove the earlier listener before adding a new one; otherwise each
         * bind would add another.
         */
        private PageChangeListener pageChangeListener;




        public SliderHolder(@NonNull View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.view_pager);

            indicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            viewsView = (TextView) itemView.findViewById(R.id.views);
            dateView = (TextView) itemView.findViewById(R.id.uploaddate);
            flipperLayout = (FrameLayout) itemView.findViewById(R.id.flipperFL);
            thumbnailView = (ImageView) itemView.findViewById(R.id.video_image);

        }

        /**
         * Cancels any post queued on the previous Handler, then builds a fresh Handler and
         * runnable without posting; each caller posts it with its own delay. The no-argument
         * Handler uses the calling thread's looper, here the main thread. Example with size 3:
         * page 2 wraps to page 0, any other page moves forward one.
         */
        public void scheduleAutoScroll(final int size) {
            if(handler != null)
                handler.removeCallbacks(animateViewPager);

            handler = new Handler();
            animateViewPager =new Runnable() {
                public void run() {

                    // A drag in progress or a finishing activity ends the cycle here, since the
                    // runnable then posts nothing further.
                    if (!userScrolling && !activity.isFinishing()) {
                        if (viewPager.getCurrentItem() == size - 1) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        }
                        // The runnable reposts itself every 6 s only while the user is not
                        // dragging and the activity is not finishing. A drag breaks the chain,
                        // and ACTION_UP starts a new one; a rebind after recycling does too.
                        handler.postDelayed(animateViewPager, 6000L);
                    }
                }
            };
        }

        /**
         * With no pages the banner frame is hidden. Otherwise it attaches a new pager adapter and
         * indicator, fills the texts from the page the pager reports as current, starts
         * auto-advance after 5 s and replaces the page listener.
         */
        public void bindSlider(){
            if(sliderVideos.size()>0) {
                flipperLayout.setVisibility(View.VISIBLE);
                pagerAdapter = new VideoPagerAdapter(VideoSliderAdapter.this.activity,sliderVideos,VideoSliderAdapter.this.activity);
                viewPager.setAdapter(pagerAdapter);
                indicator.setViewPager(viewPager);

                final Video video = sliderVideos.get(viewPager.getCurrentItem());

                // Must run before the postDelayed below: it creates the Handler, which is still
                // null on the first bind.
                scheduleAutoScroll(sliderVideos.size());

                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                if (pageChangeListener != null) {
                    viewPager.removeOnPageChangeListener(pageChangeListener);
                }
                pageChangeListener = new PageChangeListener();
                viewPager.addOnPageChangeListener(pageChangeListener);
                indicator.setOnPageChangeListener(new PageChangeListener());

                // Live videos show only the title, which is repeated in the description; view
                // count and date are cleared.
                if(video.getVideo_type().equalsIgnoreCase("live")){
                    titleView.setText(video.getVideo_title());
                    if(video.getViews().equals("0")||video.getViews().equals("1")){
                        viewsView.setText("" );
                    }
                    else{
                        viewsView.setText("");
                    }
                    dateView.setText("");
                    descriptionView.setText(video.getVideo_title());
                }
                else{
                    // Other videos show title, count with singular or plural wording, relative
                    // date or an empty date, and description.
                    titleView.setText(video.getVideo_title());
                    if(video.getViews().equals("0")||video.getViews().equals("1")){
                        viewsView.setText(video.getViews() + " View");
                    }
                    else{
                        viewsView.setText(video.getViews() + " Views");
                    }

                    if (!TextUtils.isEmpty(video.getCreation_time())) {
                        dateView.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(video.getCreation_time())).equals("0 minutes ago") ? "Just Now" : DateUtils.getRelativeTimeSpanString(Long.parseLong(video.getCreation_time())));
                    } else {
                        dateView.setText("");
                    }
                    descriptionView.setText(video.getVideo_desc());
                }



            }
            else{
                flipperLayout.setVisibility(View.GONE);
            }
        }
        /**
         * Acts only in mode 1. Order: featured video, then list entries from index 1 that have a
         * non-empty id and a featured or new flag of "1". Example: five entries where only index 3
         * is flagged give the pages [featured, entry 3].
         */
        public void bindSliderItems() {
            sliderVideos = new ArrayList<>();
            int pos = 0;
            if (viewType == 1) {
                pos =1;
                if (featuredVideo != null) {

                        sliderVideos.add(0, featuredVideo);

                }
                // Starts at 1 because element 0 is the banner's own slot.
                for (int x = pos; x < videos.size(); x++) {
                    if (!TextUtils.isEmpty(videos.get(x).getId()) && ((videos.get(x).getFeatured().equals("1")) || (videos.get(x).getIs_new().equals("1")))) {
                        sliderVideos.add(videos.get(x));
                    }
                }
                bindSlider();


                // Stops auto-advance while the finger moves and restarts it on release with the
                // longer delay.
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Keeps the parent from intercepting this gesture, so horizontal drags
                        // reach the pager.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (motionEvent.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Only the first move of a drag cancels the post; later moves see
                                // the flag already set.
                                if (handler != null && !userScrolling) {
                                    userScrolling = true;
                                    handler.removeCallbacks(animateViewPager);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // With no pages there is nothing to advance, so the restart is
                                // skipped.
                                if (sliderVideos == null || sliderVideos.size() == 0) {
                                    break;
                                }

                                userScrolling = false;
                                handler.removeCallbacks(animateViewPager);

                                // Recreates the Handler and runnable before posting, as bindSlider
                                // does.
                                scheduleAutoScroll(sliderVideos.size());

                                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);

                                break;
                        }
                        // Returning false lets the ViewPager still handle the event, so swiping
                        // keeps working.
                        return false;
                    }
                });
            }
        }
        /**
         * Only the scroll-state callback does work; the banner texts follow the page that ends up
         * shown.
         */
        public class PageChangeListener implements ViewPager.OnPageChangeListener {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * Only when the pager comes to rest are the texts refreshed from the page now showing.
             * Other states are ignored.
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (sliderVideos != null && sliderVideos.size() > 0) {
                        // The pager's page index matches this list because the adapter was built
                        // from it in bindSlider.
                        Video video = sliderVideos.get(viewPager.getCurrentItem());
                        if(video.getVideo_type().equalsIgnoreCase("live")){
                            titleView.setText(video.getVideo_title());
                            if(video.getViews().equals("0")||video.getViews().equals("1")){
                                viewsView.setText("" );
                            }
                            else{
                                viewsView.setText("");
                            }
                            dateView.setText("");
                            descriptionView.setText(video.getVideo_title());
                        }
                        else{
                            titleView.setText(video.getVideo_title());
                            descriptionView.setText(video.getVideo_desc());
                            if (!TextUtils.isEmpty(video.getCreation_time())) {
                                dateView.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(video.getCreation_time())).equals("0 minutes ago") ? "Just Now" : DateUtils.getRelativeTimeSpanString(Long.parseLong(video.getCreation_time())));
                            } else {
                                dateView.setText("");
                            }
                            if(video.getViews().equals("0")||video.getViews().equals("1")){
                                viewsView.setText(video.getViews() + " View");
                            }
                            else{
                                viewsView.setText(video.getViews() + " Views");
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * The viewType parameter shadows the field and holds getItemViewType's value: 1 inflates the
     * banner layout, anything else a row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_slider_video, parent, false);
            return new SliderHolder(itemView);
        }
        else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_fragment_item, parent, false);
            return new VideoHolder(itemView);
        }

    }

    /**
     * Rows bind the element at their position; the banner ignores the position and rebuilds from
     * the whole list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if(holder instanceof VideoHolder){
            Video video = videos.get(i);
            ((VideoHolder)holder).bind(video);
        }
        else{
            ((SliderHolder)holder).bindSliderItems();
        }

    }

    /**
     * Removes the pending advance so a detached banner stops paging; a later bind or finger
     * release schedules it again.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof SliderHolder && ((SliderHolder) holder).handler != null) {
            ((SliderHolder) holder).handler.removeCallbacks(((SliderHolder) holder).animateViewPager);
        }
    }


}
