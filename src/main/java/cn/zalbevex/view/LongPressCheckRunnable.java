/*
 * If the inner list has a long-click listener, schedules the list's cancelLongPressRunnable 100 ms
 * later; with no listener, nothing is posted.
 */
package cn.zalbevex.view;

import android.widget.AdapterView;

final class LongPressCheckRunnable implements Runnable {
    final PullDownListView listView;

    private LongPressCheckRunnable(final PullDownListView listView) {
        this.listView = listView;
    }

    LongPressCheckRunnable(final PullDownListView listView, final byte unused) {
        this(listView);
    }

    @Override
    public final void run() {
        AdapterView.OnItemLongClickListener listener = listView.innerList
                .getOnItemLongClickListener();
        if (listener != null) {
            listView.postDelayed(listView.cancelLongPressRunnable, 100L);
        }
    }
}
