/*
 * Holds a grid cell's image and text views, stored as the cell view's tag so getView looks them up
 * only once per inflated cell.
 */
package cn.zalbevex.activity;

import android.widget.ImageView;
import android.widget.TextView;

class OtherClassifyActivity$MyGridAdapter$ViewHolder {
		ImageView iv;
		TextView tv;
		final OtherClassifyActivity$MyGridAdapter adapter;

		OtherClassifyActivity$MyGridAdapter$ViewHolder(OtherClassifyActivity$MyGridAdapter adapter) {
			this.adapter = adapter;
		}
	}
