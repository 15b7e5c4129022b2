/*
 * Orders theme labels by ascending index before the grid adapter is built.
 */
package cn.zalbevex.activity;

import cn.zalbevex.bean.Label;

import java.util.Comparator;

/** 按专题编号升序排序 **/
class OtherClassifyActivity$MyAsyncTask$1 implements Comparator<Label> {
	final OtherClassifyActivity$MyAsyncTask task;

	OtherClassifyActivity$MyAsyncTask$1(OtherClassifyActivity$MyAsyncTask task) {
		this.task = task;
	}

	public int compare(final Label lhs, final Label rhs) {
		
		final int one = lhs.getIndex();
		final int two = rhs.getIndex();
		// A negative result puts lhs first; indices 3 and 7 give -4, so 3 sorts before 7.
		return one - two;
	}
}
