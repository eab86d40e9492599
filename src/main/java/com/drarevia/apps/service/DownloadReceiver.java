/*
 * Turns each download-progress broadcast into a notification for that software, then rebroadcasts
 * it inside the app so an open software screen can update its buttons. A static record of the last
 * progress per softId drops repeats before any work is done, so an unchanged value neither renews
 * the notification nor reaches the screen. Tapping the notification opens the software screen
 * while the download is under way, and opens the package installer once it is done.
 */
package com.drarevia.apps.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseIntArray;
import android.widget.RemoteViews;

import com.drarevia.sjkpush.ActivitySoftwareInfo;
import com.drarevia.sjkpush.R;

import java.io.File;

/**
 * Gets DownloadService's broadcasts and shows each download in a notification of its own (id =
 * softId) on the download layout, then passes the broadcast on as ACTION_PROGRESS to the software
 * screen that is open. progress: -1 queued, 0..100 percent, 101 done, 1000 paused (msg "NN%"),
 * 9999 cancelled, -2 failed.
 */
public class DownloadReceiver extends BroadcastReceiver {

	public static final String ACTION_PROGRESS = "com.drarevia.apps.service.DOWNLOAD_PROGRESS";
	// The progress last shown per softId: the service reports every chunk, the notification
	// changes once per percent.
	private static SparseIntArray lastProgress = new SparseIntArray();

	@Override
	public void onReceive(Context context, Intent intent) {
		int progress = intent.getIntExtra("progress", 0);
		int softId = intent.getIntExtra("id", -1);
		String name = intent.getStringExtra("name");
		String fileName = intent.getStringExtra("fileName");
		// The default of -100 matches no progress code, so the first broadcast for a softId always
		// passes; repeating the same value returns here and is not relayed.
		if (lastProgress.get(softId, -100) == progress) {
			return;
		}
		lastProgress.put(softId, progress);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A cancel removes the notification but is still relayed below, so the software screen
		// restores its download button.
		if (progress == 9999) {
			manager.cancel(softId);
		} else {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download);
			views.setTextViewText(R.id.message, name);
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContent(views);
			builder.setWhen(System.currentTimeMillis());
			// By default a tap opens this software's screen; the done case replaces this intent
			// with the installer.
			Intent open = new Intent(context, ActivitySoftwareInfo.class);
			open.putExtra("softId", softId);
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (progress == 101) {
				views.setImageViewResource(R.id.image, R.drawable.app_downloaded_ok);
				views.setTextViewText(R.id.tv_progress, "下载完成，点击安装");
				views.setProgressBar(R.id.progressBar, 100, 100, false);
				builder.setSmallIcon(R.drawable.app_downloaded_ok);
				builder.setAutoCancel(true);
				// The done notification opens the package installer on the downloaded file, the
				// same way AppUtils.installOrUpdateApk does.
				open = new Intent(Intent.ACTION_VIEW);
				open.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
				open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (progress == -2) {
				views.setImageViewResource(R.id.image, R.drawable.app_download);
				views.setTextViewText(R.id.tv_progress, "下载失败");
				views.setProgressBar(R.id.progressBar, 100, 0, false);
				builder.setSmallIcon(R.drawable.stat_sys_download_anim0);
				builder.setAutoCancel(true);
			} else if (progress == 1000) {
				String msg = intent.getStringExtra("msg");
				views.setImageViewResource(R.id.image, R.drawable.app_downloading);
				views.setTextViewText(R.id.tv_progress, "已暂停 " + msg);
				// Paused carries its percent as text: "45%" loses the sign and gives a bar at 45.
				views.setProgressBar(R.id.progressBar, 100, Integer.parseInt(msg.replace("%", "")), false);
				builder.setSmallIcon(R.drawable.stat_sys_download_anim0);
			} else if (progress == -1) {
				views.setImageViewResource(R.id.image, R.drawable.app_downloading);
				views.setTextViewText(R.id.tv_progress, "等待下载");
				// A queued download shows an indeterminate bar.
				views.setProgressBar(R.id.progressBar, 100, 0, true);
				builder.setSmallIcon(R.drawable.stat_download);
				builder.setOngoing(true);
			} else {
				views.setImageViewResource(R.id.image, R.drawable.app_downloading);
				views.setTextViewText(R.id.tv_progress, progress + "%");
				views.setProgressBar(R.id.progressBar, 100, progress, false);
				builder.setSmallIcon(R.drawable.stat_download);
				builder.setOngoing(true);
			}
			// Using softId as the request code keeps each software's PendingIntent separate, and
			// FLAG_UPDATE_CURRENT swaps in the latest target intent.
			builder.setContentIntent(PendingIntent.getActivity(context, softId, open, PendingIntent.FLAG_UPDATE_CURRENT));
			// Using the same id replaces this software's earlier notification instead of adding
			// another.
			manager.notify(softId, builder.getNotification());
		}

		Intent relay = new Intent(ACTION_PROGRESS);
		relay.setPackage(context.getPackageName());
		// setPackage keeps the relay inside this app, and putExtras copies id, progress, msg and
		// the rest for the software screen's receiver.
		relay.putExtras(intent);
		context.sendBroadcast(relay);
	}
}
