/*
 * Item-click listener for DownLoadChapterActivity. In edit mode, tapping a row flips that row's
 * flag in isSelects and redraws the adapter; outside edit mode, clicks do nothing.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemClickListener2
    implements android.widget.AdapterView.OnItemClickListener
{

    ChapterItemClickListener2(DownLoadChapterActivity downloadchapteractivity)
    {
        activity = downloadchapteractivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(activity.isEdit)
        {
            boolean flag;
            // The flag is removed and then inserted back at the same index, so list length and
            // alignment with the rows are kept while its value is inverted.
            if(((Boolean)activity.isSelects.remove(i)).booleanValue())
                flag = false;
            else
                flag = true;
            activity.isSelects.add(i, Boolean.valueOf(flag));
            activity.adapter.notifyDataSetChanged();
        }
    }

    final DownLoadChapterActivity activity;
}
