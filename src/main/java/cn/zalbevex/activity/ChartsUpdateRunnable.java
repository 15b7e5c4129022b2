package cn.zalbevex.activity;

final class ChartsUpdateRunnable implements Runnable {
	final ChartsActivity activity;
	private final int minCount;

	ChartsUpdateRunnable(ChartsActivity chartActivity, int minCount) {
		this.activity = chartActivity;
		this.minCount = minCount;
	}

	public final void run() {
		ChartsActivity.loadMoreBooks(this.activity);
		this.activity.pullList.onLoadMoreComplete();
		switch (this.activity.shownBooks.size() < this.minCount ? 0 : -1) {
		case 0:
			this.activity.pullList.setCanLoadMore(true);
			break;
		default:
			this.activity.pullList.setCanLoadMore(false);
		}

		this.activity.chartAdapter
				.setBooks(this.activity.shownBooks);
	}
}
