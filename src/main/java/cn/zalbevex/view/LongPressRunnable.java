/*
 * Runs once a press is held: sets longPressed on the list and passes superDispatch an event with
 * action 3, MotionEvent.ACTION_CANCEL, at the stored down event's position and meta state.
 */
package cn.zalbevex.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

final class LongPressRunnable
  implements Runnable
{
  final PullDownListView listView;

  private LongPressRunnable( PullDownListView listView )
  {
	this.listView = listView;
  }

  LongPressRunnable( PullDownListView listView, byte ignored )
  {
	this( listView );
  }

  public final void run()
  {
	  listView.longPressed = true;
    // Cancel event dispatched after the long-press timeout
    MotionEvent cancelEvent = MotionEvent.obtain( listView.downEvent.getDownTime(), ViewConfiguration.getLongPressTimeout() + listView.downEvent
      .getEventTime(), 3, listView.downEvent.getX(), listView.downEvent
      .getY(), listView.downEvent.getMetaState() );
	  listView.superDispatch( cancelEvent );
  }
}
