/*
 * Dialog button listener for MainActivity that calls onTerminate on the activity's application
 * object whenever any button is pressed.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

final class MainExitClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainExitClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.application.onTerminate();
	}
}
