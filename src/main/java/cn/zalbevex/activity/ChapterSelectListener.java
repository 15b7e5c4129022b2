/*
 * Handles taps in the download grid. A chapter matched in the activity's download records is
 * refused with a toast. Otherwise its flag in isSelects is toggled and the download adapter gets
 * the updated flags.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.DownloadInfo;

//下载
final class ChapterSelectListener implements AdapterView.OnItemClickListener {
	final ChapterActivity activity;

    ChapterSelectListener(ChapterActivity activity) {
        this.activity = activity;
    }
	
	public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
		boolean isDownload = false;
		// With no download records loaded, every chapter counts as not downloaded.
		if(activity.loadInfos != null)
		{
	        Chapter chapterinfo = (Chapter)activity.list.get(position);
	        for(int j = 0; j < activity.loadInfos.size(); j++)
	        {
	            if(chapterinfo.getChapterId() == ((DownloadInfo)activity.loadInfos.get(j)).getStatus())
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
			if((Boolean)activity.isSelects.remove(position)){
				activity.isSelects.add(position, false);
			}
			else{
				activity.isSelects.add(position, true);
			}
			//刷新UI
			activity.load_adapter.setSelected(activity.isSelects);
		}
		
	}

}
