/*
 * Retry button handler for the comic list. With a network available it shows the progress bar,
 * hides the no-network layout and starts a new CartoonListTask; without one it only shows a toast
 * and leaves the screen unchanged.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

final class ComicRetryClickListener
	implements android.view.View.OnClickListener
{
	final ComicStripActivity activity;

	ComicRetryClickListener(ComicStripActivity comicstripactivity)
	{
		activity = comicstripactivity;
	}

	public final void onClick(View view)
	{
		boolean hasNetwork = NetworkUtil.isAvailable(activity);
		if (hasNetwork)
		{
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.noNetworkLayout.setVisibility(View.GONE);
			(new CartoonListTask(activity, (byte)0)).execute(new String[] {
				""
			});
		}
		else
		{
			Toast.makeText(activity, "\u8FD8\u662F\u6CA1\u6709\u7F51\u7EDC\u54E6", 2000).show();
		}
	}
}
