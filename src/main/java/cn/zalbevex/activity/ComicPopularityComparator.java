/*
 * Parses each item's edition field as an integer and sorts larger values first; RecommendLoadTask2
 * fills edition from popularity and uses this order for area 5. Editions 40 and 90 give 50, so 90
 * leads.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class ComicPopularityComparator implements Comparator {

    final RecommendLoadTask2 task;

    ComicPopularityComparator(RecommendLoadTask2 task) {
        this.task = task;
    }

    // highest popularity first
    public final int compare(Object first, Object second) {
        BookInfo c1 = (BookInfo)first;
        BookInfo c2 = (BookInfo)second;
        int k = Integer.valueOf(c2.getEdition()).intValue();
        int l = Integer.valueOf(c1.getEdition()).intValue();
        return k - l;
    }
}
