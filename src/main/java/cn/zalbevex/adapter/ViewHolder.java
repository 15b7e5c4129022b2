/*
 * Holds one row's views, found once in getView and stored as the row view's tag for reuse.
 */
package cn.zalbevex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final BookCoverAdapter owner;
	ImageView badgeView;
	ImageView coverView;
	ImageView ratingView;
	TextView authorView;
	TextView titleView;

	ViewHolder(BookCoverAdapter adapter) {
		this.owner = adapter;
	}
}
