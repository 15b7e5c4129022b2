/*
 * Closes the side menu by starting animHidden on mLinearLayout when the user flings leftward or
 * taps within 40 pixels of the right screen edge.
 */
package cn.zalbevex.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 菜单手势监听器，向左滑动或点击菜单右侧时收起菜单
 * menu gesture listener
 * 
 *
 */
   final class PageFlipGestureListener extends GestureDetector.SimpleOnGestureListener {
	   /**
	    * menu activity
	    */
	   final MenuActivity activity;
	   
	   private final int viewWidth;
	private final int contentWidth;

	PageFlipGestureListener(MenuActivity activity, int screenWidth,
			int imageLayoutWidth) {
		this.activity = activity;
		this.viewWidth = screenWidth;
		this.contentWidth = imageLayoutWidth;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only direction counts: any fling ending left of where it started, at any speed, hides
		// the menu.
		if (e1.getX() > (e2.getX())) {
			activity.mLinearLayout.clearAnimation();
			activity.mLinearLayout.startAnimation(activity.animHidden);
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// 当屏幕被点击的时候
		Log.v("MY_TAG", "distance = " + (viewWidth - contentWidth)
				+ "  content_width = " + contentWidth);
		// With a viewWidth of 720, taps at x above 680 close the menu; contentWidth is only
		// logged.
		if (e.getX() > (viewWidth - 40)) {
			activity.mLinearLayout.clearAnimation();
			activity.mLinearLayout.startAnimation(activity.animHidden);
		}
		return super.onSingleTapConfirmed(e);
	}

}
