/*
 * Runnable that adds 10 more comments to the CommentActivity's shown list, closes the load-more
 * indicator, and hands the list to the adapter.
 */
package cn.zalbevex.activity;

final class CommentListUpdater
    implements Runnable
{

    CommentListUpdater(CommentActivity commentactivity, int i)
    {
        activity = commentactivity;
        minCount = i;
    }

    @Override
    public final void run()
    {
        activity.addList(10);
        activity.pullDownListView.onLoadMoreComplete();
        // minCount works as the total available: while fewer comments are shown, more can still be
        // loaded.
        if(activity.show_lists.size() < minCount)
            activity.pullDownListView.setHasMore(true);
        else
            activity.pullDownListView.setHasMore(false);
        activity.adapter.setComments(activity.show_lists);
    }

    final CommentActivity activity;
    private final int minCount;
}
