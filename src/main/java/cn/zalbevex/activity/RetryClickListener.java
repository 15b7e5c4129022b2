/*
 * Retries loading book details. With network it shows the progress bar, hides the error layout and
 * starts a BookDetailsLoader; without network it only shows a toast and changes nothing else.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

final class RetryClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    RetryClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtil.isAvailable(activity)) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.errorLayout.setVisibility(View.GONE);
            new BookDetailsLoader(activity, (byte) 0).execute(new String[] {
                ""
            });
        } else {
            Toast.makeText(activity, "还是没网络", 2000).show();
        }
    }
}
