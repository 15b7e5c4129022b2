/*
 * onInterceptTouchEvent and onTouchEvent share touchMode, which moves from DOWN to SCROLL once the
 * finger passes the touch slop. In SCROLL, each move is handed to trackMotionScroll as a pixel
 * delta. On release, a scroll becomes a Scroller fling that computeScroll feeds to
 * trackMotionScroll frame by frame, while a tap becomes a delayed press and click. The scrap
 * lists, keyed by view type, link recycleView with obtainView. A data change only marks
 * dataChanged and asks for a layout.
 */
package cn.zalbevex.wall.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Plain base of the staggered wall list, standing in for the PinterestLikeAdapterView library,
 * which no registry serves. It holds the adapter and the attached item views (positions
 * firstPosition on, in order), recycles the views that scroll out, and turns drags, flings and
 * taps into scrolling and item clicks. Where the items go is left to PLA_ListView.
 */
public abstract class PLA_AbsListView extends ViewGroup {

	/**
	 * REST means no gesture, DOWN a finger down not yet past the slop, and SCROLL a drag in
	 * progress.
	 */
	private static final int TOUCH_MODE_REST = -1;
	private static final int TOUCH_MODE_DOWN = 0;
	private static final int TOUCH_MODE_SCROLL = 3;

	ListAdapter adapter;
	WallItemClickListener clickListener;
	private OnScrollListener scrollListener;
	private int scrollState;
	protected int firstPosition;
	protected final Rect listPadding = new Rect();
	boolean dataChanged;
	int touchMode = TOUCH_MODE_REST;
	boolean cachingStarted;
	private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();
	/**
	 * Only marks dataChanged and requests a layout; the rebuilding is left to the next layout
	 * pass.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int motionY;
	private int lastY;
	private int flingY;

	public PLA_AbsListView(Context context) {
		this(context, null);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Moves the items by dy pixels (down when positive) within the ends of the list. */
	abstract void trackMotionScroll(int dy);

	public ListAdapter getAdapter() {
		return adapter;
	}

	/** Shows adapter from its first item on. */
	public void setAdapter(ListAdapter newAdapter) {
		// Unregistering stops the old adapter's changes from reaching this list.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		firstPosition = 0;
		dataChanged = true;
		// Old children and scrapped views came from the old adapter, so both are dropped.
		removeAllViewsInLayout();
		scrap.clear();
		requestLayout();
	}

	public void setOnItemClickListener(WallItemClickListener listener) {
		clickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/** Tells the scroll listener the first shown position and how many items are shown. */
	void reportScroll() {
		if (scrollListener != null) {
			// getChildCount counts items only, as this list holds no header or footer views.
			scrollListener.onScroll(firstPosition, getChildCount());
		}
	}

	/** 0 idle, 1 dragged, 2 flung; the scroll listener hears each change. */
	private void setScrollState(int state) {
		// A repeated state is not reported, so a listener hears each change once.
		if (state != scrollState) {
			scrollState = state;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(state);
			}
		}
	}

	/** This list holds no header views. */
	public int getHeaderViewsCount() {
		return 0;
	}

	/** This list holds no header or footer views, so every child is an item. */
	public boolean isHeaderOrFooter(View view) {
		return false;
	}

	/** The view for position: the one kept for it, or the adapter's, reusing a recycled one. */
	View obtainView(int position, View kept) {
		if (kept != null) {
			return kept;
		}
		// Reuses the view of that type scrapped most recently; with none, the adapter gets null
		// and makes a new one.
		ArrayList<View> views = scrap.get(adapter.getItemViewType(position));
		View old = views != null && !views.isEmpty() ? views.remove(views.size() - 1) : null;
		return adapter.getView(position, old, this);
	}

	/** Detaches child if attached (it showed position), and keeps it for reuse. */
	void recycleView(View child, int position) {
		removeViewInLayout(child);
		int type = adapter.getItemViewType(position);
		// Negative types, such as the adapter's ignore type, are not kept; the view is only
		// detached.
		if (type >= 0) {
			ArrayList<View> views = scrap.get(type);
			if (views == null) {
				views = new ArrayList<View>();
				scrap.put(type, views);
			}
			views.add(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The padding is copied here for the subclass's layout; the size is the default taken from
		// the spec.
		listPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	private int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		// Searches from the last child, so the one drawn on top wins where items overlap. The
		// result is an adapter position, or -1 when no item is hit.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).getHitRect(frame);
			if (frame.contains(x, y)) {
				return firstPosition + i;
			}
		}
		return -1;
	}

	/** While scrolling, the children are drawn from their drawing caches. */
	private void startScrolling() {
		touchMode = TOUCH_MODE_SCROLL;
		setScrollState(1);
		if (!cachingStarted) {
			// cachingStarted keeps the caches from being switched on again on every scroll.
			setChildrenDrawnWithCacheEnabled(true);
			setChildrenDrawingCacheEnabled(true);
			cachingStarted = true;
		}
	}

	static void clearChildrenDrawnWithCache(PLA_AbsListView view) {
		view.setChildrenDrawnWithCacheEnabled(false);
	}

	static void clearChildrenDrawingCache(PLA_AbsListView view) {
		view.setChildrenDrawingCacheEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down stops any running fling, so a touch catches the moving list.
			scroller.forceFinished(true);
			motionY = lastY = y;
			touchMode = TOUCH_MODE_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a drag passes the slop, the list takes the touch from the child it began on.
			if (touchMode == TOUCH_MODE_DOWN && Math.abs(y - motionY) > touchSlop) {
				lastY = y;
				startScrolling();
				return true;
			}
			break;
		}
		// True only while a drag is under way.
		return touchMode == TOUCH_MODE_SCROLL;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an adapter there are no items, so the touch is not taken.
		if (adapter == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			motionY = lastY = y;
			touchMode = TOUCH_MODE_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_MODE_DOWN && Math.abs(y - motionY) > touchSlop) {
				startScrolling();
			}
			if (touchMode == TOUCH_MODE_SCROLL) {
				// Relative to the last move, so the items follow the finger: a move from y 300 to
				// 280 scrolls by -20.
				trackMotionScroll(y - lastY);
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchMode == TOUCH_MODE_DOWN) {
				// A tap: the item shows pressed for a moment, then its click is performed.
				int position = pointToPosition((int) ev.getX(), y);
				if (position >= 0) {
					// Subtracting firstPosition turns the adapter position back into a child
					// index.
					View child = getChildAt(position - firstPosition);
					child.setPressed(true);
					setPressed(true);
					postDelayed(new ClearPressRunnable(this, child, new PendingTask(this, position)),
							ViewConfiguration.getPressedStateDuration());
				} else {
					touchMode = TOUCH_MODE_REST;
				}
			} else if (touchMode == TOUCH_MODE_SCROLL) {
				// Velocity in pixels per second. The fling starts at 0, and flingY tracks the
				// scroller from there.
				velocityTracker.computeCurrentVelocity(1000);
				flingY = 0;
				setScrollState(2);
				// The bounds are open, so the fling runs until the Scroller slows to a stop.
				scroller.fling(0, 0, 0, (int) velocityTracker.getYVelocity(), 0, 0,
						-Integer.MAX_VALUE, Integer.MAX_VALUE);
				touchMode = TOUCH_MODE_REST;
				invalidate();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchMode = TOUCH_MODE_REST;
			setScrollState(0);
			post(new DrawingCacheRunnable(this));
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/** Runs a fling frame by frame; the drawing caches are dropped when it ends. */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Feeds only the change since the last frame: the scroller at 450 after 400 gives 50.
			trackMotionScroll(y - flingY);
			flingY = y;
			invalidate();
		} else if (touchMode == TOUCH_MODE_REST) {
			setScrollState(0);
			if (cachingStarted) {
				post(new DrawingCacheRunnable(this));
			}
		}
	}
}
