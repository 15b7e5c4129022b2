/*
 * Schedules the list's longPressRunnable 100 ms later, but only while the inner list view has an
 * item long-click listener set.
 */
package cn.zalbevex.view;

final class LongClickCheckRunnable
  implements Runnable
{
  final PullDownListView listView;

  private LongClickCheckRunnable( PullDownListView listView )
  {
	this.listView = listView;
  }

  LongClickCheckRunnable( PullDownListView listView, byte ignored )
  {
	this( listView );
  }

  public final void run()
  {
    if ( listView.innerListView.getOnItemLongClickListener() != null )
    {
      listView.postDelayed( listView.longPressRunnable, 100L );
      return;
    }
  }
}
