/*
 * Handles messages from the reading-history screen. Message 1 removes the record at position arg1
 * from books, deletes it through bookDao and hands the shorter list back to the adapter.
 */
package cn.zalbevex.activity;

import android.os.Handler;
import android.os.Message;

import cn.zalbevex.bean.PageLayout;

final class LatelyMessageHandler extends Handler {

	final LatelyActivity activity;

	LatelyMessageHandler(LatelyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:// 删除指定位置的阅读记录
			PageLayout item = (PageLayout) activity.books.remove(msg.arg1);
			activity.bookDao.deleteHistory(item);
			activity.adapter.setItems(activity.books);
			break;
		}

	}

}
