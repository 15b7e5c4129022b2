/*
 * Caches one row's child views so ComicListAdapter.getView looks them up once per inflated row.
 */
package cn.zalbevex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** 优化界面显示 **/
final class ComicViewHolder
{
    final ComicListAdapter adapter;
    ImageView cover;
    TextView title, status, author, detail, description;

    ComicViewHolder(ComicListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
