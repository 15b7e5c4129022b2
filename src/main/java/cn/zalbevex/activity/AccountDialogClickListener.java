/*
 * Clears the cache when its dialog is clicked: whichever button is pressed, it starts a new
 * ClearCacheTask for the owning AccountActivity.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

/**
 * 清除缓存按钮点击监听器
 * 
 */

final class AccountDialogClickListener implements DialogInterface.OnClickListener {

	final AccountActivity activity;

	AccountDialogClickListener(AccountActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		new ClearCacheTask(activity, (byte) 0).execute("");
	}

}
