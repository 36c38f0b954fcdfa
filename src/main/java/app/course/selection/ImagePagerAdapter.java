/*
 * Pages through an array of drawable resource ids in a ViewPager, one pager_item page per id. Each
 * page's view doubles as the key object, so isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package app.course.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.LorriZa.main.app.R;

public class ImagePagerAdapter extends PagerAdapter {

    public int[] images;
    public Context context;
    public LayoutInflater inflater;

    public ImagePagerAdapter(int[] images, Context context) {
        this.images = images;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // The id is applied as the background, not the image source, so the drawable is stretched
        // to the view's bounds.
        imageView.setBackgroundResource(images[position]);

        // The PagerAdapter contract requires instantiateItem to add its page to the container.
        // Inflating with attachToRoot false is why the add is done here.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
