/*
 * Loads the next page when the footer is clicked, but only while the list is not set to load more
 * automatically.
 */
package cn.zalbevex.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener
{
  final PullDownListView listView;

  FooterClickListener( PullDownListView listView )
  {
	this.listView = listView;
  }

  public final void onClick( View view )
  {
    if ( !listView.autoLoadMore )
    {
      listView.loadMore();
      return;
    }
  }
}
