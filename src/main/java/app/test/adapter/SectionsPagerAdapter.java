/*
 * Gives a FragmentPagerAdapter its pages from a fragment list the caller supplies, with page
 * titles read from a separate titles list. The page count comes from the constructor argument and
 * not from the list size. The count therefore must not be larger than fragments.size(), or getItem
 * throws when the pager asks for a later page.
 */
package app.test.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public Fragment mCurrentFragment;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public FragmentManager fragmentManager;
    public int count;
    public Context context;

    public SectionsPagerAdapter(FragmentManager fragmentManager, Activity context, ArrayList<Fragment> fragments, int count) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.fragments = fragments;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {


        // A position with no title, such as position 0 while titles is empty, throws
        // IndexOutOfBoundsException. That exception is caught here, so the page gets a null title
        // instead of crashing.
        try {
            return titles.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
