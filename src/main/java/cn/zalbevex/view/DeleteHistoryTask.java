/*
 * Deletes every history entry whose checked flag is true, off the UI thread. For each one it
 * removes its downloaded zip files, its download records, and its rows in the checked-state and
 * history lists, which stay index-aligned. The returned string tells onPostExecute whether to
 * refresh the adapter or to ask the user to select something.
 */
package cn.zalbevex.view;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.DownloadInfo;

import java.io.File;
import java.util.List;

final class DeleteHistoryTask extends AsyncTask {

	final ManageMentHistoryFragment fragment;

	DeleteHistoryTask(final ManageMentHistoryFragment fragment) {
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
					final List list = fragment.dataLoader
							.getDownloads(((BookInfo) fragment.historyList
									.get(i)).getIndex(), 20);
					for (int j = 0; j < list.size(); j++) {
						final DownloadInfo info = (DownloadInfo) list
								.get(j);
						// Zip files are named progress_status.zip from each download record.
						final File file = new File(
								folder,
								info.getProgress() + "_" + info.getStatus()
										+ ".zip");
						if (file.exists()) {
							file.delete();
						}
					}
				}
				fragment.dataLoader.deleteDownloads(
						((BookInfo) fragment.historyList.get(i)).getIndex(), 0,
						20);
				// Removing both lists at i and stepping i back keeps them aligned and re-examines
				// the entry that shifted into slot i; e.g. with flags [true, true], both rows are
				// removed.
				fragment.checkedStates.remove(i);
				fragment.historyList.remove(i);
				i--;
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
			fragment.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(fragment.getActivity(), "请选择需要删除的选项",
					Toast.LENGTH_SHORT).show();
		}
	}

}
