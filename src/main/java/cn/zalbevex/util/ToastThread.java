/*
 * Shows the crash message in a long toast using CrashHandler's stored context.
 */
package cn.zalbevex.util;

import android.os.Looper;
import android.widget.Toast;

final class ToastThread extends Thread {

	final CrashHandler crashHandler;
	private final String message;

	ToastThread(CrashHandler crashHandler, final String message) {
		this.crashHandler = crashHandler;
		this.message = message;
	}

	@Override
	public final void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.context, "程序出错啦:" + message,
				Toast.LENGTH_LONG).show();
		// loop keeps the thread alive to display the toast until the process is killed.
		Looper.loop();
	}

}
