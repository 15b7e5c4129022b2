/*
 * Highlights the selected tab of the chapter screen. The first spec tag highlights the read tab
 * and any other tag highlights the download tab, while the other tab gets a plain color instead of
 * the drawable.
 */
package cn.zalbevex.activity;

import android.widget.TabHost;

import cn.zalbevex.R;

//章节
final class ChapterTabListener implements TabHost.OnTabChangeListener {
	final ChapterActivity activity;

    ChapterTabListener(ChapterActivity activity) {
        this.activity = activity;
    }
	public final void onTabChanged(String tag) {
		if (tag.equals(activity.mTapSpecs[0])) {
			activity.read_tab_rl.setBackgroundResource(R.drawable.tab_selected);
			activity.download_tab_rl.setBackgroundColor(0x0fffffff);
		} else {
			activity.download_tab_rl.setBackgroundResource(R.drawable.tab_selected);
			activity.read_tab_rl.setBackgroundColor(0x0fffffff);
		}
	}

}
