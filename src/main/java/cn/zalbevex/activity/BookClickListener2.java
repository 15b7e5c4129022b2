/*
 * Opens book details for a tapped row of the special-topic list and passes the book's index as
 * "book_id".
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.BookInfo;

final class BookClickListener2 implements AdapterView.OnItemClickListener {
	final SpecialDefiniteActivity activity;

	BookClickListener2(SpecialDefiniteActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		Log.v("MY_TAG", "click position = " + position);
		// 第0项为列表头
		if (position != 0) {
			Intent intent = new Intent(activity,
					BookdetailsActivity.class);
			intent.putExtra("book_id",
					String.valueOf(((BookInfo) activity.list.get(position - 1)).getIndex()));
			activity.startActivity(intent);
		}
	}
}
