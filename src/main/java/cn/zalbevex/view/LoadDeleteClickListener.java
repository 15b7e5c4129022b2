/*
 * Click handler that starts a background deletion of the checked download entries, but only once
 * the fragment has a checked-state list.
 */
package cn.zalbevex.view;

import android.view.View;

final class LoadDeleteClickListener implements View.OnClickListener {

	final ManageMentLoadFragment fragment;

	LoadDeleteClickListener(final ManageMentLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		if (fragment.checkedStates != null) {
			new LoadDeleteTask(fragment).execute(new String[] { "" });
		}

	}

}
