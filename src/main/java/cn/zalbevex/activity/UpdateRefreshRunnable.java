/*
 * Restarts the update list for a pull-down refresh. When loadedItems aliases allItems, clearing it
 * empties both, but the reload builds a new allItems.
 */
package cn.zalbevex.activity;

final class UpdateRefreshRunnable
	implements Runnable
{
	final ClassifyUpdateActivity activity;

	UpdateRefreshRunnable(ClassifyUpdateActivity classifyupdateactivity)
	{
		activity = classifyupdateactivity;
	}

	public final void run()
	{
		activity.loadedItems.clear();
		activity.isLoading = true;
		(new UpdateLoadTask(activity, (byte)0)).execute(new String[] {
			""
		});
	}
}
