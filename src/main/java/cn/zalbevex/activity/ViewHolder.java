/*
 * Caches a chapter row's title text and icon views so ChapterAdapter can rebind recycled rows
 * without repeated findViewById calls.
 */
package cn.zalbevex.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
		
	    TextView title;
		ImageView cover;
		/**
		 * ChapterAdapter
		 */
		final ChapterAdapter owner;
		
		private ViewHolder(ChapterAdapter owner){
			this.owner = owner;
		}

		ViewHolder(ChapterAdapter owner, byte marker) {
			this(owner);
		}

	}
