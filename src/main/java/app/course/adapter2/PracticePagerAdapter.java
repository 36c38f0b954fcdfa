/*
 * Supplies a ViewPager with pages the caller builds: page i is the fragment and the title at index
 * i of the two lists passed in. The page count is capped both by pageCount and by the size of the
 * fragment list. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and
 * the neighbouring pages the pager keeps are held at STARTED.
 */
package app.course.adapter2;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The course-type pages of the Practice tab: page i is fragments.get(i) under titles.get(i).
 */
public class PracticePagerAdapter extends FragmentPagerAdapter {

    public Activity activity;
    public ArrayList<Fragment> fragments;
    public ArrayList<String> titles;
    public int pageCount;

    public PracticePagerAdapter(FragmentManager fm, Activity activity, ArrayList<Fragment> fragments,
                                ArrayList<String> titles, int pageCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.fragments = fragments;
        this.titles = titles;
        this.pageCount = pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The smaller value wins: a pageCount of 5 with 3 fragments shows 3 pages, and a pageCount
        // of 2 with 3 fragments shows 2.
        return Math.min(pageCount, fragments.size());
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
