/*
 * Orders Chapter objects by ascending chapter id; ChapterListTask2 uses it to sort the fetched
 * chapter list.
 */
package cn.zalbevex.activity;

import cn.zalbevex.bean.Chapter;

import java.util.Comparator;

/**
 * 章节列表排序
 */
final class ChapterComparator2 implements Comparator {

	final ChapterListTask2 task;
	
	ChapterComparator2(ChapterListTask2 chapterListTask2) {
		task = chapterListTask2;
	}

	public final int compare(Object arg1, Object arg2) {
		Chapter chapterInfo = (Chapter) arg1;
		Chapter chapterInfo1 = (Chapter) arg2;
		// Negative when the first id is smaller, e.g. ids 3 and 7 give -4, so the smaller id sorts
		// first.
		return chapterInfo.getChapterId() - chapterInfo1.getChapterId();
	}
	
}
