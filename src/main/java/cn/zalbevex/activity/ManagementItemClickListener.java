/*
 * Handles taps on the downloaded-chapter list. In edit mode a tap flips the selection flag at that
 * position. Otherwise it builds a Chapter from the tapped DownloadInfo and opens ReadComicActivity
 * with the chapter, the book name and the zip password.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.DownloadInfo;

/**
 * 下载章节管理页面条目点击监听
 * 
 */

final class ManagementItemClickListener implements AdapterView.OnItemClickListener {

	final ManagementLoadChapterActivity activity;

	ManagementItemClickListener(ManagementLoadChapterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 编辑状态下改变checkbox之前的状态
		if (activity.isEdit) {
			// The flag is removed and inserted again at the same index, which inverts it while
			// keeping the list's size and order.
			if ((Boolean) activity.isSelects.remove(position)) {
				activity.isSelects.add(position, false);
			} else {
				activity.isSelects.add(position, true);
			}
			activity.adapter.notifyDataSetChanged();
		} else {// 非编辑状态 开始阅读
			DownloadInfo downloadInfo = (DownloadInfo) activity.infos.get(position);
			Chapter chapterInfo = new Chapter();
			// DownloadInfo fields are reused here: status carries the chapter id, savePath the
			// name and progress the book id.
			chapterInfo.setChapterId(downloadInfo.getStatus());
			chapterInfo.setName(downloadInfo.getSavePath());
			chapterInfo.setBookId(downloadInfo.getProgress());
			Intent intent = new Intent(activity, ReadComicActivity.class);
			intent.putExtra("chapter", chapterInfo);
			intent.putExtra("book_name", activity.book_name);
			intent.putExtra("zip_pwd", downloadInfo.getMd5());
			activity.startActivity(intent);
		}
	}

}
