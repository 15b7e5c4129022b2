/*
 * Comparator over FileInfo that subtracts the first id from the second, so higher ids sort first.
 */
package cn.zalbevex.activity;

import cn.zalbevex.bean.FileInfo;

import java.util.Comparator;

/**
 * 根据id降序（评论没有评分，新评论在前）
 * 
 */
final class ScoreDescComparator implements Comparator {

	ScoreDescComparator(BookDetailsLoader loader) {
		this.loader = loader;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		FileInfo c1 = (FileInfo) result1;
		FileInfo c2 = (FileInfo) result2;
		// Comparing ids 9 and 12 gives 12 minus 9, which is 3 and positive, so the entry with id
		// 12 sorts ahead.
		return c2.getId() - c1.getId();// 降序
	}

	final BookDetailsLoader loader;

}
