/*
 * Sorts BookInfo items by descending integer value of getPublisher; for 5 and 9 compare returns 4,
 * so 9 sorts first. OtherRecommendAdapter uses it for row 2.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class IdDescComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    BookInfo cartoon0 = (BookInfo) arg0;
    BookInfo cartoon1 = (BookInfo) arg1;
    Integer id0 = Integer.valueOf(cartoon0.getPublisher());
    Integer id1 = Integer.valueOf(cartoon1.getPublisher());
    return id1 - id0;
  }

}
