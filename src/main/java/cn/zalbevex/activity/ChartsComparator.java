/*
 * Sorts cartoons by popularity, highest first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class ChartsComparator implements Comparator<CartoonBean> {
	final ChartsListTask task;

	ChartsComparator(ChartsListTask listtask) {
		task = listtask;
	}

	public final int compare(CartoonBean cartoon, CartoonBean cartoon1) {
		// Popularity is stored as text and parsed on every comparison. It must be a decimal
		// integer string, or the sort throws NumberFormatException.
		return Integer.valueOf(cartoon1.getPopularity()).intValue()
				- Integer.valueOf(cartoon.getPopularity()).intValue();
	}
}
