/*
 * Writes error messages to the Android log under one fixed tag.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "tribalconflictssist";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
