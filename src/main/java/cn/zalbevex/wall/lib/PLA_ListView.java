/*
 * Lays out and scrolls a multi-column list, leaving the choice of column to the subclass through
 * the abstract edge queries. onLayout and trackMotionScroll share one path: recycle or detach
 * children, fill with fillDown and fillUp through addItem, then adjustViews and reportScroll.
 * addItem keeps child index i at adapter position firstPosition + i, and every recycle call relies
 * on that. firstPosition, listPadding, adapter and dataChanged are state inherited from
 * PLA_AbsListView.
 */
package cn.zalbevex.wall.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the items out one by one through the column hooks of a subclass: an item added below goes
 * under getItemBottom of its position, one added above ends at getItemTop, and the list fills
 * while a column is short of its edge.
 */
public abstract class PLA_ListView extends PLA_AbsListView {

	public PLA_ListView(Context context) {
		super(context);
	}

	public PLA_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The row of position; the layout here does not need it. */
	protected abstract int getRowIndex(int position);

	/** Keeps each column's current top as the start of a column that is laid out again. */
	protected abstract void syncColumns();

	/** Starts every column at the top again. */
	protected abstract void resetColumns();

	protected abstract void measureItem(View child, int position, int widthSpec, int heightSpec);

	protected abstract int getItemLeft(int position);

	protected abstract int getItemTop(int position);

	protected abstract int getItemBottom(int position);

	/**
	 * The four column queries drive the loops: min top for adjustViews and the top clamp, max top
	 * for fillUp, min bottom for fillDown, max bottom for the bottom clamp.
	 */
	protected abstract int getMinColumnTop();

	protected abstract int getMaxColumnTop();

	protected abstract int getMinColumnBottom();

	protected abstract int getMaxColumnBottom();

	/** Called before position is added, below the others when down is set, else above them. */
	protected void onItemAdded(int position, boolean down) {
	}

	/** Moves the items up when the first one has come below the top edge. */
	protected void adjustViews(boolean down) {
		// Example: top padding 10 and highest column top 30 give gap 20, so every child moves up
		// 20; this happens only while position 0 is shown.
		int gap = getMinColumnTop() - listPadding.top;
		if (firstPosition == 0 && getChildCount() > 0 && gap > 0) {
			offsetChildren(-gap);
		}
	}

	private void offsetChildren(int dy) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetTopAndBottom(dy);
		}
	}

	private void addItem(int position, boolean down, View kept) {
		onItemAdded(position, down);
		// The edges are read before the child is attached, as it has no place yet.
		int left = getItemLeft(position);
		int edge = down ? getItemBottom(position) : getItemTop(position);
		View child = obtainView(position, kept);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// Appending when going down and inserting at index 0 when going up keeps the children in
		// position order.
		addViewInLayout(child, down ? -1 : 0, lp, true);
		int widthSpec = MeasureSpec.makeMeasureSpec(
				getMeasuredWidth() - listPadding.left - listPadding.right, MeasureSpec.EXACTLY);
		// Only a positive fixed height is exact; MATCH_PARENT, WRAP_CONTENT and 0 are measured
		// unspecified, so the item picks its own height.
		int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureItem(child, position, widthSpec, heightSpec);
		// Example: edge 500 and measured height 120 give 500 to 620 going down, and 380 to 500
		// going up.
		int top = down ? edge : edge - child.getMeasuredHeight();
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	private void fillDown(SparseArray<View> kept) {
		int end = getHeight() - listPadding.bottom;
		// The first position not yet shown: firstPosition 5 with 10 children gives 15.
		int position = firstPosition + getChildCount();
		while (position < adapter.getCount() && getMinColumnBottom() < end) {
			addItem(position, true, kept == null ? null : kept.get(position));
			position++;
		}
	}

	private void fillUp() {
		while (firstPosition > 0 && getMaxColumnTop() > listPadding.top) {
			firstPosition--;
			addItem(firstPosition, false, null);
		}
	}

	@Override
	void trackMotionScroll(int dy) {
		int count = getChildCount();
		if (count == 0 || dy == 0) {
			return;
		}
		// The first item stops at the top edge, the last one at the bottom edge.
		if (dy > 0 && firstPosition == 0) {
			// Example: top padding 0, first column top at -40, dy 100: dy becomes 40; a column top
			// already at the edge gives 0 and the early return below.
			dy = Math.min(dy, Math.max(0, listPadding.top - getMinColumnTop()));
		} else if (dy < 0 && firstPosition + count == adapter.getCount()) {
			// Example: height 800, bottom padding 0, lowest column bottom 850, dy -100: dy becomes
			// -50.
			dy = Math.max(dy, Math.min(0, getHeight() - listPadding.bottom - getMaxColumnBottom()));
		}
		if (dy == 0) {
			return;
		}
		offsetChildren(dy);
		if (dy < 0) {
			// At least one child is kept. The loop re-reads child 0, so it needs recycleView to
			// take that child out, and the post-increment passes the child's old position.
			while (getChildCount() > 1 && getChildAt(0).getBottom() <= listPadding.top) {
				recycleView(getChildAt(0), firstPosition++);
			}
			fillDown(null);
			// The last item may have come in above the bottom edge: the items go back down to it.
			int gap = getHeight() - listPadding.bottom - getMaxColumnBottom();
			if (firstPosition + getChildCount() == adapter.getCount() && gap > 0) {
				// At position 0 the shift is capped by how far the first column sits above the top
				// edge; for example, gap 30 with a column top at -10 moves the items 10.
				offsetChildren(firstPosition > 0 ? gap
						: Math.min(gap, Math.max(0, listPadding.top - getMinColumnTop())));
				fillUp();
			}
		} else {
			int last;
			while ((last = getChildCount() - 1) > 0
					&& getChildAt(last).getTop() >= getHeight() - listPadding.bottom) {
				recycleView(getChildAt(last), firstPosition + last);
			}
			fillUp();
		}
		adjustViews(dy < 0);
		reportScroll();
		invalidate();
	}

	/**
	 * Lays the items out again from firstPosition, each column starting where it was; after a new
	 * adapter they start at the top. Changed data is bound again into the recycled views.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) {
			return;
		}
		boolean fresh = firstPosition == 0 && getChildCount() == 0;
		if (fresh) {
			resetColumns();
		} else {
			syncColumns();
		}
		SparseArray<View> kept = new SparseArray<View>();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			// After a data change the old views are only recycled, never reused by position, so
			// every item is obtained anew.
			if (dataChanged) {
				if (firstPosition + i < adapter.getCount()) {
					recycleView(getChildAt(i), firstPosition + i);
				}
			} else {
				kept.put(firstPosition + i, getChildAt(i));
			}
		}
		removeAllViewsInLayout();
		// Example: firstPosition 12 with 8 items becomes 7; with no items, min gives -1 and max
		// gives 0.
		firstPosition = Math.max(0, Math.min(firstPosition, adapter.getCount() - 1));
		fillDown(kept);
		if (fresh && listPadding.top > 0) {
			offsetChildren(listPadding.top);
			fillDown(null);
		}
		adjustViews(true);
		// Kept views that fillDown did not attach again are recycled under their old positions.
		for (int i = 0; i < kept.size(); i++) {
			if (kept.valueAt(i).getParent() == null) {
				recycleView(kept.valueAt(i), kept.keyAt(i));
			}
		}
		dataChanged = false;
		reportScroll();
	}
}
