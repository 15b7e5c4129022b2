/*
 * Downloads one file over HTTP into a local .zip, resuming from a stored byte offset, and reports
 * to a Handler as it goes. The DownloadInfo supplies the URL, the start offset through getTaskId()
 * and the end offset through getChapterIndex(). run() posts message 1 after every chunk, and
 * message 3 with a queue removal when the end offset is reached. It posts message 2 when paused or
 * on an I/O error. pause() sets a flag that the read loop checks after each chunk, and the
 * position is saved back with setTaskId so a later run continues from there.
 */
package cn.zalbevex.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.util.AppParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * 下载任务，以断点续传的方式将单个文件下载到本地
 * 
 */
public final class DownloadTask implements Runnable {

	/**
	 * 下载文件的保存目录
	 */
	private File downloadDir;
	/**
	 * Used only in log output.
	 */
	private String taskTag;
	/**
	 * Offset, in both the local file and the remote resource, of the next byte to write.
	 */
	private int downloadPosition;
	private boolean paused;
	/** 下载状态监听器 */
	private Handler handler;
	/** 任务管理器实例 */
	private DownloadTaskManager manager;
	/** 下载任务对应的info */
	private DownloadInfo info;

	/**
	 * 构造方法。创建指定下载任务对象，并设置其下载状态监听器
	 */
	public DownloadTask(DownloadInfo info, DownloadHandler downloadHandler) {
		super();
		// 设置监听器
		this.info = info;
		this.handler = downloadHandler;
		// 管理器实例化
		this.manager = DownloadTaskManager.getInstance();
		taskTag = info.getProgress() + "" + info.getStatus();
		// 获取下载的保存路径
		downloadDir = new File("/mnt/sdcard/mstars/download/");
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

	}

	/**
	 * 判断当前任务是否已经暂停
	 * 
	 * @return 如果任务当前是已暂停，则返回true；否则，返回false。
	 */
	public final boolean isPaused() {
		return paused;
	}

	/**
	 * 暂停当前任务，使其暂停执行
	 */
	public final void pause() {
		paused = true;
	}

	/**
	 * 恢复当前任务的处理
	 */
	public final void resume() {
		paused = false;
	}

	/**
	 * 获取下载信息
	 * 
	 * @return 下载信息对象
	 */
	public final DownloadInfo getInfo() {
		return this.info;
	}

	/**
	 * 执行下载任务
	 */
	@Override
	public final void run() {
		BufferedInputStream bis = null;
		RandomAccessFile raf = null;
		try {
			// 睡眠100毫秒
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			URL url = new URL(info.getUrl());
			URLConnection urlConn = url.openConnection();
			// Named with the same getProgress() + "_" + getStatus() key that the handler uses for
			// row tags, so each run of a task reopens the same partial file.
			File downloadedFilePath = new File(downloadDir, info.getProgress()
					+ "_" + info.getStatus() + ".zip");
			if (!downloadedFilePath.exists()) {
				downloadedFilePath.createNewFile();
			}
			downloadPosition = info.getTaskId();

			raf = new RandomAccessFile(downloadedFilePath, "rw");
			// For example, an offset of 5000 and an end of 10000 seek the file to 5000 and send
			// the header "bytes=5000-10000".
			raf.seek(downloadPosition);
			urlConn.setRequestProperty("Range", "bytes=" + downloadPosition
					+ "-" + info.getChapterIndex());
			InputStream is = urlConn.getInputStream();
			if (is == null) {
				throw new RuntimeException("无法获取下载文件");
			}
			bis = new BufferedInputStream(is);
			// 设置下载的缓存区
			byte buffer[] = new byte[1024];
			// 声明写入文件长度
			int len = 0;
			// 循环将缓存中的内容写入文件中
			while ((len = bis.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				// 更新当前下载位置
				downloadPosition = downloadPosition + len;
				Log.v("TWO_TAG", "tag ---" + taskTag
						+ "---- DownloadTask downloadPosition = "
						+ downloadPosition);
				if (handler != null) {
					Message msg = handler.obtainMessage();
					// Carries the absolute position, not the chunk size: from offset 2048, a
					// 1024-byte read sends 3072.
					msg.arg1 = downloadPosition;
					msg.obj = info;
					msg.what = 1;
					handler.sendMessage(msg);
				}
				// 当下载任务完成的情况
				if (downloadPosition == info.getChapterIndex()) {
					Log.v("DOWNLOAD",
							"DownloadTask is send msg.what = 3 to hanlder and tag = "
									+ taskTag);
					manager.removeTask(info);
					// 通知处理器我的下载已经完成
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				}
				// 当下载任务暂停的时候
				if (paused) {
					Log.d("DOWNLOAD", "DownloadTask is stop");
					// Returning here leaves the task in the manager's queue, and the saved offset
					// is where the next run seeks to.
					info.setTaskId(downloadPosition);
					// 通知处理器我的下载已经暂停
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = info;
					handler.sendMessage(msg);
					return;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// 下载出错时移出队列，保存当前位置并通知处理器
			manager.removeTask(info);
			info.setTaskId(downloadPosition);
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = info;
				handler.sendMessage(msg);
			}
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (raf != null)
					raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
