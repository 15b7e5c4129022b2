/*
 * Holds the child views of one recommend_details_item row, so RecommendComicAdapter finds them
 * once at inflation and reuses them through the row's tag.
 */
package cn.zalbevex.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder2 {

    final RecommendComicAdapter adapter;
    ImageView badgeView;
    ImageView cover;
    ImageView coverBadge;
    ImageView tasteIcon;
    TextView infoView;
    TextView nameView;
    LinearLayout tagLayout;
    TextView textLineView;
    TextView subtitleView;
    TextView titleView;

    ViewHolder2(RecommendComicAdapter recommendcomicadapter) {
        adapter = recommendcomicadapter;
    }
}
