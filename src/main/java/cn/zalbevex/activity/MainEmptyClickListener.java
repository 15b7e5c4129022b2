/*
 * Dialog button listener for MainActivity whose click handler is empty, so a press takes no action
 * of its own.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

final class MainEmptyClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainEmptyClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
