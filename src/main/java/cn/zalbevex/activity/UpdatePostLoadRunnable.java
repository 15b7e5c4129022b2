package cn.zalbevex.activity;

final class UpdatePostLoadRunnable
	implements Runnable
{
	final ClassifyUpdateActivity activity;
	private final int totalCount;

	UpdatePostLoadRunnable(ClassifyUpdateActivity classifyupdateactivity, int totalCount)
	{
		activity = classifyupdateactivity;
		this.totalCount = totalCount;
	}

	public final void run()
	{
		activity.addNextPage();
		activity.pullDownListView.onLoadMoreComplete();
		// Fewer loaded items than totalCount turn load-more on. totalCount or more turn it off.
		if (activity.loadedItems.size() < totalCount)
			activity.pullDownListView.setLoadMoreEnabled(true);
		else
			activity.pullDownListView.setLoadMoreEnabled(false);
		activity.adapter.updateItems(activity.loadedItems);
	}
}
