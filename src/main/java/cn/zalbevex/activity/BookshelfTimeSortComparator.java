/*
 * Comparator that puts PageLayout entries with larger getAuthor values, read as a Long, first; for
 * example 90 sorts ahead of 40.
 */
package cn.zalbevex.activity;

import cn.zalbevex.bean.PageLayout;

import java.util.Comparator;

final class BookshelfTimeSortComparator implements Comparator {

	BookshelfTimeSortComparator(BookshelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		PageLayout r1 = (PageLayout) result1;
		PageLayout r2 = (PageLayout) result2;
		// The arguments are swapped so that the natural Long comparison yields descending order.
		return Long.valueOf(r2.getAuthor()).compareTo(Long.valueOf(r1.getAuthor()));
	}

	final BookshelfActivity activity;

}
