package cn.zalbevex.activity;

final class UpdatePostLoadRunnable
	implements Runnable
{
	final ClassifyUpdateActivity activity;
	private final int pageSize;

	UpdatePostLoadRunnable(ClassifyUpdateActivity classifyupdateactivity, int pageSize)
	{
		activity = classifyupdateactivity;
		this.pageSize = pageSize;
	}

	public final void run()
	{
		activity.addNextPage();
		activity.pullDownListView.onLoadMoreComplete();
		// Fewer loaded items than pageSize turn load-more on. pageSize or more turn it off.
		if (activity.loadedItems.size() < pageSize)
			activity.pullDownListView.setLoadMoreEnabled(true);
		else
			activity.pullDownListView.setLoadMoreEnabled(false);
		activity.adapter.updateItems(activity.loadedItems);
	}
}
