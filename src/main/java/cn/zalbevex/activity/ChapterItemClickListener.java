package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.ChapterInfo;
import cn.zalbevex.bean.ReadRecord;

//阅读
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final ChapterActivity activity;

    ChapterItemClickListener(ChapterActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        activity.app.setChapters(activity.chapters);
        ChapterInfo chapterinfo = (ChapterInfo)activity.chapters.get(position);
        Intent intent = new Intent(activity, cn.zalbevex.activity.ReadComicActivity.class);
        if(activity.readChapters != null && activity.readChapters.size() > 0)
        {
        	for(int j = 0; j < activity.readChapters.size(); j++)
            {
                if(chapterinfo.getChapterName().equals(((ReadRecord)activity.readChapters.get(j)).getChapterName()))
                    intent.putExtra("readindex", ((ReadRecord)activity.readChapters.get(j)).getReadIndex());
            }
        }
        
        intent.putExtra("position", position);
        intent.putExtra("chapter", chapterinfo);
        intent.putExtra("book_name", activity.bookName);
        activity.startActivity(intent);
    }
}
