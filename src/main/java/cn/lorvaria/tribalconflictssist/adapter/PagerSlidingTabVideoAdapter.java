/*
 * Drives a six-tab pager in which every tab is a VideoFragment that differs only in the int typeid
 * it receives through its arguments Bundle. getItem maps positions 0 to 5 onto fragment1 to
 * fragment6. It creates each fragment and sets its arguments on first request, then returns the
 * cached instance afterwards. getCount and getPageTitle read the titles array.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalconflictssist.fragment.VideoFragment;

public class PagerSlidingTabVideoAdapter extends FragmentPagerAdapter {

    /**
     * The label at index i is shown over the fragment built in case i, so titles and cases must be
     * edited together.
     */
    private final String[] titles = { "部落战", "单人模式", "战术视频","打资源","娱乐视频","冲杯视频" };
    /**
     * Fields are numbered from 1 while positions start at 0; for example, position 2 uses
     * fragment3.
     */
    private VideoFragment fragment1, fragment2,fragment3,fragment4,fragment5,fragment6;

    public PagerSlidingTabVideoAdapter(FragmentManager fm) {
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
            if (fragment1 == null) {
                fragment1 = new VideoFragment();
                tempB = new Bundle();
				// Arguments are attached before the fragment is first returned, so it has its
				// typeid from the moment the pager adds it.
				tempB.putInt("typeid", 31030);
                fragment1.setArguments(tempB);
            }
            return fragment1;
        case 1:
            if (fragment2 == null) {
                fragment2 = new VideoFragment();
                tempB = new Bundle();
				tempB.putInt("typeid", 31580);
                fragment2.setArguments(tempB);
            }
            return fragment2;
        case 2:
            if (fragment3 == null) {
                fragment3 = new VideoFragment();
                tempB = new Bundle();
				tempB.putInt("typeid", 31576);
                fragment3.setArguments(tempB);
            }
            return fragment3;
            case 3:
                if (fragment4 == null) {
                    fragment4 = new VideoFragment();
                    tempB = new Bundle();
                    tempB.putInt("typeid", 31578);
                    fragment4.setArguments(tempB);
                }
                return fragment4;
            case 4:
                if (fragment5 == null) {
                    fragment5 = new VideoFragment();
                    tempB = new Bundle();
                    tempB.putInt("typeid", 35416);
                    fragment5.setArguments(tempB);
                }
                return fragment5;
            case 5:
                if (fragment6 == null) {
                    fragment6 = new VideoFragment();
                    tempB = new Bundle();
                    tempB.putInt("typeid", 39148);
                    fragment6.setArguments(tempB);
                }
                return fragment6;
        // Positions beyond 5 return null.
        default:
            return null;
        }
    }
}
