package cn.zalbevex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zalbevex.Phone;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionServiceTest {

	@Test
	public void downloadsTheNewVersionAndOffersToInstallIt() {
		Phone.setUp();
		Context app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, UpdateVersionService.class)
				.putExtra("url", "http://www.bookapp.example/download/mstars.apk");
		UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Phone.waitUntil(() -> "下载完成,点击安装。".equals(text(shadowOf(nm).getNotification(1234))));
		assertTrue(service.apkFile.length() > 0);
		Intent install = shadowOf(service.pendingIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	private static String text(Notification n) {
		return n == null ? null : String.valueOf(shadowOf(n).getContentText());
	}
}
