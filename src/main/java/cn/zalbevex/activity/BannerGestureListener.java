/*
 * Handles a confirmed single tap on the banner carousel of OtherRecommendActivity: it finds the ad
 * under the current pager page, shows its title in a toast, starts an AdHitTask with the ad id,
 * then opens a screen chosen by the ad's numeric type. It reads the activity's pager, banner item
 * list and category names directly, so these must be filled before taps arrive.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.zalbevex.bean.AdItem;

/**
 * 图片手势监听器
 * banner's gesture listener
 * 
 *
 */
	final class BannerGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * other recommend activity
		 */
		final OtherRecommendActivity activity;
		
		BannerGestureListener(OtherRecommendActivity activity) {
			this.activity = activity;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The pager position grows far past the item count, so it is wrapped with modulo; with
			// 5 items, position 12 selects item 2. An empty list makes the modulo divide by zero.
			int index = activity.bannerPager.getCurrentItem();
			AdItem bannerItem = (AdItem) activity.bannerItems
					.get(index % activity.bannerItems.size());
			Toast.makeText(activity, bannerItem.getTitle(),
					2000).show();

			String hit_type = bannerItem.getType();
			String hit_type_id = bannerItem.getTargetId();

			new AdHitTask(activity, (byte) 0).execute(String
					.valueOf(bannerItem.getId()));

			// Type 1 opens the ad's web URL, 2 and 4 pass the target id to SpecialDefiniteActivity
			// and BookdetailsActivity, 3 opens a category list, 6 a fixed recommend list; other
			// numbers do nothing, and non-numeric text throws NumberFormatException.
			switch (Integer.valueOf(hit_type)) {
			case 1:
				Intent webIntent = new Intent(activity, BannerWebActivity.class);
				webIntent.putExtra("web_url", bannerItem.getWebUrl());
				activity.startActivity(webIntent);
				break;

			case 2:
				Intent intent2 = new Intent(activity, SpecialDefiniteActivity.class);
				intent2.putExtra("st_id", hit_type_id);
				activity.startActivity(intent2);
				break;

			case 3:
				Intent intent = new Intent(activity, ComicStripActivity.class);
				intent.putExtra("code", 3);
				intent.putExtra("classifyType_id", hit_type_id);
				// The target id also serves as an index into categoryNames, so it must be a valid
				// array index.
				intent.putExtra("title_name",
						activity.categoryNames[Integer.valueOf(hit_type_id)]);
				activity.startActivity(intent);
				break;

			case 4:
				Intent bookIntent = new Intent(activity, BookdetailsActivity.class);
				bookIntent.putExtra("book_id", hit_type_id);
				activity.startActivity(bookIntent);
				break;

			case 6:
				Intent recommendIntent = new Intent(activity, RecommendDefailsActivity.class);
				recommendIntent.putExtra("recommend_id", "2");
				recommendIntent.putExtra("title_name", "口  味");
				activity.startActivity(recommendIntent);
				break;

			default:
				break;
			}
			return super.onSingleTapConfirmed(e);
		}
	}
