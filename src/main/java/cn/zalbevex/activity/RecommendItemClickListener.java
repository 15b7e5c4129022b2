/*
 * Opens BookdetailsActivity for a tapped row, passing the comic's index from activity.allItems as
 * the book_id string extra.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.BookInfo;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final RecommendDefailsActivity activity;

    RecommendItemClickListener(RecommendDefailsActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(activity, BookdetailsActivity.class);
        // list position is offset by one for the header row
        intent.putExtra("book_id", String.valueOf(
                ((BookInfo)activity.allItems.get(i - 1)).getIndex()));
        activity.startActivity(intent);
    }
}
