/*
 * Cancel button of the update dialog: it dismisses the dialog held by its CheckVersionTask, so no
 * update service is started.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

/**
 * 升级提示框取消按钮单击监听器
 * 
 */
final class UpdateCancelClickListener implements DialogInterface.OnClickListener {

	final CheckVersionTask task;

	UpdateCancelClickListener(CheckVersionTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		task.updateDialog.dismiss();
	}
}
