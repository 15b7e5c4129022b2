/*
 * Animates the PullDownListView header over 300 ms. smoothScrollBy starts a Scroller and posts
 * this runnable. Each run moves the header by how far the scroll position changed since the
 * previous frame. When the animation ends and the list's status is 2, a refresh starts.
 */
package cn.zalbevex.view;

import android.widget.Scroller;

final class ScrollerRunnable implements Runnable {
    private int lastY;
    final PullDownListView listView;
    private Scroller scroller;

    public ScrollerRunnable(final PullDownListView listView) {
        this.listView = listView;
        this.scroller = new Scroller(listView.getContext());
    }

    public final void smoothScrollBy(int dy) {
        if (dy == 0) {
            dy -= 1;
        }
        // Removing pending posts first lets a new scroll replace one in progress instead of
        // running two frame loops.
        listView.removeCallbacks(this);
        this.lastY = 0;
        this.scroller.startScroll(0, 0, 0, dy, 300);
        listView.post(this);
    }

    @Override
    public final void run() {
        boolean more = scroller.computeScrollOffset();
        int currY = scroller.getCurrY();
        // Moves are incremental: scroller positions 0, 40 and 90 move the header by 40 and then
        // 50.
        int delta = currY - this.lastY;
        if (more) {
            listView.moveHeader(delta);
            this.lastY = currY;
            listView.post(this);
        } else {
            listView.removeCallbacks(this);
            if (listView.status == 2) {
                listView.startRefresh();
            }
        }
    }
}
