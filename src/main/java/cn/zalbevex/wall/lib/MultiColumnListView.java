/*
 * Staggered multi-column list built on PLA_ListView. readAttributes fixes the column count and
 * creates one StaggeredColumn per column, plus a full-width SpecialColumn; onMeasure then sets
 * their widths and lefts. onItemAdded assigns each ordinary position to a column once and records
 * it in columnByPosition. The measure, left, top and bottom hooks all read that mapping. Items of
 * view type -2 bypass the mapping and use the full-width column, which sits below every column.
 */
package cn.zalbevex.wall.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import cn.zalbevex.activity.R;

public class MultiColumnListView extends PLA_ListView {

	private int columnCount;
	private StaggeredColumn[] columns;
	private StaggeredColumn footerColumn;
	/**
	 * Maps each position to its column index; get returns -1 for a position not yet assigned.
	 * Entries are only ever added, so a position keeps its column.
	 */
	private SparseIntArray columnByPosition;
	private int paddingLeft;
	private int paddingRight;
	private int rowSpan;
	private Rect displayFrame;
	boolean loadMoreEnabled;
	ColumnListener columnListener;
	public OnScrollListener scrollListener;

	public MultiColumnListView(Context context) {
		super(context);
		columnCount = 2;
		columns = null;
		footerColumn = null;
		columnByPosition = new SparseIntArray();
		paddingLeft = 0;
		paddingRight = 0;
		rowSpan = 1;
		displayFrame = new Rect();
		loadMoreEnabled = true;
		scrollListener = new LoadMoreScrollListener(this);
		// Runs last because it reads displayFrame and installs scrollListener, both assigned just
		// above.
		readAttributes(null);
	}

	public MultiColumnListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		columnCount = 2;
		columns = null;
		footerColumn = null;
		columnByPosition = new SparseIntArray();
		paddingLeft = 0;
		paddingRight = 0;
		rowSpan = 1;
		displayFrame = new Rect();
		loadMoreEnabled = true;
		scrollListener = new LoadMoreScrollListener(this);
		readAttributes(attributeset);
	}

	public MultiColumnListView(Context context, AttributeSet attributeset,
			int i) {
		super(context, attributeset, i);
		columnCount = 2;
		columns = null;
		footerColumn = null;
		columnByPosition = new SparseIntArray();
		paddingLeft = 0;
		paddingRight = 0;
		rowSpan = 1;
		displayFrame = new Rect();
		loadMoreEnabled = true;
		scrollListener = new LoadMoreScrollListener(this);
		readAttributes(attributeset);
	}

	private void readAttributes(AttributeSet attributeset) {
		boolean flag = true;
		// The window frame decides orientation: a 1920x1080 frame counts as landscape.
		getWindowVisibleDisplayFrame(displayFrame);
		if (attributeset != null) {
			TypedArray array = getContext().obtainStyledAttributes(attributeset,
					R.styleable.PinterestLikeAdapterView);
			int j = array.getInteger(1, -1);
			int k = array.getInteger(0, -1);
			// landscape column count applies only when the window is wider than tall
			if (displayFrame.width() > displayFrame.height() && j != -1)
				flag = true;
			else
				flag = false;
			// For example, a wide window with index 1 set to 3 gets 3 columns. A tall window falls
			// back to the index-0 value, then to 2.
			if (flag && j != -1)
				columnCount = j;
			else if (k != -1)
				columnCount = k;
			else
				columnCount = 2;
			paddingLeft = array.getDimensionPixelSize(2, 0);
			paddingRight = array.getDimensionPixelSize(3, 0);
			array.recycle();
		} else {
			// Without attributes the view always gets 2 columns and no extra padding.
			columnCount = 2;
		}
		columns = new StaggeredColumn[columnCount];
		int i = 0;
		while (i < columnCount) {
			columns[i] = new StaggeredColumn(this, i);
			i++;
		}
		// Column for view type -2 items; its top and bottom are derived from the regular columns.
		footerColumn = new SpecialColumn(this);
		setOnScrollListener(scrollListener);
	}

	static void disableLoadMore(MultiColumnListView view) {
		view.loadMoreEnabled = false;
	}

	// items of view type -2 span the full width
	private boolean isSpecialItem(int i) {
		return adapter.getItemViewType(i) == -2;
	}

	@Override
	protected final int getRowIndex(int i) {
		// With 2 columns and rowSpan 1, position 7 falls in row 3.
		return i / columnCount / rowSpan;
	}

	@Override
	protected final void syncColumns() {
		for (StaggeredColumn mc : columns) {
			// Each column records its current top as the bottom to stack from if it later has no
			// children.
			mc.markTop();
		}
	}

	@Override
	protected final void onItemAdded(int i, boolean flag) {
		super.onItemAdded(i, flag);
		if (!isSpecialItem(i)) {
			// A recorded column wins, so an item rebinds into the same column when scrolled back
			// into view.
			int j = columnByPosition.get(i, -1);
			StaggeredColumn minBottomColumn5;
			if (j != -1) {
				minBottomColumn5 = columns[j];
			} else {
				// Takes the position relative to the headers, clamped at 0, so the first
				// columnCount items fill the columns left to right.
				int k = Math.max(0, Math.max(0, i - getHeaderViewsCount()));
				if (k < columnCount) {
					minBottomColumn5 = columns[k];
				} else if (flag) {
					// Picks the column with the lowest bottom; the <= test keeps the leftmost
					// column on ties. Bottoms of 300 and 250 send the item to column 1.
					StaggeredColumn minBottomColumn = columns[0];
					StaggeredColumn mc[] = columns;
					int i1 = mc.length;
					for (int j1 = 0; j1 < i1; j1++) {
						StaggeredColumn mc6 = mc[j1];
						StaggeredColumn minBottomColumn3;
						if (minBottomColumn.getBottom() <= mc6.getBottom()) {
							minBottomColumn3 = minBottomColumn;
						} else {
							minBottomColumn3 = mc6;
						}
						minBottomColumn = minBottomColumn3;
					}
					minBottomColumn5 = minBottomColumn;
				} else {
					// Otherwise picks the column whose top is smallest, again keeping the leftmost
					// on ties.
					StaggeredColumn minTopColumn = columns[0];
					StaggeredColumn[] ac10 = columns;
					int k3 = ac10.length;
					for (int i3 = 0; i3 < k3; i3++) {
						StaggeredColumn mc11 = ac10[i3];
						StaggeredColumn minTopColumn2;
						if (minTopColumn.getTop() <= mc11.getTop()) {
							minTopColumn2 = minTopColumn;
						} else {
							minTopColumn2 = mc11;
						}
						minTopColumn = minTopColumn2;
					}
					minBottomColumn5 = minTopColumn;
				}
			}
			// SparseIntArray.append falls back to a normal put when the key is not larger than the
			// last key.
			columnByPosition.append(i, minBottomColumn5.getIndex());
		}
	}

	@Override
	protected final void measureItem(View view, int i, int j, int k) {
		if (isHeaderOrFooter(view)) {
			view.measure(j, k);
		} else {
			// Unassigned positions are measured with an exact width of 0.
			int l = columnByPosition.get(i, -1);
			// exact measure spec of the column width
			view.measure((l != -1 ? columns[l].getWidth() : 0) | 0x40000000, k);
		}
	}

	@Override
	protected final void adjustViews(boolean flag) {
		int i = Math.max(0, firstPosition - getHeaderViewsCount());
		// At the very top of the data, realigns every column to column 0's top. Tops of 10 and 40
		// shift column 1's children by -30.
		if (!flag && i == 0) {
			int j = columns[0].getTop();
			StaggeredColumn[] ac = columns;
			int i1 = ac.length;
			for (int k = 0; k < i1; k++) {
				StaggeredColumn mc = ac[k];
				mc.offsetChildren(j - mc.getTop());
			}

		}
		super.adjustViews(flag);
	}

	@Override
	protected final int getItemLeft(int i) {
		int j;
		if (isSpecialItem(i)) {
			// Full-width items start at the list's left padding, as set in onMeasure.
			j = footerColumn.getLeft();
		} else {
			int k = columnByPosition.get(i, -1);
			j = k != -1 ? columns[k].getLeft() : 0;
		}
		return j;
	}

	@Override
	protected final void resetColumns() {
		StaggeredColumn[] ac = columns;
		int i = ac.length;
		for (int j = 0; j < i; j++) {
			StaggeredColumn mc = ac[j];
			mc.reset();
		}

	}

	@Override
	protected final int getMinColumnBottom() {
		int i = Integer.MAX_VALUE;
		StaggeredColumn[] ac = columns;
		int j = ac.length;
		for (int k = 0; k < j; k++) {
			StaggeredColumn mc = ac[k];
			int l = mc.getBottom();
			int i1;
			if (i <= l)
				i1 = i;
			else
				i1 = l;
			i = i1;
		}

		return i;
	}

	@Override
	protected final int getItemBottom(int i) {
		int j;
		if (isSpecialItem(i)) {
			j = footerColumn.getBottom();
		} else {
			int k = columnByPosition.get(i, -1);
			// An unassigned ordinary item is placed at the lowest column bottom.
			j = k != -1 ? columns[k].getBottom() : getMinColumnBottom();
		}
		return j;
	}

	@Override
	protected final int getMaxColumnTop() {
		// 0x80000000 is Integer.MIN_VALUE, the seed for the maximum.
		int i = 0x80000000;
		StaggeredColumn[] ac = columns;
		int j = ac.length;
		for (int k = 0; k < j; k++) {
			StaggeredColumn mc = ac[k];
			int l = mc.getTop();
			int i1;
			if (i >= l)
				i1 = i;
			else
				i1 = l;
			i = i1;
		}

		return i;
	}

	@Override
	protected final int getItemTop(int i) {
		int j;
		if (isSpecialItem(i)) {
			j = footerColumn.getTop();
		} else {
			int k = columnByPosition.get(i, -1);
			// An unassigned ordinary item uses the highest column top.
			j = k != -1 ? columns[k].getTop() : getMaxColumnTop();
		}
		return j;
	}

	@Override
	protected final int getMaxColumnBottom() {
		int i = 0x80000000;
		StaggeredColumn[] ac = columns;
		int j = ac.length;
		for (int k = 0; k < j; k++) {
			StaggeredColumn mc = ac[k];
			int l = mc.getBottom();
			int i1;
			if (i >= l)
				i1 = i;
			else
				i1 = l;
			i = i1;
		}
		return i;
	}

	@Override
	protected final int getMinColumnTop() {
		int i = Integer.MAX_VALUE;
		StaggeredColumn[] ac = columns;
		int j = ac.length;
		for (int k = 0; k < j; k++) {
			StaggeredColumn mc = ac[k];
			int l = mc.getTop();
			int i1;
			if (i <= l)
				i1 = i;
			else
				i1 = l;
			i = i1;
		}
		return i;
	}

	@Override
	protected void onLayout(boolean flag, int i, int j, int k, int l) {
		super.onLayout(flag, i, j, k, l);
	}

	@Override
	protected void onMeasure(int i, int j) {
		super.onMeasure(i, j);
		// Uses integer division: 1080 pixels with no padding and 2 columns give width 540 and
		// lefts 0 and 540. A 1081-pixel width leaves one pixel unused.
		int k = (((getMeasuredWidth() - listPadding.left) - listPadding.right - paddingLeft) - paddingRight)
				/ columnCount;
		for (int l = 0; l < columnCount; l++) {
			columns[l].width = k;
			// Lefts must differ because StaggeredColumn finds its children by matching
			// view.getLeft() to left.
			columns[l].left = listPadding.left + paddingLeft + l * k;
		}

		footerColumn.left = listPadding.left;
		// The full-width column spans the whole measured width, starting at the left list padding.
		footerColumn.width = getMeasuredWidth();
	}


}
