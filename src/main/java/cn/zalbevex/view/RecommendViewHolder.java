/*
 * Holds the cover, title and date views of one RecommendAdapter row, kept as the row view's tag
 * for reuse.
 */
package cn.zalbevex.view;

import android.widget.ImageView;
import android.widget.TextView;

final class RecommendViewHolder {
    ImageView cover;
    TextView title;
    TextView date;
    final RecommendAdapter adapter;

    private RecommendViewHolder(final RecommendAdapter adapter) {
        this.adapter = adapter;
    }

    RecommendViewHolder(final RecommendAdapter adapter, final byte unused) {
        this(adapter);
    }
}
