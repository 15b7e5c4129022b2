/*
 * Adds a tapped taste to the selection, keeping at most three. tasteCount counts the selections,
 * while selectedTasteIds and selectedTastes grow together, and the adapter is refreshed with the
 * names. A taste whose name is already in selectedTastes is refused with a toast, as is any tap
 * once three are chosen.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zalbevex.bean.ColorTag;

final class TasteSelectListener implements AdapterView.OnItemClickListener {

	final ReadTasteActivity activity;

	TasteSelectListener(ReadTasteActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (this.activity.tasteCount < 3) {
			boolean res = false;
			if (this.activity.selectedTastes.size() > 0) {
				res = true;
				// The loop checks every entry without stopping early; a single name match is
				// enough to refuse the tap.
				for (int i = 0; i < this.activity.selectedTastes.size(); i++) {
					if (((ColorTag) this.activity.tastes.get(position)).getName()
							.equals(this.activity.selectedTastes.get(i)))
						res = false;
				}
			} else {
				res = true;
			}
			if (res) {
				ReadTasteActivity target = this.activity;
				target.tasteCount = (1 + target.tasteCount);
				this.activity.selectedTasteIds.add(String
						.valueOf(((ColorTag) this.activity.tastes
								.get(position)).getId()));
				this.activity.selectedTastes
						.add(((ColorTag) this.activity.tastes
								.get(position)).getName());
				this.activity.adapter.update(this.activity.selectedTastes);
			} else {
				Toast.makeText(this.activity, "已经选择该口味，不能重覆选择", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this.activity, "已经选择3种口味，若要修改，请先删除已选口味信息",
					Toast.LENGTH_LONG).show();
		}
	}
}
