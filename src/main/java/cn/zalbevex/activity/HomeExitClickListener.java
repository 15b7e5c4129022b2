/*
 * Dialog button listener for the home screen that calls onTerminate on the activity's application
 * object whenever any button is pressed.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

/**
 * 首页对话框点击监听器，点击后终止应用
 * 
 */
final class HomeExitClickListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;

	HomeExitClickListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		activity.app.onTerminate();
	}

}
