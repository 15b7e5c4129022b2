/*
 * Lets a list view give up horizontal drags: during a gesture it sums the absolute x and y
 * movement since the down event and declines to intercept once the horizontal total is larger, so
 * children keep the touch; otherwise the list's own interception decides.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * <p>Title: YScrollListView.java</p>
 * <p>Description: 拦截垂直的滑动事件</p>
 */
public class YScrollListView extends ListView {
	private float lastX;
	private float lastY;
	private float totalDeltaX;
	private float totalDeltaY;

	public YScrollListView(Context context) {
		super(context);
	}

	public YScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor removes the fading edge.
		super.setFadingEdgeLength(0);
	}

	public YScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Totals restart on each down event so one gesture's movement does not carry into the
			// next.
			totalDeltaX = 0.0f;
			totalDeltaY = 0.0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			totalDeltaX += Math.abs(currentX - lastX);
			totalDeltaY += Math.abs(currentY - lastY);
			lastX = currentX;
			lastY = currentY;
			// For example moves of (5,2) then (4,6) give totals 5 vs 2 and 9 vs 8, so interception
			// is declined on both moves; ties fall through to the list.
			if (totalDeltaX > totalDeltaY) {
				result = false;
				return result;
			}
			break;
		}
		result = super.onInterceptTouchEvent(ev);
		return result;
	}

}
