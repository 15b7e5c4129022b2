/*
 * Matches the selected tab's tag against the first four tabTags, ignoring case, and passes the
 * index of the match to ClassifyActivity.selectTab. A tag that matches none of them causes no
 * action.
 */
package cn.zalbevex.activity;

import android.widget.TabHost;

final class ClassifyTabListener implements TabHost.OnTabChangeListener {
	final ClassifyActivity activity;

	ClassifyTabListener(ClassifyActivity activity) {
		this.activity = activity;
	}

	public final void onTabChanged(String tagName) {
		// The checks run in order, so if two tags are equal the lower index wins.
		if (this.activity.tabTags[0].equalsIgnoreCase(tagName)) {
			ClassifyActivity.selectTab(this.activity, 0);
		} else if (this.activity.tabTags[1].equalsIgnoreCase(tagName)) {
			ClassifyActivity.selectTab(this.activity, 1);
		} else if (this.activity.tabTags[2].equalsIgnoreCase(tagName)) {
			ClassifyActivity.selectTab(this.activity, 2);
		} else if (this.activity.tabTags[3].equalsIgnoreCase(tagName)) {
			ClassifyActivity.selectTab(this.activity, 3);
		}
	}
}
