package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class CountDescComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    CartoonBean cartoon0 = (CartoonBean) arg0;
    CartoonBean cartoon1 = (CartoonBean) arg1;
    Integer countStr0 = Integer.valueOf(cartoon0.getPopularity());
    Integer countStr1 = Integer.valueOf(cartoon1.getPopularity());
    return countStr1 - countStr0;
  }

}
