/*
 * Opens the recommendation detail screen for a row's button. The row index comes from
 * OtherRecommendAdapter.getView. The intent gets a "recommend_id" one higher than the index (row 0
 * gives "1", row 4 gives "5") and the row's section title as "title_name".
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class RecommendClickListener implements View.OnClickListener {
  final OtherRecommendAdapter adapter;
  private final int position;

  RecommendClickListener(OtherRecommendAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(adapter.activity, RecommendDefailsActivity.class);
    Log.e("TWO_TAG", "OtherRecommend index = " + this.position);
    switch (this.position) {
      case 0:
        intent.putExtra("recommend_id", "1");
        break;
      case 1:
        intent.putExtra("recommend_id", "2");
        break;
      case 2:
        intent.putExtra("recommend_id", "3");
        break;
      case 3:
        intent.putExtra("recommend_id", "4");
        break;
      case 4:
        intent.putExtra("recommend_id", "5");
        break;
      // A row index outside 0–4 adds no "recommend_id", but the title lookup and launch still run.
      default:
        break;
    }
    intent.putExtra("title_name", adapter.activity.sectionTitles[position]);
    adapter.activity.startActivity(intent);
  }
}
