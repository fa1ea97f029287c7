package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.lorvaria.tribalconflictssist.util.AppManager;

/**
 * Back pressed twice within two seconds leaves the app; the first press shows a hint.
 */
public class DoubleClickExitHelper {

	private static final long EXIT_INTERVAL = 2000;

	private final Activity mActivity;
	private long lastBackTime;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/** Returns whether the key was consumed. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		if (lastBackTime != 0 && now - lastBackTime <= EXIT_INTERVAL) {
			AppManager.getAppManager().finishAllActivity();
		} else {
			lastBackTime = now;
			Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
