/*
 * Click handler that starts a background deletion of the checked history entries, but only once
 * the fragment has a checked-state list.
 */
package cn.zalbevex.view;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

	final ManageMentHistoryFragment fragment;

	DeleteClickListener(final ManageMentHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		if (fragment.checkedStates != null) {
			new DeleteHistoryTask(fragment).execute(new String[] { "" });
		}

	}

}
