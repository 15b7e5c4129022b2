/*
 * Removes the tapped entry from both tastes_id and tastes at the same position, refreshes the
 * adapter with tastes and lowers count by one. The two lists must stay index-aligned for the
 * removed entries to match.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;

final class TasteRemoveListener implements AdapterView.OnItemClickListener {

	final ReadTasteActivity activity;

	TasteRemoveListener(ReadTasteActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		this.activity.tastes_id.remove(position);
		this.activity.tastes.remove(position);
		this.activity.adapter.setItems(this.activity.tastes);
		ReadTasteActivity target = this.activity;
		target.count = (-1 + target.count);
	}
}
