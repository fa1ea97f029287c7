/*
 * Reads a manifest meta-data value and turns a "yyyy-MM-dd HH:mm:ss" timestamp into relative
 * Chinese text. Both public time methods use one private formatter, which compares calendar days
 * by their midnights rather than by elapsed hours.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	/** A meta-data value of the application in the manifest, or null. */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A key that is not in the meta-data gives null from Bundle.getString.
			return ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" as 刚刚 / N分钟前 / N小时前 / 昨天 / 前天 / yyyy-MM-dd. */
	public static String friendly_time(String sdate) {
		return friendly(sdate);
	}

	/** The article lists' variant; it reads the same format and gives the same text. */
	public static String friendly_time2(String sdate) {
		return friendly(sdate);
	}

	private static String friendly(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			// Text that does not parse comes back unchanged, so any string gets a result.
			return sdate;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		// Days between the two midnights, rounded so that a 23- or 25-hour day across a clock
		// change still counts as one. For example, 23:50 yesterday against 00:10 today gives 1, so
		// 昨天, though only 20 minutes passed.
		long days = Math.round((startOfDay(now) - startOfDay(then)) / 86400000.0);
		if (days == 0) {
			// Same day only. For example, 30 seconds gives 0 minutes, so 刚刚, and 125 minutes gives
			// 2小时前. A later time on today gives negative minutes and so 刚刚.
			long minutes = (now.getTimeInMillis() - time.getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			}
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			return minutes / 60 + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		// Three or more days back, and any later day, show the bare date.
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/**
	 * Midnight of c's day in millis. Working on a clone leaves the caller's calendar unchanged.
	 */
	private static long startOfDay(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}
}
