/*
 * Backs a three-tab pager in which every page is a DataListFragment told which data set to list
 * through an int typeid argument. getItem builds each fragment once, attaches a Bundle holding its
 * typeid and caches it in a field, so later calls return the same fragment.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalconflictssist.fragment.DataListFragment;

public class PagerSlidingTabBZAdapter extends FragmentPagerAdapter {

    private final String[] titles = { "村庄兵种", "法术","夜世界兵种"};
    private DataListFragment bzFragment, fsFragment,ysjbzFragment;

    public PagerSlidingTabBZAdapter(FragmentManager fm) {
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

        // One Bundle variable is reused, but each case creates a new Bundle, so no two fragments
        // share an argument object.
        Bundle tempB;
        switch (position) {
        case 0:
            if (bzFragment == null) {
                bzFragment = new DataListFragment();
                tempB = new Bundle();
                // The argument is set right after construction and before the fragment is returned
                // to the pager that adds it.
                tempB.putInt("typeid", 4647);
                bzFragment.setArguments(tempB);
            }
            return bzFragment;

        case 1:
            if (fsFragment == null) {
                fsFragment = new DataListFragment();
                tempB = new Bundle();
                tempB.putInt("typeid", 4648);
                fsFragment.setArguments(tempB);
            }
            return fsFragment;

            case 2:
                if (ysjbzFragment == null) {
                    ysjbzFragment = new DataListFragment();
                    tempB = new Bundle();
                    tempB.putInt("typeid", 43105);
                    ysjbzFragment.setArguments(tempB);
                }
                return ysjbzFragment;
        default:
            return null;
        }
    }
}
