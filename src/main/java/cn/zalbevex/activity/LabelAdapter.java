/*
 * Supplies ReadLabelActivity's full label list to a list view and highlights labels whose names
 * are among the selected ones.
 */
package cn.zalbevex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.Label;

/**
 * 标签适配器
 */
final class LabelAdapter extends BaseAdapter {

	final ReadLabelActivity activity;

	private LabelAdapter(ReadLabelActivity readActivity) {
		super();
		activity = readActivity;
	}

	LabelAdapter(ReadLabelActivity readActivity, byte b) {
		this(readActivity);
	}

	public final int getCount() {
		return activity.labels.size();
	}

	public final Object getItem(int position) {
		return activity.labels.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call, and convertView is not reused.
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_label,
				null);
		TextView tx = (TextView) view.findViewById(R.id.label_name);
		String name = ((Label) activity.labels.get(position)).getName();
		tx.setText(name);
		// Highlighting applies only while dataPending is true; names are compared exactly, and a
		// row matching any selected entry gets the selected background.
		if (activity.dataPending && activity.selectedLabels.size() > 0) {
			for (int i = 0; i < activity.selectedLabels.size(); i++) {
				if (name.equals((String) activity.selectedLabels.get(i)))
					tx.setBackgroundResource(R.drawable.ctl_item_label_selected);
			}
		}
		return view;
	}

}
