/*
 * Orders BookInfo entries by ascending getCount for the search results; e.g. counts 3 and 7 give 3
 * - 7 = -4, so the 3 sorts first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class SortOrderComparator implements Comparator {
	final RecommendLoadTask3 sortTask;

	SortOrderComparator(RecommendLoadTask3 RecommendLoadTask3) {
		super();
        sortTask = RecommendLoadTask3;
	}

	public final int compare(Object obj, Object obj1) {
		BookInfo cartoonbean = (BookInfo) obj;
		BookInfo cartoonbean1 = (BookInfo) obj1;
		return cartoonbean.getCount() - cartoonbean1.getCount();
	}
}
