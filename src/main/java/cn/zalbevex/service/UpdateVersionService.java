/*
 * Sets up an app update download each time the service is started: it fixes the download folder
 * and APK path, reads the package URL from the start intent, and posts a download notification
 * showing 0%. The download itself runs on a new thread built from this service, after all these
 * fields are filled.
 */
package cn.zalbevex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.zalbevex.R;
import cn.zalbevex.activity.NewRecommendActivity;

import java.io.File;

public class UpdateVersionService extends Service {
	/** 通知管理器 */
	NotificationManager notificationManager = null;
	/** 通知对象 */
	Notification notification = null;
	// 通知的意图
	private Intent intent = null;
	// 通知的PendingIntent
	PendingIntent pendingIntent = null;

	Handler handler = new UpdateHandler(this);

	/** 下载文件夹 */
	File downloadDir = null;
	/** 下载的APK文件 */
	File apkFile = null;
	/** 下载安装包的网络路径 */
	String downloadUrl = null;

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means the service cannot be bound and runs only through start requests.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		downloadDir = new File("/mnt/sdcard/mstars/download/");
		// The APK is named after the app_name string resource, so a name of "Foo" gives Foo.apk in
		// that folder.
		apkFile = new File("/mnt/sdcard/mstars/download/"
				+ getResources().getString(R.string.app_name) + ".apk");
		// A missing "url" extra leaves this null.
		downloadUrl = intent.getStringExtra("url");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		notification = new Notification(android.R.drawable.stat_sys_download,
				"开始下载", when);
		this.intent = new Intent(this, NewRecommendActivity.class);
		pendingIntent = PendingIntent.getService(this, 0, this.intent, 0);
		notification.setLatestEventInfo(this, "嗨漫画", "0%", pendingIntent);
		// Notifying again with id 1234 replaces this notification instead of adding another.
		notificationManager.notify(1234, notification);
		// The download starts only after every field above is set.
		new Thread(new DownloadTask(this)).start();

		// A restart after the process was killed gets the same intent again, and with it the url.
		return START_REDELIVER_INTENT;
	}

}
