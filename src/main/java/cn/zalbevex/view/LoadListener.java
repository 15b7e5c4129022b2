/*
 * Declares the two callbacks a list fires to refresh and to load more.
 */
package cn.zalbevex.view;

public abstract interface LoadListener
{
  public abstract void onRefresh();

  public abstract void onLoadMore();
}
