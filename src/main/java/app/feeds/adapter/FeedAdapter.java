/*
 * Shows a composer header followed by a list of posts in one RecyclerView. Position 0 is always
 * the header, which shows the saved text preference with Post and Discard buttons. Every later
 * position p shows posts[p - 1], so the item count is one more than the post list and an empty
 * list still shows the header. Post rows get an HTML title, an answer count and a thumbnail
 * fetched asynchronously with Ion, and a click opens the post through AppUtils.openPost. Both
 * header buttons share actionClickListener, which finishes the hosting activity.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import common.ApiUtils;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PostResponse> posts;
    public Activity activity;

    public FeedAdapter(Activity activity, ArrayList<PostResponse> videos) {
        this.posts = videos;
        this.activity = activity;

    }


    @Override
    public int getItemCount() {
        // The extra row is the header: for 3 posts this returns 4, and positions 1 to 3 map to
        // posts 0 to 2.
        return posts.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = ApiUtils.inflate(parent, R.layout.fragment_suggested_post_adapter, parent,false);
            return new PostViewHolder(view);
        } else if (viewType == 1) {
            View view = ApiUtils.inflate(parent, R.layout.ibt_single_item_test_series1, parent, false);
            return new VideoViewHolder(view);
        }
        // getItemViewType produces only 0 and 1, and each of those returns a holder above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            postViewHolder.postText.setText(AppPreferences.getInstance().getString("text"));
            postViewHolder.postButton.setOnClickListener(actionClickListener);
            postViewHolder.discardButton.setOnClickListener(actionClickListener);
        } else {

            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // HTML in the post text is rendered; a null or empty text gives an empty title instead
            // of a call to fromHtml.
            videoHolder.titleView.setText(!TextUtils.isEmpty(posts.get(position - 1).getPost_data().getText()) ? Html.fromHtml(posts.get(position - 1).getPost_data().getText()) : "");
            // The count is a string: exactly "0" or "1" gets "Answer" and anything else gets
            // "Answers", so "1" shows "1 Answer" and "12" shows "12 Answers".
            videoHolder.likesView.setText((posts.get(position - 1).getComments().equals("0")||posts.get(position - 1).getComments().equals("1")) ? String.format("%s %s", posts.get(position - 1).getComments(), "Answer"):String.format("%s %s", posts.get(position - 1).getComments(), "Answers"));


            // A fresh token per bind marks which load this view is waiting for. The callback
            // compares tags by identity, so a result arriving after the holder was rebound to
            // another post is dropped instead of showing the wrong picture.
            final Object loadToken = new Object();
            videoHolder.thumbnail.setTag(loadToken);
            Ion.with(videoHolder.thumbnail.getContext()).load(posts.get(position - 1).getDisplay_picture()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception error, Bitmap bitmap) {
                    if (videoHolder.thumbnail.getTag() != loadToken) {
                        return;
                    }

                    // A null bitmap shows the landscape placeholder instead.
                    if (bitmap != null) {
                        videoHolder.thumbnail.setImageBitmap(bitmap);
                    } else {
                        videoHolder.thumbnail.setImageResource(R.drawable.landscape_placeholder);
                    }
                }
            });

            // The position captured at bind time picks the post, which is passed to openPost with
            // the "comment" argument.
            videoHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.openPost(activity, posts.get(position-1),"comment");
                }
            });
        }

    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView likesView;
        public RelativeLayout seriesLayout;
        public ImageView thumbnail;
        public TextView dayView;
        public View rootView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.ibt_single_vd_iv);
            titleView = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_title);
            dayView = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_day);
            likesView = (TextView) itemView.findViewById(R.id.ibt_single_vd_tv_likes);
            seriesLayout = (RelativeLayout) itemView.findViewById(R.id.ibt_single_test_series_RL);
            rootView = itemView;
            // The answer-count view starts hidden, and onBindViewHolder sets its text without
            // changing its visibility.
            likesView.setVisibility(View.GONE);
        }


    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        public Button postButton, discardButton;
        public TextView postText;
        public View rootView;

        public PostViewHolder(View itemView) {
            super(itemView);

             postText = (TextView) itemView.findViewById(R.id.postTextTV);
            discardButton = (Button) itemView.findViewById(R.id.discardBtn);
            postButton = (Button) itemView.findViewById(R.id.postBtn);
            rootView = itemView;

        }
    }
    /**
     * Discard finishes the screen. Post finishes with RESULT_OK for the
     * calling activity.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.discardBtn:
                    activity.finish();
                    break;
                case R.id.postBtn:
                    // setResult comes before finish so RESULT_OK is the result delivered to the
                    // calling activity.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    break;
            }
        }
    };
}
