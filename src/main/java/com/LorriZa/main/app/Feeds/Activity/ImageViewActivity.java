/*
 * Shows a swipeable full-screen gallery of the post images passed in the launching intent, opening
 * at the requested index. Each page is an ImageFragment built from one PostFile link by the inner
 * adapter, which reads the activity's images list. A row of dot indicators marks the current page.
 * DepthPageTransformer scales and fades neighbouring pages, and it redraws the dots from the
 * pager's current item each time it runs.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;

import app.animation.AppUtils;
import app.feeds.common.ImageFragment;

import java.util.ArrayList;

public class ImageViewActivity extends AppCompatActivity {

    /**
     * Supplied by the "images" extra; the adapter's page count and the number of dots both come
     * from its size.
     */
    public ArrayList<PostFile> images;
    public PagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Starting page from the "position" extra, defaulting to 0.
     */
    public int position;
    public LinearLayout dotsLayout;
    public ImageView[] dots;
    public static final String TAG="Touch";
    /**
     * Lets the inner transformer redraw the indicator on a given activity through the private
     * showDots.
     */
    public static void refreshDots(ImageViewActivity activity, int position) {
        activity.showDots(position);
    }
    private void showDots(int position) {
        // Clears first so repeated calls replace the row rather than add to it.
        dotsLayout.removeAllViews();
        // With zero or one image no indicator is drawn, and the row stays empty.
        if (images.size() > 1) {
            dots = new ImageView[images.size()];
        }else{
            return;
        }
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.nonselecteditem_dot);
            dots[i].setPadding(5, 5, 5, 0);
            dotsLayout.addView(dots[i]);
        }
        // position indexes the dots array, so it has to lie between 0 and images.size() - 1.
        if (dots.length > 0) {
            dots[position].setImageResource(R.drawable.selecteditem_dot);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        if (getIntent() != null)
        {
            images=(ArrayList<PostFile>)getIntent().getSerializableExtra("images");
            position=getIntent().getIntExtra("position",0);
        }

        dotsLayout=findViewById(R.id.layoutDots);
        viewPager=findViewById(R.id.imageviewpager);
        pagerAdapter = new ImagePagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the requested page exists when the pager jumps to it.
        this.viewPager.setCurrentItem(position, true);

        this.viewPager.setPageTransformer(true, new DepthPageTransformer());
        AppUtils.setupWindow(this);
        // Draws the initial indicator; after this the transformer keeps it current.
        showDots(position);

    }


    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A page receives only the file's link.
            return ImageFragment.newInstance(images.get(position).getLink());
        }

    }

    public class DepthPageTransformer implements ViewPager.PageTransformer {
        public static final float MIN_SCALE = 0.85f;
        public static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            // Rebuilds the whole dot row on every transform call, using the pager's current item
            // rather than this page's offset.
            refreshDots(ImageViewActivity.this,viewPager.getCurrentItem());

            float alpha;
            float scale;
            float vertMargin;
            float horzMargin;
            // Offsets from -1 to 1 cover the centred page and the pages partly on screen; anything
            // further out is hidden.
            if (position >= -1.0f && position <= 1.0f) {
                // The page shrinks linearly with distance from the centre and stops at MIN_SCALE,
                // so 0.1 gives 0.9 and 0.5 gives 0.85.
                scale = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
                vertMargin = pageHeight * (1.0f - scale) / 2;
                horzMargin = pageWidth * (1.0f - scale) / 2;
                if (position < 0.0f) {
                    // At scale 0.9 on a 600x1000 page, horzMargin is 30 and vertMargin is 50, so
                    // the left page shifts 30 - 25 = 5 px and the right page shifts -5 px.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                view.setScaleX(scale);
                view.setScaleY(scale);

                // Maps scale 0.85..1 onto alpha 0.5..1; for example, scale 0.9 gives 0.5 + (0.05 /
                // 0.15) * 0.5 ≈ 0.67.
                view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1.0f - MIN_SCALE) * (1.0f - MIN_ALPHA));
            } else {
                view.setAlpha(0.0f);
            }
        }
    }
}
