/*
 * Provides three tabs for a pager, each showing a NewsListPageFragment built with its own fixed
 * number. Each fragment is created on its first request and cached in a field, so any later
 * getItem call for that tab returns the same instance.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalconflictssist.fragment.NewsListPageFragment;

public class PagerSlidingTabAdvanceTongyongAdapter extends FragmentPagerAdapter{

    /**
     * The index picks both the label and the switch case in getItem, so this order must match the
     * cases.
     */
    private final String[] titles = { "刷分", "刷金币", "电脑版" };
    private NewsListPageFragment fragment1, fragment2,fragment3;

    public PagerSlidingTabAdvanceTongyongAdapter(FragmentManager fm) {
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
        switch (position) {
            case 0:
                if (fragment1 == null) {
                    fragment1 = NewsListPageFragment.newInstance(3600);
                }
                return fragment1;
            case 1:
                if (fragment2 == null) {
                    fragment2 = NewsListPageFragment.newInstance(3601);
                }
                return fragment2;
            case 2:
                if (fragment3 == null) {
                    fragment3 = NewsListPageFragment.newInstance(3599);
                }
                return fragment3;
            // Positions outside 0 to 2 yield null.
            default:
                return null;
        }
    }
}
