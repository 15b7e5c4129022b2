package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.CartoonBean;

final class OrderComparator implements Comparator {

  @Override
  public int compare(Object arg0, Object arg1) {
    CartoonBean cartoon0 = (CartoonBean) arg0;
    CartoonBean cartoon1 = (CartoonBean) arg1;
    return cartoon0.getOrder() - cartoon1.getOrder();
  }

}
