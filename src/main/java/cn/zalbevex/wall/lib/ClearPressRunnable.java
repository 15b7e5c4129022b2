/*
 * Deferred end of a tap. It clears the pressed look on the item and the list, runs the pending
 * action only if the adapter data is unchanged, and resets the touch mode.
 */
package cn.zalbevex.wall.lib;

import android.view.View;

final class ClearPressRunnable implements Runnable {

	private final View view;
	private final PendingTask action;
	final PLA_AbsListView listView;

	ClearPressRunnable(PLA_AbsListView listview, View view1, PendingTask pendingtask) {
		listView = listview;
		view = view1;
		action = pendingtask;
	}

	@Override
	public final void run() {
		view.setPressed(false);
		listView.setPressed(false);
		if (!listView.dataChanged)
			listView.post(action);
		listView.touchMode = -1;
	}
}
