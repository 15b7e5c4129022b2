/*
 * Caches the four views of a recommend_item row so OtherRecommendAdapter.getView can rebind a
 * recycled row from its tag.
 */
package cn.zalbevex.activity;

import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class RecommendViewHolder {
  RelativeLayout layout;
  TextView titleView;
  Button button;
  GridView gridView;
}
