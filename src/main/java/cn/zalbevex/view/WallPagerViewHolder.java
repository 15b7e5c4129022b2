/*
 * Holds one wallpaper cell's image, label text and label container views so recycled cells skip
 * findViewById lookups.
 */
package cn.zalbevex.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class WallPagerViewHolder {

	final WallPagerAdapter adapter;
	ImageView image;
	TextView text;
	RelativeLayout container;

	WallPagerViewHolder(final WallPagerAdapter adapter) {
		this.adapter = adapter;
	}
}
