/*
 * Pager adapter that builds one page per slider image, choosing an animated GIF view or a rounded
 * static image view by how the URL ends. instantiateItem inflates the page, loads the image with
 * Glide, adds the page to the container and returns the page view itself as its key.
 * isViewFromObject compares that key by identity, and destroyItem removes the view again. The page
 * count follows the sliders list passed in.
 */
package app.ui.slider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.LorriZa.main.app.Model.BookDetail;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.RoundedCornerLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SliderAdapter extends PagerAdapter {

    public ArrayList<BookDetail.Slider_image> sliders;
    public Activity activity;
    public LayoutInflater layoutInflater;
    public Context context;
    public List<BookDetail.Slider_image> eventList;
    public boolean clickable;

    public SliderAdapter(Activity activity, ArrayList<BookDetail.Slider_image> sliders, boolean clickable) {
        this.activity = activity;
        this.sliders = sliders;
        this.clickable = clickable;
        // The inflater is fetched once from the activity and reused for every page.
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        final View view = layoutInflater.inflate(R.layout.home_viewpager_item, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        GifImageView image_gif=view.findViewById(R.id.image_gif);


        //set image as background with rounded corners using glide
        RoundedCornerLayout relativeLayout = view.findViewById(R.id.imag_container);
        CardView card_view = view.findViewById(R.id.card_view);

        // The same placeholder is shown while the image loads and when it fails.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.thumbnail_placeholder);
        requestOptions.error(R.mipmap.thumbnail_placeholder);

        // The check is case-sensitive, so a URL ending in ".GIF", or with a query string after
        // ".gif", takes the static-image path.
        if(sliders.get(position).getUrl().endsWith(".gif")){
            card_view.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
                String abc=sliders.get(position).getUrl();
            // GIF slides skip Glide's disk cache, so each time the page is created the file is
            // fetched again unless Glide's memory cache still holds it.
            Glide.with(activity)
                    .load(sliders.get(position).getUrl())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .apply(requestOptions)
                    .into(image_gif);
        }else {


            String abc=sliders.get(position).getUrl();
            // Each page shows only one of the two image containers.
            card_view.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(sliders.get(position).getUrl())
                    .apply(requestOptions)
                    .into(imageView);

        }

        //set an empty click listener on clickable items
        String ff=String.valueOf(clickable);
        if (clickable) {
            ff=String.valueOf(clickable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The pager expects instantiateItem to add the view itself, and the returned object must
        // be that same view for isViewFromObject to match it.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // The count reads sliders each time it is called, so a change to the list needs
        // notifyDataSetChanged.
        return sliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }
}
