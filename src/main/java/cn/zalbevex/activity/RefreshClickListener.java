/*
 * Retry button for the charts screen. With a network connection it shows the progress bar, hides
 * the retry layout and starts a new MyAsyncTask with a single empty-string argument. Without a
 * connection it only shows a toast.
 */
package cn.zalbevex.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

final class RefreshClickListener implements
		android.view.View.OnClickListener {
	final ChartsActivity activity;

	RefreshClickListener(ChartsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		Log.v("MY_TAG", "Chartsactivity refresh_iv onClick");
		if (NetworkUtil.isConnected(this.activity)) {
			this.activity.bar.setVisibility(View.VISIBLE);
			this.activity.refresh_ll.setVisibility(View.GONE);
			// A new task is built on each click because an AsyncTask instance can be executed only
			// once.
			ChartsActivity.MyAsyncTask localChartTask = this.activity.new MyAsyncTask();
			String[] arrayOfString = new String[1];
			arrayOfString[0] = "";
			localChartTask.execute(arrayOfString);
		} else {
			Toast.makeText(this.activity, "还是没有网络哦", 2000).show();
		}
	}
}
