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
		// Removes the same index from both lists and decrements tasteCount to keep it equal to
		// their size.
		this.activity.selectedTasteIds.remove(position);
		this.activity.selectedTastes.remove(position);
		this.activity.adapter.update(this.activity.selectedTastes);
		ReadTasteActivity target = this.activity;
		target.tasteCount = (-1 + target.tasteCount);
	}
}
