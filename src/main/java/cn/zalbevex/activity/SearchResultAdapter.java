/*
 * Adapter that shows each entry of the search activity's results as one text row, reading the list
 * through RecommendLoadTask3 on every call so the count and rows follow the current list.
 */
package cn.zalbevex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;

final class SearchResultAdapter extends BaseAdapter {
	final RecommendLoadTask3 task;

	SearchResultAdapter(RecommendLoadTask3 RecommendLoadTask3) {
		super();
        task = RecommendLoadTask3;
	}

	public final int getCount() {
		return task.activity.results.size();
	}

	public final Object getItem(int i) {
		return task.activity.results.get(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		View view1;
		view1 = LayoutInflater.from(task.activity).inflate(
				R.layout.search_list_item, null);
		((TextView) view1.findViewById(R.id.search_list_item_text))
				.setText(((BookInfo) task.activity.results.get(i))
						.getUrl());
		// Even positions get a grey background, e.g. rows 0, 2 and 4; because every row is
		// inflated fresh, odd rows keep the layout's own background.
		if (i % 2 == 0)
            view1.setBackgroundColor(0xFFE0DFDF);
        return view1;
	}
}
