/*
 * Scroll listener that turns off the list's load-more flag once scrolling settles at the end.
 * onScroll records a last visible index, and onScrollStateChanged compares it with the adapter
 * count.
 */
package cn.zalbevex.wall.lib;

final class LoadMoreScrollListener implements OnScrollListener {

	@Override
	public final void onScrollStateChanged(int i) {
		int j = list.getAdapter().getCount() - 2;
		// With 20 items, onScroll(10, 10) records 18, which equals 20 - 2, so state 0 then
		// disables load-more.
		if (i == 0 && lastVisibleIndex == j && list.loadMoreEnabled) {
			ColumnListener columnlistener = list.columnListener;
			MultiColumnListView.disableLoadMore(list);
		}
	}

	@Override
	public final void onScroll(int i, int j) {
		lastVisibleIndex = (i + j) - 2;
	}

	private int lastVisibleIndex;
	final MultiColumnListView list;

	LoadMoreScrollListener(MultiColumnListView mcl) {
		list = mcl;
		lastVisibleIndex = 0;
	}
}
