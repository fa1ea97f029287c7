/*
 * Downloads one URL into a temporary file in the app's advertise folder, renames it to its final
 * name when the stream ends, and reports to a Handler. Each message carries either a percentage
 * from 0 to 100 in what, DOWNLOAD_COMPLETE (-2) after a successful rename, or DOWNLOAD_FAIL (-1)
 * on a malformed URL or I/O error. interuptThread can be called from another thread and sets a
 * volatile flag that ends the read loop after the current chunk. If a non-empty .apk already
 * exists at the target path, run returns without sending any message.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.lorvaria.tribalconflictssist.MainApplication;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownFileThread implements Runnable {
	private Handler mHandler;

	private String savePath;
	private File file;
	private String tmpFilePath;

	private String apkFilePath = "";
	private String urlStr;

	private int length;
	private int progress;
	private int count;
	private boolean isFinished;
	/**
	 * Volatile so that a write from the caller's thread is seen by the download loop. The loop
	 * also sets it itself on completion.
	 */
	private volatile boolean interupted = false;
	/**
	 * Kept negative so these values cannot clash with the 0 to 100 progress values sent in the
	 * same what field.
	 */
	public static final int DOWNLOAD_FAIL = -1;
	public static final int DOWNLOAD_COMPLETE = -2;

	public static final String TAG = "DownFileThread";

	public DownFileThread(Handler mHandler, String url) {
		this.mHandler = mHandler;
		this.urlStr = url;
		this.isFinished = false;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void interuptThread() {
		interupted = true;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		try {
			String s = null;
			String name = null;
			// For ".../game.apk" the final name is "game.apk" and the temporary name is
			// "game.tmp". Any other URL takes the three characters ending one before its last
			// character (for a URL ending "abcd", "abc") and adds ".tmp".
			if (urlStr.endsWith(".apk")) {
				name = urlStr.substring(urlStr.lastIndexOf("/") + 1);
				s = name.split("\\.")[0] + ".tmp";
			} else {
				name = urlStr.substring(urlStr.length() - 4, urlStr.length() - 1);
				s = name + ".tmp";
			}
			// Uses external storage when it is mounted and otherwise the app's internal files
			// path. DownloadServices builds the same path from the same URL.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/tribalconflictssist/advertise/";
				file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				file = new File(MainApplication.gApp.getFilesDir(), name);
				String command = "chmod 777 " + file;
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec(command);
				} catch (Exception e) {
					e.printStackTrace();
				}
				savePath = "/data/data/cn.lorvaria.tribalconflictssist/files/";
			}

			apkFilePath = savePath + name;
			tmpFilePath = savePath + s;
			
			File fileB = new File(apkFilePath);
			if (fileB.exists() && fileB.length() != 0 && fileB.getAbsolutePath().endsWith(".apk")) {
				return;
			}

			File tmpFile = new File(tmpFilePath);

			// Creates or truncates the temporary file before any connection is made.
			FileOutputStream mFileOutputStream = new FileOutputStream(tmpFile);

			URL url = new URL(urlStr);

			HttpURLConnection mHttpURLConnection = (HttpURLConnection) url.openConnection();

			mHttpURLConnection.setConnectTimeout(5000);
			mHttpURLConnection.setReadTimeout(20000);

			mHttpURLConnection.connect();
			// The content length is the divisor for the percentage below.
			length = mHttpURLConnection.getContentLength();

			InputStream mInputStream = mHttpURLConnection.getInputStream();

			// On a 301 or 302 status, a second connection is opened to the URL the first
			// connection reports, and the length and stream are taken again from it.
			if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
					|| mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				url = mHttpURLConnection.getURL();
				mHttpURLConnection = (HttpURLConnection) url.openConnection();
				mHttpURLConnection.setConnectTimeout(5000);
				mHttpURLConnection.setReadTimeout(20000);

				mHttpURLConnection.connect();
				length = mHttpURLConnection.getContentLength();

				mInputStream = mHttpURLConnection.getInputStream();
			}
			count = 0;
			byte buf[] = new byte[1024];
			int numread;
			int temp = 0;
			do {
				numread = mInputStream.read(buf);
				count += numread;
				// For example, 512000 bytes read of 1024000 gives 50.
				progress = (int) (((float) count / length) * 100);
				// A progress message goes out only about once every 768 reads, or when the
				// percentage reaches 100, so the handler is not flooded.
				if (temp >= 768 || progress == 100) {
					Message m = Message.obtain();
					m.what = progress;
					mHandler.sendMessage(m);
					temp = 0;
				}

				temp++;
				// A non-positive read marks the end of the stream. The temporary file is renamed
				// to the final name, and completion is reported only if the rename succeeds. The
				// loop is left either way.
				if (numread <= 0) {
					// 下载成功
					if (tmpFile.renameTo(fileB)) {
						// [统计标记]
						MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist011");
						interupted = true;
						mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
					}
					break;
				}
				mFileOutputStream.write(buf, 0, numread);
			} while (!interupted);

			// The streams are closed only when the loop ends without an exception.
			mFileOutputStream.close();
			mInputStream.close();
		} catch (MalformedURLException e) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		} catch (IOException e) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		}
	}
}
