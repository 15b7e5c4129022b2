/*
 * Opens the recommendation details screen for a tapped taste cell, with a fixed title, code 6 and
 * that cell's taste id.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TasteItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final ClassifyTasteActivity activity;

	TasteItemClickListener(ClassifyTasteActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, RecommendDefailsActivity.class);
		intent.putExtra("title_name", "\u53E3  \u5473");
		intent.putExtra("code", 6);
		// The position indexes tasteIds directly with no offset, and the id is sent as a string.
		intent.putExtra("ta_id", String.valueOf(activity.tasteIds[position]));
		activity.startActivity(intent);
	}
}
