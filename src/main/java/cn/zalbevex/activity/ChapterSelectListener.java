package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zalbevex.bean.ChapterInfo;
import cn.zalbevex.bean.DownloadInfo;

//下载
final class ChapterSelectListener implements AdapterView.OnItemClickListener {
	final ChapterActivity activity;

    ChapterSelectListener(ChapterActivity activity) {
        this.activity = activity;
    }
	
	public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
		boolean isDownload = false;
		if(activity.downloadedInfos != null)
		{
	        ChapterInfo chapterinfo = (ChapterInfo)activity.chapters.get(position);
	        for(int j = 0; j < activity.downloadedInfos.size(); j++)
	        {
	            if(chapterinfo.getChapterId() == ((DownloadInfo)activity.downloadedInfos.get(j)).getChapterId())
	                isDownload = true;
	        }
		}
		
		if(isDownload)
		{
			 Toast.makeText(activity, "此章节已经下载完成或者正在下载", Toast.LENGTH_SHORT).show();
		}
		else
		{
			//切换下载章节的选中状态
			if((Boolean)activity.selectedFlags.remove(position)){
				activity.selectedFlags.add(position, false);
			}
			else{
				activity.selectedFlags.add(position, true);
			}
			//刷新UI
			activity.downloadAdapter.setSelectedFlags(activity.selectedFlags);
		}
		
	}

}
