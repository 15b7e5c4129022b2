/*
 * Orders chapters by ascending chapter id.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.Chapter;

final class ChapterComparator implements Comparator<Chapter> {
	final ChapterListTask task;

    ChapterComparator(ChapterListTask task1) {
        task = task1;
    }

    public final int compare(Chapter chapterinfo, Chapter chapterinfo1)
    {
        // For ids 5 and 3 the difference is 2, which is positive, so chapter 3 sorts before
        // chapter 5.
        return chapterinfo.getChapterId() - chapterinfo1.getChapterId();
    }

}
