/*
 * Hosts the article list for one typeid under a title bar with a back button. The title and typeid
 * come from the extras, and page time goes to two analytics services.
 */
package cn.lorvaria.tribalconflictssist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.fragment.NewsListPageFragment;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Title bar with back over the article list of the typeid passed in the extras.
 */
public class NewsListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslistpage);
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_title)).setText(bundle.getString("title"));
		ImageView ivBack = (ImageView) findViewById(R.id.btn_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list fragment is built from the typeid extra and added into layout_content. As a
		// BaseActivity, this page also stays in AppManager's stack until it is destroyed.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_content, NewsListPageFragment.newInstance(bundle.getInt("typeid")))
				.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
