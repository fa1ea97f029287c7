/*
 * Shows a swipeable set of pages whose fragments come from PagerSlidingTabZXAdapter, with a tab
 * strip bound to the pager and two search entries that open SearchPage. onCreate reads the title
 * extra, builds the pager and tabs in intview, then styles the tabs and sets the click handlers.
 * setTabsValue converts sizes with dm, which intview fills, so intview must run first.
 */
package cn.lorvaria.tribalconflictssist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.PagerSlidingTabZXAdapter;
import cn.lorvaria.tribalconflictssist.view.JazzyViewPager;
import cn.lorvaria.tribalconflictssist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class ZhenXingPage extends BaseActivity {
	private JazzyViewPager viewPaper;
	private ImageView ivBack;
	private PagerSlidingTabZXAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private TextView searched;
	private Button btn_search;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.database);
		// getExtras() returns null when the Intent has no extras, so this screen must be started
		// with a bundle of extras.
		title = getIntent().getExtras().getString("title");
		intview();
		setTabsValue();
		initClick();
	}

	private void intview() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		adapter = new PagerSlidingTabZXAdapter(getSupportFragmentManager());
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to seven pages on each side of the current one alive, so swiping back does not
		// rebuild their fragments.
		viewPaper.setOffscreenPageLimit(7);

	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhenXingPage.this.finish();
			}
		});

		// The button and the search text field below start the same search: typeid 4632 goes under
		// the key typeid, and type is set to "typeid".
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchintent = new Intent(ZhenXingPage.this,
						SearchPage.class);
				searchintent.putExtra("typeid", 4632);
				searchintent.putExtra("type", "typeid");
				startActivity(searchintent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchintent = new Intent(ZhenXingPage.this,
						SearchPage.class);
				searchintent.putExtra("typeid", 4632);
				searchintent.putExtra("type", "typeid");
				startActivity(searchintent);
			}
		});
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#FAC47F"));

		tabs.setTextColor(Color.WHITE);
		// The underline and the first indicator height are both 0 dp, which converts to 0 px. The
		// indicator height is later replaced by a plain 4 with no dp conversion.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 16 sp is converted to pixels using the screen density and font scale, then truncated to
		// int. For example, density 2 with scale 1 gives 32.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffFAC47F"));
		tabs.setIndicatorHeight(4);
		tabs.setSelectedTextColor(Color.parseColor("#ffFAC47F"));
		tabs.setTabBackground(0);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one in onResume, so the analytics can pair the start and end
		// events.
		MobclickAgent.onPageEnd("ZhenXingPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ZhenXingPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
