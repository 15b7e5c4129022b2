/*
 * Deferred cleanup after scrolling with drawing caches. If caching was started, it stops drawing
 * children from cache and drops their caches unless the scrolling cache is kept persistent. It
 * then redraws the list when the list is not always cache-drawn.
 */
package cn.zalbevex.wall.lib;

final class DrawingCacheRunnable implements Runnable {

	final PLA_AbsListView listView;

	DrawingCacheRunnable(PLA_AbsListView pla_AbsListView) {
		listView = pla_AbsListView;
	}

	@Override
	public final void run() {
		if (listView.cachingStarted) {
			listView.cachingStarted = false;
			PLA_AbsListView.clearChildrenDrawnWithCache(listView);
			if ((listView.getPersistentDrawingCache() & PLA_AbsListView.PERSISTENT_SCROLLING_CACHE) == 0)
				PLA_AbsListView.clearChildrenDrawingCache(listView);
			if (!listView.isAlwaysDrawnWithCacheEnabled())
				listView.invalidate();
		}
	}
}
