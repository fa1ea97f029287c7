/*
 * Shows a web page in a WebView, titled by the "webtitle" extra and loading the "weburl" extra.
 * Back closes the page, and page time is reported to two analytics services under the class's
 * simple name.
 */
package cn.lorvaria.tribalconflictssist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页（标题 webtitle，地址 weburl）
 * 
 */
public class GGWebActivity extends Activity {

	private ImageView btn_back;

	private TextView tv_title;

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggweb);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
		tv_title.setText(getIntent().getStringExtra("webtitle"));
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Scripts are turned on so that pages which build their content with JavaScript render.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getSimpleName() reports "GGWebActivity" here, and a subclass would report under its own
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
