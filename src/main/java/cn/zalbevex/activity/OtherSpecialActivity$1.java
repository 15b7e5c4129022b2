/*
 * Restyles the two tab titles on each tab switch. The selected title gets the right_title
 * background and the selected text color, and the other gets a transparent background and the
 * other text color. Tab ids are matched without case against the activity's charts_tabspecs; any
 * other id changes nothing.
 */
package cn.zalbevex.activity;

import android.widget.TabHost;

class OtherSpecialActivity$1 implements TabHost.OnTabChangeListener {
		final OtherSpecialActivity activity;

		OtherSpecialActivity$1(OtherSpecialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTabChanged(final String tabId) {
			// 热门专题切换
			if (activity.charts_tabspecs[0].equalsIgnoreCase(tabId)) {
				activity.hot_special_tv.setBackgroundResource(R.drawable.right_title);
				activity.hot_special_tv.setTextColor(0xff0384d5);
				activity.group_tv.setBackgroundColor(0x00000000);
				activity.group_tv.setTextColor(0xff1f8fd6);
			} else if (activity.charts_tabspecs[1].equalsIgnoreCase(tabId)) {// 精品汉化切换
				activity.group_tv.setBackgroundResource(R.drawable.right_title);
				activity.group_tv.setTextColor(0xff0384d5);
				activity.hot_special_tv.setBackgroundColor(0x00000000);
				activity.hot_special_tv.setTextColor(0xff1f8fd6);
			}
		}
	}
