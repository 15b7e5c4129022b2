package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.ChapterInfo;

final class ChapterComparator implements Comparator<ChapterInfo> {
	final ChapterListTask task;

    ChapterComparator(ChapterListTask task1) {
        task = task1;
    }

    public final int compare(ChapterInfo chapterinfo, ChapterInfo chapterinfo1)
    {
        return chapterinfo.getChapterId() - chapterinfo1.getChapterId();
    }

}
