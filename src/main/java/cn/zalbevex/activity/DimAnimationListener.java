/*
 * When the animation it is attached to ends, sets mLinearLayout's background to 0xb0000000, a
 * partly transparent black, so the dimming appears only after the motion finishes.
 */
package cn.zalbevex.activity;

import android.view.animation.Animation;

/**
 * menu activity animation listener
 * 遮罩渐变动画实现，调整背景透明度
 * 
 *
 */
final class DimAnimationListener implements Animation.AnimationListener{
	/**
	 * menu activity
	 */
	final MenuActivity activity;
	
	DimAnimationListener(MenuActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		// set the menu background
		activity.mLinearLayout.setBackgroundColor(0xb0000000);
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
}
