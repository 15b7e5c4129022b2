package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class IdDescComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    CartoonBean cartoon0 = (CartoonBean) arg0;
    CartoonBean cartoon1 = (CartoonBean) arg1;
    Integer id0 = Integer.valueOf(cartoon0.getAddTime());
    Integer id1 = Integer.valueOf(cartoon1.getAddTime());
    return id1 - id0;
  }

}
