/*
 * Pages through a post's media files, creating one image page per file as the ViewPager asks for
 * it. Each page waits until it has been laid out, then downloads its bitmap. It resizes the
 * ImageView to the page's width, keeping the bitmap's aspect ratio. Tapping a page inside
 * PostActivity opens a full-screen viewer at that index, unless the post type is vocab, current
 * affair or article. In those cases, and in any other host, the tap opens the post on its comment
 * section. Destroyed pages are taken out of the container, their Glide request is cleared and
 * their view tree is detached.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.animation.AppUtils;

import androidx.viewpager.widget.PagerAdapter;

import com.LorriZa.main.app.Feeds.Activity.ImageViewActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {
    public static final String        TAG = "GalleryAdapter";
    public View.OnClickListener       mOnItemClickListener;
    /**
     * Used for creating each item in Gallery
     */
    public final LayoutInflater       mLayoutInflater;
    public ArrayList<PostFile> mediaFiles;
    public Context                    context;
    public PostResponse               postResponse;

    public GalleryPagerAdapter(Context context, ArrayList<PostFile> files, PostResponse postResponse) {
        this.context = context;
        this.postResponse = postResponse;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        mediaFiles = files;
    }

    @Override
    public int getCount() {
        // A null file list is treated as empty, giving zero pages.
        return mediaFiles == null ? 0 : mediaFiles.size();
    }

    public int imageWidth;

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View imageLayout = mLayoutInflater.inflate(R.layout.single_row_image, container, false);
        final ImageView imageView = imageLayout.findViewById(R.id.imageIV);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Posting the load makes it run after the page has been measured, so getWidth returns the
        // laid-out width rather than 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageWidth = imageView.getWidth();
                loadImageFor(imageView, mediaFiles.get(position).getLink());
            }
        });
        // The inflated layout itself is both added to the container and returned as the page's
        // key, which isViewFromObject then matches by identity.
        container.addView(imageLayout);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The (Activity) cast runs before the instanceof test, so the host context must be
                // an Activity for either branch to be reached.
                if ((Activity) context instanceof PostActivity && !postResponse.getPost_type().equals("user_post_type_vocab") && !postResponse.getPost_type().equals("user_post_type_current_affair") && !postResponse.getPost_type().equals("user_post_type_article")) {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("position", position);
                    // The whole media list and the tapped index are passed so the viewer can open
                    // at the same image.
                    intent.putExtra("images", mediaFiles);
                    context.startActivity(intent);
                } else {
                    AppUtils.openPost((Activity) context, postResponse, "comment");
                }
            }
        });
        return imageLayout;
    }

    /**
     * Called with the computed display height after each bitmap is sized; the body is empty, so it
     * has no effect unless a subclass overrides it.
     */
    public void onImageSized(int imageHeight) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Any exception thrown during this teardown is caught and ignored, so a partly cleaned
            // page does not stop the pager.
            container.removeView((View) object);
            Glide.with(context).clear((View) ((View) object).findViewById(R.id.imageIV));
            recycleView((View) object);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Works depth-first: it clears the background drawable's callback on each view, recurses into
     * every child, then removes all children from each group.
     */
    public void recycleView(View v) {
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                recycleView(((ViewGroup) v).getChildAt(i));
            ((ViewGroup) v).removeAllViews();
        }
    }

    private void loadImageFor(final ImageView imageView, final String link) {
        if (link != null) {
            final int density = context.getResources().getDisplayMetrics().densityDpi / 160;
            Ion.with(imageView.getContext()).load(link).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                final public void onCompleted(final Exception exception, final Bitmap bitmap) {
                    // On a failed load nothing is changed, so the page keeps whatever the layout
                    // showed.
                    if (exception == null) {
                        final int bmpHeight = bitmap.getHeight();
                        final int bmpWidth = bitmap.getWidth();
                        final int boundWidth;
                        boundWidth = imageView.getWidth();
                        // Scales the height by the same factor as the width: for a 540x300 bitmap
                        // in a 1080-pixel-wide view, ratio is 2.0 and h becomes 600.
                        final float ratio = (float) boundWidth / bmpWidth;
                        final int h = Math.round(bmpHeight * ratio);
                        // Fresh FrameLayout params replace the inflated ones before the exact
                        // width and height are written into them.
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout
                                .LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                                .WRAP_CONTENT));
                        imageView.getLayoutParams().width = boundWidth;
                        imageView.getLayoutParams().height = h;
                        onImageSized(h);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }


}
