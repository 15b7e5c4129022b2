/*
 * Tells a MoveListener the new vertical offset on every scroll change. When a down event lands
 * inside the ViewPager's visible area, it declines to intercept moves that are more sideways than
 * vertical, so the pager keeps those drags.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to a MoveListener and leaves sideways drags that
 * start on its ViewPager to the pager.
 */
public class MyScrollView extends ScrollView {

	private MoveListener moveListener;
	private ViewPager viewPager;
	private float downX;
	private float downY;
	private boolean onPager;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoveListener(MoveListener listener) {
		moveListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (moveListener != null) {
			moveListener.move(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			Rect rect = new Rect();
			// The visible rect is in global coordinates, so the down point is tested with raw
			// coordinates. A pager not shown at all yields false.
			onPager = viewPager != null && viewPager.getGlobalVisibleRect(rect)
					&& rect.contains((int) ev.getRawX(), (int) ev.getRawY());
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && onPager
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// A move of 30 pixels across and 10 down stays with the pager. A move of 10 across and
			// 30 down goes to the normal ScrollView test.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
