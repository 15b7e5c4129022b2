/*
 * Callback that receives the PullToRefreshView when a footer refresh happens.
 */
package cn.zalbevex.view;

public interface FooterRefreshListener {
    void onFooterRefresh(PullToRefreshView view);
}
