/*
 * Tells whether the device's Android API level is at least `version`.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.os.Build;

public class APIUtil {
	/**
	 * 根据API版本返回是否支持大于等于这个版本
	 */
	public static boolean isSupport(int version) {
		return Build.VERSION.SDK_INT >= version;
	}
}
