package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class SortOrderComparator implements Comparator {
	final RecommendLoadTask3 sortTask;

	SortOrderComparator(RecommendLoadTask3 RecommendLoadTask3) {
		super();
        sortTask = RecommendLoadTask3;
	}

	public final int compare(Object obj, Object obj1) {
		CartoonBean cartoonbean = (CartoonBean) obj;
		CartoonBean cartoonbean1 = (CartoonBean) obj1;
		return cartoonbean.getSortOrder() - cartoonbean1.getSortOrder();
	}
}
