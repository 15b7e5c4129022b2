/*
 * Forwards the activity's edit-button toggle to the history fragment, which shows or hides its
 * edit panel according to the flag.
 */
package cn.zalbevex.view;

import cn.zalbevex.activity.DownLoadManagementActivity.OnEditClickListener;

final class HistoryEditListener implements OnEditClickListener {

	final ManageMentHistoryFragment fragment;

	HistoryEditListener(final ManageMentHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onEditTextViewClick(final boolean arg0) {
		fragment.showEditPanel(arg0);
	}

}
