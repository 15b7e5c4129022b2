/*
 * Closes the activity's shared dialog when a dialog button is clicked.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

/**
 * 对话框点击事件监听
 */
final class DismissClickListener2 implements android.content.DialogInterface.OnClickListener {
	final ReadComicActivity activity;

	DismissClickListener2(ReadComicActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismisses activity.dialog rather than the dialog passed in.
		activity.dialog.dismiss();
	}
	
}
