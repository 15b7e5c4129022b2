package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.ThemeBean;

/**
 * Sorts themes by ascending id. For example, ids 3 and 7 give -4, so 3 comes first.
 */
final class ThemeIdComparator
	implements Comparator
{
	final ThemeLoadTask task;

	ThemeIdComparator(ThemeLoadTask task)
	{
		this.task = task;
	}

	public final int compare(Object lhs, Object rhs)
	{
		ThemeBean theme1 = (ThemeBean)lhs;
		ThemeBean theme2 = (ThemeBean)rhs;
		return theme1.getId() - theme2.getId();
	}
}
