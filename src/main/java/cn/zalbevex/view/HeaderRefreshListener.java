/*
 * Callback that receives the PullToRefreshView when a header refresh happens.
 */
package cn.zalbevex.view;

public interface HeaderRefreshListener {
    void onHeaderRefresh(PullToRefreshView view);
}
