/*
 * Orders theme labels by ascending index: index 3 against 7 gives -4, so 3 sorts first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.Label;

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
		Label theme1 = (Label)lhs;
		Label theme2 = (Label)rhs;
		return theme1.getIndex() - theme2.getIndex();
	}
}
