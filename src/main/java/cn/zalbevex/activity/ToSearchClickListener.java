/*
 * Click handler for OtherChartsActivity that opens SearchActivity with a plain explicit intent
 * carrying no extras, whichever view was clicked.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

/**
 * 单击监听器(弹出搜索框界面)
 * 
 *
 */
final class ToSearchClickListener implements View.OnClickListener {
	/**
	 * other charts activity
	 */
	final OtherChartsActivity activity;
	
	ToSearchClickListener(OtherChartsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, SearchActivity.class);
		activity.startActivity(intent);
	}
}
