/*
 * Feeds a five-tab pager in which each tab is a DataListFragment configured only by an int typeid
 * argument. On first use, getItem creates the fragment for a position, wraps its typeid in a new
 * Bundle and stores the fragment in a field. Every later request for that position returns the
 * same object. getCount and getPageTitle both read the titles array.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalconflictssist.fragment.DataListFragment;

public class PagerSlidingTabDatabaseAdapter extends FragmentPagerAdapter {

    /**
     * Titles are matched to fragments by index alone, so reordering this array without reordering
     * the switch cases mislabels tabs.
     */
    private final String[] titles = { "夜世界本营", "防御设施", "军事设施",
            "资源设施", "其他设施" };
    private DataListFragment nightWorldFragment, fyssFragment, jsssFragment,
            zyssFragment, otherFragment;

    public PagerSlidingTabDatabaseAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle tempB;

        switch (position) {
        case 0:
            // For example, the first call for position 0 builds nightWorldFragment with typeid
            // 42773; a second call skips this block and returns it unchanged.
            if (nightWorldFragment == null) {
                nightWorldFragment = new DataListFragment();
                tempB = new Bundle();
                tempB.putInt("typeid", 42773);
                nightWorldFragment.setArguments(tempB);
            }
            return nightWorldFragment;
        case 1:
            if (fyssFragment == null) {
                fyssFragment = new DataListFragment();
                tempB = new Bundle();
                tempB.putInt("typeid", 4642);
                fyssFragment.setArguments(tempB);
            }
            return fyssFragment;
        case 2:
            if (jsssFragment == null) {
                jsssFragment = new DataListFragment();
                tempB = new Bundle();
                tempB.putInt("typeid", 4643);
                jsssFragment.setArguments(tempB);
            }
            return jsssFragment;
        case 3:
            if (zyssFragment == null) {
                zyssFragment = new DataListFragment();
                tempB = new Bundle();
                tempB.putInt("typeid", 4644);
                zyssFragment.setArguments(tempB);
            }
            return zyssFragment;
        case 4:
            if (otherFragment == null) {
                otherFragment = new DataListFragment();
                tempB = new Bundle();
                tempB.putInt("typeid", 4645);
                otherFragment.setArguments(tempB);
            }
            return otherFragment;
        // Positions outside 0 to 4 give null.
        default:
            return null;
        }
    }
}
