/*
 * Tracks whether the list has reached its last rows and calls loadMore once scrolling stops there,
 * but only while autoLoadMore is on.
 */
package cn.zalbevex.view;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final PullDownListView listView;

    ListScrollListener(final PullDownListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
                               final int visibleItemCount, final int totalItemCount) {
        if (this.listView.autoLoadMore) {
            // Bottom is detected one row early: with 20 items, first visible 10 and 9 visible
            // gives 19 >= 19, so atBottom becomes true.
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 1) {
                this.listView.atBottom = true;
            } else {
                this.listView.atBottom = false;
            }
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Waiting for the idle state makes loadMore run once when scrolling stops rather than on
        // every scroll frame.
        if (this.listView.atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && this.listView.canLoadMore && this.listView.autoLoadMore) {
            this.listView.loadMore();
        }
    }
}
