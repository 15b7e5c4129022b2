package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class ComicCountComparator implements Comparator {

    final RecommendLoadTask2 task;

    ComicCountComparator(RecommendLoadTask2 task) {
        this.task = task;
    }

    // most recently added first
    public final int compare(Object first, Object second) {
        CartoonBean c1 = (CartoonBean)first;
        CartoonBean c2 = (CartoonBean)second;
        // Despite the name, compares add_time parsed as int, which is read only for recommendId
        // "3".
        int k = Integer.valueOf(c2.getAddTime()).intValue();
        int l = Integer.valueOf(c1.getAddTime()).intValue();
        return k - l;
    }
}
