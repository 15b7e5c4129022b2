/*
 * Handles taps on history rows. Outside edit mode it checks which of the book's download records
 * still have their zip file on storage and purges the rest. It then opens the chapter screen with
 * the surviving records or, if none remain, drops the book's records and its row. In edit mode a
 * tap flips that row's checked flag instead.
 */
package cn.zalbevex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zalbevex.activity.ManagementLoadChapterActivity;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final ManageMentHistoryFragment fragment;

	HistoryItemClickListener(final ManageMentHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (!fragment.editMode) {
			final BookInfo bookInfo = (BookInfo) fragment.historyList
					.get(position);
			final ArrayList list = (ArrayList) fragment.dataLoader
					.getDownloads(bookInfo.getIndex(), 20);
			for (int i = 0; i < list.size(); i++) {
				final DownloadInfo info = (DownloadInfo) list.get(i);
				final File logFile = new File("/mnt/sdcard/mstars/download/"
						+ info.getProgress() + "_"
						+ info.getStatus() + ".zip");
				// A missing file removes its record from both the list and the store; stepping i
				// back re-checks the entry that slid into slot i.
				if (!logFile.exists()) {
					list.remove(i);
					fragment.dataLoader.deleteDownloads(info.getProgress(),
							info.getStatus(), 20);
					i--;
				}
			}
			if (list.size() == 0) {
				Toast.makeText(fragment.getActivity(), "未找到已下载的文件，请重新下载",
						Toast.LENGTH_SHORT).show();
				fragment.dataLoader.deleteDownloads(
						bookInfo.getIndex(), 0, 20);
				fragment.historyList.remove(position);
				fragment.adapter.setItems(fragment.historyList);
			} else {
				final Intent intent = new Intent(fragment.getActivity(),
						ManagementLoadChapterActivity.class);
				if (list != null) {
					intent.putParcelableArrayListExtra("infos", list);
				}
				fragment.startActivity(intent);
			}
		} else {
			// The flag is replaced by removing and re-adding at the same index, so the list length
			// stays equal to the row count.
			if ((Boolean) fragment.checkedStates.get(position)) {
				fragment.checkedStates.remove(position);
				fragment.checkedStates.add(position, false);
			} else {
				fragment.checkedStates.remove(position);
				fragment.checkedStates.add(position, true);
			}
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
