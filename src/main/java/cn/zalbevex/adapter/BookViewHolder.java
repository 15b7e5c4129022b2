/*
 * Caches one list row's cover, title, author, selection box and check mark for reuse by
 * BookListAdapter.
 */
package cn.zalbevex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BookViewHolder {
    ImageView cover;
    TextView title;
    TextView author;
    ImageView selectBox;
    ImageView checkMark;

    final BookListAdapter adapter;

    BookViewHolder(final BookListAdapter a) {
        adapter = a;
    }

}
