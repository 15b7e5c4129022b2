/*
 * Retry button handler for the empty layout that RecommendLoadTask2 shows after an I/O failure.
 * When a network is connected, it brings back the progress bar, hides the empty layout and starts
 * a new load. Otherwise it shows a toast and leaves the screen as it is.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

final class RecommendRetryListener implements View.OnClickListener {

    final RecommendDefailsActivity activity;

    RecommendRetryListener(RecommendDefailsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        boolean flag = NetworkUtil.isConnected(activity);
        if (flag) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            (new RecommendLoadTask2(activity, (byte)0)).execute(new String[] {
                ""
            });
        } else {
            Toast.makeText(activity, "\u7F51\u7EDC\u672A\u8FDE\u63A5\uFF0C\u8BF7\u68C0\u67E5", 2000).show();
        }
    }
}
