package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.ChapterInfo;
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
		if (activity.editMode) {
			if (activity.checkedList.remove(position)) {
				activity.checkedList.add(position, false);
			} else {
				activity.checkedList.add(position, true);
			}
			activity.adapter.notifyDataSetChanged();
		} else {// 非编辑状态 开始阅读
			DownloadInfo downloadInfo = activity.chapters.get(position);
			ChapterInfo chapterInfo = new ChapterInfo();
			chapterInfo.setId(downloadInfo.getId());
			chapterInfo.setName(downloadInfo.getName());
			chapterInfo.setUrl(downloadInfo.getUrl());
			Intent intent = new Intent(activity, ReadComicActivity.class);
			intent.putExtra("chapter", chapterInfo);
			intent.putExtra("book_name", activity.bookName);
			intent.putExtra("zip_pwd", downloadInfo.getZipPassword());
			activity.startActivity(intent);
		}
	}

}
