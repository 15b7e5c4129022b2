/*
 * Sorts reading-history entries newest first by the time stored as a number string in author. For
 * example, times 200 and 100 give Long.compare(100, 200) = -1, so 200 comes first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.PageLayout;

final class LatelyTimeComparator implements Comparator<Object> {

	final LatelyActivity activity;

	LatelyTimeComparator(LatelyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		PageLayout l = (PageLayout) lhs;
		PageLayout r = (PageLayout) rhs;
		long leftTime = Long.valueOf(l.getAuthor());
		long rightTime = Long.valueOf(r.getAuthor());
		return Long.compare(rightTime, leftTime);
	}

}
