/*
 * Once inflated, adds a header bar above its content, hidden by a negative top margin of its own
 * height, and a footer bar below. Its own scrollY then reveals the bars: negative shows the
 * header, positive the footer. onInterceptTouchEvent takes a drag only when the content cannot
 * scroll further that way. onTouchEvent moves the layout, and on release it either holds a bar
 * open and calls that bar's listener or springs back. refreshing blocks new drags until the screen
 * calls a complete method, which resets everything.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one scrolling content view (the layout's child) between a header and a footer that sit
 * just outside the view. Pulling the content down past its top shows the header and refreshes;
 * pulling it up past its bottom shows the footer and loads more.
 */
public class PullToRefreshView extends LinearLayout {

	private final int barHeight;
	private final int touchSlop;
	private TextView headerText;
	private ProgressBar headerProgress;
	private TextView footerText;
	private ProgressBar footerProgress;
	private View scrollView;
	private HeaderRefreshListener headerListener;
	private FooterRefreshListener footerListener;
	private boolean refreshEnabled = true;
	private boolean refreshing;
	private boolean dragging;
	private float lastY;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Both bars are 60 dp tall, e.g. 120 pixels at density 2, which is also how far the
		// content must be pulled to trigger.
		barHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first inflated child becomes the content unless setScrollView was called first.
		if (scrollView == null && getChildCount() > 0) {
			scrollView = getChildAt(0);
		}
		headerProgress = new ProgressBar(getContext());
		headerText = new TextView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		lp.topMargin = -barHeight;
		addView(bar(headerProgress, headerText), 0, lp);
		footerProgress = new ProgressBar(getContext());
		footerText = new TextView(getContext());
		addView(bar(footerProgress, footerText), new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		reset();
	}

	private LinearLayout bar(ProgressBar progress, TextView text) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		// The progress bar is half the bar's height on each side.
		bar.addView(progress, new LayoutParams(barHeight / 2, barHeight / 2));
		bar.addView(text);
		return bar;
	}

	private void reset() {
		refreshing = false;
		// Scrolling back to 0 hides both bars again.
		scrollTo(0, 0);
		headerProgress.setVisibility(GONE);
		footerProgress.setVisibility(GONE);
		headerText.setText("下拉刷新");
		footerText.setText("上拉加载更多");
	}

	public void setScrollView(MyScrollView view) {
		scrollView = view;
	}

	public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(FooterRefreshListener listener) {
		footerListener = listener;
	}

	public void enableRefresh() {
		refreshEnabled = true;
	}

	public void disableRefresh() {
		refreshEnabled = false;
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	/** Takes the touch over once a vertical drag runs past the content's top or bottom. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, so the slop applies to the whole drag.
			float dy = ev.getY() - downY;
			if (refreshEnabled && !refreshing && scrollView != null && Math.abs(dy) > touchSlop
					&& !scrollView.canScrollVertically(dy > 0 ? -1 : 1)) {
				// Restarting the tracking here keeps the layout from jumping by the slop distance.
				lastY = ev.getY();
				dragging = true;
			}
			break;
		}
		// Once dragging is set, every later event of the gesture is intercepted and goes to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the bars follow with some resistance.
			int y = getScrollY() - (int) (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			scrollTo(0, y);
			// With 120 pixel bars, a scrollY of -130 offers release to refresh, while -100 does
			// not yet.
			headerText.setText(y <= -barHeight ? "松开刷新" : "下拉刷新");
			footerText.setText(y >= barHeight ? "松开加载" : "上拉加载更多");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Each bar needs its listener; a pull past the threshold without one just springs
			// back.
			if (getScrollY() <= -barHeight && headerListener != null) {
				refreshing = true;
				// Holds the bar fully open while the listener works.
				scrollTo(0, -barHeight);
				headerProgress.setVisibility(VISIBLE);
				headerText.setText("正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else if (getScrollY() >= barHeight && footerListener != null) {
				refreshing = true;
				scrollTo(0, barHeight);
				footerProgress.setVisibility(VISIBLE);
				footerText.setText("正在加载...");
				footerListener.onFooterRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}
}
