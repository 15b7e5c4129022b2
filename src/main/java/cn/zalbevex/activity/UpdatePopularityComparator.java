/*
 * Orders books by popularity, highest first, parsing the edition field as an integer. 120 against
 * 50 gives -70, so 120 sorts first; a non-numeric value throws NumberFormatException.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class UpdatePopularityComparator
	implements Comparator
{
	final UpdateLoadTask task;

	UpdatePopularityComparator(UpdateLoadTask updateloadtask)
	{
		task = updateloadtask;
	}

	public final int compare(Object lhs, Object rhs)
	{
		BookInfo cartoon1 = (BookInfo)lhs;
		BookInfo cartoon2 = (BookInfo)rhs;
		int g1 = Integer.valueOf(cartoon1.getEdition()).intValue();
		int g2 = Integer.valueOf(cartoon2.getEdition()).intValue();
		return g2 - g1;
	}
}
