package cn.zalbevex.activity;

import cn.zalbevex.bean.CommentBean;

import java.util.Comparator;

/**
 * 根据评分降序
 * 
 */
final class ScoreDescComparator implements Comparator {

	ScoreDescComparator(BookDetailsLoader loader) {
		this.loader = loader;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		CommentBean c1 = (CommentBean) result1;
		CommentBean c2 = (CommentBean) result2;
		return c2.getScore() - c1.getScore();// 降序
	}

	final BookDetailsLoader loader;

}
