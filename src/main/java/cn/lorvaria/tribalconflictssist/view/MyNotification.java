/*
 * Keeps one notification's builder and RemoteViews between calls. showCustomizeNotification
 * creates them and posts the notification. Each change method edits them and posts again under
 * notificationId, which replaces the notification already shown. The change methods therefore need
 * showCustomizeNotification called first, or builder and contentView are still null. On Android O
 * and later, the constructor registers the low-importance download channel that the builder uses.
 */
package cn.lorvaria.tribalconflictssist.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.lorvaria.tribalconflictssist.R;

/**
 * Download progress notification: a custom view (icon, title, progress bar, status text) that is
 * posted again under the same id after every change.
 */
public class MyNotification {
	private static final String CHANNEL_ID = "download";
	private NotificationManager manager;
	private PendingIntent contentIntent;
	private int notificationId;
	private NotificationCompat.Builder builder;
	private RemoteViews contentView;

	public MyNotification(Context context, PendingIntent contentIntent, int id) {
		this.contentIntent = contentIntent;
		this.notificationId = id;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel with an id that already exists does not add a second channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	public void showCustomizeNotification(int icon, String title, int layoutId, Context context) {
		// layoutId must contain the notify_icon, notify_title, notify_text and notify_progress
		// views filled in here.
		contentView = new RemoteViews(context.getPackageName(), layoutId);
		contentView.setImageViewResource(R.id.notify_icon, icon);
		contentView.setTextViewText(R.id.notify_title, title);
		contentView.setTextViewText(R.id.notify_text, "正在下载...");
		// A determinate bar with max 100 and 0 done. changeProgressStatus later moves it within
		// the same 0 to 100 range.
		contentView.setProgressBar(R.id.notify_progress, 100, 0, false);
		builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(icon);
		builder.setTicker(title);
		builder.setContent(contentView);
		builder.setContentIntent(contentIntent);
		// The notification is removed when the user taps it.
		builder.setAutoCancel(true);
		manager.notify(notificationId, builder.build());
	}

	public void changeNotificationText(String text) {
		contentView.setTextViewText(R.id.notify_text, text);
		manager.notify(notificationId, builder.build());
	}

	public void changeContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		// The field is updated too, but later posts read the intent from the builder.
		builder.setContentIntent(contentIntent);
		manager.notify(notificationId, builder.build());
	}

	/**
	 * percent: 0 to 100.
	 */
	public void changeProgressStatus(int percent) {
		contentView.setProgressBar(R.id.notify_progress, 100, percent, false);
		// The status line shows the number as given. For example, 42 gives 已下载42%.
		contentView.setTextViewText(R.id.notify_text, "已下载" + percent + "%");
		manager.notify(notificationId, builder.build());
	}
}
