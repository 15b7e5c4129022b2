/*
 * Row tag that keeps the looked-up ImageView, so recycled rows skip findViewById.
 */
package cn.zalbevex.view;

import android.widget.ImageView;

final class ViewHolder {

	ImageView imageView;
	final WallpaperAdapter adapter;

	ViewHolder(WallpaperAdapter wallpaperadapter) {
		adapter = wallpaperadapter;
	}
}
