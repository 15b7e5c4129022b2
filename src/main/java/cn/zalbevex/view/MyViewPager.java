/*
 * While scrollEnabled is false, the pager neither intercepts nor handles touches, so its children
 * get the events and the current page stays put.
 */
package cn.zalbevex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by drag can be switched off, e.g. while a page is zoomed.
 */
public class MyViewPager extends ViewPager {

	private boolean scrollEnabled = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both overrides check the flag; blocking only interception would still let touches that
		// reach the pager directly turn the page.
		return scrollEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollEnabled && super.onTouchEvent(ev);
	}
}
