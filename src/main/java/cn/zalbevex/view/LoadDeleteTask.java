/*
 * Deletes the checked download entries in two phases. In the background it removes each entry's
 * zip files, clears the matching pending task, drops its queued tasks and records, and notes the
 * index. Back on the UI thread it removes those indices from the checked-state and load lists and
 * refreshes the adapter, or prompts the user when nothing was checked.
 */
package cn.zalbevex.view;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class LoadDeleteTask extends AsyncTask {

	final ManageMentLoadFragment fragment;

	// Indices of deleted entries, removed from the lists on the UI thread in onPostExecute.
	private final List<Integer> removed = new ArrayList<Integer>();

	LoadDeleteTask(final ManageMentLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(final Object... arg0) {
		String result = "error";
		final File folder = new File("/mnt/sdcard/mstars/download/");
		for (int i = 0; i < fragment.checkedStates.size(); i++) {
			if ((Boolean) fragment.checkedStates.get(i)) {
				if (folder.exists()) {
					final List list = fragment.dataLoader.getDownloads(
							((BookInfo) fragment.loadList.get(i)).getIndex(), 30);
					for (int j = 0; j < list.size(); j++) {
						final DownloadInfo info = (DownloadInfo) list
								.get(j);
						final File file = new File(
								folder,
								info.getProgress() + "_" + info.getStatus()
										+ ".zip");
						if (file.exists()) {
							file.delete();
						}
						// If this record belongs to the fragment's pending task, that task is
						// cleared before the task manager drops the record.
						if (fragment.pendingTask != null
								&& fragment.pendingTask.getInfo().equals(info)) {
							fragment.clearPendingTask();
						}
						fragment.taskManager.removeTask(info);
					}

				}
				fragment.dataLoader.deleteDownloads(
						((BookInfo) fragment.loadList.get(i)).getIndex(), 0, 30);
				// Indices are only recorded here, so i stays aligned with loadList while the loop
				// still reads from it.
				removed.add(i);
				result = "success";
			}
		}
		return result;
	}

	@Override
	protected final void onPostExecute(final Object o) {
		final String result = (String) o;
		super.onPostExecute(result);
		if ("success".equals(result)) {
			// Going from the highest index down keeps lower indices valid; e.g. removed [1, 3]
			// deletes 3 then 1. Assigning to an int makes remove take an index, not an Integer
			// object.
			for (int k = removed.size() - 1; k >= 0; k--) {
				final int idx = removed.get(k);
				fragment.checkedStates.remove(idx);
				fragment.loadList.remove(idx);
			}
			fragment.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(fragment.getActivity(), "请选择需要删除的选项",
					Toast.LENGTH_SHORT).show();
		}
	}

}
