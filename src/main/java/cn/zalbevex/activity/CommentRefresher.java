/*
 * Runnable that starts a fresh comment load: it sets isRefresh, empties the shown list and runs a
 * new CommentActivity$MyAsyncTask with a single empty-string argument.
 */
package cn.zalbevex.activity;

final class CommentRefresher
    implements Runnable
{

    CommentRefresher(CommentActivity commentactivity)
    {
        activity = commentactivity;
    }

    @Override
    public final void run()
    {
        activity.isRefresh = true;
        activity.show_lists.clear();
        (new CommentActivity$MyAsyncTask(activity)).execute(new String[] {
            ""
        });
    }

    final CommentActivity activity;
}
