/*
 * Turns DownloadTask's result messages into a final notification, then stops the service. It is
 * built in the service's field initializer through the no-argument Handler constructor, so it runs
 * on the looper of the thread that constructed the service.
 */
package cn.zalbevex.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
    final UpdateVersionService service;
    
    UpdateHandler(UpdateVersionService updateVersionService) {
		this.service = updateVersionService;
	}

	@Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 5:{
                // 点击安装PendingIntent
                final Uri uri = Uri.fromFile(service.apkFile);
                final Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                service.pendingIntent = PendingIntent.getActivity(service, 0,
                        installIntent, 0);
                service.notification.defaults = Notification.DEFAULT_SOUND;// 铃声提示
                service.notification.setLatestEventInfo(service, "嗨漫画", "下载完成,点击安装。",
                        service.pendingIntent);
                service.notificationManager.notify(1234, service.notification);
                break;
            }
            // Failure keeps the PendingIntent set in onStartCommand.
            case 6:{
                // 下载失败提示
                service.notification.setLatestEventInfo(service,
                        "嗨漫画", "下载失败。", service.pendingIntent);
                service.notificationManager.notify(1234, service.notification);
                break;
            }
        }

        // Runs for every message, including codes other than 5 and 6.
        service.stopSelf();// 停掉服务自身
    }
}
