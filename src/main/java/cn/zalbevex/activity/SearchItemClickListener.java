/*
 * Opens ComicStripActivity for a tapped search result, passing code 5, a fixed title and, as
 * search_id, the getUrl value that RecommendLoadTask3 fills from c_name. The row position indexes
 * activity.results directly, so it must match the list the adapter shows; a toast echoes the same
 * value.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zalbevex.bean.BookInfo;

final class SearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SearchItemClickListener(SearchActivity searchactivity) {
		super();
		activity = searchactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		Intent intent = new Intent(activity, ComicStripActivity.class);
		intent.putExtra("code", 5);
		intent.putExtra("title_name", "搜索结果");
		intent.putExtra("search_id", ((BookInfo) activity.results
				.get(i)).getUrl());
		Toast.makeText(activity,
				((BookInfo) activity.results.get(i))
						.getUrl(),
				1).show();
		activity.startActivity(intent);
	}
}
