/*
 * Deletes the download entries selected in DownLoadChapterActivity while a loading dialog is
 * shown. onPreExecute opens the dialog, and doInBackground walks the selected flags in step with
 * downloadInfos, removing each chosen entry from the database state, the download manager and
 * storage. onPostExecute closes the dialog. It then either gives the adapter the shortened list or
 * shows a toast when nothing was selected.
 */
package cn.zalbevex.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.db.DownloadDao;
import cn.zalbevex.view.LoadingDialog;

import java.io.File;

final class DeleteDownloadTask extends AsyncTask
{
    /**
     * Created in onPreExecute and dismissed in onPostExecute, which relies on onPreExecute having
     * run first.
     */
    private LoadingDialog dialog;
    private DownloadDao downloadHelper;

    public DeleteDownloadTask(DownLoadChapterActivity downloadchapteractivity)
    {
        super();
        activity = downloadchapteractivity;
        downloadHelper = new DownloadDao(downloadchapteractivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // Stays "error" unless at least one entry is removed; onPostExecute turns that into a
        // toast instead of a list update.
        String s = "error";
        File file = new File("/mnt/sdcard/comics/download/");
        // selected and downloadInfos are parallel lists indexed alike, and both shrink inside this
        // loop.
        for(int i = 0; i < activity.selected.size(); i++)
        {
            if(((Boolean)activity.selected.get(i)).booleanValue())
            {
                DownloadInfo downloadinfo = (DownloadInfo)activity.downloadInfos.get(i);
                // The entry's database state becomes 30, its task leaves the download manager, and
                // a matching paused task is cleared.
                downloadHelper.updateState(downloadinfo.getBookId(), downloadinfo.getChapterId(), 30);
                activity.downloadManager.removeTask(downloadinfo);
                if(activity.pausedTask != null && activity.pausedTask.getInfo().equals(downloadinfo))
                    activity.clearPausedTask();
                if(file.exists())
                {
                    // The archive is named bookId_chapterId.zip; for example, book 12 chapter 5
                    // gives 12_5.zip.
                    File zipfile = new File(file, (new StringBuilder(String.valueOf(String.valueOf(downloadinfo.getBookId())))).append("_").append(downloadinfo.getChapterId()).append(".zip").toString());
                    if(zipfile.exists())
                        zipfile.delete();
                }
                // Both lists drop the same index to stay aligned. For flags [true, true, false],
                // index 0 is removed twice and the last entry is then checked at index 0.
                activity.selected.remove(i);
                activity.downloadInfos.remove(i);
                // Step back so the entry shifted into this slot is checked too
                i--;
                s = "success";
            }
        }
        return s;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (String)obj;
        super.onPostExecute(((String) (obj)));
        dialog.dismiss();
        // Only a successful delete updates the adapter with the shortened list.
        if("success".equals(obj))
            activity.adapter.setItems(activity.downloadInfos);
        else
            Toast.makeText(activity, "\u8BF7\u9009\u62E9\u9700\u8981\u5220\u9664\u7684\u9009\u9879", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        dialog = LoadingDialog.create(activity);
        LoadingDialog.setMessage("\u6B63\u5728\u5220\u9664\u6570\u636E......");
        dialog.show();
    }

    final DownLoadChapterActivity activity;
}
