/*
 * Carries a list and a position into a posted Runnable that reports the tap to the list's click
 * listener.
 */
package cn.zalbevex.wall.lib;

/**
 * Performs the click of a tapped item once its pressed state has been shown.
 */
final class PendingTask implements Runnable {

	final PLA_AbsListView listView;
	private final int position;

	PendingTask(PLA_AbsListView listView, int position) {
		this.listView = listView;
		this.position = position;
	}

	@Override
	public final void run() {
		// Checked when run, not when posted; a stale position past the count is dropped.
		if (listView.clickListener != null && listView.adapter != null
				&& position < listView.adapter.getCount()) {
			listView.clickListener.onItemClick(position);
		}
	}
}
