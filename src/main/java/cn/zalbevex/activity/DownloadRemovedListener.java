/*
 * Refresh callback that removes the first entry in the activity's infos equal to the given
 * DownloadInfo, along with its isSelects flag. It then passes infos to the adapter. When nothing
 * matches, the lists stay as they are, but the adapter is still updated.
 */
package cn.zalbevex.activity;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.callback.RefreshCallback;

final class DownloadRemovedListener
    implements RefreshCallback
{

    private DownloadRemovedListener(DownLoadChapterActivity downloadchapteractivity)
    {
        activity = downloadchapteractivity;
    }

    /**
     * The byte argument is unused; it only selects this overload.
     */
    DownloadRemovedListener(DownLoadChapterActivity downloadchapteractivity, byte byte0)
    {
        this(downloadchapteractivity);
    }

    @Override
    public final void refresh(DownloadInfo downloadinfo)
    {
        for(int i = 0; i < activity.infos.size(); i++)
            if(((DownloadInfo)activity.infos.get(i)).equals(downloadinfo))
            {
                activity.infos.remove(i);
                // The same index is removed from isSelects so the flags stay aligned with infos.
                activity.isSelects.remove(i);
                break;
            }

        activity.adapter.setDownloadInfos(activity.infos);
    }

    final DownLoadChapterActivity activity;
}
