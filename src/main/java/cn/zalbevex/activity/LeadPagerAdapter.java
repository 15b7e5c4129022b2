/*
 * Pages through the views held in LeadActivity.views, so the page count always matches that list.
 * Pages are added to and removed from the container by position. The view itself is the key
 * object, which is why isViewFromObject compares by identity.
 */
package cn.zalbevex.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 教程页面的ViewPager适配器
 * 
 */
final class LeadPagerAdapter extends PagerAdapter {

	final LeadActivity activity;

	LeadPagerAdapter(LeadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) activity.views.get(position));
	}

	@Override
	public final int getCount() {
		return activity.views.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) activity.views.get(position), 0);
		return activity.views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
