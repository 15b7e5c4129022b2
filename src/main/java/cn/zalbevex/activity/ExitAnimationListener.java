package cn.zalbevex.activity;

import android.view.animation.Animation;

/**
 * menu activity animation listener
 * 菜单界面动画实现监听器
 *
 */
final class ExitAnimationListener implements Animation.AnimationListener{
	/**
	 * menu activity
	 */
	final MenuActivity activity;
	
	ExitAnimationListener(MenuActivity activity) {
		this.activity = activity;
	}

	/**
	 * The activity closes only after the exit animation has fully run.
	 */
	public void onAnimationEnd(Animation animation) {
		// finish the activity
		activity.finish();
	}

	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * The dim is cleared at the start so it does not linger during the slide-out.
	 */
	public void onAnimationStart(Animation animation) {
		// set the menu background
		activity.mLinearLayout.setBackgroundColor(0x00000000);
	}
}
