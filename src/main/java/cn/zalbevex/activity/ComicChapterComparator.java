package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class ComicChapterComparator implements Comparator {

    final RecommendLoadTask2 task;

    ComicChapterComparator(RecommendLoadTask2 task) {
        this.task = task;
    }

    // ascending by order
    public final int compare(Object first, Object second) {
        CartoonBean c1 = (CartoonBean)first;
        CartoonBean c2 = (CartoonBean)second;
        // Order comes from cr_order, which is read only for recommendId "1" or "2".
        int k = c1.getOrder();
        int l = c2.getOrder();
        return k - l;
    }
}
