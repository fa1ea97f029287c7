// Stand-in for the hosted comment service's CyanSdk: a like (DING) on a comment goes to the
// stand-in server, which counts it and answers the new count.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * One shared instance whatever context; commentAction GETs the action on a new thread, reads count
 * from the JSON reply and calls the listener on the main looper, any failure wrapped in
 * CyanException.
 */
public class CyanSdk {
	private static final CyanSdk INSTANCE = new CyanSdk();

	public enum CommentActionType {
		DING
	}

	public static CyanSdk getInstance(Context context) {
		return INSTANCE;
	}

	public void commentAction(final long topicId, final long commentId, final CommentActionType type,
			final CyanRequestListener<CommentActionResp> listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					String url = "http://cyan.vendor.example/index.php?m=comment&a=" + type.name().toLowerCase(Locale.US)
							+ "&topic_id=" + topicId + "&comment_id=" + commentId;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						InputStream in = conn.getInputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						conn.disconnect();
					}
					final CommentActionResp resp = new CommentActionResp();
					resp.count = new JSONObject(out.toString("UTF-8")).getInt("count");
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequestSucceeded(resp);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequestFailed(new CyanException(e));
						}
					});
				}
			}
		}.start();
	}
}
