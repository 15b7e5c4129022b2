/*
 * Removes the clicked entry from the selected labels, lowers the count and refreshes both label
 * adapters.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 标签移除监听
 */
final class LabelRemoveListener implements AdapterView.OnItemClickListener {

	final ReadLabelActivity activity;

	LabelRemoveListener(ReadLabelActivity readActivity) {
		activity = readActivity;
	}

	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// arg2 is the clicked row's position in the selected list.
		activity.select_label.remove(arg2);
		activity.count--;
		activity.select_adapter.setItems(activity.select_label);
		activity.all_adapter.notifyDataSetChanged();
	}
	
}
