/*
 * Opens SpecialDefiniteActivity for a tapped topic, copying its id, name and num entries from
 * activity.list into the st_id, title_name and num extras. Each value is cast to String, so the
 * map must hold strings under those keys.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class SpecialItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final SpecialActivity activity;

	SpecialItemClickListener(SpecialActivity specialactivity) {
		super();
		activity = specialactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Intent intent = new Intent(
				activity, SpecialDefiniteActivity.class);
		intent.putExtra("st_id", (String) ((Map) activity.list
				.get(i)).get("id"));
		intent.putExtra("title_name", (String) ((Map) activity.list
				.get(i)).get("name"));
		intent.putExtra("num", (String) ((Map) activity.list
				.get(i)).get("num"));
		activity.startActivity(intent);
	}
}
