package cn.zalbevex.activity;

final class ComicPostLoadRunnable
	implements Runnable
{
	final ComicStripActivity activity;
	private final int pageSize;

	ComicPostLoadRunnable(ComicStripActivity comicstripactivity, int pageSize)
	{
		activity = comicstripactivity;
		this.pageSize = pageSize;
	}

	public final void run()
	{
		ComicStripActivity.resetLoadState(activity);
		activity.pullDownListView.onLoadMoreComplete();
		// Fewer loaded items than pageSize turn load-more on. pageSize or more turn it off.
		if (activity.loadedItems.size() < pageSize)
			activity.pullDownListView.setLoadMoreEnabled(true);
		else
			activity.pullDownListView.setLoadMoreEnabled(false);
		activity.loader.updateComics(activity.loadedItems);
	}
}
