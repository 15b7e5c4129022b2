package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class ComicTimeComparator implements Comparator {

	final RecommendLoadTask2 task;

	ComicTimeComparator(RecommendLoadTask2 task) {
		this.task = task;
	}

	// newest update time first
	public final int compare(Object first, Object second) {
		CartoonBean c1 = (CartoonBean) first;
		CartoonBean c2 = (CartoonBean) second;
		// update_time is set only for recommendId "4"; a non-numeric value throws
		// NumberFormatException out of the sort.
		long m = Long.valueOf(c1.getUpdateTime()).longValue();
		long n = Long.valueOf(c2.getUpdateTime()).longValue();
		return (int) (n - m);
	}
}
