/*
 * Shows a title bar with a back button and the installed version name, and reports page time to
 * two analytics services.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 * 
 */
public class AboutActivity extends Activity {

	private ImageView btn_back;

	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_version = (TextView) findViewById(R.id.tv_version);
		((TextView) findViewById(R.id.tv_title)).setText("关于");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// The version comes from this package's own PackageInfo, so versionName "1.2" shows as
			// "版本：1.2". On NameNotFoundException only the stack trace is printed, and the view
			// keeps its layout text.
			tv_version.setText("版本：" + getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These start calls pair with the end calls in onPause, so the timed span is the span the
		// page is in front.
		MobclickAgent.onPageStart("AboutActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
