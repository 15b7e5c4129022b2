/*
 * Opens the target of a tapped home-page ad. The ad at the tapped position is read from
 * activity.items and a hit is reported through AdHitsTask. The ad type stored in thumb then
 * chooses which screen to start, using the object id stored in title.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.PageInfo;

/**
 * 首页广告条目点击监听器
 * 
 */
final class HomeAdItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity activity;

	HomeAdItemClickListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 广告跳转逻辑
		PageInfo item = (PageInfo) activity.items.get(position);
		String type = item.getThumb();
		String objId = item.getTitle();
		// 广告访问量加一
		new AdHitsTask(activity, (byte) 0).execute(String.valueOf(item.getId()));

		// The type must be numeric for Integer.valueOf. Types other than 1 to 4 start nothing, but
		// the hit has already been sent.
		switch (Integer.valueOf(type)) {
		case 1:// 外链
			Intent linkIntent = new Intent(activity, BannerWebActivity.class);
			linkIntent.putExtra("web_url", item.getPath());
			activity.startActivity(linkIntent);
			break;
		case 2:// 专题
			Intent tIntent = new Intent(activity, SpecialDefiniteActivity.class);
			tIntent.putExtra("st_id", objId);
			activity.startActivity(tIntent);
			break;
		case 3:// 分类
			Intent cIntent = new Intent(activity, ComicStripActivity.class);
			cIntent.putExtra("code", 3);
			cIntent.putExtra("classifyType_id", objId);
			// The object id also indexes the categories array to get the title, so it must be a
			// valid index.
			cIntent.putExtra("title_name", activity.categories[Integer
					.valueOf(objId)]);
			activity.startActivity(cIntent);
			break;
		case 4:// 漫画
			Intent bIntent = new Intent(activity, BookdetailsActivity.class);
			bIntent.putExtra("book_id", objId);
			activity.startActivity(bIntent);
			break;
		}

	}

}
