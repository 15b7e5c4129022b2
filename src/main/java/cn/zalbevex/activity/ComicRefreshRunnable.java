/*
 * Restarts the comic list load for a pull-down refresh: it empties loadedItems, sets isLoading,
 * then starts a new CartoonListTask.
 */
package cn.zalbevex.activity;

final class ComicRefreshRunnable
	implements Runnable
{
	final ComicStripActivity activity;

	ComicRefreshRunnable(ComicStripActivity comicstripactivity)
	{
		activity = comicstripactivity;
	}

	public final void run()
	{
		activity.loadedItems.clear();
		activity.isLoading = true;
		(new CartoonListTask(activity, (byte)0)).execute(new String[] {
			""
		});
	}
}
