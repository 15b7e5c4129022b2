package cn.zalbevex.activity;

final class ReloadRunnable implements Runnable {
	final ChartsActivity activity;

	ReloadRunnable(ChartsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.books.clear();
		this.activity.loadingMore = true;
		ChartsListTask task = new ChartsListTask(this.activity, (byte) 0);
		String[] arrayOfString = new String[1];
		arrayOfString[0] = "";
		task.execute(arrayOfString);
	}
}
