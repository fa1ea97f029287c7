/*
 * Shows a search box above a HotRoleFragment for one typeid. Each search passes the URL-encoded
 * keyword to the fragment through setParams, and page time goes to two analytics services.
 */
package cn.lorvaria.tribalconflictssist;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.tribalconflictssist.fragment.HotRoleFragment;
import cn.lorvaria.tribalconflictssist.util.ToastUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A search field over the article list of one typeid. The typeid extra comes as an int or as a
 * String, so it is read as an Object.
 */
public class SearchPage extends BaseActivity {
	private EditText et_search;
	private HotRoleFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchpage);
		// String.valueOf accepts both forms, so 12 and "12" both give 12. A missing extra becomes
		// "null", and parseInt then throws NumberFormatException.
		int typeid = Integer.parseInt(String.valueOf(getIntent().getExtras().get("typeid")));
		et_search = (EditText) findViewById(R.id.et_search);
		ImageView ivBack = (ImageView) findViewById(R.id.btn_back);
		Button btn_search = (Button) findViewById(R.id.btn_search);
		// The fragment is created once here and kept in a field, so each search reuses it instead
		// of adding a new one.
		fragment = new HotRoleFragment(typeid);
		getSupportFragmentManager().beginTransaction().add(R.id.layout_content, fragment).commit();

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a keyword of only spaces counts as empty and only shows the
				// hint.
				String key = et_search.getText().toString().trim();
				if (key.equals("")) {
					ToastUtils.show(SearchPage.this, "请输入关键字");
					return;
				}
				try {
					// The keyword is URL-encoded before it reaches the fragment, so "gold mine"
					// becomes "gold+mine".
					fragment.setParams(URLEncoder.encode(key, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
