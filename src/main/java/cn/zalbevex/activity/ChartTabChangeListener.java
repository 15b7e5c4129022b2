package cn.zalbevex.activity;

import android.graphics.Color;
import android.widget.TabHost;

/**
 * 排行榜监听器
 * Tab change listener
 * 
 *
 */
final class ChartTabChangeListener implements TabHost.OnTabChangeListener {
	/**
	 * other charts activity
	 */
	final OtherChartsActivity activity;
	
	ChartTabChangeListener(OtherChartsActivity activity) {
		this.activity = activity;
	}

	public void onTabChanged(String tabId) {
		// Tab ids are matched ignoring case. The selected tab's label gets the highlight, and the
		// other label is reset to transparent. An id matching neither tag changes nothing.
		if(activity.tabTags[0].equalsIgnoreCase(tabId)){
			activity.authorLabel.setBackgroundResource(2130837580);
			activity.authorLabel.setTextColor(0xff0384d5);
			activity.moodsLabel.setBackgroundColor(Color.TRANSPARENT);
			activity.moodsLabel.setTextColor(0xff1f8fd6);
		}else if(activity.tabTags[1].equalsIgnoreCase(tabId)){
			activity.moodsLabel.setBackgroundResource(2130837580);
			activity.moodsLabel.setTextColor(0xff0384d5);
			activity.authorLabel.setBackgroundColor(Color.TRANSPARENT);
			activity.authorLabel.setTextColor(0xff1f8fd6);
		}
	}
}
