/*
 * Retry button for the theme screen. With a network available it shows the progress bar, hides the
 * error layout and starts a new ThemeLoadTask; otherwise it only shows a toast.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.Toast;

import cn.zalbevex.util.NetworkUtil;

final class ThemeRefreshClickListener
	implements android.view.View.OnClickListener
{
	final ClassifyThemeActivity activity;

	ThemeRefreshClickListener(ClassifyThemeActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		boolean hasNetwork = NetworkUtil.isAvailable(activity);
		if (hasNetwork)
		{
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.errorLayout.setVisibility(View.GONE);
			(new ThemeLoadTask(activity, (byte)0)).execute(new String[] {
				""
			});
		}
		else
		{
			Toast.makeText(activity, "\u8FD8\u662F\u6CA1\u7F51\u7EDC\u54E6", 2000).show();
		}
	}
}
