/*
 * Retry button handler for the special-topics screen. With a network connection it shows the
 * progress bar, hides the refresh layout and reloads through SpecialActivity$MyAsyncTask;
 * otherwise it only shows a not-connected toast.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

final class RetryLoadListener implements android.view.View.OnClickListener {
	final SpecialActivity activity;

	RetryLoadListener(SpecialActivity specialactivity) {
		super();
		activity = specialactivity;
	}

	public final void onClick(View view) {
		if (NetworkUtil.isConnected(activity)) {
			activity.bar.setVisibility(View.VISIBLE);
			activity.refresh_ll.setVisibility(View.GONE);
			(new SpecialActivity$MyAsyncTask(activity))
					.execute(new String[] { "" });
		} else {
			Toast.makeText(activity, "网络未连接，请检查", 2000).show();
		}
	}
}
