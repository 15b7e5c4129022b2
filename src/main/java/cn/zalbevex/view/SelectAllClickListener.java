/*
 * Toggles select-all on the history screen. While allChecked is true, a tap checks every row,
 * relabels the clear button and shows the edit icon; while it is false, a tap clears every flag
 * and restores the label.
 */
package cn.zalbevex.view;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {

	final ManageMentHistoryFragment fragment;

	SelectAllClickListener(final ManageMentHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		if (fragment.allChecked) {
			fragment.allChecked = false;
			fragment.clearButton.setText("全     否");
			fragment.editIcon.setVisibility(View.VISIBLE);
			for (int i = 0; fragment.checkedStates != null
					&& i < fragment.checkedStates.size(); i++) {
				// Each flag is replaced in place by remove then add at index i, so the length
				// never changes.
				fragment.checkedStates.remove(i);
				fragment.checkedStates.add(i, true);
			}
			fragment.adapter.notifyDataSetChanged();
		} else {
			fragment.allChecked = true;
			fragment.clearButton.setText("全     选");
			fragment.editIcon.setVisibility(View.GONE);
			for (int i = 0; fragment.checkedStates != null
					&& i < fragment.checkedStates.size(); i++) {
				fragment.checkedStates.remove(i);
				fragment.checkedStates.add(i, false);
			}
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
