package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class ComicPopularityComparator implements Comparator {

    final RecommendLoadTask2 task;

    ComicPopularityComparator(RecommendLoadTask2 task) {
        this.task = task;
    }

    // highest popularity first
    public final int compare(Object first, Object second) {
        CartoonBean c1 = (CartoonBean)first;
        CartoonBean c2 = (CartoonBean)second;
        // Both popularity strings must parse as int; a non-numeric or null value throws during
        // Collections.sort.
        int k = Integer.valueOf(c2.getPopularity()).intValue();
        int l = Integer.valueOf(c1.getPopularity()).intValue();
        return k - l;
    }
}
