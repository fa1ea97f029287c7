// Stand-in for the utility library's ImageCache (the library is not served): loads pictures by URL
// into ImageViews, keeps them in memory and, through saveDataToDb, as PNG files in the cache folder.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	private static final int MEMORY_ENTRIES = 100;

	/** Least recently used entries go first once more than MEMORY_ENTRIES are held. */
	private final Map<String, Bitmap> memory = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MEMORY_ENTRIES;
				}
			});
	/** The URL each view asked for last, so a recycled list row shows only its latest picture. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final ExecutorService loader = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());

	public void get(final String url, final ImageView view) {
		wanted.put(view, url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		final File cacheDir = view.getContext().getCacheDir();
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, cacheDir);
				if (bitmap == null) {
					return;
				}
				memory.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Writes every picture held in memory to cacheDir/tag/, one PNG per URL named by its MD5. */
	public void saveDataToDb(Context context, String tag) {
		File dir = new File(context.getCacheDir(), tag);
		dir.mkdirs();
		List<Map.Entry<String, Bitmap>> entries;
		synchronized (memory) {
			entries = new ArrayList<Map.Entry<String, Bitmap>>(memory.entrySet());
		}
		for (Map.Entry<String, Bitmap> entry : entries) {
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, fileName(entry.getKey())));
				try {
					entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** A saved file in any folder of cacheDir first, else the network; null when neither gives a picture. */
	private Bitmap load(String url, File cacheDir) {
		try {
			String name = fileName(url);
			File[] dirs = cacheDir.listFiles();
			if (dirs != null) {
				for (File dir : dirs) {
					File file = new File(dir, name);
					if (file.isFile()) {
						InputStream in = new FileInputStream(file);
						try {
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							if (bitmap != null) {
								return bitmap;
							}
						} finally {
							in.close();
						}
					}
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// A picture that cannot be had leaves the view as it is.
			return null;
		}
	}

	private static String fileName(String url) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest)) + ".png";
	}
}
