/*
 * Click handler for OtherChartsActivity that opens MenuActivity with a plain explicit intent
 * carrying no extras, whichever view was clicked.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

/**
 * 单击监听器(弹出菜单界面)
 * 
 *
 */
final class ToMenuClickListener implements View.OnClickListener {
	/**
	 * other charts activity
	 */
	final OtherChartsActivity activity;
	
	ToMenuClickListener(OtherChartsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, MenuActivity.class);
		activity.startActivity(intent);
	}
}
