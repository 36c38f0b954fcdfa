/*
 * Shows a swipeable strip of banner images, one full-size ImageView per entry of the banners list,
 * loaded by Ion with a landscape placeholder while loading and on error. The pager creates each
 * page in instantiateItem and removes it in destroyItem, and the page object it tracks is that
 * same ImageView. When clickable is set, tapping a banner that has a course id stores the id in
 * AppPreferences and then opens CourseActivity.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Banner;
import com.LorriZa.main.app.R;

import app.animation.AppPreferences;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    public Activity activity;
    public LayoutInflater inflater;
    public ArrayList<Banner> banners;
    /**
     * When false, no click listener is attached and the banners are display-only.
     */
    public boolean clickable;

    public BannerPagerAdapter(Activity activity, ArrayList<Banner> banners, boolean clickable) {
        this.activity = activity;
        this.banners = banners;
        this.clickable = clickable;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One page per banner. The list is read live, so after it changes the pager needs
        // notifyDataSetChanged on this adapter before it shows the change.
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == ((ImageView) object);
    }

    @NonNull
    @Override
    public ImageView instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Ion.with(imageView)
                .placeholder(R.drawable.landscape_placeholder)
                .error(R.drawable.landscape_placeholder).load(banners.get(position).getImage_url());

        container.addView(imageView);
        
        if (clickable){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banners with no course id do nothing on tap. View type "1"
                    // (case-insensitive) opens the multiple study screen with the skip values and
                    // the image URL as extras. Any other view type opens the single study screen
                    // with no extras.
                    if ((banners != null) && (banners.get(position).getCourse_id() != null)) {
                        Intent intent;
                        if (banners.get(position).getView_type().equalsIgnoreCase("1")) {
                            intent = new Intent(activity, CourseActivity.class);
                            intent.putExtra("frag_type", "multiple_study");
                            intent.putExtra("skip_unit", banners.get(position).getSkip_unit());
                            intent.putExtra("skip_chapter", banners.get(position).getSkip_chapter());
                            intent.putExtra("image", banners.get(position).getImage_url());
                        } else {
                            intent = new Intent(activity, CourseActivity.class);
                            intent.putExtra("frag_type", "single_study");
                        }
                        // The course id goes through the shared preference key "id" rather than as
                        // an extra, and it is written before the activity starts.
                        AppPreferences.getInstance().setString("id", banners.get(position).getCourse_id());
                        activity.startActivity(intent);

                    }
                }
            });
        }  
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView that instantiateItem returned for this position.
        container.removeView((ImageView) object);
    }
}
