/*
 * Holds the views of one history row, including its read and delete tap areas, so HistoryAdapter
 * looks each up once per inflated row.
 */
package cn.zalbevex.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HistoryViewHolder {
    ImageView cover;
    TextView title;
    TextView subtitle;
    TextView readTo;
    TextView readTime;
    RelativeLayout readArea;
    RelativeLayout deleteArea;

    final HistoryAdapter adapter;

    HistoryViewHolder(final HistoryAdapter a) {
        adapter = a;
    }

}
