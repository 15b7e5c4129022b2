/*
 * Feeds the banner ViewPager an effectively endless page count and maps each position back to one
 * of the activity's adItems views by modulo, so the carousel can keep scrolling forward.
 */
package cn.zalbevex.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * banner's pager adapter
 */
final class BannerPagerAdapter extends PagerAdapter {
	/**
	 * other recommend activity
	 */
	final OtherRecommendActivity activity;
	
	private BannerPagerAdapter(OtherRecommendActivity activity) {
		this.activity = activity;
	}

	BannerPagerAdapter(OtherRecommendActivity activity, byte marker) {
		this(activity);
	}
	
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			// One view object serves every position with the same remainder; adding a view that
			// already has a parent throws, and that exception is swallowed so the attached view
			// stays where it is.
			container.addView(
					(View) activity.adItems.get(position % activity.adItems.size()), 0);
		} catch (Exception e) {
		}
		return activity.adItems.get(position % activity.adItems.size());
	}
}
