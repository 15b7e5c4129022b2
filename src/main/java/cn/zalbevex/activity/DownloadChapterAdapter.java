/*
 * List adapter for DownLoadChapterActivity that draws one row per DownloadInfo. Each row shows the
 * chapter name, downloaded and total size, a progress bar and a load control. In edit mode the row
 * shows a check mark instead. While the activity's book id, name, author or status is still null,
 * the row being drawn fills it in. Each row's views are tagged with a bookId_chapterId key so they
 * can be found by tag, and setItems swaps in a new list and redraws.
 */
package cn.zalbevex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalbevex.bean.DownloadInfo;

import java.util.ArrayList;

final class DownloadChapterAdapter extends BaseAdapter
{

    public DownloadChapterAdapter(DownLoadChapterActivity downloadchapteractivity)
    {
        super();
        activity = downloadchapteractivity;
        inflater = LayoutInflater.from(downloadchapteractivity);
        // Shares the activity's downloadInfos list when it has entries; otherwise it starts empty
        // until setItems supplies one.
        if(activity.downloadInfos != null && activity.downloadInfos.size() > 0)
            items = activity.downloadInfos;
        else
            items = new ArrayList();
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position doubles as the item id.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A new row view is inflated on every call, and the convertView argument is overwritten.
        view = inflater.inflate(R.layout.download_chapter_item, null);
        TextView textview = (TextView)view.findViewById(R.id.download_chapter_item_name);
        TextView textview1 = (TextView)view.findViewById(R.id.download_chapter_item_size);
        ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.download_chapter_item_progress);
        TextView textview2 = (TextView)view.findViewById(R.id.download_chapter_item_status);
        ImageView imageview = (ImageView)view.findViewById(R.id.download_chapter_item_load);
        TextView textview3 = (TextView)view.findViewById(R.id.download_chapter_item_total);
        RelativeLayout relativelayout = (RelativeLayout)view.findViewById(R.id.download_chapter_item_normal);
        RelativeLayout relativelayout1 = (RelativeLayout)view.findViewById(R.id.download_chapter_item_edit);
        ImageView checkimage = (ImageView)view.findViewById(R.id.download_chapter_item_check);
        DownloadInfo downloadinfo = (DownloadInfo)items.get(i);
        // These book-level fields are set only while null, so the first row drawn sets them and
        // later rows leave them alone.
        if(activity.bookId == null)
            activity.bookId = String.valueOf(downloadinfo.getBookId());
        if(activity.bookName == null)
            activity.bookName = downloadinfo.getBookName();
        if(activity.bookAuthor == null)
            activity.bookAuthor = downloadinfo.getAuthor();
        // A serial status of 1 picks the first label, and any other value picks the second.
        if(activity.status == null)
            activity.status = downloadinfo.getSerialStatus() == 1 ? "\u5DF2\u5B8C\u7ED3" : "\u8FDE\u8F7D\u4E2D";
        textview.setText((new StringBuilder("\u300A")).append(downloadinfo.getBookName()).append("\u300B ").append(downloadinfo.getChapterName()).toString());
        textview1.setText(DownLoadChapterActivity.formatSize(downloadinfo.getDownloadedSize()));
        textview3.setText((new StringBuilder("/")).append(DownLoadChapterActivity.formatSize(downloadinfo.getTotalSize())).toString());
        // Key bookId_chapterId, for example 12_5, prefixed below as bar, status, load and size to
        // tag this row's views.
        String s = (new StringBuilder(String.valueOf(String.valueOf(downloadinfo.getBookId())))).append("_").append(downloadinfo.getChapterId()).toString();
        // The listener keeps this row's position to find the clicked entry later.
        imageview.setOnClickListener(new DownloadToggleListener(this, i));
        // The bar's maximum is the total size, so progress reads as downloaded bytes out of total.
        progressbar.setMax(downloadinfo.getTotalSize());
        progressbar.setProgress(downloadinfo.getDownloadedSize());
        // Tags let progress updates find this row's views
        progressbar.setTag((new StringBuilder("bar")).append(s).toString());
        textview2.setTag((new StringBuilder("status")).append(s).toString());
        imageview.setTag((new StringBuilder("load")).append(s).toString());
        textview1.setTag((new StringBuilder("size")).append(s).toString());
        if(activity.editing)
        {
            relativelayout.setVisibility(View.GONE);
            relativelayout1.setVisibility(View.VISIBLE);
            // In edit mode, selected must hold a flag for every position drawn, or get(i) fails.
            if(((Boolean)activity.selected.get(i)).booleanValue())
                checkimage.setImageResource(R.drawable.umeng_common_gradient_red);
            else
                checkimage.setImageResource(R.drawable.monthcharts_one);
        } else
        {
            relativelayout.setVisibility(View.VISIBLE);
            relativelayout1.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Replaces the backing list and redraws; the new list may be the same instance as before.
     */
    public final void setItems(ArrayList arraylist)
    {
        items = arraylist;
        notifyDataSetChanged();
    }

    final DownLoadChapterActivity activity;
    private LayoutInflater inflater;
    /**
     * Rows come from this list; it may be the activity's own downloadInfos instance.
     */
    private ArrayList items;
}
