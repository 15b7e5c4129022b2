/*
 * Handles taps on download rows. Outside edit mode it opens the chapter download screen with the
 * book's download records under the extra infos. In edit mode it flips the tapped row's checked
 * flag.
 */
package cn.zalbevex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.activity.DownLoadChapterActivity;
import cn.zalbevex.bean.BookInfo;

import java.util.ArrayList;

final class LoadItemClickListener implements AdapterView.OnItemClickListener {

	final ManageMentLoadFragment fragment;

	LoadItemClickListener(final ManageMentLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (!fragment.editing) {
			int bookId = ((BookInfo) fragment.loadList.get(position)).getIndex();
			ArrayList loadInfos = (ArrayList) fragment.dataLoader.getDownloads(bookId, 30);
			final Intent intent = new Intent(fragment.context, DownLoadChapterActivity.class);
			intent.putParcelableArrayListExtra("infos", loadInfos);
			fragment.startActivity(intent);
		} else {
			// remove returns the old flag, and the opposite is inserted at the same index, so the
			// list keeps its length.
			if ((Boolean) fragment.checkedStates.remove(position)) {
				fragment.checkedStates.add(position, false);
			} else {
				fragment.checkedStates.add(position, true);
			}
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
