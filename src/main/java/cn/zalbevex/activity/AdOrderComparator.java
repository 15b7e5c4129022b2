package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.AdItem;

/**
 * 广告位置排序Comparator
 * 
 */
final class AdOrderComparator implements Comparator<Object> {

	final AdListLoadTask task;

	AdOrderComparator(AdListLoadTask task) {
		super();
		this.task = task;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		int order1 = ((AdItem) obj1).getOrder();
		int order2 = ((AdItem) obj2).getOrder();
		return order1 - order2;
	}

}
