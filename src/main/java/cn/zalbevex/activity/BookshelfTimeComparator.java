package cn.zalbevex.activity;

import cn.zalbevex.bean.ReadRecord;

import java.util.Comparator;

/**
 * 按时间倒序排序
 * 
 */
final class BookshelfTimeComparator implements Comparator {

	BookshelfTimeComparator(BookshelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		ReadRecord r1 = (ReadRecord) result1;
		ReadRecord r2 = (ReadRecord) result2;
		return Long.valueOf(r2.getReadTime()).compareTo(Long.valueOf(r1.getReadTime()));
	}

	final BookshelfActivity activity;

}
