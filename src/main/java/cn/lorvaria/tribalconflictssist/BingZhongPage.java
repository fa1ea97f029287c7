package cn.lorvaria.tribalconflictssist;

import android.os.Bundle;

import cn.lorvaria.tribalconflictssist.adapter.PagerSlidingTabBZAdapter;
import cn.lorvaria.tribalconflictssist.view.JazzyViewPager;
import cn.lorvaria.tribalconflictssist.view.PagerSlidingTabStrip;

/**
 * ZhenXingPage's tab page over the tabs of PagerSlidingTabBZAdapter. The pager is given the new
 * adapter before its first layout, so no page of the first adapter is ever created.
 */
public class BingZhongPage extends ZhenXingPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JazzyViewPager viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		viewPaper.setAdapter(new PagerSlidingTabBZAdapter(getSupportFragmentManager()));
		((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(viewPaper);
	}
}
