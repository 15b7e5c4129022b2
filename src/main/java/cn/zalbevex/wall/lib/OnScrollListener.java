/*
 * The callback pair the wall list uses to report changes of scroll state and which items are on
 * screen.
 */
package cn.zalbevex.wall.lib;

/**
 * Scroll callbacks of a PLA_AbsListView: the scroll state (0 idle, 1 dragged, 2 flung), and the
 * first visible position with the number of visible items.
 */
public interface OnScrollListener {
	void onScrollStateChanged(int state);

	void onScroll(int firstVisibleItem, int visibleItemCount);
}
