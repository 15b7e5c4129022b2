/*
 * Opens the reader for a tapped chapter. It passes the chapter, its list position and the book
 * name. When a reading-history entry's title equals the chapter name, it also passes that entry's
 * column as "readindex".
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.Chapter;
import cn.zalbevex.bean.PageLayout;

//阅读
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final ChapterActivity activity;

    ChapterItemClickListener(ChapterActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        // The whole chapter list is stored in the application object before launching, not only
        // the tapped chapter.
        activity.application.setBooks(activity.list);
        Chapter chapterinfo = (Chapter)activity.list.get(position);
        Intent intent = new Intent(activity, cn.zalbevex.activity.ReadComicActivity.class);
        if(activity.histories != null && activity.histories.size() > 0)
        {
        	// The loop does not stop at the first match. If several history entries share the
        	// title, the column of the last one is sent.
        	for(int j = 0; j < activity.histories.size(); j++)
            {
                if(chapterinfo.getName().equals(((PageLayout)activity.histories.get(j)).getTitle()))
                    intent.putExtra("readindex", ((PageLayout)activity.histories.get(j)).getColumn());
            }
        }
        
        intent.putExtra("position", position);
        intent.putExtra("chapter", chapterinfo);
        intent.putExtra("book_name", activity.book_name);
        activity.startActivity(intent);
    }
}
