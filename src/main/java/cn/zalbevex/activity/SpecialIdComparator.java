/*
 * Orders topic maps by descending numeric id; e.g. ids "5" and "12" give 12 - 5 = 7, so 12 sorts
 * first. Non-numeric ids throw NumberFormatException.
 */
package cn.zalbevex.activity;

import java.util.Comparator;
import java.util.Map;

final class SpecialIdComparator implements Comparator {
	final SpecialListTask task;

	SpecialIdComparator(SpecialListTask specialListTask) {
		super();
        task = specialListTask;
	}

	public final int compare(Object obj, Object obj1) {
		Map map = (Map) obj;
		Map map1 = (Map) obj1;
		return Integer.valueOf(map1.get("id").toString()).intValue()
				- Integer.valueOf(map.get("id").toString()).intValue();
	}
}
