/*
 * Reloads the charts screen from scratch. It clears list, sets isRefresh and runs a new
 * MyAsyncTask with one empty-string argument.
 */
package cn.zalbevex.activity;

final class ReloadRunnable implements Runnable {
	final ChartsActivity activity;

	ReloadRunnable(ChartsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.list.clear();
		this.activity.isRefresh = true;
		ChartsActivity.MyAsyncTask task = this.activity.new MyAsyncTask();
		String[] arrayOfString = new String[1];
		arrayOfString[0] = "";
		task.execute(arrayOfString);
	}
}
