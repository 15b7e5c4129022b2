/*
 * Comparator that CommentLoadTask uses to sort CommentBean lists; the task reference it stores is
 * never read by compare.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CommentBean;

// Orders comments by descending id
final class CommentComparator
    implements Comparator
{

    CommentComparator(CommentLoadTask commentloadtask)
    {
        task = commentloadtask;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        CommentBean commentbean = (CommentBean)obj;
        // With the first id subtracted from the second, ids 3 and 8 give 5, which is positive, so
        // id 8 sorts ahead of id 3.
        return ((CommentBean)obj1).getId() - commentbean.getId();
    }

    final CommentLoadTask task;
}
