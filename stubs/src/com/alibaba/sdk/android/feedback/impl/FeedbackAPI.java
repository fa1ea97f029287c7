// Stand-in for the hosted feedback service's FeedbackAPI: opens the stand-in feedback page and asks
// the stand-in server for the unread count.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FeedbackAPI {
	static final String SERVER = "http://feedback.vendor.example/index.php?m=feedback";
	private static Application app;

	public static void init(Application application) {
		app = application;
	}

	public static void openFeedbackActivity() {
		Intent intent = new Intent(app, FeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}

	public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final int count = get(SERVER + "&a=unread").getInt("count");
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(count);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(-1, e.toString());
						}
					});
				}
			}
		}.start();
	}

	/** GETs the url and parses the reply as a JSON object; runs on the caller's (background) thread. */
	static JSONObject get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
