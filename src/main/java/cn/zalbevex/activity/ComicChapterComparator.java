/*
 * Sorts BookInfo items by count, which RecommendLoadTask2 fills from cr_order for areas 1 and 2;
 * counts 3 and 7 compare as -4, so 3 sorts first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class ComicChapterComparator implements Comparator {

    final RecommendLoadTask2 task;

    ComicChapterComparator(RecommendLoadTask2 task) {
        this.task = task;
    }

    // ascending by order
    public final int compare(Object first, Object second) {
        BookInfo c1 = (BookInfo)first;
        BookInfo c2 = (BookInfo)second;
        int k = c1.getCount();
        int l = c2.getCount();
        return k - l;
    }
}
