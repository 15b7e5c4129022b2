/*
 * Caches the cover image and six text views of one grid cell, so BookGridAdapter looks them up
 * only when it inflates the cell.
 */
package cn.zalbevex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BookGridViewHolder {
    ImageView cover;
    TextView title;
    TextView author;
    TextView category;
    TextView publisher;
    TextView views;
    TextView subject;

    final BookGridAdapter adapter;

    BookGridViewHolder(final BookGridAdapter a) {
        adapter = a;
    }
}
