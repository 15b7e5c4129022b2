/*
 * Updates the bottom tab bar when the MainActivity TabHost switches tabs. The tab id is matched
 * against tabTags to give currentTab a value from 1 to 5, and the chosen tab's icon and label are
 * highlighted. onTabSwitched then receives the previous tab number, and lastTab is set to the new
 * one.
 */
package cn.zalbevex.activity;

import android.widget.TabHost;

import cn.zalbevex.R;

/**
 * TabHost的TabChange事件监听器
 * 
 */
final class MainTabChangeListener implements TabHost.OnTabChangeListener {

	final MainActivity activity;

	MainTabChangeListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		// 选中的标题更换字体和图片颜色，其他的重置
		if (tabId.equals(activity.tabTags[0])) {
			activity.currentTab = 1;
		} else if (tabId.equals(activity.tabTags[1])) {
			activity.currentTab = 2;
		} else if (tabId.equals(activity.tabTags[2])) {
			activity.currentTab = 3;
		} else if (tabId.equals(activity.tabTags[3])) {
			activity.currentTab = 4;
		} else {
			activity.currentTab = 5;
		}
		switch (activity.currentTab) {
		case 1:
			activity.homeIcon.setImageResource(R.drawable.tabbar_first_choose);
			activity.homeText.setTextColor(-13647378);
			// lastTab is passed before it is overwritten, so onTabSwitched gets the tab being
			// left; this listener itself only sets the newly selected look.
			activity.onTabSwitched(activity.lastTab);
			activity.lastTab = 1;
			break;
		case 2:
			activity.classifyIcon
					.setImageResource(R.drawable.tabbar_fourth_choose);
			activity.classifyText.setTextColor(-13647378);
			activity.onTabSwitched(activity.lastTab);
			activity.lastTab = 2;
			break;
		case 3:
			activity.rankIcon.setImageResource(R.drawable.tabbar_second_choose);
			activity.rankText.setTextColor(-13647378);
			activity.onTabSwitched(activity.lastTab);
			activity.lastTab = 3;
			break;
		case 4:
			activity.recentIcon.setImageResource(R.drawable.tabbar_fifth_choose);
			activity.recentText.setTextColor(-13647378);
			activity.onTabSwitched(activity.lastTab);
			activity.lastTab = 4;
			break;
		case 5:
			activity.mineIcon.setImageResource(R.drawable.tabbar_sixth_choose);
			activity.mineText.setTextColor(-13647378);
			activity.onTabSwitched(activity.lastTab);
			activity.lastTab = 5;
			break;
		}
	}
}
