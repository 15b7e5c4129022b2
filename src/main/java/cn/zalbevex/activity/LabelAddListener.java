/*
 * Adds the clicked label's name to the selected list, up to five labels and without duplicates,
 * then refreshes the display and saves the selection.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zalbevex.bean.Label;

/**
 * 添加已选择标签监听
 */
final class LabelAddListener implements AdapterView.OnItemClickListener {

	final ReadLabelActivity activity;

	LabelAddListener(ReadLabelActivity readActivity) {
		activity = readActivity;
	}

	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		boolean work = true;
		// labelCount caps the selection; once it reaches 5, a click only shows a toast.
		if(activity.labelCount < 5){
			// Duplicates are detected by comparing the name against every selected entry.
			for (int i = 0; i < activity.selectedLabels.size(); i++) {
				if (((Label) activity.labels.get(arg2)).getName()
						.equals((String) activity.selectedLabels.get(i))) {
					work = false;
				}
			}
			if (work) {
				activity.labelCount++;
				activity.selectedLabels.add(((Label) activity.labels.get(arg2)).getName());
				activity.labelWorker.notifyDataSetChanged();
				activity.adapter.save(activity.selectedLabels);
			} else {
				Toast.makeText(activity, "已经选择该标签，不能重覆选择",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "您已选择5个标签，如需修改请删除已选的标签",
					Toast.LENGTH_LONG).show();
		}
	}
	
}
