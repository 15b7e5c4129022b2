/*
 * A LinearLayout that holds a header of zero height above an inner ListView and sees every touch
 * in dispatchTouchEvent before the list does. A downward drag with the list at its top is taken
 * over: the list gets a cancel, and half the drag grows the header through moveHeader, which also
 * moves status between 0 and 1. On release, ScrollerRunnable animates the header either to the
 * threshold or back to 0. Clicking the footer row runs loadMore. The screen ends each cycle with
 * onRefreshComplete or onLoadMoreComplete.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView under a header that is pulled down to refresh, with a footer that loads more.
 * Status: 0 idle, 1 pulled past the threshold, 2 released past it (the header scrolls back to the
 * threshold, then the refresh starts), 3 refreshing.
 */
public class PullDownListView extends LinearLayout {

	/** The inner list; innerList and innerListView name the same list for the helper classes. */
	public final ListView listView;
	final ListView innerList;
	final ListView innerListView;
	/**
	 * state, downEvent and longPressRunnable are what FlingRunnable, LongClickCheckRunnable and
	 * LongPressRunnable read, the older twins of ScrollerRunnable and the long-press pair.
	 */
	int status;
	int state;
	MotionEvent touchEvent;
	MotionEvent downEvent;
	final Runnable cancelLongPressRunnable = new CancelLongPressRunnable(this, (byte) 0);
	final Runnable longPressRunnable = new LongPressRunnable(this, (byte) 0);
	private final Runnable longPressCheck = new LongPressCheckRunnable(this, (byte) 0);
	private final ScrollerRunnable scroller;
	boolean autoLoadMore;
	boolean atBottom;
	boolean canLoadMore;
	private boolean loading;
	/** A long press happened: the rest of this touch goes to the list, not to the header. */
	boolean longPressed;
	private boolean pulling;
	private float lastY;
	private float downY;
	private final int touchSlop;
	private int headerHeight;
	private final int threshold;
	private final LinearLayout header;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	private final LinearLayout footerRow;
	private final TextView footerText;
	private final ProgressBar footerProgress;
	private RefreshListener refreshListener;
	private LoadListener loadListener;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This is 60 dp in pixels, e.g. 120 at density 2. The header must reach this height to arm
		// a refresh.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerProgress = new ProgressBar(context);
		headerText = new TextView(context);
		header = row(context, headerProgress, headerText);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// All three fields refer to one ListView.
		listView = innerList = innerListView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The list's first row is the header's place: the screens' click listeners read row p as item p-1.
		listView.addHeaderView(new LinearLayout(context), null, false);
		footerProgress = new ProgressBar(context);
		footerText = new TextView(context);
		footerRow = row(context, footerProgress, footerText);
		footerRow.setOnClickListener(new LoadMoreClickListener(this));
		// The row sits in a bare container, so a hidden row leaves no gap under the list.
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new ListScrollListener(this));
		scroller = new ScrollerRunnable(this);
		// Starts idle with the footer hidden; setHasMore also resets the footer's text and
		// progress.
		setHasMore(false);
		setStatus(0);
	}

	/** A ListView written inside the widget in a layout names the inner list: the list takes its id. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Walks backwards because removeViewAt shifts the later children. The list built in the
		// constructor is skipped by identity.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) instanceof ListView && getChildAt(i) != listView) {
				listView.setId(getChildAt(i).getId());
				removeViewAt(i);
			}
		}
	}

	private static LinearLayout row(Context context, ProgressBar progress, TextView text) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		// Gives 10 dp of padding and a progress bar 30 dp square.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.addView(progress, new LayoutParams(3 * pad, 3 * pad));
		row.addView(text);
		return row;
	}

	private void setStatus(int value) {
		// status and state always hold the same value.
		status = state = value;
		headerProgress.setVisibility(value == 3 ? VISIBLE : GONE);
		// Status 0 shows the pull prompt, 3 shows the refreshing text, and 1 and 2 show the
		// release prompt.
		headerText.setText(value == 0 ? "下拉刷新" : value == 3 ? "正在刷新..." : "松开刷新");
	}

	/** Grows or shrinks the header by dy pixels, never below 0. */
	void moveHeader(int dy) {
		// A header of 30 pixels moved by -50 ends at 0, not -20.
		headerHeight = Math.max(0, headerHeight + dy);
		header.getLayoutParams().height = headerHeight;
		header.requestLayout();
		// Once the header is released (2) or refreshing (3), its height no longer changes status,
		// so it can scroll back without losing the refresh. With a 120 pixel threshold, a height
		// of 130 gives 1 and 110 gives 0.
		if (status < 2) {
			setStatus(headerHeight >= threshold ? 1 : 0);
		}
	}

	void startRefresh() {
		setStatus(3);
		// When both listeners are set, refreshListener is the only one told.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		} else if (loadListener != null) {
			loadListener.onRefresh();
		}
	}

	boolean superDispatch(MotionEvent ev) {
		// Lets helper classes send an event through the normal dispatch, skipping this class's
		// pull handling.
		return super.dispatchTouchEvent(ev);
	}

	private boolean listAtTop() {
		// The list is at its top when position 0 is first and its top edge is not above the top
		// padding. An empty list counts as at the top.
		return listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() == 0
				|| listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getY();
			longPressed = false;
			pulling = false;
			// Keeps a copy, since the framework reuses the event object after dispatch; both
			// fields hold the same copy.
			touchEvent = downEvent = MotionEvent.obtain(ev);
			// If the finger stays down long enough, longPressCheck runs; moving past the slop or
			// starting a pull cancels it.
			postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			// Measured from the last handled move and truncated to whole pixels. Moves under a
			// pixel give 0 and leave lastY alone, so they add up.
			int dy = (int) (ev.getY() - lastY);
			if (longPressed || dy == 0) {
				// During a pull these events are consumed without reaching the list; after a long
				// press they go straight to it.
				return pulling || super.dispatchTouchEvent(ev);
			}
			lastY = ev.getY();
			// A pull starts only on a downward move with the list at its top. Once started, it
			// follows the finger both ways until release. Status 2 and 3 block new pulls during
			// the scroll back and the refresh.
			if (status < 2 && (pulling || (dy > 0 && listAtTop()))) {
				removeCallbacks(longPressCheck);
				removeCallbacks(cancelLongPressRunnable);
				if (!pulling) {
					// The list gives up this touch, so it neither clicks nor scrolls under the pull.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					pulling = true;
				}
				// Half the finger's travel: a 40 pixel move grows the header by 20.
				moveHeader(dy / 2);
				return true;
			}
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				removeCallbacks(longPressCheck);
			}
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressCheck);
			removeCallbacks(cancelLongPressRunnable);
			// A touch that never pulled belongs to the list.
			if (!pulling) {
				return super.dispatchTouchEvent(ev);
			}
			pulling = false;
			// When armed, the header scrolls to exactly the threshold height: at 150 with a 120
			// threshold, the scroll is -30. Otherwise it scrolls by -headerHeight, back to 0.
			if (status == 1) {
				setStatus(2);
				scroller.smoothScrollBy(threshold - headerHeight);
			} else {
				scroller.smoothScrollBy(-headerHeight);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	/** Hides the header again once the data is reloaded. */
	public void onRefreshComplete() {
		setStatus(0);
		// Status goes back to 0 before the header scrolls up, so moveHeader updates the text again
		// while the header shrinks.
		scroller.smoothScrollBy(-headerHeight);
	}

	public void finishRefresh() {
		onRefreshComplete();
	}

	/** Asks the listener for the next page, once at a time and only while more can be loaded. */
	void loadMore() {
		// loading is cleared only by onLoadMoreComplete or setHasMore, so repeated clicks start a
		// single request.
		if (loading || !canLoadMore) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(VISIBLE);
		footerText.setText("正在加载...");
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		} else if (loadListener != null) {
			loadListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		loading = false;
		footerProgress.setVisibility(GONE);
		footerText.setText("点击加载更多");
	}

	public void onLoadComplete() {
		onLoadMoreComplete();
	}

	public void finishLoadMore() {
		onLoadMoreComplete();
	}

	/** Shows the footer only while there is more to load. */
	public void setHasMore(boolean hasMore) {
		canLoadMore = hasMore;
		// Also clears loading, so a pending load counts as finished whenever the footer state is
		// set.
		onLoadMoreComplete();
		footerRow.setVisibility(hasMore ? VISIBLE : GONE);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		setHasMore(enabled);
	}

	public void setMoreEnabled(boolean enabled) {
		setHasMore(enabled);
	}

	public void setCanLoadMore(boolean enabled) {
		setHasMore(enabled);
	}
}
