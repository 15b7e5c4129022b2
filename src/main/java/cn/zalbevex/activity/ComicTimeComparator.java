/*
 * Parses each item's author field as a long and sorts larger values first; RecommendLoadTask2
 * fills that field from update_time in area 4. The difference is returned as an int.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class ComicTimeComparator implements Comparator {

	final RecommendLoadTask2 task;

	ComicTimeComparator(RecommendLoadTask2 task) {
		this.task = task;
	}

	// newest update time first
	public final int compare(Object first, Object second) {
		BookInfo c1 = (BookInfo) first;
		BookInfo c2 = (BookInfo) second;
		long m = Long.valueOf(c1.getAuthor()).longValue();
		long n = Long.valueOf(c2.getAuthor()).longValue();
		return (int) (n - m);
	}
}
