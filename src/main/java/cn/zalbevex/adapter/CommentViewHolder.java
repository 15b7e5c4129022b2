/*
 * Caches one comment row's avatar, content, nickname and time views for reuse by CommentAdapter.
 */
package cn.zalbevex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {
    ImageView avatar;
    TextView content;
    TextView nickname;
    TextView time;

    final CommentAdapter adapter;

    CommentViewHolder(final CommentAdapter a) {
        adapter = a;
    }
}
