/*
 * Animates the pull-down list's header for 300 ms with a Scroller, reposting itself each frame,
 * and starts a refresh if the list is in state 2 when the scroll ends.
 */
package cn.zalbevex.view;

import android.widget.Scroller;

final class FlingRunnable
  implements Runnable
{
  private Scroller scroller;
  private int lastOffset;
  final PullDownListView listView;

public FlingRunnable( PullDownListView listView )
  {
	this.listView = listView;
    scroller = new Scroller(listView.getContext() );
  }

public final void fling( int speed )
  {
    int k = speed;
    if ( k == 0 )
      k--;
    listView.removeCallbacks( this );
    lastOffset = 0;
    scroller.startScroll( 0, 0, 0, k, 300 );
    listView.post( this );
}

public final void run()
  {
	  boolean bool = scroller.computeScrollOffset();
    int curY = scroller.getCurrY();
    // Only the change since the last frame is applied: curY 40 after a previous 25 moves the
    // header by 15.
    int dif = curY - lastOffset;
    if ( bool )
    {
    	listView.moveHeader( dif );
      lastOffset = curY;
      listView.post( this );
      return;
    }
    listView.removeCallbacks( this );
    if ( listView.state == 2 )
    	listView.startRefresh();
  }
}
