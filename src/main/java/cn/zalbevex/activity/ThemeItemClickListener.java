/*
 * Opens the comic strip list for a tapped theme, passing its name, its index as the
 * "classifyTheme_id" string and code 2, and logs the index.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.Label;

final class ThemeItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final ClassifyThemeActivity activity;

	ThemeItemClickListener(ClassifyThemeActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, ComicStripActivity.class);
		// The position indexes themes directly; ThemeLoadTask sorts themes by index before
		// building the adapter, so rows and list stay aligned.
		Label theme = (Label)activity.themes.get(position);
		intent.putExtra("title_name", theme.getName());
		intent.putExtra("classifyTheme_id", String.valueOf(theme.getIndex()));
		intent.putExtra("code", 2);
		Log.e("MY_TAG", (new StringBuilder("id = ")).append(theme.getIndex()).toString());
		activity.startActivity(intent);
	}
}
