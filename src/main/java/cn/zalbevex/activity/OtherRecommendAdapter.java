/*
 * Builds the recommendation list, one row per entry of the activity's categoryNames. For each row,
 * getView picks one of the activity's five cartoon lists by row index and sorts it in place with
 * that row's comparator. It then wraps the list in a BookCoverAdapter kept in an activity field
 * and sizes the row's GridView so every cover sits in one line. The same row index goes to
 * BookClickListener and RecommendClickListener, so all three must keep the 0–4 list mapping in
 * step. RecommendLoadTask fills the lists before it sets this adapter.
 */
package cn.zalbevex.activity;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.zalbevex.R;
import cn.zalbevex.adapter.BookCoverAdapter;

final class OtherRecommendAdapter extends BaseAdapter {
  final OtherRecommendActivity activity;
  /**
   * Row backgrounds indexed by row position. getView also indexes this array and sectionTitles by
   * position, so categoryNames must not have more than five entries.
   */
  private int[] iconIds = new int[] {R.drawable.recommend_bg1, R.drawable.recommend_bg2, R.drawable.recommend_bg3,
          R.drawable.recommend_bg4, R.drawable.recommend_bg5};
  
  OtherRecommendAdapter(OtherRecommendActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Sorts in place, so the list object BookClickListener later reads is in this same order.
   */
  private void sortList(List cartoonList) {
    Comparator comparator = new OrderComparator();
    Collections.sort(cartoonList, comparator);
  }
  
  /**
   * Sizes the grid as one line holding every item. With 6 items at density 2.0, the width is 105 ×
   * 6 × 2 = 1260 px, each column is 100 × 2 = 200 px, spacing is 5 raw pixels, and the column
   * count is 6. An empty list gives width 0 and zero columns.
   */
  private void configureGrid(List cartoonList, GridView gridView) {
    int itemSum = cartoonList.size();
    
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    float density = metrics.density;
    int gridWidth = (int) (105 * itemSum * density);
    
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    gridView.setLayoutParams(params);
    
    gridView.setColumnWidth((int) (100 * density));
    gridView.setHorizontalSpacing(5);
    gridView.setStretchMode(GridView.NO_STRETCH);
    gridView.setNumColumns(itemSum);
  }
  
  @Override
  public int getCount() {
    return activity.categoryNames.length;
  }
  
  @Override
  public Object getItem(int i) {
    return activity.categoryNames[i];
  }
  
  @Override
  public long getItemId(int i) {
    return i;
  }
  
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    RecommendViewHolder holder;
    // Rows are inflated only when there is no recycled view; a recycled row brings its holder in
    // the tag, so the findViewById lookups run once per row view.
    if (view == null) {
      holder = new RecommendViewHolder();
      view = LayoutInflater.from(activity).inflate(R.layout.recommend_item, null);
      
      holder.gridView = (GridView) view.findViewById(R.id.rec_item_gridview);
      holder.titleView = (TextView) view.findViewById(R.id.rec_item_title);
      holder.layout = (RelativeLayout) view.findViewById(R.id.rec_item_layout);
      holder.button = (Button) view.findViewById(R.id.rec_item_bt);

      view.setTag(holder);
    } else {
      holder = (RecommendViewHolder) view.getTag();
    }

    // Every getView call for a row sorts its list again and replaces the matching activity adapter
    // field. The field names do not follow the lists: row 0 stores into recommendAdapter, row 2
    // into tasteAdapter, row 3 into latestAdapter and row 4 into newBookAdapter.
    switch (position) {
      case 0:
        sortList(activity.tasteItems);
        activity.recommendAdapter = new BookCoverAdapter(activity, activity.tasteItems, false, false, false, true);
        
        configureGrid(activity.tasteItems, holder.gridView);
        holder.gridView.setAdapter(activity.recommendAdapter);
        break;
      case 1:
        sortList(activity.rankItems);
        activity.rankAdapter = new BookCoverAdapter(activity, activity.rankItems, true, false, false, false);
        
        configureGrid(activity.rankItems, holder.gridView);
        holder.gridView.setAdapter(activity.rankAdapter);
        break;
      case 2:
        Comparator comparator1 = new IdDescComparator();
        Collections.sort(activity.newBookItems, comparator1);
        activity.tasteAdapter = new BookCoverAdapter(activity, activity.newBookItems, false, false, true, true);
        
        configureGrid(activity.newBookItems, holder.gridView);
        holder.gridView.setAdapter(activity.tasteAdapter);
        break;
      case 3:
        Comparator comparator2 = new UpdateTimeComparator();
        Collections.sort(activity.recommendItems, comparator2);
        activity.latestAdapter = new BookCoverAdapter(activity, activity.recommendItems, false, true, false, false);
        
        configureGrid(activity.recommendItems, holder.gridView);
        holder.gridView.setAdapter(activity.latestAdapter);
        break;
      case 4:
        Comparator comparator3 = new CountDescComparator();
        Collections.sort(activity.latestItems, comparator3);
        activity.newBookAdapter = new BookCoverAdapter(activity, activity.latestItems, false, false, false, true);
        
        configureGrid(activity.latestItems, holder.gridView);
        holder.gridView.setAdapter(activity.newBookAdapter);
        break;
      default:
        break;
    }
    
    // Title, background and both listeners are reset on every bind, because a recycled row view
    // may have shown another position.
    holder.titleView.setText(activity.sectionTitles[position]);
    holder.layout.setBackgroundResource(iconIds[position]);
    holder.gridView.setOnItemClickListener(new BookClickListener(this, position));
    holder.button.setOnClickListener(new RecommendClickListener(this, position));
    
    return view;
  }
}
