/*
 * Click listener that closes the RecommendDefailsActivity it was built with by calling finish on
 * it.
 */
package cn.zalbevex.activity;

import android.view.View;

final class RecommendBackListener implements View.OnClickListener {

    final RecommendDefailsActivity activity;

    RecommendBackListener(RecommendDefailsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
