package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.zalbevex.bean.CartoonBean;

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
		intent.putExtra("search_id", ((CartoonBean) activity.results
				.get(i)).getSearchKey());
		Toast.makeText(activity,
				((CartoonBean) activity.results.get(i))
						.getSearchKey(),
				1).show();
		activity.startActivity(intent);
	}
}
