/*
 * Orders CartoonBean items by ascending cartoon id; BookshelfLoadTask uses it to sort the shelf
 * list before building the adapter.
 */
package cn.zalbevex.activity;

import cn.zalbevex.bean.CartoonBean;

import java.util.Comparator;

final class BookListComparator implements Comparator {

	BookListComparator(BookshelfLoadTask task) {
		this.task = task;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		CartoonBean b1 = (CartoonBean) result1;
		CartoonBean b2 = (CartoonBean) result2;
		// For ids 7 and 3 the result is 4, so the 3 sorts first.
		return b1.getCartoonId() - b2.getCartoonId();// 升序
	}

	final BookshelfLoadTask task;

}
