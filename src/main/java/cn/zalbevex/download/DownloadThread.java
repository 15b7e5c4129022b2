/*
 * Runs queued downloads one at a time on this thread, each one synchronously through
 * DownloadTask.run(), until the manager's stopped flag is set.
 */
package cn.zalbevex.download;

/**
 * 下载队列管理器的辅助工作线程
 * 
 * 
 */
final class DownloadThread extends Thread {

	/**
	 * 保存下载任务管理器实例
	 */
	private final DownloadTaskManager manager;

	/**
	 * 构造方法
	 * 
	 */
	DownloadThread(DownloadTaskManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * 单线程的线程运行方法
	 */
	@Override
	public final void run() {
		DownloadTask downloadTask = null;
		// 获取任务，并执行任务处理
		while (!this.manager.stopped) {

			if (!this.manager.paused) {
				downloadTask = this.manager.getTask(manager.currentIndex);
				if (downloadTask != null) {
					if (downloadTask.isPaused()) {
						// Clears a pause left from an earlier run, so the new run does not stop
						// after its first chunk.
						downloadTask.resume();
					}
					downloadTask.run();
				}
			}
		}

	}
}
