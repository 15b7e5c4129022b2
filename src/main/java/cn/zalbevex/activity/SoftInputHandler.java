package cn.zalbevex.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 发送一个软键盘弹出信号
 * make soft input become visible in time
 *
 */
final class SoftInputHandler extends Handler {
	/**
	 * menu activity
	 */
	final MenuActivity activity;

	SoftInputHandler(MenuActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Only what == 4 is handled; any other message is ignored.
		switch (msg.what) {
		// make the soft keyboard appear at once
		case 4:
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current state, so a second message hides a keyboard that
			// is already shown.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		}
	}
}
