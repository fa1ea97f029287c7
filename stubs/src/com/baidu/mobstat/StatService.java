// Stand-in for the page analytics service's StatService. Analytics are not part of this app's
// work, so page starts and ends are not recorded.
package com.baidu.mobstat;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class StatService {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
