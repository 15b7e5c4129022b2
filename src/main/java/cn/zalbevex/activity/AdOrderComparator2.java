/*
 * Sorts AdItem objects by ascending ad order; for orders 3 and 1 compare returns 2, so the order-1
 * ad comes first.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.AdItem;

final class AdOrderComparator2 implements Comparator {

  @Override
  public int compare(Object obj0, Object obj1) {
    AdItem item0 = (AdItem) obj0;
    AdItem item1 = (AdItem) obj1;
    return item0.getAdOrder() - item1.getAdOrder();
  }

}
