package cn.zalbevex.activity;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.listener.DownloadListener;

/**
 * Callback for a download deleted elsewhere. It drops the matching row and its selection flag,
 * then refreshes the adapter.
 */
final class DownloadRemovedListener
    implements DownloadListener
{

    private DownloadRemovedListener(DownLoadChapterActivity downloadchapteractivity)
    {
        activity = downloadchapteractivity;
    }

    DownloadRemovedListener(DownLoadChapterActivity downloadchapteractivity, byte byte0)
    {
        this(downloadchapteractivity);
    }

    @Override
    public final void onDownloadDeleted(DownloadInfo downloadinfo)
    {
        // Only the first equal entry is removed. The adapter is refreshed even when nothing
        // matched.
        for(int i = 0; i < activity.downloadInfos.size(); i++)
            if(((DownloadInfo)activity.downloadInfos.get(i)).equals(downloadinfo))
            {
                activity.downloadInfos.remove(i);
                activity.selected.remove(i);
                break;
            }

        activity.adapter.setItems(activity.downloadInfos);
    }

    final DownLoadChapterActivity activity;
}
