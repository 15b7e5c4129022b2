/*
 * Opens MenuActivity from the classify screen on each click, with no extras in the intent.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

//弹出menu窗口
final class MenuClickListener implements View.OnClickListener {
	final ClassifyActivity activity;

	MenuClickListener(ClassifyActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, MenuActivity.class);
		this.activity.startActivity(intent);
	}
}
