/*
 * Supplies seven titled tabs, each backed by a HotRoleFragment constructed with a fixed id of its
 * own. getCount follows the titles array. getItem creates the fragment for a position on first use
 * and keeps it in one of seven fields, so later calls return the same object.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalconflictssist.fragment.HotRoleFragment;

public class PagerSlidingTabAdvancedAdapter extends FragmentPagerAdapter {

    /**
     * Array order decides which label sits over which fragment; adding a title without a matching
     * case gives that tab a null fragment.
     */
    private final String[] titles = { "白雪公主", "水力井宝", "齐天大圣","超能少年","魔女娜娜" ,"暗夜宝贝" ,"小魔女"};
    private HotRoleFragment fragment0,fragment1,fragment2,fragment3,fragment4,fragment5,fragment6;

    public PagerSlidingTabAdvancedAdapter(FragmentManager fm) {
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

        // For example, position 3 creates fragment3 with 30192 on the first call and returns that
        // same object afterwards.
        switch (position) {
        case 0:
            if (fragment0 == null) {
                fragment0 = new HotRoleFragment(30186);
            }
            return fragment0;

            case 1:
                if (fragment1 == null) {
                    fragment1 = new HotRoleFragment(30188);
                }
                return fragment1;

            case 2:
                if (fragment2 == null) {
                    fragment2 = new HotRoleFragment(30190);
                }
                return fragment2;
        case 3:
            if (fragment3 == null) {
                fragment3 = new HotRoleFragment(30192);
            }
            return fragment3;
            case 4:
                if (fragment4 == null) {
                    fragment4 = new HotRoleFragment(30194);
                }
                return fragment4;
            case 5:
                if (fragment5 == null) {
                    fragment5 = new HotRoleFragment(30196);
                }
                return fragment5;
            case 6:
                if (fragment6 == null) {
                    fragment6 = new HotRoleFragment(30198);
                }
                return fragment6;
        // Any position beyond 6 returns null.
        default:
            return null;
        }
    }
}
