package cn.zalbevex.activity;

final class RecommendPageRunnable implements Runnable {

    private final int pageSize;
    final RecommendDefailsActivity activity;

    RecommendPageRunnable(RecommendDefailsActivity activity, int pageSize) {
        this.activity = activity;
        this.pageSize = pageSize;
    }

    /**
     * Ends the load-more state before the adapter gets the new list.
     */
    public final void run() {
        activity.addNextPage();
        activity.pullDownList.onLoadMoreComplete();
        // Load-more stays enabled only while shownItems holds fewer than pageSize entries.
        if (activity.shownItems.size() < pageSize) {
            activity.pullDownList.setCanLoadMore(true);
        } else {
            activity.pullDownList.setCanLoadMore(false);
        }
        activity.adapter.updateComics(activity.shownItems);
    }
}
