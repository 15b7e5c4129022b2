/*
 * Keeps the shared queue of DownloadTask objects and the index of the next one for DownloadThread
 * to run. The single instance creates its worker thread but starts it only in startWorker().
 * getTask advances currentIndex round-robin, removeTask moves it back, and selectTask or
 * selectTaskByTag point it at a chosen task. List access in these methods is synchronized on the
 * list. pause() and stop() set flags that the worker reads, and they also pause the running task
 * so its read loop returns.
 */
package cn.zalbevex.download;

import android.util.Log;

import cn.zalbevex.bean.DownloadInfo;

import java.util.LinkedList;

/**
 * <p>
 * 下载任务管理器，用于保存下载队列，并按索引依次选取任务进行下载处理
 * </p>
 * 
 */
public final class DownloadTaskManager {

	/**
	 * 当前下载的任务
	 */
	private DownloadTask currentTask;

	/**
	 * 用于保存任务的列表
	 */
	private LinkedList tasks = new LinkedList();

	/**
	 * 是否已暂停处理
	 */
	volatile boolean paused = true;

	/**
	 * 是否已停止处理
	 */
	volatile boolean stopped = false;

	/**
	 * 构造方法
	 */
	private DownloadTaskManager() {
		// Overrides the field's initial value of true, so a new manager starts unpaused.
		this.paused = false;
		workerThread = new DownloadThread(this);
	}

	/**
	 * 保存任务管理器的实例
	 */
	private static DownloadTaskManager instance;

	/**
	 * 获取下载任务管理器实例
	 * 
	 * @return
	 */
	public static synchronized DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	/**
	 * 获取指定位置的任务，并将当前索引移向下一个任务
	 * 
	 * @return 下载任务对象
	 */
	public final DownloadTask getTask(int index) {
		synchronized (tasks) {
			for(int i = 0;i<tasks.size();i++){
				Log.i("DOWNLOAD", "DownloadTaskManager i == "+i+" ----info----" +((DownloadTask)tasks.get(i)).getInfo().getStatus());
			}
			// 当任务列表中存在指定位置的任务时，将其取出，并返回
			if (tasks.size() > index) {
				Log.w("DOWNLOAD", "downloadTasks is getDownloadTask and index = "+currentIndex);
				DownloadTask task = (DownloadTask) tasks.get(index);
				this.currentTask = task;
				// Wraps at the end: with three tasks, index 2 goes back to 0. The advance is based
				// on currentIndex, not on the index argument.
				if (currentIndex < tasks.size() - 1) {
					currentIndex++;
				} else {
					if (tasks.size() > 0) {
						if (currentIndex >= tasks.size() - 1) {
							currentIndex = 0;
						}
					}
				}
				return task;
			}

			// 如果没有下载任务，则返回null
			return null;
		}
	}

	public final void removeTask(DownloadInfo info) {
		// 从任务列表中移除指定信息对应的任务
		synchronized (tasks) {
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask task = (DownloadTask) tasks.get(i);
			if (task.getInfo().equals(info)) {
				tasks.remove(i);
				Log.e("DOWNLOAD",
						"DownloadTaskManager updateQueue is remove  " + " and "
								+ " index == " + currentIndex);
				// Moves the index back as the list shrinks: with two tasks and index 1, removing
				// one leaves index 0.
				if (currentIndex > 0) {
					currentIndex--;
				}
			
				return;
			}
		}
		}
	}

	/**
	 * 添加新的下载任务
	 * 
	 * @param downloadTask
	 *            指定要添加的下载任务
	 */
	public final void addTask(DownloadTask downloadTask) {
		synchronized (tasks) {
			tasks.add(downloadTask);
		}
	}

	/**
	 * 下一个要执行的任务在列表中的索引
	 */
	int currentIndex;
	private String currentTag;

	/**
	 * 根据标识选中对应的任务作为下一个要执行的任务
	 * 
	 * @param tag
	 */
	public final void selectTaskByTag(String tag) {
		this.currentTag = tag;
		synchronized (tasks) {
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask task = (DownloadTask) tasks.get(i);
			DownloadInfo info = task.getInfo();
			String infoTag = info.getProgress() + "_" + info.getStatus();
			// A tag with no match leaves currentIndex unchanged.
			if (currentTag.equals(infoTag)) {
				currentIndex = i;
				return;
			}
		}
		}
	}

	/**
	 * Returns the live list itself, which the methods here lock on for their own access.
	 */
	public final LinkedList getTasks() {
		if (tasks != null) {
			return tasks;
		}
		return null;
	}

	public final void selectTask(DownloadTask task) {
		DownloadInfo info = task.getInfo();
		String infoTag = info.getProgress() + "_" + info.getStatus();
		selectTaskByTag(infoTag);
	}

	public final DownloadTask getCurrentTask() {
		if (currentTask != null) {
			return currentTask;
		}
		return null;
	}

	/**
	 * 辅助工作线程
	 */
	private DownloadThread workerThread;

	/**
	 * 启动下载任务处理
	 */
	public final void startWorker() {
		workerThread.start();
	}

	/**
	 * 暂停所有的下载任务
	 */
	public final void pause() {
		this.paused = true;
		if (currentTask != null) {
			currentTask.pause();
		}
	}

	/**
	 * 恢复下载任务的下载
	 */
	public final void resume() {
		this.paused = false;
	}

	/**
	 * 判断当前下载任务是否已暂停
	 * 
	 * @return 如果下载任务已经暂停，则返回true；否则，返回false
	 */
	public final boolean isPaused() {
		return this.paused;
	}

	/**
	 * 永久停止所有的下载任务
	 */
	public final void stop() {
		// The worker loop ends once the running task returns after its next chunk.
		this.stopped = true;
		if (currentTask != null) {
			currentTask.pause();
		}
	}

}
