package cn.lorvaria.tribalconflictssist;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.tribalconflictssist.util.AppManager;

/**
 * Keeps the screen in AppManager's stack while it lives, so leaving the app closes it.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
