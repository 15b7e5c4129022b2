/*
 * Forwards the activity's edit-button toggle to the downloads fragment, which shows or hides its
 * edit panel by the flag.
 */
package cn.zalbevex.view;

import cn.zalbevex.activity.DownLoadManagementActivity.OnEditClickListener;

final class LoadEditListener implements OnEditClickListener {

	final ManageMentLoadFragment fragment;

	LoadEditListener(final ManageMentLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onEditTextViewClick(final boolean arg0) {
		fragment.showEditPanel(arg0);
	}

}
