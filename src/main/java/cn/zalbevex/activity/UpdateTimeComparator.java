/*
 * Sorts BookInfo items newest first by the long parsed from getAuthor; for 100 and 300 compare
 * returns 200, so 300 sorts first. OtherRecommendAdapter uses it for row 3.
 */
package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.BookInfo;

final class UpdateTimeComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    BookInfo cartoon0 = (BookInfo) arg0;
    BookInfo cartoon1 = (BookInfo) arg1;
    Long time0 = Long.valueOf(cartoon0.getAuthor());
    Long time1 = Long.valueOf(cartoon1.getAuthor());
    return (int) (time1 - time0);
  }

}
