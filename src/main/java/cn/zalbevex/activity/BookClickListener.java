/*
 * Opens the book details screen for a tapped cover inside one recommendation row.
 * OtherRecommendAdapter creates one listener per row with that row's index. The index picks which
 * of the activity's five lists to read, while the tapped grid position picks the item in it. The
 * item's cartoon id goes into the "book_id" extra.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.CartoonBean;

final class BookClickListener implements AdapterView.OnItemClickListener {
  final OtherRecommendAdapter adapter;
  private final int position;

  BookClickListener(OtherRecommendAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(adapter.activity, BookdetailsActivity.class);
    // this.position is the row index; the parameter position is the grid cell. Each case reads the
    // same list that getView sorted in place and bound to that row's grid, so cell positions line
    // up with list indexes.
    switch (this.position) {
      case 0:
        CartoonBean cartoon0 = (CartoonBean) adapter.activity.tasteItems.get(position);
        intent.putExtra("book_id", String.valueOf(cartoon0.getCartoonId()));
        break;
      case 1:
        CartoonBean cartoon1 = (CartoonBean) adapter.activity.rankItems.get(position);
        intent.putExtra("book_id", String.valueOf(cartoon1.getCartoonId()));
        break;
      case 2:
        CartoonBean cartoon2 = (CartoonBean) adapter.activity.newBookItems.get(position);
        intent.putExtra("book_id", String.valueOf(cartoon2.getCartoonId()));
        break;
      case 3:
        CartoonBean cartoon3 = (CartoonBean) adapter.activity.recommendItems.get(position);
        intent.putExtra("book_id", String.valueOf(cartoon3.getCartoonId()));
        break;
      case 4:
        CartoonBean cartoon4 = (CartoonBean) adapter.activity.latestItems.get(position);
        intent.putExtra("book_id", String.valueOf(cartoon4.getCartoonId()));
        break;
      // For a row index outside 0–4 no "book_id" is added, yet the details screen still starts.
      default:
        break;
    }
    adapter.activity.startActivity(intent);
  }
}
