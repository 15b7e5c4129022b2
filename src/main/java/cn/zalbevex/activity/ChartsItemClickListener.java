package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.CartoonBean;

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
				.valueOf(((CartoonBean) this.activity.books
						.get(position - 1)).getBookId()));
		this.activity.startActivity(activityInten);
	}
}
