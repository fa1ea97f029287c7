package cn.lorvaria.tribalconflictssist;

import android.os.Bundle;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.PagerSlidingTabBZAdapter;
import cn.lorvaria.tribalconflictssist.view.JazzyViewPager;
import cn.lorvaria.tribalconflictssist.view.PagerSlidingTabStrip;

/**
 * ZhenXingPage's tab page, titled by the "title" extra, over the tabs of
 * PagerSlidingTabBZAdapter. The pager gets the new adapter before its first layout, so no page of
 * ZhenXingPage's adapter is ever created.
 */
public class BingZhongPage extends ZhenXingPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		JazzyViewPager viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		viewPaper.setAdapter(new PagerSlidingTabBZAdapter(getSupportFragmentManager()));
		((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(viewPaper);
	}
}
