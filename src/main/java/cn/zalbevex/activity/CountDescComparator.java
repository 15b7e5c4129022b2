/*
 * Sorts BookInfo items by descending integer value of getEdition; for 4 and 9 compare returns 5,
 * so 9 comes first. OtherRecommendAdapter uses it for row 4.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class CountDescComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    BookInfo cartoon0 = (BookInfo) arg0;
    BookInfo cartoon1 = (BookInfo) arg1;
    // A non-numeric value throws NumberFormatException here, which aborts the whole
    // Collections.sort call.
    Integer countStr0 = Integer.valueOf(cartoon0.getEdition());
    Integer countStr1 = Integer.valueOf(cartoon1.getEdition());
    return countStr1 - countStr0;
  }

}
