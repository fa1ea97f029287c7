/*
 * Serves two tabs, the first a RecGiftFragment and the second a LatestGiftFragment. Each is
 * created without arguments on its first request and then cached in its own field.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalconflictssist.fragment.LatestGiftFragment;
import cn.lorvaria.tribalconflictssist.fragment.RecGiftFragment;

public class PagerSlidingTabGiftdapter extends FragmentPagerAdapter {

    /**
     * getCount returns the length of this array, so the array must stay in step with the two cases
     * in getItem.
     */
    private final String[] titles = { "热门推荐", "最新礼包" };
    private RecGiftFragment recGiftFragment;
    private LatestGiftFragment latestGiftFragment;

    public PagerSlidingTabGiftdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed directly, so a position other than 0 or 1 throws
        // ArrayIndexOutOfBoundsException.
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
            if (recGiftFragment == null) {
                recGiftFragment = new RecGiftFragment();
            }
            return recGiftFragment;
        case 1:
            if (latestGiftFragment == null) {
                latestGiftFragment = new LatestGiftFragment();
            }
            return latestGiftFragment;
        // Any other position returns null.
        default:
            return null;
        }
    }
}
