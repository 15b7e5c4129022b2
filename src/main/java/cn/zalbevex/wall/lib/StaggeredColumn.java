/*
 * One vertical lane of the staggered list. It keeps no child list of its own: a child belongs to
 * the column when its left edge equals the column's left, and header or footer views count for
 * every column. Top and bottom are scanned from those children, falling back to stored defaults
 * when none match.
 */
package cn.zalbevex.wall.lib;

import android.view.View;

class StaggeredColumn {

	final MultiColumnListView list;
	private int index;
	int left;
	int width;
	private int defaultTop;
	private int defaultBottom;

	public StaggeredColumn(MultiColumnListView multicolumnlistview, int i) {
		left = 0;
		width = 0;
		list = multicolumnlistview;
		defaultTop = 0;
		defaultBottom = 0;
		index = i;
	}

	public final int getLeft() {
		return left;
	}

	public final void offsetChildren(int i) {
		// A zero offset skips the child scan.
		if (i != 0) {
			int j = list.getChildCount();
			for (int k = 0; k < j; k++) {
				View view = list.getChildAt(k);
				if (view.getLeft() == left || list.isHeaderOrFooter(view))
					view.offsetTopAndBottom(i);
			}

		}
	}

	public final int getWidth() {
		return width;
	}

	public final int getIndex() {
		return index;
	}

	public int getBottom() {
		int i = 0x80000000;
		int j = list.getChildCount();
		for (int k = 0; k < j; k++) {
			View view = list.getChildAt(k);
			if ((view.getLeft() == left || list.isHeaderOrFooter(view))
					&& i < view.getBottom())
				i = view.getBottom();
		}

		// When no child matches, uses defaultBottom, which markTop sets to the column's top.
		if (i == 0x80000000)
			i = defaultBottom;
		return i;
	}

	public int getTop() {
		int i = Integer.MAX_VALUE;
		int j = list.getChildCount();
		for (int k = 0; k < j; k++) {
			View view = list.getChildAt(k);
			if ((view.getLeft() == left || list.isHeaderOrFooter(view))
					&& i > view.getTop())
				i = view.getTop();
		}

		if (i == Integer.MAX_VALUE)
			i = defaultTop;
		return i;
	}

	/**
	 * Takes a snapshot before children go away, so an emptied column later stacks from its old
	 * top.
	 */
	public final void markTop() {
		defaultTop = 0;
		defaultBottom = getTop();
	}

	public final void reset() {
		defaultTop = 0;
		defaultBottom = 0;
	}
}
