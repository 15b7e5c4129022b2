package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class UpdateTimeComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    CartoonBean cartoon0 = (CartoonBean) arg0;
    CartoonBean cartoon1 = (CartoonBean) arg1;
    Long time0 = Long.valueOf(cartoon0.getUpdateTime());
    Long time1 = Long.valueOf(cartoon1.getUpdateTime());
    return (int) (time1 - time0);
  }

}
