/*
 * Background job that downloads the update APK for UpdateVersionService and reports the outcome to
 * that service's handler. run first makes sure the target directory and file exist. It then
 * streams the URL into the file through downloadFile, refreshing the service's progress
 * notification as it goes. It posts message 5 when at least one byte arrived, and 6 on an empty
 * body or any exception. It reads the service's package-private fields from its own thread, so
 * onStartCommand must set them before starting this task.
 */
package cn.zalbevex.service;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	final UpdateVersionService service;

	DownloadTask(UpdateVersionService updateVersionService) {
		this.service = updateVersionService;
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 *            下载地址
	 * @param saveFile
	 *            保存的文件
	 * @return 下载文件的大小
	 */
	private long downloadFile(final String downloadUrl, final File saveFile)
			throws Exception {
		HttpURLConnection urlConnection = null;
		InputStream inStream = null;
		FileOutputStream fos = null;
		long fileLength = 0;
		try {
			urlConnection = (HttpURLConnection) (new URL(downloadUrl))
					.openConnection();
			urlConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(20000);
			// The header length is the divisor of every percentage computed below.
			final int contentLength = urlConnection.getContentLength();
			// A 404 becomes an exception, so run reports failure; other statuses go on to read the
			// body.
			final boolean fileNotFound = urlConnection.getResponseCode() == 404;
			if (fileNotFound) {
				throw new Exception("fail!");
			}
			inStream = urlConnection.getInputStream();
			// Opening with append set to false truncates any file left by an earlier attempt.
			fos = new FileOutputStream(saveFile, false);
			final byte buf[] = new byte[1024 * 4];
			int count = 0;
			int progress = 0;
			while ((count = inStream.read(buf)) > 0) {
				fos.write(buf, 0, count);
				fileLength += count;
				// 通知目前已经下载完成的数据长度
				if (progress == 0 || ((int) (fileLength * 100 / contentLength)) - 5 > progress) {
					progress += 5;
					// 更改通知信息
					service.notification.setLatestEventInfo(service, "正在下载", (int) fileLength * 100
							/ contentLength + "%", service.pendingIntent);
					// 显示更改后的通知
					service.notificationManager.notify(1234, service.notification);
				}

			}
		} finally {
			// 关闭链接，关闭文件流
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (inStream != null) {
				inStream.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return fileLength;
	}

	@Override
	public final void run() {
		final Message message = service.handler.obtainMessage();
		try {
			// 建立文件夹
			if (!service.downloadDir.exists()) {
				service.downloadDir.mkdirs();
			}
			// 建立文件
			if (!service.apkFile.exists()) {
				service.apkFile.createNewFile();
			}
			final long updateFileSize = downloadFile(service.downloadUrl,
					service.apkFile);
			// A zero-byte body counts as failure.
			if (updateFileSize > 0) { // 下载成功
				message.what = 5;
				service.handler.sendMessage(message);
			} else {
				// 下载失败
				message.what = 6;
				service.handler.sendMessage(message);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// 下载失败
			message.what = 6;
			service.handler.sendMessage(message);
		}

	}
}
