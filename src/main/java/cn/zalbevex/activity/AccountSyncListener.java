/*
 * Handles the confirm button of the sync dialog: it reads the current user from UserDao and asks
 * BookDao to sync for that user's id, using the id "0" when no user is signed in, so the sync call
 * runs even without a user.
 */
package cn.zalbevex.activity;

import android.content.DialogInterface;

import cn.zalbevex.bean.UserInfo;
import cn.zalbevex.dao.BookDao;
import cn.zalbevex.dao.UserDao;

/**
 * 确认同步对话框的点击监听，按当前用户执行同步
 * 
 */
final class AccountSyncListener implements
		android.content.DialogInterface.OnClickListener {
	final AccountActivity activity;

	AccountSyncListener(AccountActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		UserDao userDao = new UserDao(this.activity);
		UserInfo userInfo = userDao.getCurrentUser();
		String userId;
		if (userInfo != null) {
			userId = String.valueOf(userInfo.getUserId());
		} else {
			userId = "0";
		}
		BookDao bookDao = new BookDao(this.activity);
		bookDao.sync(userId);
	}

}
