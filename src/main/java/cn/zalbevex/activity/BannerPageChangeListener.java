/*
 * Updates the banner when the pager settles on a page: it highlights the matching indicator dot,
 * shows the ad title, and fills that page's ImageView from a cached file on external storage or,
 * when the file is absent, from a network load whose listener saves it.
 */
package cn.zalbevex.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.zalbevex.bean.AdItem;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;

/**
 * banner selected listener
 * 
 *
 */
	final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * other recommend activity
		 */
		final OtherRecommendActivity activity;
		
		BannerPageChangeListener(OtherRecommendActivity activity) {
			this.activity = activity;
		}

		public void onPageSelected(int position) {
			for (int i = 0; i < activity.dotViews.length; i++) {
				// Positions wrap by the dot count, so with 4 dots position 9 marks dot 1; that dot
				// gets banner_circle and every other dot banner_circle_sel.
				if (position % activity.dotViews.length == i) {
					activity.dotViews[i]
							.setBackgroundResource(R.drawable.banner_circle);
				} else {
					activity.dotViews[i]
							.setBackgroundResource(R.drawable.banner_circle_sel);
				}
			}

			AdItem item = (AdItem) activity.bannerItems.get(position
					% activity.bannerItems.size());
			activity.bannerTitle.setText(item.getTitle());

			// adItems is indexed with bannerItems.size(), so both lists must be the same length.
			ImageView bannerImage = (ImageView) activity.adItems
					.get(position % activity.bannerItems.size());
			bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

			File file = new File("/mnt/sdcard/mstars/banner/" + item.getId() + ".jpg");
			if (file.exists()) {
				bannerImage.setImageBitmap(BitmapUtils.decodeFile(file, activity.screenWidth,
						198));
			} else {
				activity.imageLoader.loadImage("http://www.comic-portal.example" + item.getImagePath(),
						new BannerImageListener(this, bannerImage, file));
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		
	}
