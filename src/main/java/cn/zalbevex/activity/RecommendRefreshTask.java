/*
 * Handles pull-to-refresh. It empties both item lists and sets loadingMore, so that
 * RecommendLoadTask2 closes the refresh header when it finishes, then starts a new load.
 */
package cn.zalbevex.activity;

import android.util.Log;

final class RecommendRefreshTask implements Runnable {

    final RecommendDefailsActivity activity;

    RecommendRefreshTask(RecommendDefailsActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Log.v("MY_TAG", "RecommendDefails onRefresh");
        activity.allItems.clear();
        activity.shownItems.clear();
        activity.loadingMore = true;
        (new RecommendLoadTask2(activity, (byte)0)).execute(new String[] {
            ""
        });
    }
}
