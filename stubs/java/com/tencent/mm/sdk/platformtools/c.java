// Stand-in for the logger of the outside Tencent SDK (com.tencent.mm.sdk.platformtools.c), which
// no package registry serves. It only passes the project's log lines on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

import android.util.Log;

public final class c {

	public static void a(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void a(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void c(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
