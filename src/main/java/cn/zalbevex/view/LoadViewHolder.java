/*
 * Holds one download row's cover, title, size texts, progress bar and checkbox views so recycled
 * rows skip findViewById lookups.
 */
package cn.zalbevex.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class LoadViewHolder {

	final LoadAdapter adapter;
	ImageView cover;
	TextView name;
	TextView downloadedText;
	TextView totalText;
	ProgressBar progressBar;
	ImageView checkBox;

	LoadViewHolder(final LoadAdapter adapter) {
		this.adapter = adapter;
	}
}
