/*
 * Sorts BookInfo items by ascending getCount. OtherRecommendAdapter.sortList uses it for rows 0
 * and 1.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class OrderComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    BookInfo cartoon0 = (BookInfo) arg0;
    BookInfo cartoon1 = (BookInfo) arg1;
    return cartoon0.getCount() - cartoon1.getCount();
  }

}
