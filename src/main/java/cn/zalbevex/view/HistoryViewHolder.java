/*
 * Holds one history row's cover, title, author and checkbox views so getView skips repeated
 * findViewById lookups.
 */
package cn.zalbevex.view;

import android.widget.ImageView;
import android.widget.TextView;

final class HistoryViewHolder {

	final HistoryAdapter adapter;
	ImageView cover;
	TextView name;
	TextView author;
	ImageView checkBox;

	HistoryViewHolder(final HistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
