/*
 * Click handler that closes the screen by calling finish on the AbountMstarsActivity given to its
 * constructor.
 */
package cn.zalbevex.activity;

import android.view.View;

/**
 * 点击关闭页面
 * 
 */
final class AboutCloseListener implements View.OnClickListener {

	AboutCloseListener(AbountMstarsActivity activity) {
		this.activity = activity;
	}

	final AbountMstarsActivity activity;

	@Override
	public final void onClick(View target) {
		activity.finish();
	}

}
