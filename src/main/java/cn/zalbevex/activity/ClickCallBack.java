/*
 * Decides what a tap on a row's download icon does to the shared task manager: it toggles pause on
 * the current task, or pauses the current task and switches to the tapped row's task.
 */
package cn.zalbevex.activity;

import android.util.Log;

import cn.zalbevex.bean.DownloadInfo;

class ClickCallBack {

	final DownLoadChapterActivity activity;

	ClickCallBack(DownLoadChapterActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击下载按钮：暂停当前任务或切换到所选任务继续下载
	 * 
	 * @param position 列表中的按钮所在位置
	 */
	public void imageOnClick(int position) {
		DownloadInfo info = activity.taskManager.getCurrentTask().getInfo();
		DownloadInfo info2 = (DownloadInfo) activity.infos.get(position);
		
		// Tag key that identifies the task, e.g. getProgress() 12 and getStatus() 3 give "12_3";
		// selectTaskByTag looks the task up by this key.
		String selectTag = new StringBuilder(String.valueOf(info2.getProgress())).append("_").append(info2.getStatus()).toString();

		// If this is the row of the current task and it is running, it is paused and the method
		// returns; if it is already paused, control falls through so the task is reselected and
		// resumed.
		if (info.equals(info2)) {

			if (!activity.taskManager.isPaused()) {
				Log.v("DOWNLOAD", "DownloadChapterActivity stopThread");
				activity.taskManager.pause();

				return;
			}
			Log.v("DOWNLOAD", "DownloadChapterActivity in the same position restartThread" + " and position == " + position);

		} else {
			Log.v("DOWNLOAD", "========================分割线==============================");
			Log.v("DOWNLOAD", "DownloadChapterActivity in the simple position" + " restartThread and position == " + position);
			
			if (!activity.taskManager.isPaused()) {
				activity.taskManager.pause();

			}

		}

		activity.taskManager.selectTaskByTag(selectTag);
		activity.taskManager.resume();

	}
}
