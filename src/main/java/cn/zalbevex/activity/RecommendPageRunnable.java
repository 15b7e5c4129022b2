/*
 * Runs after a load-more gesture. It appends the next page to the activity's shownItems, closes
 * the footer and passes the list to the adapter, which rebuilds its row colours.
 */
package cn.zalbevex.activity;

final class RecommendPageRunnable implements Runnable {

    private final int totalCount;
    final RecommendDefailsActivity activity;

    RecommendPageRunnable(RecommendDefailsActivity activity, int totalCount) {
        this.activity = activity;
        this.totalCount = totalCount;
    }

    public final void run() {
        activity.addNextPage();
        activity.pullDownList.onLoadMoreComplete();
        // Load-more stays enabled only while shownItems holds fewer than totalCount entries.
        if (activity.shownItems.size() < totalCount) {
            // With totalCount 25, showing 20 keeps load-more on and showing 25 turns it off.
            activity.pullDownList.setCanLoadMore(true);
        } else {
            activity.pullDownList.setCanLoadMore(false);
        }
        activity.adapter.updateComics(activity.shownItems);
    }
}
