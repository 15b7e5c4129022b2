/*
 * Handles chapter navigation requests, where arg1 0 asks for the previous chapter and 1 for the
 * next. At the first or last chapter it only shows a toast. Otherwise it resets the reading index
 * and shows a confirm dialog, whose ChapterSwitchListener performs the switch.
 */
package cn.zalbevex.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 加载下一章节和上一章节回调处理handler
 * 
 */
final class ReadComicHandler extends Handler {

	final ReadComicActivity activity;

	ReadComicHandler(ReadComicActivity readActivity) {
		super();
		activity = readActivity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 0:
			if (activity.position == 0) {
				Toast.makeText(activity, "已经到本漫画首页", 2000).show();
				return;
			}
			activity.resetReadIndex();
			activity.createDialog("是否阅读上一章", false);
			// A dialog that is already showing is closed before show is called again below.
			if (activity.dialog.isShowing())
				activity.dialog.dismiss();
			break;
		case 1:
			if (activity.position == activity.chapters.size() - 1) {
				Toast.makeText(activity, "已经到本漫画最后一页", 2000).show();
				return;
			}
			activity.resetReadIndex();
			activity.createDialog("是否阅读下一章", true);
			break;
		// Any other arg1 value is ignored.
		default:
			return;
		}
		activity.dialog.show();
	}

}
