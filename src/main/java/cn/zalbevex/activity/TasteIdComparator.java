/*
 * Lets TasteLoadTask order ColorTag items by the numeric id read from ta_id; ids 2 and 5 compare
 * as -3, so 2 sorts first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.ColorTag;

final class TasteIdComparator implements Comparator {

	final TasteLoadTask task;

	TasteIdComparator(TasteLoadTask task) {
		this.task = task;
	}

	// ascending by taste id
	public final int compare(Object first, Object second) {
		ColorTag ct1 = (ColorTag) first;
		ColorTag ct2 = (ColorTag) second;
		return ct1.getId() - ct2.getId();
	}
}
