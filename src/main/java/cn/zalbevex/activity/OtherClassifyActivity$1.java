/*
 * Opens the comic strip screen for the tapped grid cell. It passes the theme's name, its index as
 * a string and a fixed code of 2.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.Label;

/** 宫格的点击事件：打开所选专题 **/
class OtherClassifyActivity$1 implements AdapterView.OnItemClickListener {
	final OtherClassifyActivity activity;

	OtherClassifyActivity$1(OtherClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ComicStripActivity.class);
		// Position indexes activity.themes directly, which lines up because the grid adapter shows
		// that same list. A label with index 12 is sent as "12".
		Label label = (Label) activity.themes.get(position);
		intent.putExtra("title_name", label.getName());
		intent.putExtra("classifyTheme_id", "" + label.getIndex());
		intent.putExtra("code", 2);
		activity.startActivity(intent);
	}
}
