/*
 * Supplies eight tabbed pages, each a ZhenxingFragment whose arguments Bundle holds a different
 * "typeid" integer. getCount and getPageTitle both read the titles array, so its length sets the
 * number of pages. getItem maps each position from 0 to 7 to its own cached field, building the
 * fragment and its arguments on the first request and returning that same instance afterwards.
 * Adding a tab means adding a title, a field and a switch case together.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.tribalconflictssist.fragment.ZhenxingFragment;

public class PagerSlidingTabZXAdapter extends FragmentPagerAdapter{

	/**
	 * Tab labels in page order; index i here must line up with case i in getItem, or a tab gets
	 * the wrong fragment.
	 */
	private final String[] titles = { "11本", "10本", "9本", "8本", "7本","6本","5本","4本"};  
	/**
	 * One cached fragment per tab, null until getItem first builds it for that position.
	 */
	private ZhenxingFragment Fragment0;
	private ZhenxingFragment Fragment1;
	private ZhenxingFragment Fragment2;
	private ZhenxingFragment Fragment3;
	private ZhenxingFragment Fragment4;
	private ZhenxingFragment Fragment5;
	private ZhenxingFragment Fragment6;
	private ZhenxingFragment Fragment7;
	   
    public PagerSlidingTabZXAdapter(FragmentManager fm) {  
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
    	// Arguments are attached while each fragment is still new, before it is first returned,
    	// and are never replaced on later calls.
    	switch (position) {
		case 0:
			if(Fragment0 == null){
				Fragment0 = new ZhenxingFragment();
				Bundle bundle0 =new Bundle();
				bundle0.putInt("typeid", 33616);  
				Fragment0.setArguments(bundle0);
			}
			return Fragment0;
		case 1:
			if(Fragment1 == null){
				Fragment1 = new ZhenxingFragment();
				Bundle bundle1 =new Bundle();
				bundle1.putInt("typeid", 4640);  
				Fragment1.setArguments(bundle1);
			}
			return Fragment1;
		case 2:
			if(Fragment2 == null){
				Fragment2 = new ZhenxingFragment();
				Bundle bundle2 =new Bundle();
				bundle2.putInt("typeid", 4639);  
				Fragment2.setArguments(bundle2);
			}
			return Fragment2;
		case 3:
			if(Fragment3 == null){
				Fragment3 = new ZhenxingFragment();
				Bundle bundle3 =new Bundle();
				bundle3.putInt("typeid", 4638);  
				Fragment3.setArguments(bundle3);
			}
			return Fragment3;
		case 4:
			if(Fragment4 == null){
				Fragment4 = new ZhenxingFragment();
				Bundle bundle4 =new Bundle();
				bundle4.putInt("typeid", 4637);  
				Fragment4.setArguments(bundle4);
			}
			return Fragment4;
		case 5:
			if(Fragment5 == null){
				Fragment5 = new ZhenxingFragment();
				Bundle bundle5 =new Bundle();
				bundle5.putInt("typeid", 4636);  
				Fragment5.setArguments(bundle5);
			}
			return Fragment5;
		case 6:
			if(Fragment6 == null){
				Fragment6 = new ZhenxingFragment();
				Bundle bundle6 =new Bundle();
				bundle6.putInt("typeid", 4635);  
				Fragment6.setArguments(bundle6);
			}
			return Fragment6;
		case 7:
			if(Fragment7 == null){
				Fragment7 = new ZhenxingFragment();
				Bundle bundle7 =new Bundle();
				bundle7.putInt("typeid", 4634);  
				Fragment7.setArguments(bundle7);
			}
			return Fragment7;

		// A position outside 0 to 7 returns null; getCount caps positions at titles.length, which
		// is 8, so the pager does not ask for them.
		default:
			break;
		}
    	return null;
    }
	
}
