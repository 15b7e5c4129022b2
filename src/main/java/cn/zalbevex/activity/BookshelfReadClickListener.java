/*
 * Opens ReadComicActivity for a tapped reading record. It rebuilds a ChapterInfo from the record's
 * chapter id, name and number, and passes the book name, chapter, read index and position as
 * extras.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.ChapterInfo;
import cn.zalbevex.bean.ReadRecord;

/**
 * 进入阅读界面
 * 
 */
final class BookshelfReadClickListener implements AdapterView.OnItemClickListener {

	BookshelfReadClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	final BookshelfActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ReadComicActivity.class);
		// allBooks is read first in every case, so it must be non-null and hold this position even
		// when recentBooks then supplies the record.
		ReadRecord record = (ReadRecord) activity.allBooks.get(position);
		// Whenever recentBooks exists it overrides allBooks, so the tapped position indexes into
		// recentBooks.
		if (activity.recentBooks != null) {
			record = (ReadRecord) activity.recentBooks.get(position);
		}
		ChapterInfo chapter = new ChapterInfo();
		chapter.setChapterId(record.getChapterId());
		chapter.setChapterName(record.getChapterName());
		chapter.setChapterNum(record.getChapterNum());
		intent.putExtra("book_name", record.getBookName());
		intent.putExtra("chapter", chapter);
		intent.putExtra("readindex", record.getReadIndex());
		intent.putExtra("position", record.getPosition());
		activity.startActivity(intent);
	}

}
