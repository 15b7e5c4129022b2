/*
 * Restyles the two chart tab labels when the TabHost switches tab: the label whose tab spec id
 * matches, compared ignoring case, gets the download_start_pre background and text color
 * 0xff0384d5, and the other label gets a transparent background and 0xff1f8fd6.
 */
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
		if(activity.charts_tabspecs[0].equalsIgnoreCase(tabId)){
			activity.author_tv.setBackgroundResource(R.drawable.download_start_pre);
			activity.author_tv.setTextColor(0xff0384d5);
			activity.moods_tv.setBackgroundColor(Color.TRANSPARENT);
			activity.moods_tv.setTextColor(0xff1f8fd6);
		}else if(activity.charts_tabspecs[1].equalsIgnoreCase(tabId)){
			activity.moods_tv.setBackgroundResource(R.drawable.download_start_pre);
			activity.moods_tv.setTextColor(0xff0384d5);
			activity.author_tv.setBackgroundColor(Color.TRANSPARENT);
			activity.author_tv.setTextColor(0xff1f8fd6);
		}
	}
}
