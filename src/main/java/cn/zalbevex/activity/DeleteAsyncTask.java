/*
 * Deletes the checked rows off the UI thread, with a loading dialog shown from onPreExecute until
 * onPostExecute. doInBackground walks the activity's isSelects and infos side by side, so both
 * lists must have the same length and order. It records each deleted index, and only onPostExecute
 * changes the lists.
 */
package cn.zalbevex.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes each checked row's database records, manager task and cached zip file, then removes the
 * row from infos and isSelects on the UI thread.
 */
class DeleteAsyncTask extends AsyncTask<String, Object, String> {

	private DownloadDao dao;
	private LoadingDialog dialog;
	final DownLoadChapterActivity activity;
	// Indices of deleted rows, removed from the lists on the UI thread in onPostExecute.
	private final List<Integer> removed = new ArrayList<Integer>();

	public DeleteAsyncTask(DownLoadChapterActivity activity) {
		this.activity = activity;
		dao = new DownloadDao(activity);
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		dialog.dismiss();
		if ("success".equals(result)) {
			// Removes from the highest index down so earlier removals don't shift later ones:
			// removed [1, 3] deletes row 3 and then row 1. idx is an int, so List.remove(int)
			// removes by position, not by value.
			for (int k = removed.size() - 1; k >= 0; k--) {
				final int idx = removed.get(k);
				activity.isSelects.remove(idx);
				activity.infos.remove(idx);
			}
			activity.adapter.setDownloadInfos(activity.infos);
		} else {
			Toast.makeText(activity, "请选择需要删除的选项", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.createDialog(activity);
		dialog.setMessage("正在删除数据......");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// Stays "error" when no row is checked, which makes onPostExecute show the toast asking
		// the user to pick items to delete.
		String result = "error";
		File dir = new File("/mnt/sdcard/mstars/download/");

		for (int i = 0; i < activity.isSelects.size(); i++) {

			if ((Boolean) activity.isSelects.get(i)) {

				DownloadInfo selectInfo = (DownloadInfo) activity.infos.get(i);

				dao.deleteDownloads(selectInfo.getProgress(), selectInfo.getStatus(), 30);
				activity.taskManager.removeTask(selectInfo);
				
				// Drops the task remembered when edit mode paused downloading, so leaving edit
				// mode won't reselect a task that was just deleted.
				if (activity.loading_task != null) {
					if (activity.loading_task.getInfo().equals(selectInfo)) {
						activity.loading_task = null;
					}
				}

				// 从缓存中删除相关书籍（单个选择删除）
				if (dir.exists()) {
					// Cached archive named from the row's tag, e.g. "12_3.zip".
					File targetFile = new File(dir, new StringBuilder(String.valueOf(String.valueOf(selectInfo.getProgress()))).append("_").append(selectInfo.getStatus()).append(".zip").toString());
					if (targetFile.exists()) {
						targetFile.delete();
					}
				}

				removed.add(i);
				result = "success";
			}
		}
		return result;
	}
}
