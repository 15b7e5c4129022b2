/*
 * Dialog button handler that only dismisses the dialog whose button was pressed, whichever button
 * it was.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

/**
 * 消失对话框监听器
 * 
 *
 */
final class DismissDialogListener implements DialogInterface.OnClickListener{
	/**
	 * account activity
	 */
	final AccountActivity activity;
	
	DismissDialogListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
