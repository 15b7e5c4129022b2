/*
 * Caches one special row's cover, text views and tag layout so SpecialAdapter.getView finds them
 * once per inflated row.
 */
package cn.zalbevex.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 优化界面显示 **/
final class SpecialViewHolder
{
    ImageView cover;
    TextView name;
    TextView count;
    TextView typeLabel;
    RelativeLayout tagLayout;
    final SpecialAdapter adapter;

    SpecialViewHolder(SpecialAdapter adapter)
    {
        this.adapter = adapter;
    }
}
