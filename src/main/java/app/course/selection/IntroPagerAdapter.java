/*
 * Shows a fixed set of four intro layouts in a ViewPager. The first page additionally shows the
 * title string passed to the constructor. Each inflated page view is also the key returned to the
 * pager, so identity comparison in isViewFromObject and removal in destroyItem both act on that
 * view.
 */
package app.course.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.LorriZa.main.app.R;

public class IntroPagerAdapter extends PagerAdapter {
    /**
     * The array order is the page order, and its length sets the page count.
     */
    public int[] layouts = new int[]{
            R.layout.ibt_intro_bluelayout1,
            R.layout.ibt_intro_orangelayout2,
            R.layout.ibt_intro_purplelayout3,
            R.layout.ibt_intro_greenlayout4
    };
    public Context context;
    public String title;

    public IntroPagerAdapter(Context context, String titles) {
        this.context = context;
        this.title = titles;
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layouts[position], container, false);
        // Only the first layout is looked up for R.id.firstTitle, so only that layout has to
        // contain a view with this id.
        if (position == 0) {
            TextView firstTitle = (TextView) view.findViewById(R.id.firstTitle);
            firstTitle.setText(title);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
