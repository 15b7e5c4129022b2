/*
 * Orders PageInfo ads ascending by the ad_order value stored in pageCount. For example, orders 3
 * and 1 give 3 - 1 = 2, so the ad with order 1 sorts first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.PageInfo;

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
		int order1 = ((PageInfo) obj1).getPageCount();
		int order2 = ((PageInfo) obj2).getPageCount();
		return order1 - order2;
	}

}
