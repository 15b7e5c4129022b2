/*
 * Holds the cover, title, author and date views of one RecommendListAdapter row, so getView skips
 * repeated findViewById calls.
 */
package cn.zalbevex.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ListViewHolder {
    ImageView cover;
    TextView title;
    TextView author;
    TextView date;
    final RecommendListAdapter adapter;

    private ListViewHolder(final RecommendListAdapter adapter) {
        this.adapter = adapter;
    }

    ListViewHolder(final RecommendListAdapter adapter, final byte unused) {
        this(adapter);
    }
}
