/*
 * Runs each added request on a pool of four threads, fetching its URL with HttpURLConnection, and
 * posts the parsed result or the error back to the main looper. perform drives a request: it asks
 * fetch for the body under the request's retry policy, and fetch turns every reply outside 200 to
 * 299 into an IOException so it counts as a failed attempt. For cacheable requests, a body that
 * parsed is remembered by URL. When the policy gives up, that remembered body is parsed and
 * delivered instead of the error. Replies to different requests can arrive in any order, since
 * four threads run at once.
 */
package cn.lorvaria.tribalconflictssist.volly;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a few background threads over HttpURLConnection and delivers the results on
 * the main looper. The last good reply of each URL is kept in memory for cacheable requests.
 */
public class RequestQueue {

	/**
	 * Daemon threads, so a fetch still waiting never keeps the process from ending.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "volly");
					t.setDaemon(true);
					return t;
				}
			});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Pool threads write to this at the same time, hence a concurrent map; it is keyed by URL
	 * alone and nothing here ever removes an entry.
	 */
	private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

	public <T> void add(final Request<T> request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
	}

	private <T> void perform(Request<T> request) {
		String url = request.getUrl();
		// The policy is taken once per run and its counter carries across attempts. With the
		// default of 2500 ms, one retry and multiplier 1, a refused connection is tried twice at
		// 2500 ms each, and the second retry call throws.
		RetryPolicy policy = request.getRetryPolicy();
		String body;
		while (true) {
			try {
				body = fetch(url, policy.getCurrentTimeout());
				break;
			} catch (IOException e) {
				try {
					policy.retry(new VolleyError(e));
				} catch (VolleyError error) {
					// Falling back needs both a cacheable request and a body remembered from an
					// earlier good reply for this exact URL.
					String cached = request.shouldCache() ? cache.get(url) : null;
					if (cached == null) {
						postError(request, error);
					} else {
						try {
							postResponse(request, request.parseResponse(cached));
						} catch (JSONException je) {
							// A remembered body that no longer parses still reports the network
							// error, not the parse error.
							postError(request, error);
						}
					}
					return;
				}
			}
		}
		try {
			T result = request.parseResponse(body);
			// Only a body that parsed is stored, so a broken reply never replaces the last good
			// one.
			if (request.shouldCache()) {
				cache.put(url, body);
			}
			postResponse(request, result);
		} catch (JSONException e) {
			postError(request, new VolleyError(e));
		}
	}

	private String fetch(String url, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			// Leaves the connection's own HTTP cache out, so the map is the only place an older
			// reply can come from.
			conn.setUseCaches(false);
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private <T> void postResponse(final Request<T> request, final T result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				request.deliverResponse(result);
			}
		});
	}

	private void postError(final Request<?> request, final VolleyError error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				request.deliverError(error);
			}
		});
	}
}
