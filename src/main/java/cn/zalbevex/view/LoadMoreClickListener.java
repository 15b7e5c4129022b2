/*
 * Starts loadMore on click only when autoLoadMore is off; with it on, ListScrollListener triggers
 * loading instead.
 */
package cn.zalbevex.view;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
    final PullDownListView listView;

    LoadMoreClickListener(final PullDownListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(final View v) {
        if (!this.listView.autoLoadMore) {
            this.listView.loadMore();
        }
    }
}
