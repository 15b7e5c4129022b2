package cn.zalbevex.activity;

import android.util.Log;
import android.view.View;

import cn.zalbevex.bean.DownloadInfo;

/**
 * Start/stop button of a chapter row. Clicking the running chapter stops it, and clicking a
 * stopped current chapter restarts it. Clicking any other chapter stops the current download and
 * switches to that chapter.
 */
final class DownloadToggleListener
    implements android.view.View.OnClickListener
{

    public DownloadToggleListener(DownloadChapterAdapter downloadchapteradapter, int i)
    {
        adapter = downloadchapteradapter;
        position = i;
        holder = new ActivityHolder(downloadchapteradapter.activity, (byte)0);
    }

    @Override
    public final void onClick(View view)
    {
        int i = position;
        // A current task must exist, because getInfo is called on it without a check.
        DownloadInfo currentinfo = holder.activity.downloadManager.getCurrentTask().getInfo();
        DownloadInfo clickedinfo = (DownloadInfo)holder.activity.downloadInfos.get(i);
        // The key has the "<bookId>_<chapterId>" form that setCurrentTask receives below.
        String s = (new StringBuilder(String.valueOf(String.valueOf(clickedinfo.getBookId())))).append("_").append(clickedinfo.getChapterId()).toString();
        if(currentinfo.equals(clickedinfo))
        {
            // Clicking the running chapter stops it
            if(!holder.activity.downloadManager.isStopped())
            {
                Log.v("DOWNLOAD", "DownloadChapterActivity stopThread");
                holder.activity.downloadManager.stopThread();
                return;
            }
            Log.v("DOWNLOAD", (new StringBuilder("DownloadChapterActivity in the same position restartThread and position == ")).append(i).toString());
        } else
        {
            Log.v("DOWNLOAD", "========================\u5206\u5272\u7EBF==============================");
            Log.v("DOWNLOAD", (new StringBuilder("DownloadChapterActivity in the simple position restartThread and position == ")).append(i).toString());
            if(!holder.activity.downloadManager.isStopped())
                holder.activity.downloadManager.stopThread();
        }
        // Both branches that do not return arrive here with the manager stopped, so the restart
        // begins cleanly on the chosen chapter.
        holder.activity.downloadManager.setCurrentTask(s);
        holder.activity.downloadManager.restartThread();
    }

    final DownloadChapterAdapter adapter;
    private ActivityHolder holder;
    private int position;
}
