package cn.zalbevex.activity;

final class ComicPostLoadRunnable
	implements Runnable
{
	final ComicStripActivity activity;
	private final int totalCount;

	ComicPostLoadRunnable(ComicStripActivity comicstripactivity, int totalCount)
	{
		activity = comicstripactivity;
		this.totalCount = totalCount;
	}

	public final void run()
	{
		ComicStripActivity.resetLoadState(activity);
		activity.pullDownListView.onLoadMoreComplete();
		// Fewer loaded items than totalCount turn load-more on. totalCount or more turn it off.
		if (activity.loadedItems.size() < totalCount)
			activity.pullDownListView.setLoadMoreEnabled(true);
		else
			activity.pullDownListView.setLoadMoreEnabled(false);
		activity.loader.updateComics(activity.loadedItems);
	}
}
