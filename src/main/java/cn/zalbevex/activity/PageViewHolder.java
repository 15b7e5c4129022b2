/*
 * Holds the page image view stored as a Gallery cell's tag so that PageAdapter can reuse recycled
 * cells.
 */
package cn.zalbevex.activity;

import cn.zalbevex.view.MyImageView;

/**
 * 图片视图
 */
final class PageViewHolder {
	/**
	 * view视图容器
	 */ 
    MyImageView imageView;
	final PageAdapter adapter;

	PageViewHolder(PageAdapter pageAdapter) {
		adapter = pageAdapter;
	}
	
}
