/*
 * Completes one load-more step on the charts list. It asks the activity to add 10 more entries,
 * closes the load-more indicator, and keeps loading enabled only while show_list holds fewer than
 * minCount entries. The adapter then gets the updated list.
 */
package cn.zalbevex.activity;

final class ChartsUpdateRunnable implements Runnable {
	final ChartsActivity activity;
	private final int minCount;

	ChartsUpdateRunnable(ChartsActivity chartActivity, int minCount) {
		this.activity = chartActivity;
		this.minCount = minCount;
	}

	public final void run() {
		this.activity.addList(10);
		this.activity.pullDownListView.onLoadMoreComplete();
		// For example, with minCount 30, 20 shown entries keep loading on, while 30 or more turn
		// it off.
		switch (this.activity.show_list.size() < this.minCount ? 0 : -1) {
		case 0:
			this.activity.pullDownListView.setCanLoadMore(true);
			break;
		default:
			this.activity.pullDownListView.setCanLoadMore(false);
		}

		this.activity.adapter
				.setBooks(this.activity.show_list);
	}
}
