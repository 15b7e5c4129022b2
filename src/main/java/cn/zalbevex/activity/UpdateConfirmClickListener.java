/*
 * Update button of the update dialog: it starts UpdateVersionService from the task's activity. The
 * url extra is added only when the version check has set updateUrl, so the service can start
 * without one.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.zalbevex.service.UpdateVersionService;

/**
 * 升级提示框确定按钮点击监听器
 * 
 */
final class UpdateConfirmClickListener implements DialogInterface.OnClickListener {

	final CheckVersionTask task;

	UpdateConfirmClickListener(CheckVersionTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Intent i = new Intent(task.activity, UpdateVersionService.class);
		if (task.updateUrl != null) {
			i.putExtra("url", task.updateUrl);
		}
		task.activity.startService(i);
	}
}
