/*
 * Cancels the list's current touch gesture by marking longPressed and dispatching a synthetic
 * ACTION_CANCEL built from the stored touchEvent.
 */
package cn.zalbevex.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

final class CancelLongPressRunnable implements Runnable {
    final PullDownListView listView;

    private CancelLongPressRunnable(final PullDownListView listView) {
        this.listView = listView;
    }

    /**
     * The byte argument is ignored and only provides a package-visible constructor beside the
     * private one.
     */
    CancelLongPressRunnable(final PullDownListView listView, final byte unused) {
        this(listView);
    }

    @Override
    public final void run() {
        this.listView.longPressed = true;
        // The cancel event keeps the original down time, position and meta state, and is timed one
        // long-press timeout after the stored event.
        MotionEvent ev = MotionEvent.obtain(listView.touchEvent.getDownTime(),
                                            listView.touchEvent.getEventTime() + ViewConfiguration.getLongPressTimeout(),
                                            MotionEvent.ACTION_CANCEL, listView.touchEvent.getX(),
                                            listView.touchEvent.getY(), listView.touchEvent.getMetaState());
        this.listView.superDispatch(ev);
    }
}
