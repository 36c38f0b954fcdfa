/*
 * Pairs page-change callbacks with hooks to attach a ViewPager, optionally at an initial item, and
 * to select pages or refresh.
 */
package app.viewpager;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerController extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialItem);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

    void setCurrentItem(int item);

    void refresh();
}
