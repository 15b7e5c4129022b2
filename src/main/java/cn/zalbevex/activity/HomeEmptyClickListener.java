/*
 * Dialog button listener for the home screen whose click handler is empty, so a press takes no
 * action of its own.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

/**
 * 首页对话框点击监听器，不做处理
 * 
 */
final class HomeEmptyClickListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;

	HomeEmptyClickListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {

	}

}
