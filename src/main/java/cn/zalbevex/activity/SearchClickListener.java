/*
 * Opens SearchActivity from the classify screen on each click, with no extras in the intent.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

//弹出搜索窗口
final class SearchClickListener implements View.OnClickListener {
	final ClassifyActivity activity;

	SearchClickListener(ClassifyActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, SearchActivity.class);
		this.activity.startActivity(intent);
	}
}
