/*
 * Parses each item's publisher field as an integer and sorts larger values first;
 * RecommendLoadTask2 fills that field from add_time in area 3. Publishers 5 and 9 give 9 - 5 = 4,
 * so 9 comes first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class ComicCountComparator implements Comparator {

    final RecommendLoadTask2 task;

    ComicCountComparator(RecommendLoadTask2 task) {
        this.task = task;
    }

    // most recently added first
    public final int compare(Object first, Object second) {
        BookInfo c1 = (BookInfo)first;
        BookInfo c2 = (BookInfo)second;
        int k = Integer.valueOf(c2.getPublisher()).intValue();
        int l = Integer.valueOf(c1.getPublisher()).intValue();
        return k - l;
    }
}
