/*
 * Opens the detail screen for a tapped chart entry and passes the entry's index as the "book_id"
 * extra.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.BookInfo;

// bookDetail
final class ChartsItemClickListener implements AdapterView.OnItemClickListener {
	final ChartsActivity activity;

	ChartsItemClickListener(ChartsActivity localChartsActivity) {
		this.activity = localChartsActivity;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int position, long paramLong) {
		Intent activityInten = new Intent(this.activity,
				BookdetailsActivity.class);
		activityInten.putExtra("book_id", String
				.valueOf(((BookInfo) this.activity.list
						.get(position - 1)).getIndex()));
		this.activity.startActivity(activityInten);
	}
}
