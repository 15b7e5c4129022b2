/*
 * Click handler for a download row's control that pauses, resumes or switches the activity's
 * download task. Clicking the current task's row pauses it if running, or resumes it if paused.
 * Clicking another row pauses a running task, then selects the clicked task by tag and resumes it.
 */
package cn.zalbevex.activity;

import android.util.Log;
import android.view.View;

import cn.zalbevex.bean.DownloadInfo;

final class DownloadToggleListener
    implements android.view.View.OnClickListener
{

    public DownloadToggleListener(LoadListAdapter downloadchapteradapter, int i)
    {
        adapter = downloadchapteradapter;
        position = i;
        // Reaches the activity through the adapter's activity field, wrapped in an ActivityHolder.
        holder = new ActivityHolder(downloadchapteradapter.activity, (byte)0);
    }

    @Override
    public final void onClick(View view)
    {
        // The position captured at construction indexes the activity's infos list.
        int i = position;
        DownloadInfo currentinfo = holder.activity.taskManager.getCurrentTask().getInfo();
        DownloadInfo clickedinfo = (DownloadInfo)holder.activity.infos.get(i);
        // The tag is progress_status of the clicked entry; for example, progress 40 and status 2
        // give 40_2, which is what selectTaskByTag receives.
        String s = (new StringBuilder(String.valueOf(String.valueOf(clickedinfo.getProgress())))).append("_").append(clickedinfo.getStatus()).toString();
        if(currentinfo.equals(clickedinfo))
        {
            // Clicking the running chapter stops it
            if(!holder.activity.taskManager.isPaused())
            {
                Log.v("DOWNLOAD", "DownloadChapterActivity stopThread");
                holder.activity.taskManager.pause();
                // Returning here keeps the pause from being followed by the select and resume
                // below.
                return;
            }
            Log.v("DOWNLOAD", (new StringBuilder("DownloadChapterActivity in the same position restartThread and position == ")).append(i).toString());
        } else
        {
            Log.v("DOWNLOAD", "========================\u5206\u5272\u7EBF==============================");
            Log.v("DOWNLOAD", (new StringBuilder("DownloadChapterActivity in the simple position restartThread and position == ")).append(i).toString());
            if(!holder.activity.taskManager.isPaused())
                holder.activity.taskManager.pause();
        }
        // Both the paused same-row case and the other-row case end here with a select and resume.
        holder.activity.taskManager.selectTaskByTag(s);
        holder.activity.taskManager.resume();
    }

    final LoadListAdapter adapter;
    private ActivityHolder holder;
    private int position;
}
