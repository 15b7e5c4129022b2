/*
 * Callbacks for a refresh of the list and for loading more items.
 */
package cn.zalbevex.view;

public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
