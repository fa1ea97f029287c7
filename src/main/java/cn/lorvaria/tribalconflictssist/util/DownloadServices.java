/*
 * A service that receives an ad record in the "addata" extra. It either installs an APK that is
 * already downloaded or starts a DownFileThread to fetch the file while a notification shows
 * progress. The thread reports through updateHandler: values 0 to 100 update the progress bar, -2
 * points the notification at the file and starts the install, and -1 shows a failure. Both -1 and
 * -2 stop the service. Installing first asks for the storage permission group, then runs the
 * permission library's package-install request.
 */
package cn.lorvaria.tribalconflictssist.util;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import cn.lorvaria.tribalconflictssist.MainPage;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.data.AdverData;
import cn.lorvaria.tribalconflictssist.permission.InstallRationale;
import cn.lorvaria.tribalconflictssist.permission.RuntimeRationale;
import cn.lorvaria.tribalconflictssist.view.MyNotification;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.List;

public class DownloadServices extends Service {
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private String savePath = "";
	private String apkFilePath;
	private DownFileThread downFileThread;
	/**
	 * These must equal DownFileThread's DOWNLOAD_FAIL and DOWNLOAD_COMPLETE, because the thread's
	 * messages are matched against them.
	 */
	private static final int DOWNLOAD_FAIL = -1;
	private static final int DOWNLOAD_COMPLETE = -2;
	private AdverData data;
	private MyNotification myNotification;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (downFileThread != null) {
			// Only sets the thread's stop flag. The loop stops after its current chunk, and
			// nothing waits for it.
			downFileThread.interuptThread();
		}
		stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents without the ad record, including a null intent, start nothing.
		if (intent != null && intent.getSerializableExtra("addata") != null) {
			data = (AdverData) intent.getSerializableExtra("addata");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/tribalconflictssist/advertise/";
			} else {
				savePath = "/data/data/cn.lorvaria.tribalconflictssist/files/";
			}
			String name = null;
			// Builds the file name exactly as DownFileThread does, so apkFilePath points at the
			// file the thread writes.
			if (data.getUrl().endsWith(".apk")) {
				name = data.getUrl().substring(data.getUrl().lastIndexOf("/") + 1);
			} else {
				name = data.getUrl().substring(data.getUrl().length() - 4, data.getUrl().length() - 1);
			}
			apkFilePath = savePath + name;

			File fileB = new File(apkFilePath);
			// A non-empty .apk at the target path is installed without downloading. A name not
			// ending in .apk never passes this test, so such a file is always downloaded again.
			if (fileB.exists() && fileB.length() != 0 && fileB.getAbsolutePath().endsWith(".apk")) {
				installApk(apkFilePath);
			} else {
				updateIntent = new Intent(this, MainPage.class);
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
				myNotification = new MyNotification(this, mPendingIntent, 1);
				myNotification.showCustomizeNotification(android.R.drawable.stat_sys_download, data.getName(),
						R.layout.notification, this);
				// updateHandler is created when the service is, so its messages are handled on the
				// main thread.
				downFileThread = new DownFileThread(updateHandler, data.getUrl());
				new Thread(downFileThread).start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void installApk(String path) {
		requestPermissionForInstallPackage(path);
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAIL:
				myNotification.changeNotificationText("文件下载失败！");
				stopSelf();
				break;
			case DOWNLOAD_COMPLETE:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Below Android O, from N upward the file is shared through the FileProvider
				// authority with a read grant, since file URIs cannot be handed to other apps
				// there. Below N a plain file URI is used, and the notification text changes to
				// ask for a tap.
				if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri uri = FileProvider.getUriForFile(getApplicationContext(),
								"cn.lorvaria.tribalconflictssist.fileprovider", new File(apkFilePath));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
					} else {
						intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
								"application/vnd.android.package-archive");
					}
					updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, intent, 0);
					myNotification.changeContentIntent(updatePendingIntent);
					myNotification.changeNotificationText("下载完成，请点击安装！");
				} else {
					// On O and above only the content intent is replaced, and the notification
					// text is left as it was.
					Uri uri = FileProvider.getUriForFile(getApplicationContext(),
							"cn.lorvaria.tribalconflictssist.fileprovider", new File(apkFilePath));
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, intent, 0);


					myNotification.changeContentIntent(updatePendingIntent);
				}
				// The service is stopped before the install request, but the request still uses
				// this service as its context.
				stopSelf();
				installApk(apkFilePath);
				break;
			default:
				// Any other value is a percentage from the thread.
				myNotification.changeProgressStatus(msg.what);
				break;
			}
		}
	};

	/**
	 * The install runs only if the storage group is granted. A denial does nothing.
	 */
	private void requestPermissionForInstallPackage(final String path){
		AndPermission.with(this)
				.runtime()
				.permission(Permission.Group.STORAGE)
				.rationale(new RuntimeRationale())
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						installPackage(path);
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {

					}
				})
				.start();
	}

	/**
	 * Passes the file to the permission library's install flow with InstallRationale. Both result
	 * callbacks are empty, so the outcome is not acted on.
	 */
	private void installPackage(String path){
		AndPermission.with(this)
				.install()
				.file(new File(path))
				.rationale(new InstallRationale())
				.onGranted(new Action<File>() {
					@Override
					public void onAction(File data) {
					}
				})
				.onDenied(new Action<File>() {
					@Override
					public void onAction(File data) {
					}
				})
				.start();
	}
}
