/*
 * Finishes a footer "load more" in three steps: it grows the fragment's visible item list, hands
 * that list to the adapter, then ends the footer refresh indicator.
 */
package cn.zalbevex.view;

final class RefreshRunnable implements Runnable {

	final MoreWallPagerFragment fragment;

	RefreshRunnable(MoreWallPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.loadMoreItems();
		fragment.adapter.setItems(fragment.visibleItems);
		fragment.refreshView.onFooterRefreshComplete();
	}
}
